/*
 * Base fragment with the same title-bar helpers as BaseActivity, but looking views up in a root
 * view passed in by the subclass, since a fragment has no setContentView of its own. Each pause
 * and resume is reported both to StatService and to MobclickAgent, the latter with the host
 * activity.
 */
package com.Nk.cn.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nankang.surveyapp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
	public JSONObject jsonObject;
	public Dialog loading;
	public Map<String, String> mapParams;
	public Map<String, String> mapHeaders;
	public String result;
	public View view;
	public ImageView back;
	public Button right_txt;
	private TextView title;

	public void setTitle(View view, String titleStr) {
		title = (TextView) view.findViewById(R.id.title);
		title.setText(titleStr);
	}

	/**
	 * Stores the button so subclasses can set its listener and change its text later.
	 */
	public void setRightBtnTxt(View view, String rightStr) {
		right_txt = (Button) view.findViewById(R.id.right_txt);
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setText(rightStr);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(getActivity());
	}
}
