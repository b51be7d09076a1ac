/*
 * Shows the questionnaire module introduction as a web page in a WebView, passing the stored user
 * id and tick as query parameters. The skip button records a flag through UseInfo, opens
 * CquestionMainActivity and closes this screen.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.nankang.surveyapp.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

//问卷模块介绍界面
@SuppressLint("SetJavaScriptEnabled")
public class CquestionMoInActivity extends BaseActivity {
	private WebView cq_webView;
	private WebSettings webSettings;
	private Button cq_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cq_moin);
		init();
		Event();
	}

	public void init() {
		setTitle("模块介绍");// 设置标题
		// Both values come from the stored login record, which is read once for each value.
		String uid = String.valueOf(LoginInfo.readUserInfo(this).getUserId());
		String tick = String.valueOf(LoginInfo.readUserInfo(this).getTick());
		String url = "http://en.survey-app.example/survey/app/module_introduce.jsp?uid="
				+ uid + "&tick=" + tick + "&target=1";
		cq_webView = (WebView) findViewById(R.id.cq_webView);
		cq_next = (Button) findViewById(R.id.cq_next);// 跳过按钮
		cq_webView.loadUrl(url);// 加载Url
		webSettings = cq_webView.getSettings();
		// The loaded page is allowed to run JavaScript.
		webSettings.setJavaScriptEnabled(true);//支持js语言
		// Every override here only calls the superclass, so each callback keeps the default client
		// behavior.
		cq_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {	
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

	}

	private void Event() {
		//跳过事件
		cq_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Writes false through UseInfo.writeFirstCqmi before leaving the introduction.
				UseInfo.writeFirstCqmi(CquestionMoInActivity.this, false);
				Intent intent = new Intent(CquestionMoInActivity.this,
						CquestionMainActivity.class);
				startActivity(intent);
				// finish removes this screen, so going back from the main screen does not return
				// here.
				finish();
			}
		});
	}
}
