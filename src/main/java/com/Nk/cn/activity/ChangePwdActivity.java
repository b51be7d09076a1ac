/*
 * Screen that lets the logged-in user change their password. On creation it makes sure the shared
 * login info is loaded, reading it from local storage when the in-memory copy is missing, then
 * binds the title bar's right button to a click listener. The listener checks the three fields in
 * a fixed order and shows a toast on the first failure. Only when every check passes does it post
 * the user id, both hashed passwords and the session tick to the server. The reply handler parses
 * the JSON, saves the new password and returns to settings on success, and shows the server's
 * message.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.Md5Code;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码activity
 *
 */
@SuppressLint("HandlerLeak")
public class ChangePwdActivity extends BaseActivity {
	private EditText opd;
	private EditText npd;
	private EditText cpd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		init();
		initEvents();
	 }
	
	/**
	 * Restores the login info into GlobalVarManager when it is absent, because the click listener
	 * later reads it from there rather than from storage.
	 */
	public void init(){
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if(userLoginResultInfo == null){
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		mapParams = new HashMap<String, String>();
    	mapHeaders = new HashMap<String, String>();
		opd = (EditText) findViewById(R.id.opd);
		npd = (EditText) findViewById(R.id.npd);
		cpd = (EditText) findViewById(R.id.cpd);
		setTitle("修改密码");
		setRightBtnTxt("修改");
        setBackBtn();
	}
	
	public void initEvents(){
		// Only this button is wired, so the listener's switch handles a single view id.
		right_txt.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_txt://点击修改
				// Checks stop at the first failure: empty current password, current shorter than 6
				// after trimming, the same two checks for the new password, confirmation mismatch,
				// then new equal to current; for example a current password of five characters
				// fails the second check and nothing is sent.
				if(opd.getText().toString().trim().length() == 0){
					ToastUtil.showToast(ChangePwdActivity.this, "密码不能为空");
				} else if(opd.getText().toString().trim().length() < 6){
					ToastUtil.showToast(ChangePwdActivity.this, "当前密码不能小于6位");
				} else if(npd.getText().toString().trim().length() == 0){
					ToastUtil.showToast(ChangePwdActivity.this, "新密码不能为空");
				} else if(npd.getText().toString().trim().length() < 6){
					ToastUtil.showToast(ChangePwdActivity.this, "新密码不能小于6位");
				} else if(!npd.getText().toString().equals(cpd.getText().toString().trim())){
					ToastUtil.showToast(ChangePwdActivity.this, "新密码和确认密码不一样");
				} else if(opd.getText().toString().equals(npd.getText().toString())){
					ToastUtil.showToast(ChangePwdActivity.this, "新密码不能和当前密码一致");
				} else {
					GlobalVarManager gvm = GlobalVarManager.getInstance(ChangePwdActivity.this);
					UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
					// Fresh maps per attempt so values from an earlier request are not carried
					// over.
					mapParams = new HashMap<String, String>();
					mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
			    	// Both passwords are hashed from the raw, untrimmed field text; the tick
			    	// travels as a header instead of a parameter.
			    	mapParams.put("opd", Md5Code.Encryption(opd.getText().toString()));
			    	mapParams.put("npd", Md5Code.Encryption(npd.getText().toString()));
			    	mapHeaders = new HashMap<String, String>();
			    	mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
			    	SendData.post("http://service.example:8080/PTSERVICEV2/chgpd", mapParams, mapHeaders, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							// Only SUCCESS is handled; any other message code is ignored without
							// feedback.
							case SendData.SUCCESS:
								result = msg.getData().getString("result");
								try {
									jsonObject = new JSONObject(result);
									if(jsonObject.getString("success").equals("true")){
										// The plain new password is kept and written back so that
										// a later restore in init sees it.
										userLoginResultInfo.setUserPwd(npd.getText().toString());
										LoginInfo.writeUserInfo(ChangePwdActivity.this, userLoginResultInfo);
										Intent intent = new Intent(ChangePwdActivity.this, SettingsActivity.class);
										// If a settings screen is already in the back stack,
										// CLEAR_TOP brings it forward and closes this activity
										// above it.
										intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
									// Shown on failure and success alike; a reply missing success
									// or msg throws JSONException, which only prints a stack
									// trace.
									ToastUtil.showToast(ChangePwdActivity.this, jsonObject.getString("msg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							}
						}
			    	});
				}
				break;
			}
		}
	};
}
