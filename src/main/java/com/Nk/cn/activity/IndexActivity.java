/*
 * Home fragment that hosts the survey-list and research-report child fragments under two tabs and
 * shows the unread system-notice count on the right title-bar button. The first view creation
 * loads the login info, reads the notices already seen from the local database, shows the survey
 * tab and requests the notice list. Unread means a fetched notice whose id is not among the seen
 * ones. A local broadcast with updateCode 1 triggers a recount, and the static
 * showSurveyListByGuide flag switches to the survey tab once on the next resume.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.Nk.cn.db.DatabaseManagerNotice;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.elrono.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Notice;
import com.nankang.surveyapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：调查问卷和调研报告两个页面，系统通知入口
 */
@SuppressLint("HandlerLeak")
public class IndexActivity extends BaseFragment implements View.OnClickListener {

	/**
	 * 新手课程提示，点击问卷列表后隐藏
	 */
	public static View index_course;
	/**
	 * 引导页登录后第一次进入首页时切换到问卷列表
	 */
	public static boolean showSurveyListByGuide = false;
	/**
	 * 已读过的系统通知
	 */
	public static List<Notice> noticeListHasSeen;

	/**
	 * Action of the local broadcast this fragment listens for; a sender adds updateCode 1 to ask
	 * for a recount of unread notices.
	 */
	public static final String LOCAL_BROADCAST_FILTER = "IndexActivityOnActivityResult";

	private static final String TAG_SURVEY = "survey";
	private static final String TAG_REPORT = "report";

	private RadioGroup indexTabs;
	private RadioButton rbSurvey;
	private RadioButton rbReport;

	private TswjActivity frgSurvey;
	private ResearchReportActivity frgReport;

	private ArrayList<Notice> noticeListData = new ArrayList<Notice>();
	private DatabaseManagerNotice databaseManagerNotice;
	private UserLoginResultInfo userLoginResultInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The built view is kept across onCreateView calls and must be detached from its old
		// parent before it is returned, since a view can have only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.index, container, false);
			init();
			initEvents();
			showPage(0);
			requestNotices();
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered in onCreate and unregistered in onDestroy, so it lives as
		// long as the fragment instance rather than its view.
		registerLocalBroadcast();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared first so the switch happens once; if the report tab was checked,
		// checking rbSurvey fires the tab listener, which shows the survey page.
		if (showSurveyListByGuide) {
			// 第一次进入首页，切换到问卷列表并显示新手课程提示
			showSurveyListByGuide = false;
			rbSurvey.setChecked(true);
			index_course.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		unregisterLocalBroadcast();
		super.onDestroy();
	}

	private void init() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(getActivity());
		userLoginResultInfo = gvm.getUserLoginResultInfo();
		// Login info comes from GlobalVarManager first and is read from storage only when absent,
		// then cached back for other screens.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		databaseManagerNotice = new DatabaseManagerNotice(getActivity());

		setTitle(view, "首页");
		setRightBtnTxt(view, "通知");
		indexTabs = (RadioGroup) view.findViewById(R.id.indexTabs);
		rbSurvey = (RadioButton) view.findViewById(R.id.rbSurvey);
		rbReport = (RadioButton) view.findViewById(R.id.rbReport);
		index_course = view.findViewById(R.id.index_course);

		/* 子页面恢复时沿用已有的实例 */
		FragmentManager fm = getChildFragmentManager();
		// After recreation the child FragmentManager has already restored the pages, so they are
		// found by tag and showPage does not add duplicates.
		frgSurvey = (TswjActivity) fm.findFragmentByTag(TAG_SURVEY);
		frgReport = (ResearchReportActivity) fm.findFragmentByTag(TAG_REPORT);

		loadNoticeHasSeen();
	}

	private void initEvents() {
		right_txt.setOnClickListener(this);
		index_course.setOnClickListener(this);
		indexTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbReport) {
					showPage(1);
				} else {
					showPage(0);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			/* 打开系统通知列表 */
			Intent intent = new Intent(getActivity(), SystemInfoActivity.class);
			intent.putExtra("noticeListData", noticeListData);
			startActivity(intent);
			break;
		case R.id.index_course:
			index_course.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 切换页面
	 * 
	 * @param index 0 调查问卷，1 调研报告
	 */
	private void showPage(int index) {
		// Each child page is created and added with its tag on first show; the other page is
		// hidden, not removed, so its state survives tab switches.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment show;
		Fragment hide;
		if (index == 1) {
			if (frgReport == null) {
				frgReport = new ResearchReportActivity();
				ft.add(R.id.index_content, frgReport, TAG_REPORT);
			}
			show = frgReport;
			hide = frgSurvey;
		} else {
			if (frgSurvey == null) {
				frgSurvey = new TswjActivity();
				ft.add(R.id.index_content, frgSurvey, TAG_SURVEY);
			}
			show = frgSurvey;
			hide = frgReport;
		}
		if (hide != null) {
			ft.hide(hide);
		}
		ft.show(show);
		ft.commit();

		rbSurvey.setTextColor(index == 0 ? getResources().getColor(R.color.header_bg) : Color.GRAY);
		rbReport.setTextColor(index == 1 ? getResources().getColor(R.color.header_bg) : Color.GRAY);
	}

	/**
	 * 从数据库读取已读的通知
	 */
	private void loadNoticeHasSeen() {
		// A null result becomes an empty list so updateNoticeNum can loop over noticeListHasSeen
		// without a null check.
		List<Notice> list = databaseManagerNotice.queryData(new HashMap<String, String>());
		if (list == null) {
			list = new ArrayList<Notice>();
		}
		noticeListHasSeen = list;
	}

	/**
	 * 显示未读通知数
	 */
	private void updateNoticeNum() {
		// Ids are compared as strings: fetched ids 4, 7 and 9 with seen ids 4 and 9 give the label
		// 通知(1), and a count of zero resets the label to 通知.
		List<String> seenIds = new ArrayList<String>();
		for (Notice n : noticeListHasSeen) {
			seenIds.add(String.valueOf(n.getNoticeId()));
		}
		int count = 0;
		for (Notice n : noticeListData) {
			if (!seenIds.contains(String.valueOf(n.getNoticeId()))) {
				count++;
			}
		}
		if (count > 0) {
			right_txt.setText("通知(" + count + ")");
		} else {
			right_txt.setText("通知");
		}
	}

	/**
	 * 请求系统通知列表
	 */
	private void requestNotices() {
		// uid goes as a form parameter and the login tick as a header; both come from
		// userLoginResultInfo, so init must run first.
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					String result = msg.getData().getString("result");
					try {
						JSONObject json = new JSONObject(result);
						// Only a success value equal to the string "true" replaces noticeListData
						// with the parsed noticelts array; otherwise, or on a JSON error, the old
						// list and label stay.
						if (json.getString("success").equals("true")) {
							Type type = new TypeToken<ArrayList<Notice>>() {
							}.getType();
							JSONArray notices = json.getJSONArray("noticelts");
							noticeListData = GsonUtil.create().fromJson(notices.toString(), type);
							updateNoticeNum();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		SendData.post("http://ptservice.example:8080/PTSERVICEV2/noticelts", mapParams, mapHeaders, handler);
	}

	/**
	 * 说明：注册本地广播，通知被阅读后刷新未读数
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
			// Any other updateCode, including a missing extra read as 0, is ignored.
			if (intent.getIntExtra("updateCode", 0) == 1) {
				loadNoticeHasSeen();
				updateNoticeNum();
			}
		}
	};
}
