/*
 * Shows one of two rule texts in the shared text_page layout, chosen by the type extra: 6 gives
 * the score rules, and any other value, including a missing extra read as 0, gives the exchange
 * rules.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nankang.surveyapp.R;

/**
 * 兑换说明；type为6时显示点点币规则
 */
public class ExchangeRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		setBackBtn();
		TextView content = (TextView) findViewById(R.id.content);
		if (getIntent().getIntExtra("type", 0) == 6) {
			setTitle(getString(R.string.score_rule_title));
			content.setText(R.string.score_rule_text);
		} else {
			setTitle(getString(R.string.exchange_rule_title));
			content.setText(R.string.exchange_rule_text);
		}
	}
}
