package com.Nk.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.Nk.cn.widget.ToastUtil;
import com.nankang.surveyapp.R;

public class CommActivity extends BaseActivity {
	private LinearLayout mXz, mMm, mHx;
	Context mContext;
	/**
	 * 12960 * 100 = 1,296,000; this is stored under "tm" beside a "time" value counted in seconds.
	 */
	private final long MILLISECS_TIME = 12960 * 100;// 弹出评论的间隔
	private String SHARE_FIRST = "showDialogTime";
	private SharedPreferences shPreferences;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm);
		mContext=this;
        shPreferences = mContext.getSharedPreferences(SHARE_FIRST,
                Context.MODE_PRIVATE);
		setFinishOnTouchOutside(false);
		initFind();
		initData();
	}
	private void initFind() {
		mXz=(LinearLayout) findViewById(R.id.xz);
		mMm=(LinearLayout) findViewById(R.id.mm);
		mHx=(LinearLayout) findViewById(R.id.hx);
	}
	private void initData() {
		mXz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String str = "market://details?id=" + getPackageName();
					Uri uri = Uri.parse(str);
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(uri);
					startActivity(intent);
				} catch (Exception e) {
					ToastUtil.showToast(CommActivity.this, "您的手机上没有安装应用市场");
					e.printStackTrace();
				}
			}
		});
		mMm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long time = System.currentTimeMillis() / 1000;
				editor = shPreferences.edit();
				editor.putLong("time", time);
				editor.putLong("tm", MILLISECS_TIME);
				editor.commit();
				finish();
			}
		});
		mHx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long time = System.currentTimeMillis() / 1000;
				editor = shPreferences.edit();
				editor.putLong("time", time);
				// 间隔极大，相当于不再弹出
				editor.putLong("tm", 23038732800000L);
				editor.commit();
				finish();
			}
		});
	}
	
}
