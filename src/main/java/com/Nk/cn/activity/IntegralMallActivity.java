/*
 * Fragment that shows the points mall in a WebView, with a URL built from the logged-in user's id,
 * tick and ocode. It loads the lottery page when lotteryCode equals LOTTERY_CODE and the index
 * page otherwise. A local broadcast carrying lotteryCode sets the code and reloads once the
 * WebView exists; if it comes before the view is built, the first load in onCreateView uses it.
 * The inflated view is kept and reused, so apart from broadcasts the page loads once per instance.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.nankang.surveyapp.R;

/**
 * 虚拟商城：运营方的网上商城页面，抽奖码为5时打开抽奖页
 */
@SuppressLint("SetJavaScriptEnabled")
public class IntegralMallActivity extends BaseFragment {

	public static final String LOCAL_BROADCAST_FILTER = "IntegralMallActivityOnActivityResult";
	private static final String MALL_HOST = "http://shop.example/APPMarket/";
	/**
	 * 抽奖页
	 */
	private static final int LOTTERY_CODE = 5;

	private WebView webView;
	private int lotteryCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered in onCreate rather than with the view, so a code sent before
		// the view exists is still recorded.
		registerLocalBroadcast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Detaching the kept view from its old parent lets it be returned again to a new
		// container.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.integral_mall, container, false);
			init();
			loadPage();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		unregisterLocalBroadcast();
		super.onDestroy();
	}

	private void init() {
		setTitle(view, "虚拟商城");
		webView = (WebView) view.findViewById(R.id.webView);
		WebSettings wvSettings = webView.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setDomStorageEnabled(true);
		// 商城内的链接在本页面打开
		webView.setWebViewClient(new WebViewClient());
	}

	/**
	 * 按抽奖码打开商城首页或抽奖页
	 */
	private void loadPage() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(getActivity());
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		// A broadcast with lotteryCode 5 loads the lottery page; 0, a missing extra or any other
		// value loads the index page.
		String page = (lotteryCode == LOTTERY_CODE) ? "lottery" : "index";
		String url = MALL_HOST + page + "?uid=" + userLoginResultInfo.getUserId()
				+ "&tick=" + userLoginResultInfo.getTick()
				+ "&ocode=" + userLoginResultInfo.getOcode();
		webView.loadUrl(url);
	}

	/**
	 * 说明：注册本地广播，收到抽奖码后切换页面
	 */
	private void registerLocalBroadcast() {
		IntentFilter filter = new IntentFilter(LOCAL_BROADCAST_FILTER);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 说明：注销广播接收器
	 */
	private void unregisterLocalBroadcast() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			lotteryCode = intent.getIntExtra("lotteryCode", 0);
			// 页面还未创建时，创建后按抽奖码打开
			if (webView != null) {
				loadPage();
			}
		}
	};
}
