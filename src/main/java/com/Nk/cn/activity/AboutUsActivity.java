/*
 * Shows the about-us text in the shared text_page layout; setContentView runs first because
 * setTitle and setBackBtn look up views in that layout.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nankang.surveyapp.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		setTitle(getString(R.string.about_us_title));
		setBackBtn();
		((TextView) findViewById(R.id.content)).setText(R.string.about_us_text);
	}
}
