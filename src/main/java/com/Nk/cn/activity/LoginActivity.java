/*
 * Login screen that signs a user in with an account and password, or through Sina Weibo, QQ or
 * WeChat authorization. Every path ends in login(), which posts the user name and an MD5 digest of
 * the password, then handles the reply on the main thread. On success it merges the reply into the
 * stored user info, caches it in GlobalVarManager and opens MainActivity. When a third-party login
 * fails, it opens RegistActivity, and a successful registration comes back through
 * onActivityResult to call login() again with RegFlag set, which adds a score lookup before
 * MainActivity starts.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.FileUtil;
import com.Nk.cn.util.GetScore;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.ShareUtil;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.elrono.Md5Code;
import com.baidu.android.pushservice.PushManager;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.WxShareDescription;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellarex.QQAccessTokenKeeper;
import com.vellarex.QqAuthor;
import com.vellarex.SinaAccessTokenKeeper;
import com.vellarex.SinaAuthor;
import com.vellarex.WXAccessTokenKeeper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers below are anonymous inner classes that hold a reference to this activity, which is
 * why this lint check is suppressed.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private AutoCompleteTextView userName;
	private EditText pwd;
	private Button login;
	private TextView regist, fdpd;
	private String result;
	private Intent intent;
	private ImageView wb, qq, wx;
	/**
	 * Opened under SettingsActivity.BUTTON_STATE; login() reads its "state" key to decide whether
	 * to bind push.
	 */
	private SharedPreferences shPreferences;
	private JSONObject jsonObject;// 解析
	private SinaAuthor sinaAuthor;
	private QqAuthor qqAuthor;
	private WxShareDescription wxShareDescription;
	private IWXAPI api;
	private SendAuth.Req req;
	/**
	 * Both startActivityForResult calls for RegistActivity use this code, and onActivityResult
	 * matches on it.
	 */
	private final int REG_REQUEST_CODE = 1;
	/**
	 * Set by onClick so onActivityResult forwards results only to the SDK whose flow started;
	 * every click clears both flags first.
	 */
	private boolean bQQLogin, bSinaLogin;
	/**
	 * onActivityResult sets this just after calling login(). The reply is delivered through a
	 * main-thread Handler, so it cannot arrive before the flag is set.
	 */
	private boolean RegFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		shPreferences = getSharedPreferences(SettingsActivity.BUTTON_STATE,
				Context.MODE_PRIVATE);
		initView();
		initEvents();
	}

	private void initView() {
		sinaAuthor = new SinaAuthor(this, sinaHandler);
		qqAuthor = new QqAuthor(this, qqHandler);
		// The loading dialog is shown by login() and dismissed on each reply path.
		loading = ProgressD.createLoadingDialog(LoginActivity.this);
		login = (Button) findViewById(R.id.login);
		regist = (TextView) findViewById(R.id.regist);
		fdpd = (TextView) findViewById(R.id.fdpd);
		userName = (AutoCompleteTextView) findViewById(R.id.userName);
		pwd = (EditText) findViewById(R.id.pwd);
		wb = (ImageView) findViewById(R.id.wb);
		qq = (ImageView) findViewById(R.id.qq);
		wx = (ImageView) findViewById(R.id.wx);
		regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fdpd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		StringUtils.setAutoCompleteTextView(userName, this);
		GlobalVarManager gvm = GlobalVarManager.getInstance(LoginActivity.this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		// If the in-memory cache is empty, the stored info is loaded and cached so later reads
		// skip storage.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo
					.readUserInfo(LoginActivity.this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		// The field is prefilled only for type 1 (account login). Types 2 to 4 store provider ids,
		// which should not appear as the user name.
		if (userLoginResultInfo.getLoginType() == 1) {
			userName.setText(userLoginResultInfo.getUserName());
		}

	}

	private void initEvents() {
		login.setOnClickListener(this);
		regist.setOnClickListener(this);
		wb.setOnClickListener(this);
		fdpd.setOnClickListener(this);
		qq.setOnClickListener(this);
		wx.setOnClickListener(this);
	}

	private void bindPush() {
		// The push key is read from manifest meta-data under "api_key".
		String api_key = FileUtil.getMetaValue(this, "api_key");
		PushManager.startWork(this, 0, api_key);
	}

	@Override
	public void onClick(View v) {
		bQQLogin = false;
		bSinaLogin = false;
		switch (v.getId()) {
		case R.id.login:
			// The empty check uses trimmed text but passes the raw text; login() trims both values
			// itself.
			if (userName.getText().toString().trim().equals("")
					|| pwd.getText().toString().trim().equals("")) {
				ToastUtil.showToast(this, "请输入账号和密码!");
			} else {
				login(String.valueOf(userName.getText().toString()), pwd
						.getText().toString(), 1);
			}
			break;
		case R.id.wb:
			if (ShareUtil.isSinaWeiboInstalled(this)) {
				bSinaLogin = true;
				sinaAuthor.auth();
			} else
				ToastUtil.showToast(this, "未安装新浪微博客户端");
			break;
		case R.id.qq:
			bQQLogin = true;
			qqAuthor.auth();
			break;
		case R.id.wx:
			// This client is used only to check that WeChat is installed; a second client sends
			// the request.
			IWXAPI wechat = WXAPIFactory.createWXAPI(this,
					WXEntryActivity.APP_ID);
			wechat.registerApp(WXEntryActivity.APP_ID);
			if (!wechat.isWXAppInstalled()) {
				ToastUtil.showToast(LoginActivity.this, "未安装微信客户端");
			} else {
				// onResume acts only when this flag is true. Clearing it before the request stops
				// a stale callback from starting a login.
				WXEntryActivity.WX_CALL_BACK = false;
				wxShareDescription = new WxShareDescription();
				wxShareDescription.setClassName(getClass().getSimpleName());
				WXEntryActivity.setShareDescription(wxShareDescription);
				api = WXAPIFactory.createWXAPI(this,
						WXEntryActivity.APP_ID, false);
				api.registerApp(WXEntryActivity.APP_ID);
				req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "app_login_state";
				req.transaction = "wx_login";
				api.sendReq(req);
			}
			break;
		case R.id.fdpd:
			intent = new Intent(this, FdpwdActivity.class);
			startActivity(intent);
			break;
		case R.id.regist:
			intent = new Intent(this, RegistActivity.class);
			// LoginType 1 marks this as an account registration.
			intent.putExtra("LoginType", 1);
			startActivityForResult(intent, REG_REQUEST_CODE);
			break;
		}
	}

	private void login(String userNameParam, String pwdParam, int loginType) {
		// lgn and pd are trimmed before sending, and pd carries only the MD5 digest. For WeChat
		// (type 4), lgn is "wx_" plus the open id and lgn2 is "wx_" plus the union id.
		mapParams = new HashMap<String, String>();
		mapParams.put("lgn", userNameParam.trim());
		mapParams.put("pd", Md5Code.Encryption(pwdParam.trim()));
		if (loginType == 4) {
			mapParams.put("lgn2", "wx_" + WXAccessTokenKeeper.readUnionId(this));
		}

		// Showing a dialog on an activity that is finishing can fail, so the dialog is skipped in
		// that case.
		if (!isFinishing()) {
			loading.show();
		}
		SendData.post("http://api.example:8080/service/login", mapParams, new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case SendData.SUCCESS:
					final LoginActivity thiz = LoginActivity.this;

					// The same reply is parsed twice: Gson reads the success flag and the user
					// fields, and JSONObject reads "msg" and "success".
					result = msg.getData().getString("result");

					final UserLoginResultInfo userLoginResultInfoGet = GsonUtil
							.create().fromJson(result,
									UserLoginResultInfo.class);

					try {
						jsonObject = new JSONObject(result);

						if (userLoginResultInfoGet.isSuccess()) {
							UseInfo.writeHasLogin(
									LoginActivity.this, true);
							UseInfo.writeIsOnline(LoginActivity.this,
									true);

							// The stored info is the base, and the id, tick, name, plain password,
							// type and ocode from this login overwrite it. It is then written back
							// and cached.
							UserLoginResultInfo userLoginResultInfo = LoginInfo
									.readUserInfo(LoginActivity.this);

							userLoginResultInfo
									.setUserId(userLoginResultInfoGet
											.getUserId());
							userLoginResultInfo.setTick(userLoginResultInfoGet
									.getTick());
							userLoginResultInfo.setUserName(userNameParam);
							userLoginResultInfo.setUserPwd(pwdParam);
							userLoginResultInfo.setLoginType(loginType);
							userLoginResultInfo.setOcode(userLoginResultInfoGet.getOcode());

							LoginInfo.writeUserInfo(LoginActivity.this,
									userLoginResultInfo);

							GlobalVarManager gvm = GlobalVarManager
									.getInstance(LoginActivity.this);
							gvm.setUserLoginResultInfo(userLoginResultInfo);

							intent = new Intent(LoginActivity.this,
									MainActivity.class);
							// After a registration, score code 24 is requested. The handler shows
							// a toast only when success is "true" and the score is not "0". It
							// dismisses the dialog and starts MainActivity whatever msg.what is
							// and even if parsing throws.
							if (RegFlag) {
								final LoginActivity scoreActivity = LoginActivity.this;
								final LoginActivity toastActivity = LoginActivity.this;
								GetScore score = new GetScore(scoreActivity,
										new Handler() {
											@Override
											public void handleMessage(
													Message msg) {
												switch (msg.what) {
												case 0:
													try {
														String result = msg
																.getData()
																.getString(
																		"result");
														JSONObject jsonObject = new JSONObject(
																result);
														String score = jsonObject
																.getString("score");

														if (jsonObject
																.getString(
																		"success")
																.equals("true")) {
															if (!score
																	.equals("0"))
																ToastUtil
																		.showToast(
																				toastActivity,
																				toastActivity
																						.getString(R.string.score)
																						+ jsonObject
																								.getString("score"),
																				true);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
													break;
												}
												if (loading != null
														&& loading.isShowing())
													loading.dismiss();
												startActivity(intent);
											}
										});
								score.getScore(24);
							} else {
								if (loading != null && loading.isShowing())
									loading.dismiss();
								ToastUtil.showToast(thiz,
										jsonObject.getString("msg"), true);
								startActivity(intent);
							}
							// The flag is cleared so a later ordinary login skips the score step.
							RegFlag = false;

						} else {
							// A failed third-party login (types 2 to 4) sends the provider id and
							// the fixed password to registration. A failed account login only
							// shows the server's message.
							if (!jsonObject.getString("success").toString()
									.equals("true")
									&& loginType != 1) {
								loading.dismiss();
								intent = new Intent(LoginActivity.this,
										RegistActivity.class);
								intent.putExtra("uid", userNameParam);
								intent.putExtra("pwd", "111111");
								intent.putExtra("LoginType", loginType);
								startActivityForResult(intent,
										REG_REQUEST_CODE);
							} else {
								ToastUtil.showToast(thiz,
										jsonObject.getString("msg"));
								loading.dismiss();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs after every successful reply, including failures and parse errors,
					// so the cache always matches storage.
					UserLoginResultInfo userLoginResultInfo = LoginInfo
							.readUserInfo(LoginActivity.this);
					GlobalVarManager gvm = GlobalVarManager
							.getInstance(LoginActivity.this);
					gvm.setUserLoginResultInfo(userLoginResultInfo);
					String state = shPreferences.getString("state", "-1");
					// "-1" is the default when the key was never saved, so push is bound unless
					// the setting holds some other value.
					if (state.equals("-1") || state.equals("true")) {
						thiz.bindPush();
					}
					break;
				// On a network failure the dialog is dismissed, because no success path will run.
				case SendData.EXCEPTION:
					loading.dismiss();
					ToastUtil.showToast(LoginActivity.this, "请检查网络");
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK callbacks must see the result before the registration check below, since the
		// same method receives all three.
		if (bQQLogin) {
			qqAuthor.onActivityResult(requestCode, resultCode, data);
		}
		if (bSinaLogin)
			sinaAuthor.mSsoHandler.authorizeCallBack(requestCode, resultCode,
					data);
		if (requestCode == REG_REQUEST_CODE && resultCode == RESULT_OK) {
			// The login type defaults to 1 if registration omits it. For example, a QQ
			// registration returns LoginType 2, so login() stores type 2 and the screen will not
			// prefill that id.
			if (data.getBooleanExtra("RegSuccess", false)) {
				String user = data.getStringExtra("lgn");
				String pwd = data.getStringExtra("pd");
				int loginType = data.getIntExtra("LoginType", 1);
				login(user, pwd, loginType);
				RegFlag = true;
			}
		}
	}

	/**
	 * Message 1 means Sina authorization finished. The login id is "si" followed by the token's
	 * uid, with type 3 and the fixed password.
	 */
	private Handler sinaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				wb.setEnabled(true);
				login("si"
						+ SinaAccessTokenKeeper.readAccessToken(LoginActivity.this)
								.getUid(), "111111", 3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message 1 means QQ authorization finished. An empty open id shows a toast; otherwise the
	 * login id is "qq_" followed by the open id, with type 2.
	 */
	private Handler qqHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				qq.setEnabled(true);
				if (QQAccessTokenKeeper.readOpenID(LoginActivity.this).equals("")) {
					ToastUtil.showToast(LoginActivity.this, "请检查第三方登录软件");

				} else {
					login("qq_"
							+ QQAccessTokenKeeper.readOpenID(LoginActivity.this),
							"111111", 2);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The WeChat authorization result is picked up when the screen resumes. The early return
		// on an empty open id skips the reset below, so each later resume repeats this check until
		// the flag is cleared.
		if (WXEntryActivity.WX_CALL_BACK) {
			if (WXAccessTokenKeeper.readOpenID(this).equals("")) {
				ToastUtil.showToast(this, "请检查第三方登录软件");
				return;
			}
			login("wx_" + WXAccessTokenKeeper.readOpenID(this), "111111", 4);
		}
		WXEntryActivity.WX_CALL_BACK = false;
	}
}
