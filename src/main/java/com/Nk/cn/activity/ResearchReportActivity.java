/*
 * Shows the signed-in user's research reports in a list and opens a detail screen when one is
 * tapped. onCreateView reuses the inflated view across calls, detaching it from its old parent,
 * then wires the list and fetches data on every call. getData takes the login info from
 * GlobalVarManager, loading it from LoginInfo storage and caching it when absent, posts the user
 * id with the tick header, and fills the list from the reply.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyListView;
import com.Nk.cn.widget.ReportListAdapter;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.CqtExtInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Report;
import com.nankang.surveyapp.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 调研报告 页面
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "InflateParams", "HandlerLeak" })
public class ResearchReportActivity extends BaseFragment implements
		OnItemClickListener {
	private MyListView report_list;
	private ReportListAdapter reAdapter;
	// Holds the sorted list the adapter shows; onItemClick indexes into it, so it must keep the
	// adapter's order.
	private List<Report> reports;
	private CqtExtInfo reportinfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view must be removed from its previous parent before it is returned again,
		// since a view can have only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater
					.inflate(R.layout.research_report, container, false);
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		init();
		getData();
		return view;
	}

	public void init() {
		report_list = (MyListView) view.findViewById(R.id.report_list);
		report_list.setSelector(R.drawable.listview_select_bg);
		report_list.setOnItemClickListener(this);
	}

	private void getData() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(getActivity());
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}

		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));

		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every reply, success or not, so the list's refresh indicator always
				// stops and the refresh time is always recorded.
				report_list.onRefreshComplete();
				LastRefreshTime.writeLastRefresh(getActivity(),
						System.currentTimeMillis());
				switch (msg.what) {
				case SendData.SUCCESS: {
					result = msg.getData().getString("result");

					reportinfo = GsonUtil.create().fromJson(result,
							CqtExtInfo.class);
					if (reportinfo.isSuccess()) {
						reports = reportinfo.getExtInfo().getReportList();
						// An empty or missing list leaves the previous adapter in place.
						if (reports != null && reports.size() != 0) {
							// Sorted by Report's natural order and then reversed, so the list
							// shows that order descending.
							Collections.sort(reports);
							Collections.reverse(reports);
							reAdapter = new ReportListAdapter(getActivity(),
									reports);
							report_list.setAdapter(reAdapter);
						}
					}

				}
					break;
				default:
					break;
				}
			}
		};

		SendData.post("http://ptservice.example:8080/PTSERVICEV2/reportlts",
				mapParams, mapHeaders, handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is one higher than the report's index: position 1 maps to reports.get(0).
		Report report = reports.get(position - 1);
		Intent intent = new Intent(getActivity(),
				ResearchReportDetailActivity.class);
		intent.putExtra("report", report);
		startActivity(intent);
	}
}
