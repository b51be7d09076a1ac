/*
 * Opens the task link from the adurl extra in an in-app WebView with JavaScript on. Navigation
 * stays inside the WebView, while anything the WebView offers as a download is handed to the
 * system as a view intent, with a toast when no app can take it.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.widget.ToastUtil;
import com.nankang.surveyapp.R;

/**
 * 打开任务链接(广告页面或apk下载地址)
 */
@SuppressLint("SetJavaScriptEnabled")
public class CatTaskLinkActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_task_link);
		setTitle("任务链接");
		setBackBtn();

		String adurl = getIntent().getStringExtra("adurl");

		webView = (WebView) findViewById(R.id.task_webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// apk等无法在页面中显示的文件交给系统下载
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// startActivity throws when no activity resolves the URL, so the catch keeps the
				// screen open and shows the toast instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					ToastUtil.showToast(CatTaskLinkActivity.this, "无法打开下载链接");
				}
			}
		});
		webView.loadUrl(adurl);
	}
}
