/*
 * Lists system notices passed in under "noticeListData" and marks the unseen ones with a "new"
 * tag. The ids of seen notices are copied from IndexActivity.noticeListHasSeen into a string list,
 * and both the adapter and the click handler check that list. The first tap on an unseen notice
 * records it in the notice database, adds its id to the list, broadcasts an update to
 * IndexActivity and redraws the list. Every tap opens NoticeDetailActivity with the notice.
 */
package com.Nk.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerNotice;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Notice;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SystemInfoActivity extends BaseActivity {
	private ListView noticeList;
	private List<Notice> noticeListData;
	/**
	 * Refers to IndexActivity's list itself; only its ids are used here.
	 */
	private List<Notice> noticeListHasSeen;
	private DatabaseManagerNotice databaseManagerNotice;
	/**
	 * Seen notice ids held as strings, so lookups compare String.valueOf(getNoticeId()).
	 */
	private Collection<String> list;
	private Intent intent;
	private static final String TAG = SystemInfoActivity.class.getSimpleName();
	private adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_info);

		init();
		initEvents();
	}

	public void init() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);

		UserLoginResultInfo userLoginResultInfo = gvm
				.getUserLoginResultInfo();
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		databaseManagerNotice = new DatabaseManagerNotice(this);
		noticeListData = (List<Notice>) getIntent().getSerializableExtra(
				"noticeListData");
		// A missing extra gives an empty list rather than null, so the adapter and the click
		// handler can read it safely.
		if (noticeListData == null)
			noticeListData = new ArrayList<Notice>();
		noticeListHasSeen = IndexActivity.noticeListHasSeen;
		list = new ArrayList<String>();
		if (noticeListHasSeen != null) {
			for (int i = 0; i < noticeListHasSeen.size(); i++) {
				list.add(String.valueOf(noticeListHasSeen.get(i).getNoticeId()));
			}
		}
		noticeList = (ListView) findViewById(R.id.noticeList);
		setTitle("系统通知");
		setBackBtn();
		adapter = new adapter();
		noticeList.setAdapter(adapter);

	}

	private void initEvents() {
		noticeList.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				int count = noticeListData.size();
				// Guards the list access, since a tap position outside the data would otherwise
				// throw.
				if (position < 0 || position >= count) {
					Log.e(TAG, "!!! arg2 -> " + position + "out of bounds -> "
							+ count);
				} else {
					Notice notice = noticeListData.get(position);
					String noticeId = String.valueOf(notice.getNoticeId());
					// Only the first tap on a notice records it; later taps only open the detail
					// screen.
					if (!list.contains(noticeId)) {
						list.add(noticeId);
						databaseManagerNotice.insertData(notice);
						// The local broadcast carries updateCode 1 so that receivers listening for
						// "IndexActivityOnActivityResult" can refresh.
						Intent in=new Intent("IndexActivityOnActivityResult");
						in.putExtra("updateCode", 1);
						LocalBroadcastManager.getInstance(SystemInfoActivity.this)
								.sendBroadcast(in);
						// Redraws the rows so this notice's "new" tag is hidden.
						adapter.notifyDataSetChanged();
					}
					intent = new Intent(SystemInfoActivity.this,
							NoticeDetailActivity.class);
					intent.putExtra("notice", notice);
					SystemInfoActivity.this.startActivity(intent);
				}
			}
		});
	}

	public class adapter extends BaseAdapter {

		@Override
		public int getCount() {

			return noticeListData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Notice; code that calls getItem gets an Integer back.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater mInflater;
		private View v;
		private ImageView newTag;
		private TextView noticeTitle, date;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mInflater = (LayoutInflater) SystemInfoActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a fresh row on every call and ignores convertView.
			v = mInflater.inflate(R.layout.sys_infoadapter, null);

			newTag = (ImageView) v.findViewById(R.id.newTag);

			newTag.setVisibility(View.VISIBLE);

			// notices already seen hide the "new" tag
			if (list.contains(String.valueOf(noticeListData.get(position)
					.getNoticeId())))
				newTag.setVisibility(View.INVISIBLE);

			noticeTitle = (TextView) v.findViewById(R.id.noticeTitle);
			date = (TextView) v.findViewById(R.id.date);

			noticeTitle.setText(noticeListData.get(position).getTitle());
			// Keeps the first 10 characters of createTime; a shorter string makes substring throw.
			date.setText("发布日期："
					+ noticeListData.get(position).getCreateTime().substring(0, 10));
			return v;
		}
	}
}
