/*
 * Handles a password-reset request from a phone number or email typed on screen, sent with the
 * send button in the title bar. The click handler checks the input and applies a daily SMS limit
 * to phone numbers. It then records the send time and posts the login and its type to the server.
 * The reply handler updates the send button and shows either a confirmation or the server's
 * message.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.Nk.cn.db.DatabaseManagerSMSRecord;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.UpDateSendMsg;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FdpwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText TorE;
	private String lgn;
	private String tp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fdpwd);
		init();
		initEvents();
	}

	@Override
	protected void onResume() {
		// Runs the same send-button update used after a successful request, so the button is
		// refreshed each time the screen comes back to the foreground.
		UpDateSendMsg.upDateSendPwd(this, right_txt);
		super.onResume();
	}

	public void init() {
		TorE = (EditText) findViewById(R.id.TorE);
		setTitle("找回密码");
		setRightBtnTxt("发送");
		setBackBtn();
	}

	public void initEvents() {
		right_txt.setOnClickListener(this);
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onClick(View v) {
		// Disabled at once so a second tap cannot start another request while this one runs.
		right_txt.setEnabled(false);
		lgn = TorE.getText().toString();
		final String mobile = lgn;
		final boolean isPhone = StringUtils.isPhone(lgn);
		if (!StringUtils.isEmail(lgn) && !isPhone) {
			ToastUtil.showToast(FdpwdActivity.this, "请输入正确的手机号");
			right_txt.setEnabled(true);
		} else {
			final DatabaseManagerSMSRecord smsRecord = new DatabaseManagerSMSRecord(this);
			if (isPhone) {
				// Only phone numbers are checked against the stored daily SMS count; email
				// addresses skip the limit.
				boolean smsReachMax = smsRecord.didSMSCountReachMax(mobile);
				if (smsReachMax) {
					ToastUtil.showToast(FdpwdActivity.this, "您今天发送的短信太多了～\n请明天再发吧～");
					right_txt.setEnabled(true);
					return;
				}
			}

			if (StringUtils.isEmail(lgn)) {
				tp = "1";
			} else {
				tp = "0";
			}
			mapParams = new HashMap<String, String>();
			mapParams.put("lgn", lgn);
			mapParams.put("tp", tp);
			// The send time is stored before the request starts, so it is recorded even if the
			// request later fails.
			LoginInfo.writeLastSendPwd(this, System.currentTimeMillis());
			SendData.post("http://api.example:8080/PTSERVICEV2/fdpd", mapParams, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case SendData.SUCCESS:
						result = msg.getData().getString("result");
						try {
							jsonObject = new JSONObject(result);
							if (jsonObject.getString("success").equals("true")) {
								UpDateSendMsg.upDateSendPwd(FdpwdActivity.this, right_txt);
								if (isPhone) {
									// The SMS count grows only after the server confirms, so a
									// refused request does not use up the day's quota.
									smsRecord.increaseSMSCount(mobile);
								}
								ToastUtil.showToast(FdpwdActivity.this, "密码已经发送您的手机或邮箱，请注意查收！");
								right_txt.setEnabled(true);
							} else {
								// On refusal, any running timer in UpDateSendMsg is cancelled and
								// the button text is reset, so the user can retry at once.
								if (UpDateSendMsg.timer != null) {
									UpDateSendMsg.timer.cancel();
								}
								right_txt.setEnabled(true);
								right_txt.setText("发送");
								ToastUtil.showToast(FdpwdActivity.this, jsonObject.getString("msg"));
								right_txt.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case SendData.EXCEPTION:
						right_txt.setEnabled(true);
						break;
					default:
						break;
					}
				}
			});
		}
	}
}
