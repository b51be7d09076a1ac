/*
 * Shows a feedback form with a type selector and a 200-character counter, plus a list of the
 * user's earlier feedback with the replies. Both the list request and the send request read the
 * user id and tick from the shared login info. When the shared copy is empty, init loads it from
 * local storage, so init must run before either request. Sending posts the text, type and id,
 * shows a popup with the outcome and, on success, reloads the list. The list handler sorts entries
 * newest first and binds them through the inner adapter.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.FedbltsResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Fedblts;
import com.nankang.surveyapp.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private TextView leftTxt, rightTxt;
	private EditText sendContent;
	private ListView fedblts;
	private RadioGroup group;
	private RadioButton suggestion, propose, error;
	// 向服务器发送的参数
	private int feedbackType = 0;
	/**
	 * Filled only when a list request succeeds; the adapter reads it directly.
	 */
	private List<Fedblts> fedbltsData;
	private adapter adapter;
	private FedbltsResultInfo fedbltsResultInfo;
	private MyPopupWindow myPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		init();
		initEvents();
	}

	public void init() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		// getList and onClick read uid and tick from this cached copy without a null check. So
		// when the cache is empty, the copy is read from local storage and put back here.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		// One loading dialog serves both the list request and the send request; the list handler
		// dismisses it on every reply.
		loading = ProgressD.createLoadingDialog(FeedBackActivity.this);
		fedbltsResultInfo = new FedbltsResultInfo();
		leftTxt = (TextView) findViewById(R.id.leftTxt);
		rightTxt = (TextView) findViewById(R.id.rightTxt);
		sendContent = (EditText) findViewById(R.id.sendContent);
		sendContent.clearFocus();
		fedblts = (ListView) findViewById(R.id.fedblts);
		group = (RadioGroup) this.findViewById(R.id.group);
		suggestion = (RadioButton) this.findViewById(R.id.suggestion);
		propose = (RadioButton) this.findViewById(R.id.propose);
		error = (RadioButton) this.findViewById(R.id.error);
		rightTxt.setText("0/200");
		leftTxt.setText("反馈列表");
		setTitle("意见反馈");
		setRightBtnTxt("发送");
		setBackBtn();
		adapter = new adapter();
		// 初始化反馈列表
		getList();
		// feedbackType stays 0 until a radio button is picked, so the text box starts disabled and
		// is enabled by the group listener.
		if (feedbackType == 0) {
			sendContent.setEnabled(false);
		}
	}

	public void initEvents() {

		right_txt.setOnClickListener(this);
		sendContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rewrites the counter after each edit as the current length over 200, e.g. 37
				// characters gives "37/200".
				rightTxt.setText(new StringBuilder(String.valueOf(sendContent.getText()
						.toString().length())).append("/200").toString());

			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the type sent to the server: suggestion 1, propose 2,
				// error 3. Any other id keeps the previous value.
				if (checkedId == suggestion.getId())
					feedbackType = 1;
				else if (checkedId == propose.getId())
					feedbackType = 2;
				else if (checkedId == error.getId())
					feedbackType = 3;
				sendContent.setEnabled(true);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only an empty text is rejected here; the type is already non-zero, since the box stays
		// disabled until a type is chosen.
		if (sendContent.getText().toString().equals("")) {
			ToastUtil.showToast(this, "发送的信息不能为空!");

		} else {
			GlobalVarManager gvm = GlobalVarManager.getInstance(this);
			UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
			mapParams = new HashMap<String, String>();
			mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
			mapParams.put("content", sendContent.getText().toString());
			mapParams.put("type", String.valueOf(feedbackType));
			mapHeaders = new HashMap<String, String>();
			// The tick goes in a request header, while uid, content and type go as form
			// parameters.
			mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
			// The dialog is shown only while the activity is still alive, since showing a dialog
			// for a finishing activity can fail.
			if (!FeedBackActivity.this.isFinishing()) {
				loading.show();
			}
			SendData.post("http://api.example:8080/PTSERVICEV2/fedb",
					mapParams, mapHeaders, new Handler() {
						@Override
						public void handleMessage(Message msg) {

							switch (msg.what) {
							case SendData.SUCCESS:
								result = msg.getData().getString("result");
								// 返回结果
								try {
									jsonObject = new JSONObject(result);

									if (jsonObject.getString("success").equals("true")) {
										// On success the box is cleared, a popup confirms, and
										// getList reloads the list. The loading dialog is left for
										// the list handler to dismiss.
										sendContent.setText("");
										myPopupWindow = new MyPopupWindow(
												FeedBackActivity.this,
												"发送成功",
												"调研通已成功收到您的反馈意见，会尽快给您回复，谢谢！",
												true, "我知道了");
										myPopupWindow.showAtLocation(
												(View) findViewById(R.id.feed_linear),
												Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
										// 重新获取一下列表信息
										getList();
									} else {
										myPopupWindow = new MyPopupWindow(
												FeedBackActivity.this,
												"发送失败",
												jsonObject.getString("msg"),
												false, "我知道了");
										myPopupWindow.showAtLocation(
												(View) findViewById(R.id.feed_linear),
												Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
										// No list reload follows a refusal, so the dialog must be
										// dismissed here.
										loading.dismiss();
									}

								} catch (JSONException e) {

									e.printStackTrace();
								}
								break;
							case SendData.EXCEPTION:
								loading.dismiss();
								myPopupWindow = new MyPopupWindow(
										FeedBackActivity.this,
										"发送失败",
										"可能由于网络原因，调研猫没有收到您的反馈意见，请再次尝试发送，谢谢！",
										false, "我知道了");
								myPopupWindow.showAtLocation(
										(View) findViewById(R.id.feed_linear),
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								break;
							default:
								break;
							}
						}
					});
		}
	}

	private void getList() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		SendData.post("http://api.example:8080/PTSERVICEV2/fedblts", mapParams, mapHeaders, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed on every reply, which also closes the dialog shown by onClick.
				loading.dismiss();
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					fedbltsResultInfo = GsonUtil.create().fromJson(result,
							FedbltsResultInfo.class);
					if (fedbltsResultInfo.isSuccess()) {
						fedbltsData = fedbltsResultInfo.getFedlts();
						// 按照时间进行排序
						Collections.sort(fedbltsData,
								new Comparator<Fedblts>() {
									@Override
									public int compare(Fedblts lfedblts, Fedblts rfedblts) {
										// Sorts newest first. The comparator returns 1 when the
										// left entry is older, so for an older A and a newer B,
										// compare(A, B) is 1 and B is placed before A.
										Date ldate = DateUtils.strToDate(lfedblts
												.getCreateTime());
										Date rdate = DateUtils.strToDate(rfedblts
												.getCreateTime());
										if (ldate.before(rdate))
											return 1;
										if (rdate.before(ldate))
											return -1;
										return 0;
									}
								});
						// The adapter is attached only here, after fedbltsData is set, because
						// getCount reads that list directly.
						fedblts.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					break;
				case SendData.EXCEPTION:
					ToastUtil.showToast(FeedBackActivity.this, "请检查网络");
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Builds each row from fedbltsData by position; getItem and getItemId both return the position
	 * itself.
	 */
	public class adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private View v;
		private TextView date, fedTitle, memo;

		@Override
		public int getCount() {
			return fedbltsData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is not reused. The date shows
			// the first 10 characters of the create time, so that string must be at least 10
			// characters long.
			v = mInflater.inflate(R.layout.fedblts_adapter, null);
			date = (TextView) v.findViewById(R.id.date);
			fedTitle = (TextView) v.findViewById(R.id.fedTitle);
			memo = (TextView) v.findViewById(R.id.memo);
			date.setText("提交日期： "
					+ fedbltsData.get(position).getCreateTime().substring(0, 10));
			fedTitle.setText(fedbltsData.get(position).getContent());
			memo.setText(fedbltsData.get(position).getResultMemo());
			return v;
		}

	}
}
