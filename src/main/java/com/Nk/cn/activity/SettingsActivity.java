/*
 * Settings screen with a push on/off switch, links to about and change-password screens, and
 * logout. The push switch state is kept in the "button_state" preferences under "state" and is
 * restored before its listener is attached. Logout asks for confirmation, then posts the user id
 * as a form parameter and the tick as a header to a logout endpoint. On success it marks the user
 * as logged out, opens LoginActivity, shows the server's "msg" and finishes MainActivity.
 */
package com.Nk.cn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.baidu.android.pushservice.PushManager;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.nankang.surveyapp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements OnClickListener {
	private LinearLayout aboutUs, changePwd, tutorial, logOut;
	private AlertDialog.Builder builder;
	private Dialog alertDialog = null;
	private ToggleButton mTogBtn;
	private SharedPreferences.Editor editor;
	private SharedPreferences shPreferences;
	/**
	 * Used as the name of the preferences file, not as a key inside it.
	 */
	public static String BUTTON_STATE = "button_state";
	/**
	 * Reused by every navigation in this screen, including the logout one.
	 */
	private Intent intent;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Mode 0 is private mode; init reads these preferences, so they must be loaded first.
		shPreferences = getSharedPreferences(BUTTON_STATE, 0);
		init();
		initEvents();
	}

	public void onDestroy() {
		super.onDestroy();

	}

	public void init() {
		setTitle("设置");
		setBackBtn();
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		// Makes sure the global login info is filled in, because onClick reads it without a null
		// check.
		if (gvm.getUserLoginResultInfo() == null) {
			gvm.setUserLoginResultInfo(LoginInfo.readUserInfo(this));
		}

		aboutUs = (LinearLayout) findViewById(R.id.aboutUs);
		changePwd = (LinearLayout) findViewById(R.id.changePwd);
		logOut = (LinearLayout) findViewById(R.id.logOut);
		mTogBtn = (ToggleButton) findViewById(R.id.switch_push);
		String state = shPreferences.getString("state", "-1");
		// "-1" means nothing has been stored yet, so push counts as on until the user turns it
		// off.
		if (state.equals("-1") || state.equals("true")) {
			mTogBtn.setChecked(true);
		} else {
			mTogBtn.setChecked(false);
		}
	}

	/**
	 * Runs after init, so the setChecked calls there restore the saved state without triggering
	 * the PushManager calls below.
	 */
	public void initEvents() {
		aboutUs.setOnClickListener(this);
		changePwd.setOnClickListener(this);
		logOut.setOnClickListener(this);
		mTogBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Resumes or stops push and stores "true" or "false"; commit writes the value
				// synchronously.
				if (isChecked) {
					PushManager.resumeWork(SettingsActivity.this);
					editor = shPreferences.edit();
					editor.putString("state", "true");
					editor.commit();
				} else {
					PushManager.stopWork(SettingsActivity.this);
					editor = shPreferences.edit();
					editor.putString("state", "false");
					editor.commit();

				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		final UserLoginResultInfo userLoginResultInfo = gvm
				.getUserLoginResultInfo();
		switch (v.getId()) {
		case R.id.aboutUs:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.changePwd:
			// Only loginType 1 may change the password; any other type just gets a toast.
			if (userLoginResultInfo.getLoginType() != 1) {
				ToastUtil.showToast(this, "对不起，第三方登录账户无权限修改密码！");
			} else {
				intent = new Intent(this, ChangePwdActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.logOut:
			builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			alertDialog = builder.create();
			alertDialog.show();
			// The content view is set after show() so the custom layout replaces what the dialog
			// installs when it is shown; only then can the window find the sure and cancel
			// buttons.
			alertDialog.setContentView(R.layout.alert_dialog);

			Window window = alertDialog.getWindow();
			window.findViewById(R.id.sure).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
							 mapParams = new HashMap<String, String>();
							 mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
							
							 mapHeaders = new HashMap<String, String>();
							 mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
							 // The reply is handled on the thread that created this handler; only
							 // SendData.SUCCESS is acted on, so any other reply leaves the user
							 // logged in with no message.
							 SendData.post("http://ptservicev2.survey-host.example:8080/PTSERVICEV2/logout", mapParams, mapHeaders, new Handler(){
							 public void handleMessage(Message msg) {
							 switch (msg.what) {
							 case SendData.SUCCESS:
								 MobclickAgent.onProfileSignOff();// 友盟注销账号
								 result = msg.getData().getString("result");
	
								 try {
								 // If the reply is not valid JSON, the catch below skips the
								 // logout steps that follow, although the sign-off call above has
								 // already run.
								 jsonObject = new JSONObject(result);
								 UseInfo.writeHasLogin(SettingsActivity.this, false);
								
								 if (intent == null) {
								 intent = new Intent();
								 }
								
								 Activity activity = SettingsActivity.this;
								 // CLEAR_TOP, if LoginActivity is already in the task, removes the
								 // activities above it before it is shown.
								 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								 intent.setClass(activity, LoginActivity.class);
								 activity.startActivity(intent);
								
								 ToastUtil.showToast(activity,
								 jsonObject.getString("msg"), true);
								
								 // Finishes the main screen through its static field, so that
								 // screen must have been created first.
								 MainActivity.activity.finish();
								 } catch (JSONException e) {
								 e.printStackTrace();
								 }
							 break;
							 }
							 };
							 });
						}
					});
			window.findViewById(R.id.cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
						}
					});
			break;
		default:
			break;
		}
	}
}
