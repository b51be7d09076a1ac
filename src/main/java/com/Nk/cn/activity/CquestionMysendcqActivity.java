/*
 * Lists the questionnaires the user has sent, fetched page by page from the server and kept newest
 * first. Pulling down reloads page 0 and replaces the list; pulling up asks for the next page and
 * appends it. Requests within three seconds of the last successful one are skipped, and every path
 * ends the pull indicator after half a second. Tapping a row opens its detail screen.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.CqListAdapter;
import com.elrono.GsonUtil;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class CquestionMysendcqActivity extends BaseFragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView myListView;
	private List<CqList> cqlist = new ArrayList<CqList>();
	private CqListAdapter cqAdapter;
	private CqtExtInfo cqInfo;

	private Handler handler;
	/**
	 * Index of the last page merged into cqlist; reset to 0 on resume and pull-down, raised only
	 * when a next page returns rows.
	 */
	private int page;
	/**
	 * Starts at 0 so the first request always passes the throttle.
	 */
	private long lastRefreshTime = 0;
	// 上次滚动时第一个可见的item
	private int lastVisibleItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			 ViewGroup parent = (ViewGroup) view.getParent();
			 if (parent != null) {
			 parent.removeView(view);
			 }
		} else {
			view = inflater.inflate(R.layout.user_questions_mysend, container, false);
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			init();
			initEvent();
		}

		return view;
	}

	@Override
	public void onResume() {
		// Resume always reloads from the first page, unless the throttle skips it.
		page = 0;
		getData(0);
		super.onResume();
	}

	private void init() {
		myListView = (PullToRefreshListView) view.findViewById(R.id.mysend_listView);

		cqAdapter = new CqListAdapter(getActivity(), cqlist);
		myListView.setAdapter(cqAdapter);
		myListView.setMode(PullToRefreshBase.Mode.BOTH);
		myListView.setOnItemClickListener(this);
	}

	private void initEvent() {
		myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Compares with the previous first visible row to label the pull by scroll
				// direction.
				if (firstVisibleItem > lastVisibleItem) {
					myListView.getLoadingLayoutProxy().setPullLabel("上拉加载");
				} else if (firstVisibleItem < lastVisibleItem) {
					myListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				}
				lastVisibleItem = firstVisibleItem;
			}
		});
		myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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

	/**
	 * Allows a request only when more than 3000 ms have passed since the last success, e.g. a
	 * success at 10000 ms blocks requests until 13001 ms.
	 */
	private boolean checkIfRequestCanBeSent() {
		boolean requestCanBeSent = false;

		Date date = new Date();
		long nowTime = date.getTime();
		if (nowTime - lastRefreshTime > 3000) {
			requestCanBeSent = true;
		}

		return requestCanBeSent;
	}

	// 将此次请求的时间保存
	private void setRequestTime() {
		lastRefreshTime = new Date().getTime();
	}

	private void getData(final int requestType) {

		// 距上次成功请求不足3秒时只结束刷新状态
		boolean requestCanBeSent = checkIfRequestCanBeSent();
		if (!requestCanBeSent) {
			// Still ends the pull animation after 500 ms so the indicator does not hang when no
			// request goes out.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					myListView.onRefreshComplete();

				}
			}, 500);
			return;
		}

		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(LoginInfo.readUserInfo(getActivity()).getUserId()));
		// 上拉加载请求下一页，收到数据后才计入 page
		mapParams.put("p", String.valueOf(requestType == 1 ? page + 1 : page));
		mapParams.put("status", "-1");
		mapHeaders.put("tick", String.valueOf(LoginInfo.readUserInfo(getActivity()).getTick()));

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every reply, failed or not, so the indicator always ends.
				handler.postDelayed(new Runnable() {
					public void run() {
						myListView.onRefreshComplete();
					}
				}, 500);
				LastRefreshTime.writeLastRefresh(getActivity(), System.currentTimeMillis());
				switch (msg.what) {
				case SendData.SUCCESS:
					// Only a successful reply restarts the three-second throttle window.
					setRequestTime();
					result = msg.getData().getString("result");
					try {
						// An unparsable reply becomes null and is then ignored like a failure.
						cqInfo = GsonUtil.create().fromJson(result, CqtExtInfo.class);
					} catch (JsonSyntaxException e) {
						cqInfo = null;
					}
					if (cqInfo != null && cqInfo.isSuccess()) {
						List<CqList> cq = cqInfo.getExtInfo().getClist();
						// 列表不为空的时候
						if (cq.size() > 0) {
							if (requestType == 0) {
								cqlist.clear();
							} else {
								page++;
							}
							cqlist.addAll(cq);

			    			// Sorted by creation time, newest first; e.g. times 1000 and 2000
			    			// order the 2000 row first, and unparsable times count as 0 and sink
			    			// to the end.
			    			Collections.sort(cqlist, new Comparator<CqList>() {
			    				public int compare(CqList o1, CqList o2) {
			    					Date date1 = DateUtils.strToDate(o1.getCreateTime());
			    					Date date2 = DateUtils.strToDate(o2.getCreateTime());
			    					// 新的在前，时间相同为 0，无法解析的时间排在最后
			    					return Long.compare(date2 == null ? 0 : date2.getTime(), date1 == null ? 0 : date1.getTime());
			    				}
			    			});

							// getActivity() is null once the fragment is detached, so the refresh
							// is skipped then.
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										cqAdapter.notifyDataSetChanged();
									}
								});
							}
							
						}
					}
					break;
				}
			}
		};

		SendData.post("http://api.survey.example:8080/PTSERVICEV2/cs/cmylist", mapParams, mapHeaders, handler);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position - 1 maps the clicked row back to its cqlist index, offsetting the list's one
		// leading row.
		CqList cq = cqlist.get(position - 1);
		Intent intent = new Intent(getActivity(), CquestionDetailActivity.class);
		intent.putExtra("cq", cq);
		intent.putExtra("cqty", 1);
		startActivity(intent);
	}
}
