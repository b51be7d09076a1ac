/*
 * Shows the more-awards page by filling the shared text_page layout with a title, a back button
 * and the more_awards_text string.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nankang.surveyapp.R;

/**
 * 更多奖励(邀请好友的奖励说明)
 */
public class MoreAwardsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		setTitle(getString(R.string.more_awards_title));
		setBackBtn();
		((TextView) findViewById(R.id.content)).setText(R.string.more_awards_text);
	}
}
