/*
 * Shows the daily twenty-answer achievement and lets the user apply once it is complete. On
 * creation the views are bound, the user id and session tick go into the shared request maps, and
 * the daily task info is fetched. The returned status and count decide how the apply button and
 * badge image look. A tap on the button sends the team apply request only when the fetched status
 * is 1, and that reply is shown as a toast.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAchievementActivity extends BaseActivity implements View.OnClickListener{
	private long uid;
	private ImageView iv20;
	private TextView tv_apply;
	private int num,status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_achievement);
		initFind();
		initEvent();
		getData();
	}
	/**
	 * Login info comes from the global cache; on a cache miss it is read from local storage and
	 * stored back in the cache, so later screens skip the read. The uid parameter and tick header
	 * set here are reused by both requests of this screen.
	 */
	private void initFind(){
		setBackBtn();
		setTitle("成就");
		iv20 = (ImageView)findViewById(R.id.iv20);
		tv_apply = (TextView)findViewById(R.id.tv_apply);
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (null == userLoginResultInfo) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		uid = userLoginResultInfo.getUserId();
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(uid));
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
	}
	private void initEvent(){
		tv_apply.setOnClickListener(this);
	}
	private void getData(){
		SendData.post("http://service.example:8080/PTSERVICEV2/achievement/dailyTaskInfo", mapParams,
				mapHeaders, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case SendData.SUCCESS:
							result = msg.getData().getString("result");
							Log.e("result", "" + result);
							try {
								jsonObject = new JSONObject(result);
								JSONObject obj = jsonObject.getJSONObject("extInfo").getJSONObject("dailyTaskInfo");

								// Both values are kept in fields for onClick; until this reply
								// arrives status stays 0, so taps on the button do nothing.
								status = obj.getInt("totalANumStatus");
								num = obj.getInt("totalANum");
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// A status other than 1 shows progress, e.g. num 7 gives
										// "7/20"; status 1 swaps in the apply background and the
										// lit badge and clears the text.
										if( status != 1){
											tv_apply.setText(new StringBuilder(String.valueOf(num)).append("/20").toString());
										}else if(status == 1){
											tv_apply.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_apply));
											iv20.setImageDrawable(getResources().getDrawable(R.drawable.achieve_20_lig));
											tv_apply.setText("");
										}
										
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}
		});
		
	}
		private void applyteam 	(){			
			// Adds mid, set to the user's own id, to the same params map that already holds uid,
			// so this request carries both.
			mapParams.put("mid", String.valueOf(uid));
			SendData.post("http://service.example:8080/PTSERVICEV2/team/tpinfo", mapParams,
					mapHeaders, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case SendData.SUCCESS:
								result = msg.getData().getString("result");
								Log.e("result", "" + result);
								try {
									jsonObject = new JSONObject(result);
									// Both branches toast the server's msg, so success and failure
									// look the same to the user.
									if( jsonObject.get("success").toString().equals("true")){
										ToastUtil.showToast(TaskAchievementActivity.this, jsonObject.getString("msg"));
									}else{
										ToastUtil.showToast(TaskAchievementActivity.this, jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
						}
			});
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_apply:
			if(status == 1){
				applyteam();
			}
			break;

		default:
			break;
		}
	}

}
