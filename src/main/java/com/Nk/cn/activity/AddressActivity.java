/*
 * Shows the delivery-address text in the shared text_page layout, with a back button in the title
 * bar that finishes the screen.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nankang.surveyapp.R;

/**
 * 收货地址
 */
public class AddressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		setTitle(getString(R.string.address_title));
		setBackBtn();
		((TextView) findViewById(R.id.content)).setText(R.string.address_text);
	}
}
