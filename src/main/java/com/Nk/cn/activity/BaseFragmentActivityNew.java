/*
 * Adds title-bar helpers to BaseFragmentActivity; both look up views of the current layout, so
 * they must be called after setContentView, and the back button simply finishes the activity.
 */
package com.Nk.cn.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nankang.surveyapp.R;

/**
 * 带标题栏的FragmentActivity基类
 */
public class BaseFragmentActivityNew extends BaseFragmentActivity {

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
}
