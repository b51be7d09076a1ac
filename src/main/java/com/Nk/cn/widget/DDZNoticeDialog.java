package com.Nk.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nankang.surveyapp.R;

public class DDZNoticeDialog extends Dialog implements View.OnClickListener {

	private Button button1;
	private Button button2;
	private LinearLayout ll_btn;
	private WebView content;
	private ProgressBar progressBar;
	

	public DDZNoticeDialog(Context context) {
		super(context, R.style.loading_dialog);
		init();
	}

	public void init() {
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		initView();
	}

	public void initView() {
		this.setContentView(R.layout.notice_dialog_view);
		progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		
		button1 = (Button) findViewById(R.id.confirm_button);
		button2 = (Button) findViewById(R.id.again_button);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		content = (WebView) findViewById(R.id.content);
		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {					
					view.loadUrl(url);
					// A weight sum of 2 lets the now-visible second button share the row with the
					// first.
					ll_btn.setWeightSum(2);
					button2.setVisibility(View.VISIBLE);
					// Returning true tells the WebView this load was handled here, since loadUrl
					// was already called.
					return true;				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {			
				super.onPageStarted(view, url, favicon);
					progressBar.setVisibility(View.VISIBLE);
				}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				
			}
		
			
		});
	}

	public void setHtmlMessage(String message) {
		content.getSettings().setJavaScriptEnabled(true);
		content.getSettings().setLoadWithOverviewMode(true);
		content.getSettings().setDefaultTextEncodingName("UTF-8");
		// The string itself is the page, read as UTF-8 HTML; with a null base URL, relative links
		// have no base to resolve against.
		content.loadDataWithBaseURL(null,message,"text/html","UTF-8",null);
		
	}

	@Override
	public void onClick(View v) {
	switch (v.getId()) {
		case R.id.confirm_button:
			cancel();
		case R.id.again_button:
			// Steps back only when there is history, such as after a followed link.
			if(content.canGoBack()) {
				content.goBack();
			}
			break;

		}
		
	}
}
