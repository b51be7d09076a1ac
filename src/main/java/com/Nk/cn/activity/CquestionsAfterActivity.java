/*
 * Shows an already answered quiz read-only. onCreate takes the answers from the "answerList" extra
 * and the quiz id from its first entry, then fetches the same content as the answering screen. For
 * each position, showQuestion checks the radio button matching the stored cindex and turns the
 * option buttons off. Next steps forward; end and back only close the screen, and nothing is
 * submitted.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.elrono.GsonUtil;
import com.bririnix.common.Param.CqContInfoResult;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.CqList;
import com.bririnix.model.Cq_Content;
import com.bririnix.model.Cq_Options;
import com.bririnix.model.Cq_answer;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看已答问答题
 */
public class CquestionsAfterActivity extends BaseActivity implements
		View.OnClickListener {

	private CqContInfoResult cqInfo;

	private List<Cq_Content> cqContentList = new ArrayList<Cq_Content>();

	private List<Cq_Options> options = new ArrayList<Cq_Options>();

	private Handler handler, subHandler;

	private int position;

	private LinearLayout linq3, linq4;

	private RadioButton q1, q2, q3, q4;

	private TextView qut_title, seq;

	private ImageView qut_img;

	private Button qut_next, quts_end, quts_back;

	private long qid;

	private List<Cq_answer> answers = new ArrayList<Cq_answer>();

	private int optionChosen = -1;

	private DDZCquestionDialog cquesDialog;

	private Intent intent;

	private CqList cq;

	/**
	 * Stored answers read by position, so their order must match cqContentList.
	 */
	private List<Cq_answer> answerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cquestions);
		Intent intent = getIntent();
		if (intent != null) {
			answerList = (List<Cq_answer>) intent
					.getSerializableExtra("answerList");
			// The list must be non-empty, or get(0) throws.
			qid = answerList.get(0).getQid();
		}
		init();
		getData();
		initEvent();
	}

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
		linq3.setVisibility(View.GONE);
		linq4.setVisibility(View.GONE);
		// Turned off on every display so the recorded choice cannot be changed.
		q1.setClickable(false);
		q2.setClickable(false);
		q3.setClickable(false);
		q4.setClickable(false);

		Cq_answer ans = answerList.get(position);
		// cindex 1 to 4 checks the matching button; any other value leaves none checked.
		if (ans.getCindex()==1) {
			q1.setChecked(true);
		} else if (ans.getCindex()==2) {
			q2.setChecked(true);
		} else if (ans.getCindex()==3) {
			q3.setChecked(true);
		} else if (ans.getCindex()==4) {
			q4.setChecked(true);
		}
		ans.getCindex();
		if (cqContentList == null || cqContentList.size() == 0) {
		} else {
			Cq_Content cqcon = cqContentList.get(position);
			seq.setText(cqcon.getSeq() + "");
			qut_title.setText(cqcon.getTitle());
			qut_img.setImageDrawable(null);
			if (cqContentList.get(position).getThumb() != null
					&& !(cqContentList.get(position).getThumb().equals(""))) {
				LoadImageUtils.loadImgGif(cqContentList.get(position)
						.getThumb(), qut_img);
			}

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
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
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
							String cqIn = json.optString("extInfo");
							String cqcont = new JSONObject(cqIn).optString(
									"context");
							cqInfo = GsonUtil.create().fromJson(cqcont,
									CqContInfoResult.class);
							cqContentList = cqInfo.getCq_content();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A single question shows end at once, since next would never
									// reveal it.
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
		q1.setClickable(false);
		q2.setClickable(false);
		q3.setClickable(false);
		q4.setClickable(false);
		// Checks are cleared first so that, on next, showQuestion checks only the new question's
		// stored option.
		q1.setChecked(false);
		q2.setChecked(false);
		q3.setChecked(false);
		q4.setChecked(false);
		switch (v.getId()) {
		case R.id.quts_next:
			// Unlike the answering screen, no choice is needed to move on; with 3 questions,
			// reaching position 2 swaps next for end.
			position++;
			if (position < cqContentList.size()) {
				showQuestion();
			}
			if (cqContentList.size() - position == 1) {
				quts_end.setVisibility(View.VISIBLE);
				qut_next.setVisibility(View.GONE);
			}
			break;
		case R.id.quts_end:
			// End and back both just close the screen.
			finish();
			break;
		case R.id.quts_back:
			finish();
			break;
		}
	}

}
