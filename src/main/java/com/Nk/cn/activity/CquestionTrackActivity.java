/*
 * Shows the user's history of fixed-question answers as a pull-to-refresh list, newest first, and
 * opens a detail screen for a tapped row. Resuming or pulling down reloads page 0 and replaces the
 * list, while pulling up asks for page+1 and appends. getData throttles requests against the time
 * of the last successful reply. Its response handler closes the refresh spinner and, on success,
 * merges, sorts and redraws the shared cqlist shown by the adapter.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.CqListAdapter;
import com.elrono.GsonUtil;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bririnix.common.Param.CqtExtInfo;
import com.bririnix.model.CqList;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 固定问题--追踪历史 */

public class CquestionTrackActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private Handler handler;
	private PullToRefreshListView track_listView;
	private CqListAdapter cqAdapter;
	/**
	 * First visible row seen by the previous onScroll call, compared with the next one to tell the
	 * scroll direction.
	 */
	private int lastVisibleItem;
	private ImageView track_portal;// 返回
	/**
	 * Index of the last page loaded. It is reset to 0 by onResume and pull-down, and advanced only
	 * when a pull-up returns rows.
	 */
	private int page;
	private CqtExtInfo cqInfo;
	/**
	 * Backing list shared with cqAdapter, so changes made here appear after notifyDataSetChanged.
	 */
	private List<CqList> cqlist = new ArrayList<CqList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cquestion_track);
		init();
		initEvent();
	}

	@Override
	public void onResume() {
		// Every return to the screen reloads from the first page, subject to the three-second
		// throttle in getData.
		page = 0;
		getData(0);
		super.onResume();
	}

	private void init() {
		track_listView = (PullToRefreshListView) findViewById(R.id.track_listView);
		track_portal = (ImageView) findViewById(R.id.track_portal);
		cqAdapter = new CqListAdapter(this, cqlist);
		track_listView.setAdapter(cqAdapter);
		track_listView.setMode(Mode.BOTH);
		track_portal.setOnClickListener(this);
		track_listView.setOnItemClickListener(this);
	}

	/**
	 * Time in ms of the last successful reply. The initial 0 lets the first request through.
	 */
	private long lastRefreshTime = 0;

	private void initEvent() {
		track_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 根据滑动方向更新提示文字
				if (firstVisibleItem > lastVisibleItem) {
					track_listView.getLoadingLayoutProxy().setPullLabel("上拉加载");
				}
				if (firstVisibleItem < lastVisibleItem) {
					track_listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				}
				lastVisibleItem = firstVisibleItem;
			}
		});
		track_listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(1);
			}

		});
	}

	private boolean checkIfRequestCanBeSent() {
		Date date = new Date();
		long nowTime = date.getTime();
		// True only when more than 3000 ms have passed since the last successful reply. For
		// example, a success at 10000 ms and a pull at 12500 ms give 2500, so that request is
		// skipped.
		return (nowTime - lastRefreshTime) > 3000 ? true : false;
	}

	private void setRequestTime() {
		// Called only for a SUCCESS reply, so failed or still-pending requests do not start the
		// throttle window.
		lastRefreshTime = new Date().getTime();
	}

	private void getData(final int refreshMode) {
		boolean requestCanBeSent = checkIfRequestCanBeSent();

		// A skipped request must still end the pull animation, so the spinner is closed after 500
		// ms without any network call.
		if (!requestCanBeSent) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					track_listView.onRefreshComplete();
				}
			}, 500);
			return;
		}
		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(LoginInfo.readUserInfo(CquestionTrackActivity.this).getUserId()));// uid
		mapParams.put("p", String.valueOf(refreshMode == 1 ? page + 1 : page));// p，上拉加载请求下一页，收到数据后才计入 page
		mapHeaders.put("tick", String.valueOf(LoginInfo.readUserInfo(CquestionTrackActivity.this).getTick()));
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every message code, so the spinner also closes after failures. The
				// stored refresh time below is likewise written whatever the outcome.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						track_listView.onRefreshComplete();
					}
				}, 500);
				LastRefreshTime.writeLastRefresh(CquestionTrackActivity.this, System.currentTimeMillis());
				switch (msg.what) {
				case SendData.SUCCESS:
					setRequestTime();
					result = msg.getData().getString("result");
					try {
						cqInfo = GsonUtil.create().fromJson(result, CqtExtInfo.class);
					} catch (JsonSyntaxException e) {
						cqInfo = null;
					}
					if (cqInfo != null && cqInfo.isSuccess()) {
						List<CqList> cq = cqInfo.getExtInfo().getClist();
						// An empty page leaves both cqlist and page unchanged, so a later pull-up
						// asks for the same page again.
						if (cq.size() > 0) {
							// Mode 0 replaces the list, and mode 1 appends and counts the page.
							// For example, with page 2 a pull-up sends p=3, and page becomes 3
							// only here once rows arrive.
							if (refreshMode == 0) {
								cqlist.clear();
							} else {
								page++;
							}
							cqlist.addAll(cq);
							// The whole merged list is re-sorted each time, so appended rows are
							// placed by date rather than after the existing ones.
							Collections.sort(cqlist, new Comparator<CqList>() {
								@Override
								public int compare(CqList lhs, CqList rhs) {
									// 把创建时间字符串转为Date
									Date date1 = DateUtils.strToDate(lhs.getCreateTime());
									Date date2 = DateUtils.strToDate(rhs.getCreateTime());
									// date1 在 date2 之前时 date2 排在前面（返回正数），时间相同返回 0，无法解析的时间排在最后
									return Long.compare(date2 == null ? 0 : date2.getTime(), date1 == null ? 0 : date1.getTime());
								}

							});
							runOnUiThread(new Runnable() {
								public void run() {
									cqAdapter.notifyDataSetChanged();
								}
							});
						} else {
							Toast.makeText(CquestionTrackActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		};
		SendData.post("http://api.example:8080/PTSERVICEV2/cs/cmyanswer", mapParams, mapHeaders, handler);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.track_portal:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of cqlist indexes, so position 1 maps to element 0. The
		// chosen row is put into the intent as the cq extra for the detail screen.
		CqList cq = cqlist.get(position - 1);
		Intent intent = new Intent(CquestionTrackActivity.this, CquestionDetailActivity.class);
		intent.putExtra("cq", cq);
		startActivity(intent);

	}
}
