/*
 * Runs the screen where a signed-in user turns their bonus balance into a payout to their pay
 * account, then offers to share the result. init fills the shared GlobalVarManager from local
 * storage if needed, then fills the form from it. The exchange flow runs in this order: getCode
 * requests an SMS code, then right_txt opens showExchangeWarning, which calls doExchange, which
 * posts the charge. On success the share popup is shown, the form is locked and getAccount reloads
 * the balance. The network replies come back through Handler callbacks, and these write the shared
 * result, jsonObject and mapParams fields kept in BaseActivity.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerSMSRecord;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UserDetail;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.ShareUtil;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.UpDateSendMsg;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.SysInfoResultInfo;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.UserAccount;
import com.bririnix.model.WxShareDescription;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.vellarex.QzShare;
import com.vellarex.SinaShareActivity;
import com.vellarex.WxShare;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ChargeActivity extends BaseActivity implements View.OnClickListener {

	// mobil is filled from the stored user detail and disabled, so the phone number is never typed
	// here; unitNum holds the amount that doExchange parses.
	private EditText mobil, phcode, unitNum; // 手机,验证码,金额
	private TextView chargeMoney, zfbAccount, zfbName; // 可提现金额,支付宝账号,支付宝姓名
	private Button btnExchangeRule, getCode; // 提现规则,验证码
	private LayoutInflater inflater;
	private Intent intent;
	private View shareView;
	private MyPopupWindow shareWindow;
	private LinearLayout sinaShare, qqShare, wxShare, wexFriendsShare;
	private Button  cancel;
	private QzShare qzShare;
	// amount is the balance from UserAccount.getChargeAmount narrowed by an int cast; unitNumData
	// keeps the last amount parsed in doExchange.
	private int unitNumData, amount;
	private InputMethodManager imm;
	// Marks the return from EditInfoActivity, so onActivityResult knows when to reload the pay
	// details.
	private int REQUEST_CODE = 1;
	private UserAccount userAccount;
	// Static so the static handler below can show toasts; init overwrites it, so it points at the
	// most recently created ChargeActivity.
	private static Context context;
	private Handler handlerCharge, handlerAccInfo;
	private WxShare weixinShare;
	private WxShareDescription wxShareType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge);
		init();
		initEvents();
	}

	// Runs on every resume, so the SMS countdown shown on getCode follows the send time saved with
	// LoginInfo.writeLastSendCharge.
	@Override
	protected void onResume() {
		// 发送验证码刷新时间
		UpDateSendMsg.upDateSendCharge(ChargeActivity.this, getCode);
		super.onResume();
	}

	// The login and detail objects are loaded from storage into GlobalVarManager before any view
	// is filled, because updateInfo and onClick read them back from there and not from locals.
	private void init() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		UserDetailResultInfo userDetailResultInfo = gvm.getUserDetailResultInfo();
		if (userDetailResultInfo == null) {
			userDetailResultInfo = UserDetail.readUserDetail(this);
			gvm.setUserDetailResultInfo(userDetailResultInfo);
		}
		loading = ProgressD.createLoadingDialog(this);
		context = this;
		qzShare = new QzShare(this);

		// With no "userAccount" extra, amount stays 0 and the label shows ￥0 until getAccount runs
		// after an exchange.
		userAccount = (UserAccount) getIntent().getSerializableExtra("userAccount");
		if (userAccount != null) {
			amount = (int) userAccount.getChargeAmount();
		}

		mobil = (EditText) findViewById(R.id.mobil);
		btnExchangeRule = (Button) findViewById(R.id.btnExchangeRule);
		getCode = (Button) findViewById(R.id.getCode);
		phcode = (EditText) findViewById(R.id.phCode);
		unitNum = (EditText) findViewById(R.id.unitNum);
		chargeMoney = (TextView) findViewById(R.id.chargeMoney);
		zfbAccount = (TextView) findViewById(R.id.zfbAccount);
		zfbName = (TextView) findViewById(R.id.zfbName);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The share popup is inflated once here but is only shown after a successful exchange in
		// handlerCharge.
		shareView = inflater.inflate(R.layout.share_view, null);
		shareWindow = new MyPopupWindow(shareView);
		sinaShare = (LinearLayout)shareView.findViewById(R.id.sinaShare);
		qqShare=(LinearLayout) shareView.findViewById(R.id.qqShare);
		wxShare=(LinearLayout) shareView.findViewById(R.id.wxShare);
		wexFriendsShare=(LinearLayout) shareView.findViewById(R.id.wexFriendsShare);

		cancel = (Button) shareView.findViewById(R.id.cancle);

		chargeMoney.setText("￥" + amount);
		mobil.setText(userDetailResultInfo.getMobile());

		// updateInfo reads the pay account, real name and mobile from GlobalVarManager, so it also
		// covers a refresh after EditInfoActivity returns.
		updateInfo();
		mobil.setEnabled(false);

		this.setTitle("奖金兑换");
		this.setBackBtn();
		this.setRightBtnTxt("兑换");
	}

	private void initEvents() {
		// right_txt comes from BaseActivity; setRightBtnTxt in init gives it its "兑换" label.
		right_txt.setOnClickListener(this);
		btnExchangeRule.setOnClickListener(this);
		getCode.setOnClickListener(this);
		sinaShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		wxShare.setOnClickListener(this);
		wexFriendsShare.setOnClickListener(this);
		unitNum.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	//获取账户信息
	private void getAccount() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();

		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));

		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

		handlerAccInfo = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				if (what == SendData.SUCCESS) {
					result = msg.getData().getString("result");
					userAccount = GsonUtil.create().fromJson(result,
							UserAccount.class);
					try {
						jsonObject = new JSONObject(result);
						// If "success" is not "true" the balance shows "--" and amount keeps its
						// previous value.
						if (jsonObject.getString("success").equals("true")) {
							amount = (int) userAccount.getChargeAmount();
							chargeMoney.setText("￥" + amount);
						} else {
							chargeMoney.setText("--");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		SendData.post("http://api.service.example:8080/PTSERVICEV2/accinfo", mapParams, mapHeaders, handlerAccInfo);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserDetailResultInfo userDetailResultInfo = gvm.getUserDetailResultInfo();
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		switch (v.getId()) {
			case R.id.btnExchangeRule:
				Intent intent = new Intent(this, ExchangeRuleActivity.class);
				startActivity(intent);
				break;
			case R.id.unitNum:
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The amount field only gets the keyboard once mobile, pay account and real name
				// are all present; the mobile is only checked for null, while the other two are
				// also checked for empty. Otherwise the user is sent to EditInfoActivity and the
				// keyboard is hidden.
				if (userDetailResultInfo.getMobile() == null
						|| userDetailResultInfo.getPayAccount() == null
						|| userDetailResultInfo.getPayAccount().equals("")
						|| userDetailResultInfo.getRealName() == null
						|| userDetailResultInfo.getRealName().equals("")) {
					this.intent = new Intent(this, EditInfoActivity.class);
					startActivityForResult(this.intent, REQUEST_CODE);
					imm.hideSoftInputFromWindow(unitNum.getWindowToken(), 0);
				} else {
					imm.showSoftInput(unitNum, 0);
				}
				break;
			case R.id.getCode:
				final String mobile = mobil.getText().toString();
				// The button is disabled at once to stop double taps. It is enabled again only on
				// the two early exits below; otherwise UpDateSendMsg.upDateSendCharge controls it.
				getCode.setEnabled(false);
				if (!StringUtils.isPhone(mobile)) {
					ToastUtil.showToast(this, "请填写正确手机号！");
					getCode.setEnabled(true);
					break;
				}
				final DatabaseManagerSMSRecord smsRecord = new DatabaseManagerSMSRecord(
						ChargeActivity.context);
				// The daily cap is kept locally for each number, and increaseSMSCount runs only on
				// a SUCCESS reply, so failed sends do not count toward it.
				boolean smsReachMax = smsRecord.didSMSCountReachMax(mobile);
				if (smsReachMax) {
					ToastUtil.showToast(ChargeActivity.context, "您今天发送的短信太多了～\n请明天再发吧～");
					getCode.setEnabled(true);
					break;
				}
				mapParams = new HashMap<String, String>();
				mapParams.put("mobiles", mobile);
				mapParams.put("t", "1004");
				mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
				mapParams.put("ocode", userLoginResultInfo.getOcode());

				mapHeaders = new HashMap<String, String>();
				// The send time is saved before the post, so the countdown starts even if the
				// request later fails.
				LoginInfo.writeLastSendCharge(this, System.currentTimeMillis());
				UpDateSendMsg.upDateSendCharge(this, getCode);
				SendData.post("http://api.service.example:8080/PTSERVICEV2/t/phcode", mapParams, mapHeaders, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						int what = msg.what;
						if (what == SendData.SUCCESS) {
							smsRecord.increaseSMSCount(mobile);
							result = msg.getData().getString("result");
							try {
								jsonObject = new JSONObject(result);
								ToastUtil.showToast(ChargeActivity.this, jsonObject.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				break;
			case R.id.right_txt:
				// The exchange is never posted straight from the button; it goes through the fee
				// warning dialog first.
				showExchangeWarning();
				break;
			case R.id.cancle:
				if (shareWindow != null && shareWindow.isShowing()) {
					shareWindow.dismiss();
				}
				break;
			case R.id.sinaShare:
				if (ShareUtil.isSinaWeiboInstalled(this)) {
					// Each share target builds the same text: R.string.charge_share formatted with
					// userAccount.getAllAmount turned into full-width digits, plus a link carrying
					// the user's ocode.
					String url = "http://www.share.example/dl.aspx?source=android" + "&ocode=" + userLoginResultInfo.getOcode();
					String shareContentFormat = getString(R.string.charge_share);
					// userAccount comes either from the intent or from getAccount; with neither it
					// is null here.
					String fullWidthChargedAmount = StringUtils
							.convertNumberFromHalfWidthToFullWidth(userAccount
									.getAllAmount());
					String shareContent = String.format(shareContentFormat,
							fullWidthChargedAmount);

					Intent sinaShareIntent = new Intent(this,
							SinaShareActivity.class);
					sinaShareIntent.putExtra("url", url);
					sinaShareIntent.putExtra("text", shareContent);
					// scoreTypeNo, shareDestination and className are passed through to
					// SinaShareActivity unchanged.
					sinaShareIntent.putExtra("scoreTypeNo", 19);
					sinaShareIntent.putExtra("shareDestination", 2);
					sinaShareIntent.putExtra("className", this.getClass().getSimpleName());
					startActivity(sinaShareIntent);
				} else {
					ToastUtil.showToast(ChargeActivity.this, "未安装新浪微博客户端");
				}
				break;
			case R.id.qqShare:
				String qqUrl = "http://www.share.example/dl.aspx?source=android" + "&ocode=" + userLoginResultInfo.getOcode();
				String qqShareContentFormat = getString(R.string.charge_share);
				String qqFullWidthChargedAmount = StringUtils
						.convertNumberFromHalfWidthToFullWidth(userAccount
								.getAllAmount());
				String qqShareContent = String.format(qqShareContentFormat,
						qqFullWidthChargedAmount);
				// qzShare also receives every onActivityResult, so any reply from this share flows
				// back through it.
				qzShare.sharePage(qqUrl, qqShareContent, 1, 2, 3);
				break;
			case R.id.wxShare:
				String wxUrl = "http://www.share.example/dl.aspx?source=android" + "&ocode=" + userLoginResultInfo.getOcode();
				String wxShareContentFormat = getString(R.string.charge_share);
				String wxFullWidthChargedAmount = StringUtils
						.convertNumberFromHalfWidthToFullWidth(userAccount
								.getAllAmount());
				String wxShareContent = String.format(wxShareContentFormat,
						wxFullWidthChargedAmount);
				// The description is stored statically on WXEntryActivity before WxShare starts.
				// This branch and wexFriendsShare differ only in scoreTypeNo (9 vs 14), shareType
				// (2 vs 4) and the WxShare mode (0 vs 1).
				wxShareType=new WxShareDescription();
				wxShareType.setClassName(this.getClass().getSimpleName());
				wxShareType.setScoreTypeNo(9);
				wxShareType.setContent(wxShareContent);
				wxShareType.setShareDestination(2);
				wxShareType.setShareType(2);
				WXEntryActivity.setShareDescription(wxShareType);
				weixinShare=new WxShare(this, 0);
				weixinShare.share(wxShareType.getContent(), wxUrl);
				break;
			case R.id.wexFriendsShare:
				String wexFriendsUrl = "http://www.share.example/dl.aspx?source=android" + "&ocode=" + userLoginResultInfo.getOcode();
				String wexFriendsShareContentFormat = getString(R.string.charge_share);
				String wexFriendsFullWidthChargedAmount = StringUtils
						.convertNumberFromHalfWidthToFullWidth(userAccount
								.getAllAmount());
				String wexFriendsShareContent = String.format(wexFriendsShareContentFormat,
						wexFriendsFullWidthChargedAmount);
				wxShareType=new WxShareDescription();
				wxShareType.setClassName(this.getClass().getSimpleName());
				wxShareType.setScoreTypeNo(14);
				wxShareType.setContent(wexFriendsShareContent);
				wxShareType.setShareDestination(2);
				wxShareType.setShareType(4);
				WXEntryActivity.setShareDescription(wxShareType);
				weixinShare=new WxShare(this, 1);
				weixinShare.share(wxShareType.getContent(), wexFriendsUrl);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result is forwarded to qzShare first, whatever the request code.
		qzShare.onActivityResult(requestCode, resultCode, data);
		
		// The pay details are reloaded for REQUEST_CODE whatever the resultCode, so cancelling
		// EditInfoActivity also repaints them.
		if (requestCode == REQUEST_CODE) {
			updateInfo();
		}
	}

	//更新用户详细支付信息
	private void updateInfo() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserDetailResultInfo userDetailResultInfo = gvm.getUserDetailResultInfo();
		zfbAccount.setText(userDetailResultInfo.getPayAccount());
		zfbName.setText(userDetailResultInfo.getRealName());
		mobil.setText(userDetailResultInfo.getMobile());
	}
	
	// Locks every input and hides right_txt after a successful exchange, so the same form cannot
	// be sent twice.
	private void afterExchange(){
		unitNum.setEnabled(false);
		mobil.setEnabled(false);
		getCode.setEnabled(false);
		phcode.setEnabled(false);
		zfbAccount.setEnabled(false);
		zfbName.setEnabled(false);
		right_txt.setVisibility(View.INVISIBLE);
	}
	
	// Checks run in this order: empty amount, empty code, number parse, the server minimum, then
	// multiples of 10. For example, with a minimum of 20, "5" gives the minimum message, "25"
	// gives the multiple-of-10 message, and "30" is posted.
	private void doExchange(){
		if (unitNum.getText().toString().trim().equals("")) {
			ToastUtil.showToast(this, "请输入兑换金额！");
		} else if (phcode.getText().toString().trim().equals("")) {
			ToastUtil.showToast(this, "请输入验证码！");
		} else {
			try {
				unitNumData = Integer.parseInt(unitNum.getText().toString().trim());
			} catch (NumberFormatException e) {
				ToastUtil.showToast(this, "请输入兑换金额！");
				return;
			}
			GlobalVarManager gvm = GlobalVarManager.getInstance(this);
			SysInfoResultInfo sysInfoResultInfo = gvm.getSysInfoResultInfo();
			// The minimum comes from SysInfoResultInfo in GlobalVarManager; init does not load it,
			// so it must have been set earlier.
			if (unitNumData < sysInfoResultInfo.getVerInfo().getExchangeMin()) {
				ToastUtil.showToast(this, "最小金额为" + sysInfoResultInfo.getVerInfo().getExchangeMin());
			}else if(unitNumData%10!=0){
			    ToastUtil.showToast(this, "兑换金额必须为10的整数倍");
			} 
			else {
				// right_txt stays disabled until any reply reaches handlerCharge, which blocks
				// duplicate submits while a request is in flight.
				right_txt.setEnabled(false);
				UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
				mapParams = new HashMap<String, String>();
				mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
				mapParams.put("unitNum", unitNum.getText().toString());
				mapParams.put("awardType", "1");
				mapParams.put("mobi", mobil.getText().toString());
				mapParams.put("phcode", phcode.getText().toString());

				// appTick is the current time in milliseconds and is sent with each charge
				// request.
				long time = new Date().getTime();
				mapParams.put("appTick", String.valueOf(time));

				mapHeaders = new HashMap<String, String>();
				mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

				handlerCharge = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// The button is enabled and the loading dialog dismissed for every
						// message, success or not, so the screen is never left stuck.
						right_txt.setEnabled(true);
						loading.dismiss();
						int what = msg.what;
						if (what == SendData.SUCCESS) {
							result = msg.getData().getString("result");
							try {
								jsonObject = new JSONObject(result);							
								if (jsonObject.getString("success").equals(
										"true")) {		
									// On success the share popup is anchored to the bottom centre
									// of charge_ll, then the form is locked and the balance is
									// reloaded.
									shareWindow.showAtLocation((View) findViewById(R.id.charge_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
									afterExchange();
									// 更新账户显示
									getAccount();
									ToastUtil.showToast(ChargeActivity.this,
											"兑换申请已经提交。");

								} else {
									// A failure reply with no "msg" or an empty one shows nothing.
									String message = jsonObject.optString("msg", null);
									if (message != null && message.length() > 0) {
										ToastUtil.showToast(ChargeActivity.this, message);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				};
				// The dialog is shown only while the activity is not finishing, because showing a
				// dialog on a finishing activity can throw.
				if(!isFinishing()){
					loading.show();
				}
				SendData.post("http://api.service.example:8080/PTSERVICEV2/charge", mapParams, mapHeaders, handlerCharge);
			}
		}
	}

	// The dialog is shown before setContentView, and its views are then looked up through its
	// window; only "是" goes on to doExchange.
	private void showExchangeWarning() {
		String message = "每次提现将会产生相应的手续费，\n是否继续？\n（详情请查看《提现规则说明》）";

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		alertDialog.setContentView(R.layout.ad_dialog);
		TextView tvMessage = ((TextView) alertDialog.getWindow()
				.findViewById(R.id.adDialogMessage));
		tvMessage.setText(message);

		Button btnSure = (Button) alertDialog.getWindow().findViewById(
				R.id.sure);
		btnSure.setText("是");
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				doExchange();
			}
		});

		Button btnCancel = (Button) alertDialog.getWindow().findViewById(
				R.id.cancel);
		btnCancel.setText("否");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	// A shared static handler: what 0 shows the bundle's "result" string when there is one, and
	// what 1 shows a network hint. Both use the static context, so the toast appears on the last
	// ChargeActivity created.
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 0) {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String result = bundle.getString("result");
					if (result != null) {
						ToastUtil.showToast(context, result);
					}
				}
			} else if (what == 1) {
				ToastUtil.showToast(context, "请检查网络");
			}
		}
	};

}
