/*
 * Shows the questionnaire-publishing page, built from the stored user id and tick with
 * obj=questionnaire, and gives the page the ddz_native bridge for text files under
 * ddzhuan/questionnaires. The view is inflated once and reused, and the page loads only on that
 * first inflate. save_file also asks the list fragment registered on MainActivity to reload.
 * Results go back to the page as javascript: callbacks posted on the UI thread. Page loads toggle
 * the loading dialog and end with setPlatform('Android').
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.widget.ProgressD;
import com.nankang.surveyapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class ReleaseQuestionnaireFragment extends BaseFragment {
	private static final String SERVER_ANSWER_HOST = "http://survey-service.example:82/";
	private WebView webView;
	private String url, uid, tick;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the cached view; detaching it from its previous parent lets it be returned again
		// without re-inflating or reloading the page.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.activity_release, container,
					false);
			uid = String.valueOf(LoginInfo.readUserInfo(getActivity()).getUserId());
			tick = String.valueOf(LoginInfo.readUserInfo(getActivity()).getTick());
			url = SERVER_ANSWER_HOST+"MemberQuestionnaire/index?obj=questionnaire&uid="+uid+"&tick="+tick;
			
			initWebView();
			webView.loadUrl(url);
		}
		return view;
	}
	public void initWebView() {
		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "ddz_native");
		// Created before the client below is set, so the page-start and page-finish callbacks can
		// show and dismiss it.
		loading = ProgressD.createLoadingDialog(getActivity());
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持js
		// 设置可以访问文件
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(
				webView.getSettings().LOAD_NO_CACHE);
		// 不使用缓存，每次都从网络加载
		webView.getSettings().setDomStorageEnabled(true);
		// 开启 database storage API 功能
		webView.getSettings().setDatabaseEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.post(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:setPlatform('Android')");
					}
				});
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shows the dialog only while the fragment is attached to an activity that is not
				// finishing.
				if (loading != null && getActivity() != null
						&& !getActivity().isFinishing()) {
					loading.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}
	// Returns null when fname.txt would resolve outside the questionnaires directory or when
	// canonicalization fails. For example, "q1" maps to questionnaires/q1.txt, while "../q1" maps
	// to ddzhuan/q1.txt and is rejected.
	private static File questionnaireFile(String fname) {
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/ddzhuan/questionnaires/");
		File file = new File(dir, fname + ".txt");
		try {
			String base = dir.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(base)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	@JavascriptInterface
	public void save_file(final String fname,String content,final String onSuccess,final String onError) {
		// Requires attachment to a MainActivity. The reload is only posted to the list fragment's
		// WebView and does not wait for the write below. This lookup sits outside the try, so its
		// failures never reach onError.
		MyQuestionnairesFragment questionnairesActivity = ((MainActivity)getActivity()).questionnairesActivity;
		if(questionnairesActivity != null){
			questionnairesActivity.reloadWeb();
		}
		try {
			File dirFile = new File(Environment.getExternalStorageDirectory()
					+ "/ddzhuan/questionnaires");
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			File myFile = questionnaireFile(fname);
			if (myFile == null) {
				throw new IOException(fname);
			}
			FileOutputStream fos = new FileOutputStream(myFile);
			// Uses the platform default charset and overwrites any existing file of that name.
			fos.write(content.getBytes());
			fos.close();
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:"+onSuccess+"('" + fname + "','1')");
				}
			});
		} catch (Exception e) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:"+onError+"('-1')");
				}
			});
			e.printStackTrace();
		}
	}
	@JavascriptInterface
	public void del_file(final String fname,final String onSuccess,final String onError) {
		File file = questionnaireFile(fname);
		// Success rests on this check alone; the return value of delete() is not used.
		if (null != file && file.exists() && !file.isDirectory()) {
			file.delete();
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:"+onSuccess+"('" + fname + "','1')");
				}
			});
		}else{
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:"+onError+"('-1')");
				}
			});
		}
	}
	@JavascriptInterface
	public void get_file(final String fname,final String onSuccess,final String onError) {
		try {
			File myFile = questionnaireFile(fname);
			if (myFile == null) {
				throw new IOException(fname);
			}
			FileInputStream is = new FileInputStream(myFile);
			byte[] buff;
			// The buffer is sized by available() and filled with one read.
			buff = new byte[is.available()];
			is.read(buff);
			final String content = new String(buff);
			webView.post(new Runnable() {
				@Override
				public void run() {
				 try {
				        	// The content is encoded twice, so the page decodes it twice. For
				        	// example, % becomes %25 and then %2525, and a quote becomes %27 and
				        	// then %2527, so it cannot close the JavaScript string.
				        	String result1 = URLEncoder.encode(content, "UTF-8");
						webView.loadUrl("javascript:"+onSuccess+"('" + fname + "','"+URLEncoder.encode(result1, "UTF-8")+"')");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:"+onError+"('-1')");
				}
			});
			e.printStackTrace();
		}
	}
}
