/*
 * Shows the target page of the hot-news item passed as the hp extra in a WebView with JavaScript
 * and DOM storage on, and shows a toast with the points gained when a non-zero score extra is
 * present. The loading dialog is shown at each page start and dismissed at each page finish.
 * Nothing is loaded when hp or its target URL is null.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.Hp;
import com.nankang.surveyapp.R;

/**
 * 热点资讯页面：显示热点的链接，点击热点获得积分时提示
 */
@SuppressLint("SetJavaScriptEnabled")
public class HotDetailActivity extends BaseActivity {

	private WebView webView;
	private WebSettings wvSettings;
	private Hp hp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_detail);
		init();
	}

	private void init() {
		setTitle("热点资讯");
		setBackBtn();
		loading = ProgressD.createLoadingDialog(this);

		hp = (Hp) getIntent().getSerializableExtra("hp");
		// 只有从问卷列表点击热点并获得积分时才有score
		String score = getIntent().getStringExtra("score");
		if (score != null && !score.equals("0")) {
			ToastUtil.showToast(this, "阅读热点资讯，获得积分+" + score, true);
		}

		webView = (WebView) findViewById(R.id.webView);
		wvSettings = webView.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog is skipped once the activity is finishing, since showing it then has
				// no live window to attach to.
				if (!HotDetailActivity.this.isFinishing()) {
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
		if (hp != null && hp.getTargetUrl() != null) {
			webView.loadUrl(hp.getTargetUrl());
		}
	}
}
