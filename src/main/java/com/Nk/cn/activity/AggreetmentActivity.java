/*
 * Shows the user agreement in the shared text_page layout; the layout is set first so the title
 * and back-button lookups find their views.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nankang.surveyapp.R;

/**
 * 用户协议
 */
public class AggreetmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		setTitle(getString(R.string.agreement_title));
		setBackBtn();
		((TextView) findViewById(R.id.content)).setText(R.string.agreement_text);
	}
}
