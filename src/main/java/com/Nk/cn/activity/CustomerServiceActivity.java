/*
 * Shows the customer-center text in the shared text_page layout; the layout is set before the
 * title-bar helpers run.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nankang.surveyapp.R;

/**
 * 客户中心
 */
public class CustomerServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		setTitle(getString(R.string.customer_service_title));
		setBackBtn();
		((TextView) findViewById(R.id.content)).setText(R.string.customer_service_text);
	}
}
