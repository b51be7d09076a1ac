/*
 * Base activity whose helpers fill in the title bar of whatever layout a subclass has set, so
 * setTitle, setBackBtn and setRightBtnTxt must follow setContentView. The public request fields
 * are left for subclasses to fill, and each resume and pause is reported to MobclickAgent.
 */
package com.Nk.cn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nankang.surveyapp.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 带标题栏(title, back, right_txt)和请求字段的Activity基类
 */
public class BaseActivity extends Activity {

	public Map<String, String> mapParams;
	public Map<String, String> mapHeaders;
	public String result;
	public JSONObject jsonObject;
	public Dialog loading;
	public Button right_txt;

	public void setTitle(String titleStr) {
		((TextView) findViewById(R.id.title)).setText(titleStr);
	}

	public void setBackBtn() {
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Keeps the button in right_txt so a subclass can attach its click listener after the button
	 * is made visible.
	 */
	public void setRightBtnTxt(String rightStr) {
		right_txt = (Button) findViewById(R.id.right_txt);
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setText(rightStr);
	}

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
