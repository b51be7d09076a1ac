/*
 * Lets the user file a report against one fixed question. It shows the title passed in, takes free
 * text, and posts that text with the question id, the logged-in user's id and a tick header.
 * onCreate must fill the shared login info before submit reads it. The server's JSON reply decides
 * what happens next: a toast with its message and closing the screen, or nothing when the reply
 * fails and carries no message.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 固定问题--报告 */

@SuppressLint("HandlerLeak")
public class CquestionReportActivity extends BaseActivity implements OnClickListener {
	private TextView report_title;
	private EditText report_content;
	private Button report, report_back;
	private Button reportd_back;
	private GlobalVarManager gvm;
	private String title;
	private Handler handler;
	private long qid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cquestion_report);
		gvm = GlobalVarManager.getInstance(this);
		// Restores the saved login when the global holder has none, so submit has a user id and
		// tick to read.
		if (gvm.getUserLoginResultInfo() == null) {
			gvm.setUserLoginResultInfo(LoginInfo.readUserInfo(this));
		}
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves qid at -1, and that value is still sent as the qid parameter.
			qid = intent.getLongExtra("qid", -1);
			title = intent.getStringExtra("title");
		}
		init();
		initEvent();
	}

	private void init() {
		report_title = (TextView) findViewById(R.id.report_title);
		report_content = (EditText) findViewById(R.id.report_content);

		report = (Button) findViewById(R.id.report);
		report_back = (Button) findViewById(R.id.report_back);
		reportd_back = (Button) findViewById(R.id.reportd_back);
		report_title.setText(title);

	}

	private void initEvent() {
		report.setOnClickListener(this);
		report_back.setOnClickListener(this);
		reportd_back.setOnClickListener(this);
	}

	/**
	 * mapParams, mapHeaders and result are inherited fields that are rebuilt on each call. The
	 * handler is created here, so it binds to the calling thread's looper, which is the UI thread
	 * when called from onClick.
	 */
	private void submit(final String cont) {
		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(gvm.getUserLoginResultInfo().getUserId()));// uid
		mapParams.put("qid", String.valueOf(qid));// qid
		mapParams.put("context", String.valueOf(cont));// cont
		mapHeaders.put("tick", String.valueOf(gvm.getUserLoginResultInfo().getTick()));
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only SUCCESS messages are handled. Any other code from SendData is ignored, and
				// the screen stays open with no feedback.
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					try {
						JSONObject json = new JSONObject(result);
						String success = json.getString("success");
						if (success.equals("true")) {
							String message = json.optString("msg", null);
							ToastUtil.showcqToast(CquestionReportActivity.this, message);
							CquestionReportActivity.this.finish();
						}else {
							String message = json.optString("msg", null);
							if (message != null && !message.isEmpty()) {
								ToastUtil.showcqToast(CquestionReportActivity.this, message);
								CquestionReportActivity.this.finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		SendData.post("http://api.example:8080/PTSERVICEV2/cs/csreport", mapParams, mapHeaders, handler);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.report:// 提交举报
			String context = report_content.getText().toString();
			// Only an exactly empty string is rejected, so whitespace-only text is still submitted
			// as a report.
			if (context != null && !context.equals("")) {
				submit(context);
			} else {
				ToastUtil.showcqToast(CquestionReportActivity.this, "您还没填写举报内容");
			}
			break;
		case R.id.report_back:
			finish();
			break;
		case R.id.reportd_back:
			finish();
			break;
		}
	}
}
