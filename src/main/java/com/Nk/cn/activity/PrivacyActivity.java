/*
 * Shows the privacy policy by filling the shared text_page layout with a title, a back button and
 * the privacy_text string.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nankang.surveyapp.R;

/**
 * 隐私政策
 */
public class PrivacyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		setTitle(getString(R.string.privacy_title));
		setBackBtn();
		((TextView) findViewById(R.id.content)).setText(R.string.privacy_text);
	}
}
