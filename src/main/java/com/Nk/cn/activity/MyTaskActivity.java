/*
 * Shows the daily task screen. onCreate looks up the views, wires the close icon, then requests
 * the user's daily task info and updates the question-submission item from it. getData must run
 * after initFind, because its callback writes to submit_question.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务
 */
public class MyTaskActivity extends BaseActivity {
	private TextView submit_question;
	private TextView issue_cqurions;
	private TextView issue_comm;
	private TextView get_yugan;
	private ImageView task_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_task);
		initFind();
		initEvent();
		getData();
	}

	private void initFind() {
		submit_question = (TextView) findViewById(R.id.submit_question);
		issue_cqurions = (TextView) findViewById(R.id.issue_cqurions);
		issue_comm = (TextView) findViewById(R.id.issue_comm);
		get_yugan = (TextView) findViewById(R.id.get_yugan);
		task_finish = (ImageView) findViewById(R.id.task_finish);
	}

	private void initEvent() {
		task_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 获取任务数据
	 */
	@SuppressWarnings("unchecked")
	private void getData() {
		// Uses the cached login info, or reads it back through LoginInfo and caches it when the
		// cache is empty.
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		// 网络获取
		mapParams = new HashMap();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapHeaders = new HashMap();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		SendData.post("http://api.survey.example:8080/PTSERVICEV2/achievement/dailyTaskInfo", mapParams, mapHeaders,
				new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only SUCCESS is handled. The values sit under extInfo, then dailyTaskInfo, and a
				// missing key throws JSONException, which is logged and leaves the view unchanged.
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					Log.e("result", "" + result);
					try {
						jsonObject = new JSONObject(result);
						JSONObject extInfo = jsonObject.getJSONObject("extInfo");
						JSONObject dailyTaskInfo = extInfo.getJSONObject("dailyTaskInfo");
						final int status = dailyTaskInfo.getInt("dayANumStatus");
						final int number = dailyTaskInfo.getInt("dayANum");
						// The view changes are posted to the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Status 1 swaps in the finished background; otherwise the
								// progress shows out of 2, so a dayANum of 1 displays "1/2".
								if (status == 1) {
									submit_question.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.task_finish_bg));
								} else {
									submit_question.setText(new StringBuilder(String.valueOf(number)).append("/2")
											.toString());
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}

		});
	}
}
