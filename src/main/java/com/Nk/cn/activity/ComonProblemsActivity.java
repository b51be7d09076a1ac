/*
 * Shows the common-problems text in the shared text_page layout, with a back button in the title
 * bar that finishes the screen.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nankang.surveyapp.R;

/**
 * 常见问题
 */
public class ComonProblemsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		setTitle(getString(R.string.common_problems_title));
		setBackBtn();
		((TextView) findViewById(R.id.content)).setText(R.string.common_problems_text);
	}
}
