/*
 * Registers a new account, or confirms a third-party sign-in, against a remote service and hands
 * the resulting credentials back to the calling activity. init reads the launch intent and
 * switches to third-party mode when both uid and pwd extras are present, hiding the ll layout and
 * skipping the phone, code and password checks. One shared click listener drives three flows:
 * submitting the form, requesting an SMS code with a per-number daily cap, and opening the
 * agreement and privacy pages. Network replies arrive on Handlers created on the UI thread, which
 * show toasts and, on success, set RESULT_OK and finish.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerSMSRecord;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.UpDateSendMsg;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.AppUtil;
import com.elrono.Md5Code;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegistActivity extends BaseActivity {

	private EditText phoneNum, veryCode, pwd, confirmPwd, shareCode;
	private Button getVerificationCode;
	private Intent intent;
	private CheckBox check, checkpr;
	private TextView aggreement, policy;
	/**
	 * userName and userPwd hold the credentials last submitted; the success handler reads them
	 * later when the reply arrives, so they are fields rather than locals.
	 */
	private String userName, userPwd, thirdUid, thirdPwd;
	/**
	 * True only when the launch intent carries both the uid and pwd extras; it is set once in
	 * init.
	 */
	private boolean isThird = false;
	private LinearLayout ll;
	private JSONObject jsonObject;
	/**
	 * Taken from the LoginType extra, defaulting to 1, and echoed back unchanged in the result
	 * intent.
	 */
	private int loginType;
	public static String JSPSESSID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		init();
		initEvents();
	}

	@Override
	protected void onResume() {
		// Runs the same button update that follows each code request, so the button state is
		// restored whenever the screen comes back.
		UpDateSendMsg.upDateSendMsg(this, getVerificationCode);
		super.onResume();
	}

	public void init() {
		intent = getIntent();

		thirdUid = intent.getStringExtra("uid");
		thirdPwd = intent.getStringExtra("pwd");
		loginType = intent.getIntExtra("LoginType", 1);
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		veryCode = (EditText) findViewById(R.id.veryCode);

		pwd = (EditText) findViewById(R.id.pwd);
		check = (CheckBox) findViewById(R.id.check);
		aggreement = (TextView) findViewById(R.id.aggreement);

		checkpr = (CheckBox) findViewById(R.id.checkpr);
		policy = (TextView) findViewById(R.id.policy);

		confirmPwd = (EditText) findViewById(R.id.confirmPwd);
		shareCode = (EditText) findViewById(R.id.shareCode);
		getVerificationCode = (Button) findViewById(R.id.getVerificationCode);
		ll = (LinearLayout) findViewById(R.id.ll);
		// Both extras must be non-null; one alone leaves the screen in normal registration mode.
		if (thirdUid != null && thirdPwd != null) {
			isThird = true;
			ll.setVisibility(View.GONE);
		}

		// Third-party mode labels the submit button and title as authentication instead of
		// registration.
		if (isThird) {
			setRightBtnTxt("认证");
			setTitle("认证");
		} else {
			setRightBtnTxt("注册");
			setTitle("新用户注册");
		}
		setBackBtn();
	}

	public void initEvents() {
		// The inherited right_txt acts as the submit button.
		right_txt.setOnClickListener(listener);
		getVerificationCode.setOnClickListener(listener);
		aggreement.setOnClickListener(listener);
		policy.setOnClickListener(listener);
	}

	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_txt:
				String strPhoneNum = phoneNum.getText().toString().trim();
				String strPd = pwd.getText().toString().trim();
				String strVeryCode = veryCode.getText().toString().trim();
				String strConfirmPwd = confirmPwd.getText().toString().trim();

				// Third-party mode skips these field checks entirely, while the two agreement
				// boxes below are required in both modes. Each failed check shows one toast and
				// breaks out of the switch, so only the first problem is reported.
				if (!isThird) {
					if (!StringUtils.isPhone(strPhoneNum)) {
						ToastUtil.showToast(RegistActivity.this, "请填写正确的手机号！");
						break;
					}
					if (strVeryCode.equals("")) {
						ToastUtil.showToast(RegistActivity.this, "请填写验证码！");
						break;
					}
					if (strPd.trim().length() == 0) {
						ToastUtil.showToast(RegistActivity.this, "密码不能为空");
						break;
					}
					// Length is counted after trimming, so "  12345 " fails; this check is skipped
					// when the password field is disabled.
					if (strPd.trim().length() < 6 && pwd.isEnabled()) {
						ToastUtil.showToast(RegistActivity.this, "密码长度不够");
						break;
					}
					// Both sides are trimmed, so extra spaces around either entry do not cause a
					// mismatch.
					if (!strPd.equals(strConfirmPwd)) {
						ToastUtil.showToast(RegistActivity.this, "两次输入的密码不一致");
						break;
					}
				}
				if (!check.isChecked()) {
					ToastUtil.showToast(RegistActivity.this, "请同意注册协议");
					break;
				}
				if (!checkpr.isChecked()) {
					ToastUtil.showToast(RegistActivity.this, "请同意隐私协议");
					break;
				}
				mapParams = new HashMap<String, String>();
				// In third-party mode the account name is the uid extra, the password is a fixed
				// value and no phone number is sent; strVeryCode is still sent as typed.
				if (isThird) {
					userName = thirdUid;
					userPwd = "111111";
					strPhoneNum = "";
				} else {
					userName = strPhoneNum;
					userPwd = strPd;
				}
				final GlobalVarManager gvm = GlobalVarManager
						.getInstance(RegistActivity.this);
				boolean allowReadPhoneState = gvm
						.isPermissionReadPhoneStateAllowed();

				mapParams.put("lgn", userName);
				// The password goes out as Md5Code.Encryption output, while the result intent
				// below carries the unhashed userPwd.
				mapParams.put("pd", Md5Code.Encryption(userPwd));
				mapParams.put("mobi", strPhoneNum);
				mapParams.put("phcode", strVeryCode);
				// 仅在允许读取手机状态时上传设备标识
				mapParams.put("sn", allowReadPhoneState ? AppUtil
						.getAppuuid(RegistActivity.this) : "");
				mapParams.put("cer", "android");
				// The invite code is sent untrimmed, unlike the other fields.
				mapParams.put("ivtid", shareCode.getText().toString());
				mapParams.put("ocode", "HYZX");

				mapHeaders = new HashMap<String, String>();
				SendData.post("http://ptservice.example:8080/PTSERVICEV2/reg",
						mapParams, mapHeaders,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case SendData.SUCCESS:
									try {
										result = msg.getData().getString(
												"result");
										jsonObject = new JSONObject(result);

										String success = jsonObject
												.getString("success");
										// The service's success field is compared as the string
										// "true".
										if (success.equals("true")) {
											intent = new Intent();
											intent.putExtra("lgn", userName);
											intent.putExtra("pd", userPwd);
											intent.putExtra("LoginType",
													loginType);
											// RegSuccess marks the result as coming from a
											// completed registration.
											intent.putExtra("RegSuccess", true);

											setResult(Activity.RESULT_OK,
													intent);
											ToastUtil.showToast(
													RegistActivity.this,
													jsonObject.getString("msg"),
													true);
											finish();
										} else {
											// On failure, a reply whose raw text contains "Error"
											// anywhere gets a generic server-failure toast instead
											// of the service's msg.
											if (!result.contains("Error")) {
												ToastUtil.showToast(
														RegistActivity.this,
														jsonObject
																.getString("msg"));
											} else {
												ToastUtil.showToast(
														RegistActivity.this,
														"由于服务器原因,注册失败!",
														true);
											}

										}
									} catch (JSONException e) {
										// A malformed reply is only logged, and the user sees no
										// toast.
										e.printStackTrace();
									}
									break;
								case SendData.EXCEPTION:
									ToastUtil.showToast(RegistActivity.this,
											"请检查网络");
									break;
								default:
									break;
								}
							}
						});
				break;
			case R.id.getVerificationCode:
				final String mobile = phoneNum.getText().toString();
				// Disabled at once to block repeated taps; each early return below re-enables it.
				getVerificationCode.setEnabled(false);
				if (!StringUtils.isPhone(mobile)) {
					ToastUtil.showToast(RegistActivity.this, "请输入正确的手机号！");
					getVerificationCode.setEnabled(true);
					return;
				}
				final DatabaseManagerSMSRecord smsRecord = new DatabaseManagerSMSRecord(
						RegistActivity.this);
				// Checked against the local record store before any request goes out, so a capped
				// number makes no network call.
				boolean smsReachMax = smsRecord.didSMSCountReachMax(mobile);
				if (smsReachMax) {
					ToastUtil.showToast(RegistActivity.this,
							"您今天发送的短信太多了～\n请明天再发吧～");
					getVerificationCode.setEnabled(true);
					return;
				}

				mapParams = new HashMap<String, String>();
				mapParams.put("mobiles", phoneNum.getText().toString());
				mapParams.put("t", "1002");
				mapParams.put("ocode", "HYZX");
				mapHeaders = new HashMap<String, String>();

				// The last-send time is stored and the button updated before the request is
				// posted, so both happen even if the request later fails.
				LoginInfo.writeLastSendMsg(RegistActivity.this,
						System.currentTimeMillis());
				UpDateSendMsg.upDateSendMsg(RegistActivity.this,
						getVerificationCode);

				SendData.post("http://ptservice.example:8080/PTSERVICEV2/t/phcode",
						mapParams, mapHeaders,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case SendData.SUCCESS:
									// The local count rises only on a SUCCESS reply, whatever its
									// msg says, so network failures do not use up the daily
									// allowance.
									smsRecord.increaseSMSCount(mobile);
									try {
										jsonObject = new JSONObject(msg
												.getData().getString("result"));
										ToastUtil.showToast(
												RegistActivity.this,
												jsonObject.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									break;
								case SendData.EXCEPTION:
									ToastUtil.showToast(RegistActivity.this,
											"请检查网络");
									break;
								default:
									break;
								}
							}
						});
				break;
			case R.id.aggreement:
				intent = new Intent(RegistActivity.this,
						AggreetmentActivity.class);
				startActivity(intent);
				break;
			case R.id.policy:
				intent = new Intent(RegistActivity.this,
						PrivacyActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

}
