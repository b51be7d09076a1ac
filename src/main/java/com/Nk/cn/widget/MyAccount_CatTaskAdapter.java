/*
 * Binds CatTaskRecord entries to rows of item_myaccount_taskadapter, each showing the task title,
 * its accept date, a reward amount and an audit-status icon. The reward is shown as money when the
 * unit type is 1 and as a plus-signed count otherwise. Row ids come from each record's user id.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.StringUtils;
import com.bririnix.model.CatTaskRecord;
import com.nankang.surveyapp.R;

import java.util.List;

/**
 * 任务记录列表的ListView适配器
 * 
 * 
 */

public class MyAccount_CatTaskAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CatTaskRecord> taskRecordList;
	private Context context;

	public MyAccount_CatTaskAdapter(Context context, List<CatTaskRecord> taskRecordList) {
		super();
		this.context = context;
		this.taskRecordList = taskRecordList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return taskRecordList.size();
	}

	@Override
	public CatTaskRecord getItem(int position) {
		// Positions outside the list give null.
		CatTaskRecord record = null;
		if (taskRecordList != null && position >= 0 && position < taskRecordList.size()) {
			record = taskRecordList.get(position);
		}
		return record;
	}

	@Override
	public long getItemId(int position) {
		// Gives the record's user id, or 0 when out of range or null, so every record of one user
		// shares the same id.
		long id = 0;
		if (taskRecordList != null && position >= 0 && position < taskRecordList.size()) {
			CatTaskRecord record = taskRecordList.get(position);
			if (record != null) {
				id = record.getUserid();
			}
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (taskRecordList != null && position >= 0 && position < taskRecordList.size()) {
			ViewHolder viewHolder = null;
			// viewHolder is always null at this check, so a new row is inflated on each call and
			// convertView is never reused.
			if (null == viewHolder) {
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_myaccount_taskadapter, parent, false);
				viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.type_task);
				viewHolder.tvtitle = (TextView) convertView.findViewById(R.id.title_task);
				viewHolder.tvmoney = (TextView) convertView.findViewById(R.id.money_task);
				viewHolder.tvdate = (TextView) convertView.findViewById(R.id.date_task);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CatTaskRecord record = taskRecordList.get(position);
			if (record != null) {
				viewHolder.tvtitle.setText(record.getTitle());
				// Only the first 10 characters of DateUtils.changeFrom's result for the accept
				// time are shown.
				viewHolder.tvdate.setText(DateUtils.changeFrom(record.getAccepttime()).substring(0, 10));
				// Unit type 1 shows the amount through StringUtils.format with 元 after it. Any
				// other type shows "+" and the amount through StringUtils.formatl.
				if (record.getUnittype().longValue() == 1L) {
					viewHolder.tvmoney.setText(StringUtils.format(record.getUnitnum().doubleValue()) + "元");
				} else {
					viewHolder.tvmoney.setText("+" + StringUtils.formatl(record.getUnitnum().doubleValue()));
				}
				int auditStatus = record.getAudit();
				// Audit values 0 to 4 map to the drawables audit_0 to audit_4; any other value
				// leaves the layout's default icon.
				switch (auditStatus) {
				case 0:
					viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.audit_0));
					break;
				case 1:
					viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.audit_1));
					break;
				case 2:
					viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.audit_2));
					break;
				case 3:
					viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.audit_3));
					break;
				case 4:
					viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.audit_4));
					break;
				default:
					break;
				}

			}

			// Out-of-range positions skip all of the above, and getView returns null.
			view = convertView;
		}
		return view;
	}

	private static class ViewHolder {
		private ImageView ivIcon;
		private TextView tvtitle;
		private TextView tvmoney;
		private TextView tvdate;
	}

}
