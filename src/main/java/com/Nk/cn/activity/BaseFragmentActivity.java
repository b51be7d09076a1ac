/*
 * Base for activities that host fragments: it holds request parameter and header maps and reports
 * each resume and pause to MobclickAgent.
 */
package com.Nk.cn.activity;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 承载Fragment的Activity基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	public Map<String, String> mapParams;
	public Map<String, String> mapHeaders;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
