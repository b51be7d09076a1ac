/*
 * Opens the course URL passed as the "courseUrl" extra in a WebView with JavaScript and DOM
 * storage enabled. A loading dialog is shown while each page loads.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.widget.ProgressD;
import com.nankang.surveyapp.R;

/**
 * 问卷课程页面：显示问卷的课程链接
 */
@SuppressLint("SetJavaScriptEnabled")
public class Questionnaire_promptActivity extends BaseActivity {

	private WebView webView;
	private WebSettings wvSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire_prompt);
		init();
	}

	private void init() {
		setTitle("问卷课程");
		setBackBtn();
		loading = ProgressD.createLoadingDialog(this);

		String courseUrl = getIntent().getStringExtra("courseUrl");

		webView = (WebView) findViewById(R.id.webView);
		wvSettings = webView.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setDomStorageEnabled(true);
		// Shows the loading dialog when a page starts and hides it when the page finishes. It is
		// not shown once the activity is already finishing, and it is only dismissed if it is
		// showing.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!Questionnaire_promptActivity.this.isFinishing()) {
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
		// Without a courseUrl extra nothing is loaded and the WebView stays blank.
		if (courseUrl != null) {
			webView.loadUrl(courseUrl);
		}
	}
}
