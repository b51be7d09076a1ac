/*
 * Shows one questionnaire passed in through the intent and sends the user on to answering,
 * commenting, reporting or its info page. onCreate reads the "cq" and "cqty" extras. init fills
 * the views and decides which action buttons appear. getMemo and getMyAnswers then each post a
 * request carrying uid, qid and the login tick. Their handlers fill the description text and the
 * user's earlier answers, and onClick reads that state when the answer button is pressed. init
 * must run before both requests because it sets qid; without a "cq" extra qid stays 0 and is sent
 * as "0".
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.LoadImageUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.CqList;
import com.bririnix.model.Cq_answer;
import com.nankang.surveyapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CquestionDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 问卷详情
	 */

	private TextView qutd_title;
	private ImageView qutd_gif;
	private Button qutd_answer;
	private TextView qutd_displayName;
	private EditText qutd_comm;
	private TextView qutd_content;
	private Button qutd_opcomms;
	private Button qutd_back;
	private Button qutd_report;
	private Button qutd_not_answer;
	private Button qut_info;
	
	private String title="";
	private TextView comm_num;
	private String content;
	private Handler handler;
	private Intent intent;
	private CqList cq;
	private long qid;
	/**
	 * Set to the most recently created instance in onCreate, so other code can reach this screen
	 * statically.
	 */
	public static CquestionDetailActivity activity;
	/**
	 * Read from the "cqty" extra with 0 as default; the value 1 switches init to the owner layout,
	 * the same as when the current user created the questionnaire.
	 */
	private int cqty;
	
	/**
	 * Becomes true only when the my-answers request reports success, so a tap on the answer button
	 * before that reply arrives opens the answering page instead of the review page.
	 */
	private boolean answer;
	/**
	 * Filled by the my-answers handler with one entry per answered item; it is only appended to,
	 * never cleared, and is passed whole to the review page.
	 */
	private List<Cq_answer> answerList=new ArrayList<Cq_answer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cquestion_detail);
		activity=this;
		Intent intent=getIntent();
		if(intent!=null)
		{
			cq=(CqList)intent.getSerializableExtra("cq");
			cqty=intent.getIntExtra("cqty", 0);
		}
		init();
		getMemo();
		getMyAnswers();
		initEvent();
	}

	private void init() {
		qutd_title = (TextView) findViewById(R.id.qutd_title);
		qut_info = (Button) findViewById(R.id.qut_info);
		qutd_gif = (ImageView) findViewById(R.id.qutd_gif);
		qutd_answer = (Button) findViewById(R.id.qutd_answer);
		qutd_displayName = (TextView) findViewById(R.id.qutd_displayName);
		qutd_comm = (EditText) findViewById(R.id.qutd_comm);
		comm_num = (TextView) findViewById(R.id.comm_num);
		qutd_content = (TextView) findViewById(R.id.qutd_content);
		qutd_opcomms = (Button) findViewById(R.id.qutd_opcomms);
		qutd_back = (Button) findViewById(R.id.qutd_back);
		qutd_report = (Button) findViewById(R.id.qutd_report);
		qutd_not_answer = (Button) findViewById(R.id.qutd_not_answer);
		if (cq!=null)
		{
			qid = cq.getQid();
			title=cq.getTitle();
			qutd_title.setText(""+title);
			qutd_displayName.setText("发布人："+cq.getDisplayName());
			comm_num.setText(""+cq.getCommNum());
			LoadImageUtils.loadImgGif(cq.getThumpa(), qutd_gif);
			long maxCount=cq.getMaxCount();
			long aNum =cq.getaNum();
			// The questionnaire counts as closed once answers reach the cap or status is 3; with
			// maxCount 100, an aNum of 100 already hides the answer button and shows the
			// not-answerable one.
			if(aNum > maxCount || aNum == maxCount||cq.getStatus()==3){
				qutd_not_answer.setVisibility(View.VISIBLE);
				qutd_answer.setVisibility(View.GONE);
			}
			// Checked after the closed test, so for the owner the answer and report buttons are
			// hidden whatever the count, and only the info button is offered.
			if(cq.getCreator()==LoginInfo.readUserInfo(this).getUserId()||cqty==1)
			{
				qutd_report.setVisibility(View.GONE);
				qutd_answer.setVisibility(View.GONE);
				qut_info.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	private void initEvent() {
		qutd_answer.setOnClickListener(this);
		qutd_comm.setOnClickListener(this);
		qutd_opcomms.setOnClickListener(this);
		qutd_back.setOnClickListener(this);
		qutd_report.setOnClickListener(this);
		qut_info.setOnClickListener(this);
		qutd_gif.setOnClickListener(this);
	}

	/**
	 * Fetches the questionnaire description. The login record comes from the shared
	 * GlobalVarManager; if that has none yet, it is read from LoginInfo and cached back there so
	 * the next request finds it.
	 */
	private void getMemo() {
		GlobalVarManager gvm = GlobalVarManager
				.getInstance(this);

		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo
					.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		// These maps and handler are inherited fields that getMyAnswers replaces right after. Each
		// request keeps the map objects it was given, because new maps are built rather than
		// cleared.
		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapParams.put("qid", String.valueOf(qid));
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Only the success message type is handled; any other message is ignored and the
				// description stays as laid out.
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					JSONObject json;
					try {
						json = new JSONObject(result);
						// Compares the string form, so the field must read exactly "true"; on any
						// other value the server's "msg" is shown as a toast when it is non-empty.
						boolean success = json.getString("success").equals("true");
						if (success) {
							JSONObject js=json.getJSONObject("extInfo");
							content = js.getString("memo");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// An empty memo shows a placeholder text instead of leaving
									// the field blank.
									if(content.equals(""))
									{
										qutd_content.setText("无简介");
									}else{
										qutd_content.setText(content);
									}
								}
							});
							
						}else{
							String message = json.optString("msg",null);
							if(message != null && !message.isEmpty()){
								ToastUtil.showcqToast(CquestionDetailActivity.this, message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		SendData.post(
				"http://api.example:8080/PTSERVICEV2/cs/cmemo",
				mapParams, mapHeaders, handler);
	}

	/**
	 * Fetches the answers the current user already gave for this questionnaire, using the same
	 * login lookup and parameters as getMemo.
	 */
	private void getMyAnswers() {
		GlobalVarManager gvm = GlobalVarManager
				.getInstance(this);

		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo
					.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapParams.put("qid", String.valueOf(qid));
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					try {
						JSONObject json = new JSONObject(result);
						boolean success = json.optBoolean("success", false);
						if (success) {
							answer = true;
							// The reply nests JSON inside strings: extInfo is parsed as an object,
							// its "answer" string is parsed again, and that object's "context"
							// string is parsed as an array of answer records.
							String cqIn = json.optString("extInfo");
							JSONObject jy = new JSONObject(cqIn);
							String cqcont = jy.optString("answer");
							JSONObject js=new JSONObject(cqcont);
							String answerContext = js.optString("context");
							JSONArray jsArray = new JSONArray(answerContext);
							for (int i = 0; i < jsArray.length(); i++) {
								JSONObject jb = jsArray.getJSONObject(i);
								Cq_answer ans = new Cq_answer();
								// Each array element yields one Cq_answer from its qid, cindex and
								// rindex; a missing key reads as 0 through optInt.
								int qid=jb.optInt("qid");
								int cindex=jb.optInt("cindex");
								int rindex=jb.optInt("rindex");
								ans.setCindex(cindex);
								ans.setRindex(rindex);
								ans.setQid(qid);
								answerList.add(ans);
							}
						}
					} catch (Exception e) {
					}
					break;
				}
			}
		};
		SendData.post(
				"http://api.example:8080/PTSERVICEV2/cs/cmyans",
				mapParams, mapHeaders, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qutd_comm:
			intent = new Intent(this, CquestionCommActivity.class);
			intent.putExtra("qid", qid);
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.qutd_opcomms:
			intent = new Intent(this, CquestionCommWallActivity.class);
			intent.putExtra("qid", qid);
			intent.putExtra("title", title);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;
		case R.id.qutd_back:
			finish();
			break;
		case R.id.qutd_gif:
			intent= new Intent(this,CquestionImageActivity.class);
			intent.putExtra("iconurl", cq.getIconUrl());
			startActivity(intent);
			break;
		case R.id.qutd_answer:
			// Chooses the page by whether a saved answer exists: the review page gets the parsed
			// list, otherwise the answering page gets qid.
			if(answer)
			{
				intent=new Intent(this,CquestionsAfterActivity.class);
				// The list is cast to Serializable so it travels as a single extra under
				// "answerList".
				intent.putExtra("answerList",(Serializable) answerList);
				startActivity(intent);
			}else{
				intent=new Intent(this,CquestionsActivity.class);
				intent.putExtra("qid", qid);
				startActivity(intent);
			}
			break;
		case R.id.qutd_report:
			intent= new Intent(this,CquestionReportActivity.class);
			intent.putExtra("qid", qid);
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.qut_info:
			intent= new Intent(this,CquestionInfoActivity.class);
			intent.putExtra("qid", qid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
