/*
 * Runs a multiple-choice quiz. onCreate reads the quiz id from the launching intent, binds the
 * views, posts a request for the quiz content and wires the clicks. When the content reply
 * arrives, its handler parses it into cqContentList and shows the question at position. Option
 * clicks record a choice per position in choices, and next moves forward. End builds one answer
 * per question, posts them as a JSON array and, after the reply, opens a rating dialog whose
 * buttons post a verdict and close this screen and the detail screen. mapParams, mapHeaders and
 * result are inherited fields that each request overwrites.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.LoadImageUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.DDZCquestionDialog;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.CqContInfoResult;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Cq_Content;
import com.bririnix.model.Cq_Options;
import com.bririnix.model.Cq_answer;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CquestionsActivity extends BaseActivity implements View.OnClickListener{

	// 问答题
	private CqContInfoResult cqInfo;

	/**
	 * Questions of the loaded quiz in display order, indexed by position; replaced as a whole when
	 * the content reply is parsed.
	 */
	private List<Cq_Content> cqContentList = new ArrayList<Cq_Content>();

	/**
	 * Options of the question now on screen; reassigned by showQuestion.
	 */
	private List<Cq_Options> options = new ArrayList<Cq_Options>();

	private Handler handler, subHandler;

	/**
	 * Zero-based index of the shown question; only the next button changes it, always by one.
	 */
	private int position;

	private LinearLayout linq3, linq4;

	private RadioButton q1, q2, q3, q4;

	private TextView qut_title, seq;

	private ImageView qut_img;

	private Button qut_next, quts_end, quts_back;

	/**
	 * Quiz id from the "qid" extra, 0 when absent; sent with every request and cast to int in each
	 * answer.
	 */
	private long qid;

	/**
	 * Question position to chosen option number 1 to 4; a second click on the same question
	 * overwrites the entry.
	 */
	private Map<Integer, Integer> choices = new HashMap<Integer, Integer>();

	private List<Cq_answer> answers = new ArrayList<Cq_answer>();

	/**
	 * -1 until an option is clicked on the current question; next and end reset it, so each
	 * question needs its own click before moving on.
	 */
	private int optionChosen = -1;

	private Intent intent;

	private DDZCquestionDialog cquesDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cquestions);
		Intent intent = getIntent();
		if (intent != null) {// 获得cqLisst的id
			qid = intent.getLongExtra("qid", 0);
		}
		// init must run first because the reply handler and initEvent both use the bound views.
		init();
		getData();
		initEvent();
	}

	/**************** 初始化 ****************/
	private void init() {
		qut_title = (TextView) findViewById(R.id.quts_title);
		qut_img = (ImageView) findViewById(R.id.quts_gif);
		qut_next = (Button) findViewById(R.id.quts_next);
		quts_end = (Button) findViewById(R.id.quts_end);
		seq = (TextView) findViewById(R.id.seq);
		quts_back = (Button) findViewById(R.id.quts_back);

		linq3 = (LinearLayout) findViewById(R.id.linq3);
		linq4 = (LinearLayout) findViewById(R.id.linq4);

		q1 = (RadioButton) findViewById(R.id.q1);
		q2 = (RadioButton) findViewById(R.id.q2);
		q3 = (RadioButton) findViewById(R.id.q3);
		q4 = (RadioButton) findViewById(R.id.q4);
	}

	private void initEvent() {
		q1.setOnClickListener(this);
		q2.setOnClickListener(this);
		q3.setOnClickListener(this);
		q4.setOnClickListener(this);
		qut_next.setOnClickListener(this);
		quts_end.setOnClickListener(this);
		quts_back.setOnClickListener(this);
	}

	// 显示问题 选项
	private void showQuestion() {
		// Hiding the third and fourth rows first keeps rows from a longer previous question from
		// lingering.
		linq3.setVisibility(View.GONE);
		linq4.setVisibility(View.GONE);
		if (cqContentList == null || cqContentList.size() == 0) {
		} else {
			Cq_Content cqcon = cqContentList.get(position);
			seq.setText(cqcon.getSeq() + "");
			qut_title.setText(cqcon.getTitle());
			// Clearing the image and its listener stops a question without a thumbnail from
			// showing or opening the previous picture.
			qut_img.setImageDrawable(null);
			qut_img.setOnClickListener(null);
			if (cqContentList.get(position).getThumb() != null
					&& !(cqContentList.get(position).getThumb().equals(""))) {
				LoadImageUtils.loadImgGif(cqContentList.get(position)
						.getThumb(), qut_img);
				// The tap opens the full picture, not the thumbnail, and reads position when
				// tapped.
				qut_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent(CquestionsActivity.this,
								CquestionImageActivity.class);
						intent.putExtra("iconurl",
								cqContentList.get(position).getPicture());
						startActivity(intent);
					}
				});
			}

			// A question needs at least two options or get throws; with 2 both extra rows stay
			// hidden, 3 shows linq3, 4 shows both, and more than 4 shows neither.
			options = cqContentList.get(position).getOptions();
			q1.setText(options.get(0).getOpt_ctn());
			q2.setText(options.get(1).getOpt_ctn());
			if (options.size() == 3) {
				q3.setText(options.get(2).getOpt_ctn());
				linq3.setVisibility(View.VISIBLE);
			} else if (options.size() == 4) {
				q3.setText(options.get(2).getOpt_ctn());
				q4.setText(options.get(3).getOpt_ctn());
				linq3.setVisibility(View.VISIBLE);
				linq4.setVisibility(View.VISIBLE);
			}
		}
	}

	/****************** 获得数据 ******************/
	private void getData() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		// Login info falls back to the stored copy and is cached in GlobalVarManager for later
		// calls.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapParams.put("qid", String.valueOf(qid));
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		// Only SUCCESS messages are handled; the handler is created in onCreate, so it handles
		// them on the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					Log.e("result", "" + result);
					try {
						JSONObject json = new JSONObject(result);
						boolean success = json.optBoolean("success", false);
						if (success) {
							// extInfo holds a JSON string whose "context" field is the JSON of
							// CqContInfoResult; any parse failure is caught and leaves the screen
							// unchanged.
							String cqIn = json.optString("extInfo");
							String cqcont = new JSONObject(cqIn).optString(
									"context");
							cqInfo = GsonUtil.create().fromJson(cqcont,
									CqContInfoResult.class);
							cqContentList = cqInfo.getCq_content();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// With a single question, next could never reveal end, so end
									// is shown at once.
									if (cqContentList.size() == 1) {
										quts_end.setVisibility(View.VISIBLE);
										qut_next.setVisibility(View.GONE);
									}
									showQuestion();
								}
							});
						}
					} catch (Exception e) {
					}
					break;
				}
			}
		};
		SendData.post("http://api.survey.example:8080/PTSERVICEV2/cs/ccontext", mapParams, mapHeaders,
				handler);
	}

	@Override
	public void onClick(View v) {
		// Clearing all four first leaves only the clicked option checked, and a next click leaves
		// the new question unchecked.
		q1.setChecked(false);
		q2.setChecked(false);
		q3.setChecked(false);
		q4.setChecked(false);
		switch (v.getId()) {
		case R.id.q1:
			q1.setChecked(true);
			choices.put(position, 1);
			optionChosen = 1;
			break;
		case R.id.q2:
			q2.setChecked(true);
			choices.put(position, 2);
			optionChosen = 1;
			break;
		case R.id.q3:
			q3.setChecked(true);
			choices.put(position, 3);
			optionChosen = 1;
			break;
		case R.id.q4:
			q4.setChecked(true);
			choices.put(position, 4);
			optionChosen = 1;
			break;
		case R.id.quts_next:
			if (optionChosen != -1) {
				optionChosen = -1;
				// Example with 3 questions: next from 1 gives position 2, and 3 - 2 = 1 swaps next
				// for end.
				position++;
				if (position < cqContentList.size()) {
					showQuestion();
				}
				if (cqContentList.size() - position == 1) {
					quts_end.setVisibility(View.VISIBLE);
					qut_next.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.showcqToast(this, "请做出选择");
			}
			break;
		case R.id.quts_end:
			if (optionChosen != -1) {
				optionChosen = -1;
				answers.clear();
				// One answer per question with a 1-based rindex; choices.get(i) always finds an
				// entry because moving past a question needs a click that records it.
				for (int i = 0; i < cqContentList.size(); i++) {
					Cq_answer answer = new Cq_answer();
					int cindex = choices.get(i);
					answer.setCindex(cindex);
					answer.setQid((int) qid);
					answer.setRindex(i + 1);
					// qval is always 1, and adid and aid are always 0.
					answer.setQval(1);
					answer.setAdid(0);
					answer.setAid(0);
					answers.add(answer);
				}
				String context = changeArrayDataToJson(answers); // 转换json数组
				// 提交
				submit(context);
			} else {
				ToastUtil.showcqToast(this, "请做出选择");
			}
			break;
		case R.id.quts_back:
			// The static reference lets this also close the detail screen beneath it.
			finish();
			if (CquestionDetailActivity.activity != null) {
				CquestionDetailActivity.activity.finish();
			}
			break;
		}
	}

	// 提交答案
	private void submit(String context) {

		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapParams.put("qid", String.valueOf(qid));
		mapParams.put("context", context);
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		subHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					try {
						JSONObject json = new JSONObject(result);
						// On a false success flag the server msg is toasted and break leaves the
						// switch; a reply that fails to parse still reaches the rating dialog.
						if (!json.optBoolean("success", false)) {
							ToastUtil.showcqToast(CquestionsActivity.this, json.optString("msg"));
							break;
						}
					} catch (JSONException e) {
					}
					showRatingDialog();
					break;
				}
			}
		};
		SendData.post("http://api.survey.example:8080/PTSERVICEV2/cs/submit", mapParams, mapHeaders,
				subHandler);
	}

	// 转换json
	public String changeArrayDataToJson(List<Cq_answer> answerList) {
		try {
			JSONArray array = new JSONArray();
			int length = answerList.size();
			for (int i = 0; i < length; i++) {
				Cq_answer answer = answerList.get(i);
				// get answer data
				int adid = answer.getAdid();
				int aid = answer.getAid();
				int cindex = answer.getCindex();
				// This local int shadows the long field and holds the answer's own qid.
				int qid = answer.getQid();
				int qval = answer.getQval();
				int rindex = answer.getRindex();

				// put in answer;
				JSONObject answerObject = new JSONObject();
				answerObject.put("adid", adid);
				answerObject.put("aid", aid);
				answerObject.put("cindex", cindex);
				answerObject.put("qid", qid);
				answerObject.put("qval", qval);
				answerObject.put("rindex", rindex);

				array.put(answerObject);
			}
			Log.e("array", "" + array);
			return array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 弹出判断
	private void showRatingDialog() {
		// poo posts verdict 0 and fish posts 1; every click then closes both screens and dismisses
		// the dialog.
		cquesDialog = new DDZCquestionDialog(this, R.style.loading_dialog,
				new DDZCquestionDialog.LeaveMyDialogListener() {

					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.poo:
							judge(0);
							break;
						case R.id.fish:
							judge(1);
							break;
						}
						finish();
						if (CquestionDetailActivity.activity != null) {
							CquestionDetailActivity.activity.finish();
						}
						cquesDialog.dismiss();
					}
				});
		cquesDialog.show();
	}
	
	//问答题答案判断
	private void judge(int index) {
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapParams.put("qid", String.valueOf(qid));
		// The verdict travels as "t".
		mapParams.put("t", String.valueOf(index));
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					try {
						JSONObject json = new JSONObject(result);
						// getString turns a boolean true into "true", so both forms count as
						// success; a missing key throws and is only printed.
						if (!(json.getString("success").equals("true"))) {
							String message = json.optString("msg", null);
							if (message != null && !(message.isEmpty())) {
								ToastUtil.showcqToast(CquestionsActivity.this, message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		SendData.post("http://api.survey.example:8080/PTSERVICEV2/cs/csjudge", mapParams, mapHeaders,
				handler);
	}
}
