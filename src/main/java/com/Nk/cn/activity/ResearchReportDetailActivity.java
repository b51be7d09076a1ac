/*
 * Shows one research report in a WebView and lets the user share it through a bottom popup with
 * four targets. init reads the Report passed in the launching intent and the cached or stored
 * login info. It then builds shareUrl from the report id, the login tick, ocode and user id, and
 * the URL-encoded title, and loads that page. The same shareUrl is parsed again in onClick: the
 * share title is taken from its "title=" parameter, and the shared link is its prefix up to "&t="
 * with "&Outside=1" appended. The static handler lets other code post toast messages, and they are
 * shown through the static context that init sets.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.ShareUtil;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Report;
import com.bririnix.model.WxShareDescription;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.vellarex.QzShare;
import com.vellarex.SinaShareActivity;
import com.vellarex.WxShare;

import java.net.URLDecoder;
import java.net.URLEncoder;

@SuppressLint({ "SetJavaScriptEnabled", "InflateParams", "HandlerLeak" })
public class ResearchReportDetailActivity extends BaseActivity implements
		OnClickListener {

	// Shows the report page; JavaScript is enabled on it and its client drives the loading dialog.
	private WebView webView;
	// Holds the URL of the loaded page and is the only source of the share title and the shared
	// link; onClick expects it to contain both "title=" and "&t=".
	private String shareUrl;
	private Report report;
	private WebSettings wvSettings;
	private ImageButton back;
	private Button cancel;
	private LinearLayout sinaShare, wxShare, qqShare, wexFriendsShare;
	private MyPopupWindow shareWindow;
	private View shareView;
	private LayoutInflater inflater;
	// Report id as a string, sent with each share; onClick's local id shadows it, so the share
	// branches read it as this.id.
	private String id;
	private QzShare qzShare;
	private String title;
	private String text;
	private WxShare weixinShare;
	private WxShareDescription wxShareType;
	// Holds the most recently created instance; the static handler needs it because it has no
	// instance of its own.
	private static Context context;

	// Counts page starts seen by the WebView client, so the first load can be told apart from
	// later navigations.
	private int count = 0;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.right_txt:
			// Opens the share popup at the bottom centre, anchored to the shareLl view of this
			// layout.
			shareWindow.showAtLocation((View) findViewById(R.id.shareLl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.cancle:
			if (shareWindow != null && shareWindow.isShowing())
				shareWindow.dismiss();
			break;
		case R.id.sinaShare:
		case R.id.qqShare:
		case R.id.wxShare:
		case R.id.wexFriendsShare:
			// The four share ids share this parsing; "title=" is 6 characters, so the title starts
			// 6 past the index.
			int index = shareUrl.indexOf("title=");
			// Because title is the last parameter, this decodes it to the end of the string:
			// "id=42&t=9&ocode=x&userid=7&title=A+B" gives "A B".
			title = URLDecoder.decode(shareUrl.substring(index + 6));
			// After decoding, an encoded '&' in the title becomes a real '&', and everything from
			// it onward is dropped here.
			if (title.toString().contains("&")) {
				title = title.substring(0, title.indexOf("&"));
			}
			text = "\"" + title + "\""
					+ getResources().getString(R.string.diaoyan_share);
			// Keeps only the part before "&t=", so tick, ocode, userid and title are left out of
			// the shared link: "...?id=42&t=9..." becomes "...?id=42&Outside=1".
			String url = shareUrl.substring(0, shareUrl.indexOf("&t=")) + "&Outside=1";
			if (id == R.id.sinaShare) {
				// This target starts only if the client is installed; otherwise it shows a toast
				// and does nothing else.
				if(ShareUtil.isSinaWeiboInstalled(this)){
					Intent intent = new Intent(this, SinaShareActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("text", text);
					intent.putExtra("scoreTypeNo", 21);
					intent.putExtra("shareDestination", 4);
					intent.putExtra("reportId", this.id);
					intent.putExtra("className", getClass().getSimpleName());
					intent.putExtra("title", title);
					startActivity(intent);
				}else{
					ToastUtil.showToast(this, "未安装新浪微博客户端");
				}
				
			} else if (id == R.id.qqShare) {
				// The qqShare branch passes the stripped link, the text, fixed numeric codes, the
				// report id and the title.
				qzShare.sharePage(url, text, 1, 4, 5, this.id, title);
			} else if (id == R.id.wxShare) {
				// This text is rebuilt from the raw parameter and decoded as a whole, so unlike
				// the text above it is not cut at '&'.
				String str = "\""
						+ shareUrl.subSequence(
								shareUrl.indexOf("title=") + 6,
								shareUrl.length())
						+ "\""
						+ getResources().getString(R.string.diaoyan_share);
				text = URLDecoder.decode(str);

				// The descriptor is handed to WXEntryActivity before share() is called. Score type
				// 11 and share type 2 are what set this branch apart from the wexFriendsShare
				// branch.
				wxShareType = new WxShareDescription();
				wxShareType.setClassName(getClass().getSimpleName());
				wxShareType.setScoreTypeNo(11);
				wxShareType.setContent(getResources().getString(
						R.string.diaoyan_share));
				wxShareType
						.setShareDestination(4);
				wxShareType.setShareType(2);
				wxShareType.setReportId(this.id);
				WXEntryActivity.setShareDescription(wxShareType);

				// The second WxShare argument is 0 here and 1 in the wexFriendsShare branch; the
				// title argument is decoded from "title=" to the end of shareUrl.
				weixinShare = new WxShare(this, 0);
				weixinShare.share(
						text,
						shareUrl.substring(0, shareUrl.indexOf("&t="))
								+ "&Outside=1",
						URLDecoder.decode(shareUrl.substring(
								shareUrl.indexOf("title=") + 6,
								shareUrl.length())));
			} else if (id == R.id.wexFriendsShare) {
				// Same as the wxShare branch except for score type 16, share type 4 and a WxShare
				// argument of 1.
				String str = "\""
						+ shareUrl.subSequence(
								shareUrl.indexOf("title=") + 6,
								shareUrl.length())
						+ "\""
						+ getResources().getString(R.string.diaoyan_share);
				text = URLDecoder.decode(str);

				wxShareType = new WxShareDescription();
				wxShareType.setClassName(getClass().getSimpleName());
				wxShareType.setScoreTypeNo(16);
				wxShareType.setContent(getResources().getString(
						R.string.diaoyan_share));
				wxShareType
						.setShareDestination(4);
				wxShareType.setShareType(4);
				wxShareType.setReportId(this.id);
				WXEntryActivity.setShareDescription(wxShareType);

				weixinShare = new WxShare(this, 1);
				weixinShare.share(
						text,
						shareUrl.substring(0, shareUrl.indexOf("&t="))
								+ "&Outside=1",
						URLDecoder.decode(shareUrl.substring(
								shareUrl.indexOf("title=") + 6,
								shareUrl.length())));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.research_report_deta);

		// init must run first: it finds the share views that initEvents attaches listeners to.
		init();
		initEvents();
	}

	public void init() {
		context = this;
		// Creates the inherited loading dialog; the WebView client shows and dismisses it.
		loading = ProgressD.createLoadingDialog(this);
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The popup content is inflated without a parent, and the four share entries and the
		// cancel button are looked up inside it rather than in the activity layout.
		shareView = inflater.inflate(R.layout.share_view, null);
		sinaShare = (LinearLayout) shareView.findViewById(R.id.sinaShare);
		qqShare = (LinearLayout) shareView.findViewById(R.id.qqShare);
		wxShare = (LinearLayout) shareView.findViewById(R.id.wxShare);
		wexFriendsShare = (LinearLayout) shareView
				.findViewById(R.id.wexFriendsShare);
		cancel = (Button) shareView.findViewById(R.id.cancle);
		shareWindow = new MyPopupWindow(shareView);
		qzShare = new QzShare(this);
		
		setTitle("调研报告");
		setRightBtnTxt("分享");
		setBackBtn();
		Intent intent = getIntent();
		if (intent != null) {
			// The caller must pass a Report under "report"; if the extra is missing, report stays
			// null and the next line throws.
			report = (Report) intent.getSerializableExtra("report");
		}
		long reportid = report.getReportId();
		id = String.valueOf(reportid);
		String title = report.getTitle();

		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		// Falls back to stored login info and caches it globally; later code assumes the result is
		// not null.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		
		long uid = userLoginResultInfo.getUserId();
		long tick = userLoginResultInfo.getTick();
		String ocode = userLoginResultInfo.getOcode();

		// The title is URL-encoded because it is appended as the last query parameter, where
		// onClick later finds it.
		shareUrl = "http://www.survey-host.example/html5/WeReport/report/reportDetail.aspx?id=" + reportid + "&t=" + tick
				+ "&ocode="+ocode+"&userid=" + uid + "&title=" + URLEncoder.encode(title);
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(shareUrl);
		wvSettings = webView.getSettings();
		wvSettings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("ulr", "" + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loading != null & loading.isShowing())
					loading.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Stops counting and showing the dialog once the activity is finishing.
				if (ResearchReportDetailActivity.this != null
						&& !ResearchReportDetailActivity.this.isFinishing()) {
					// the first page load shows no loading dialog
					if (count != 0)
						loading.show();
					count++;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e("ulr", "2222");
				Log.e("ff", "2222" + errorCode);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}

	private void initEvents() {
		// One listener handles all six clicks and uses the view id to decide what to do.
		right_txt.setOnClickListener(this);
		sinaShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		wxShare.setOnClickListener(this);
		wexFriendsShare.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes every result on to qzShare so it can handle results that return from the share
		// flow.
		qzShare.onActivityResult(requestCode, resultCode, data);
	}
	
	// what 0 shows the "result" string from the message data, if there is one; what 1 shows a
	// fixed network-error toast; any other what is ignored.
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
		};
	};
}
