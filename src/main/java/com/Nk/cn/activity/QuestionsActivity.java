/*
 * Shows a downloaded questionnaire page in a WebView and records the answer locally once the page
 * reports that it is done. init gets the user info, reads the "question" extra, builds the share
 * popup and opens ddzDir/<questionnaireId>.html; initEvents then wires the share buttons. The page
 * calls answerComplete through the ddz_native bridge, which runs saveAnswer on the UI thread to
 * insert an AnswersInfo row, broadcast a list refresh and finish with RESULT_OK. The static
 * handler and the static context let share callbacks show toasts on whichever instance last ran
 * init.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.ShareUtil;
import com.Nk.cn.util.StorageManager;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.QuestionNaire;
import com.bririnix.model.WxShareDescription;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.vellarex.QzShare;
import com.vellarex.SinaShareActivity;
import com.vellarex.WxShare;

/**
 * 问卷作答页面：显示下载解压后的问卷页面(ddz目录下的 问卷id.html)，
 * 页面提交完成后通过 ddz_native.answerComplete() 通知，记录答卷并返回
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "HandlerLeak", "InflateParams" })
public class QuestionsActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private WebSettings wvSettings;
	private QuestionNaire questionNaire;
	private UserLoginResultInfo userLoginResultInfo;
	private DatabaseManagerQuestion databaseManagerQuestion;

	private Button cancel;
	private LinearLayout sinaShare, wxShare, qqShare, wexFriendsShare;
	private MyPopupWindow shareWindow;
	private View shareView;
	private QzShare qzShare;
	private WxShare weixinShare;
	private WxShareDescription wxShareType;
	// Set in init and read by the static handler, so it always holds the most recently created
	// instance.
	private static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions);
		init();
		// initEvents must run after init, because it attaches listeners to the share views that
		// init inflates.
		initEvents();
	}

	private void init() {
		context = this;
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		userLoginResultInfo = gvm.getUserLoginResultInfo();
		// When the global holder has no user yet, the saved login is read and cached back into
		// GlobalVarManager so later screens find it there.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		databaseManagerQuestion = new DatabaseManagerQuestion(this);
		// The "question" extra is required: init and onClick use it without a null check.
		questionNaire = (QuestionNaire) getIntent().getSerializableExtra("question");

		setTitle("问卷作答");
		setBackBtn();
		setRightBtnTxt("分享");

		/* 分享弹窗 */
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the view is handed to MyPopupWindow, not placed in the
		// activity layout.
		shareView = inflater.inflate(R.layout.share_view, null);
		sinaShare = (LinearLayout) shareView.findViewById(R.id.sinaShare);
		qqShare = (LinearLayout) shareView.findViewById(R.id.qqShare);
		wxShare = (LinearLayout) shareView.findViewById(R.id.wxShare);
		wexFriendsShare = (LinearLayout) shareView.findViewById(R.id.wexFriendsShare);
		cancel = (Button) shareView.findViewById(R.id.cancle);
		shareWindow = new MyPopupWindow(shareView);
		qzShare = new QzShare(this);

		loading = ProgressD.createLoadingDialog(this);

		/* 问卷页面使用问卷引擎的js和js/UserInfo.js，提交到服务器 */
		webView = (WebView) findViewById(R.id.webView);
		wvSettings = webView.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setDomStorageEnabled(true);
		// File access lets the local page and the engine scripts stored beside it in the ddz
		// directory load one another through file URLs.
		wvSettings.setAllowFileAccess(true);
		wvSettings.setAllowFileAccessFromFileURLs(true);
		wvSettings.setAllowUniversalAccessFromFileURLs(true);
		// Exposes this activity to page scripts as ddz_native; only methods annotated
		// @JavascriptInterface, here answerComplete, can be called from the page.
		webView.addJavascriptInterface(this, "ddz_native");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!QuestionsActivity.this.isFinishing()) {
					loading.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loading.isShowing()) {
					loading.dismiss();
				}
			}
		});

		String ddzDir = StorageManager.getDDZDirectory(this);
		webView.loadUrl("file://" + ddzDir + "/" + questionNaire.getQuestionnaireId() + ".html");
	}

	private void initEvents() {
		right_txt.setOnClickListener(this);
		sinaShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		wxShare.setOnClickListener(this);
		wexFriendsShare.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * 问卷页面提交成功后调用
	 */
	@JavascriptInterface
	public void answerComplete() {
		// Bridge calls arrive on a WebView background thread, so the database insert, the
		// broadcast and finish are moved onto the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				saveAnswer();
			}
		});
	}

	/**
	 * 记录答卷，通知问卷列表刷新，返回问卷简介页
	 */
	private void saveAnswer() {
		AnswersInfo answersInfo = new AnswersInfo();
		answersInfo.setUid(String.valueOf(userLoginResultInfo.getUserId()));
		answersInfo.setQuestionId(String.valueOf(questionNaire.getQuestionnaireId()));
		answersInfo.setCheckDatetime(questionNaire.getCheckDateTime());
		answersInfo.setTitle(questionNaire.getTitle());
		answersInfo.setCreateTime(DateUtils.getTodayDate(DateUtils.DATE_TIME_PATTERN));
		answersInfo.setAwardType(String.valueOf(questionNaire.getAwardType()));
		answersInfo.setUnitNum(String.valueOf(questionNaire.getUnitNum()));
		answersInfo.setUnitTypeName(questionNaire.getUnitTypeName());
		// Stored with SERVER_STATUS_NONE; this method does not send anything to the server itself.
		answersInfo.setServerStatus(DatabaseManagerQuestion.SERVER_STATUS_NONE);
		databaseManagerQuestion.insertData(answersInfo);

		// A local broadcast on TswjActivity.LOCAL_BROADCAST_FILTER with refreshlistCode 1 asks the
		// questionnaire list to reload.
		Intent intent = new Intent(TswjActivity.LOCAL_BROADCAST_FILTER);
		intent.putExtra("refreshlistCode", 1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		// RESULT_OK tells the starting activity that the questionnaire was answered.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		// The share link and the text are built on every click, including the popup's open and
		// cancel buttons. The text fills the questions_share format with the questionnaire title.
		String url = "http://www.survey.example/dl.aspx?source=android&ocode=" + userLoginResultInfo.getOcode();
		String text = String.format(getString(R.string.questions_share), questionNaire.getTitle());
		switch (v.getId()) {
		case R.id.right_txt:
			// Opens the popup at the bottom centre of the window; webView serves only as the
			// anchor view.
			shareWindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.cancle:
			if (shareWindow != null && shareWindow.isShowing()) {
				shareWindow.dismiss();
			}
			break;
		case R.id.sinaShare:
			if (ShareUtil.isSinaWeiboInstalled(this)) {
				// SinaShareActivity receives the link, the text, fixed score-type and destination
				// codes, and this class's simple name.
				Intent intent = new Intent(this, SinaShareActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("text", text);
				intent.putExtra("scoreTypeNo", 20);
				intent.putExtra("shareDestination", 1);
				intent.putExtra("className", getClass().getSimpleName());
				startActivity(intent);
			} else {
				ToastUtil.showToast(this, "未安装新浪微博客户端");
			}
			break;
		case R.id.qqShare:
			qzShare.sharePage(url, text, 1, 1, 4);
			break;
		case R.id.wxShare:
			// The wxShare and wexFriendsShare cases differ only in the score type, the share type
			// and the second WxShare argument (0 versus 1). The description is registered with
			// WXEntryActivity before share is called.
			wxShareType = new WxShareDescription();
			wxShareType.setClassName(getClass().getSimpleName());
			wxShareType.setScoreTypeNo(10);
			wxShareType.setContent(text);
			wxShareType.setShareDestination(1);
			wxShareType.setShareType(2);
			WXEntryActivity.setShareDescription(wxShareType);
			weixinShare = new WxShare(this, 0);
			weixinShare.share(wxShareType.getContent(), url);
			break;
		case R.id.wexFriendsShare:
			wxShareType = new WxShareDescription();
			wxShareType.setClassName(getClass().getSimpleName());
			wxShareType.setScoreTypeNo(15);
			wxShareType.setContent(text);
			wxShareType.setShareDestination(1);
			wxShareType.setShareType(4);
			WXEntryActivity.setShareDescription(wxShareType);
			weixinShare = new WxShare(this, 1);
			weixinShare.share(wxShareType.getContent(), url);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also passed to qzShare.
		qzShare.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 分享结果：显示获得的积分
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is static, so it is not tied to one activity. what 0 shows the "result"
			// string from the message data when it is present, what 1 shows a network-check toast,
			// and other values are ignored.
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				if (data != null) {
					String result = data.getString("result");
					if (result != null)
						ToastUtil.showToast(context, result);
				}
				break;
			case 1:
				ToastUtil.showToast(context, "请检查网络");
				break;
			}
		}
	};
}
