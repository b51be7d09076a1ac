/*
 * Binds a list of DayTask objects to rows of the daytask_adapter layout, each showing a title, a
 * shortened creation date and an income amount. The list is held by reference, so changes made to
 * it by the caller appear once the list view asks for rows again.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.bririnix.model.DayTask;
import com.nankang.surveyapp.R;

import java.util.List;

public class DayTasksAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DayTask> dayTaskLists;
	private Context context;

	public DayTasksAdapter(Context context, List<DayTask> dayTaskLists) {
		super();
		this.context = context;
		this.dayTaskLists = dayTaskLists;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dayTaskLists.size();
	}

	@Override
	public DayTask getItem(int position) {
		// Gives null for a negative position or one at or past the end, rather than throwing.
		DayTask dayTask = null;
		if (dayTaskLists != null && position >= 0 && position < dayTaskLists.size()) {
			dayTask = dayTaskLists.get(position);
		}
		return dayTask;
	}

	@Override
	public long getItemId(int position) {
		// Gives 0 for every position.
		long id = 0;
		if (dayTaskLists != null && position >= 0 && position < dayTaskLists.size()) {
			DayTask dayTask = dayTaskLists.get(position);
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// For a position outside the list, no row is built and null is returned.
		if (dayTaskLists != null && position >= 0 && position < dayTaskLists.size()) {
			ViewHolder viewHolder = null;
			// viewHolder was just set to null, so this branch runs on every call: each row is
			// inflated fresh and the recycled convertView is replaced.
			if (null == viewHolder) {
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.daytask_adapter, parent, false);
				viewHolder.daytask_title = (TextView) convertView.findViewById(R.id.daytask_title);
				viewHolder.daytask_time = (TextView) convertView.findViewById(R.id.daytask_time);
				viewHolder.daytask_money = (TextView) convertView.findViewById(R.id.daytask_money);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DayTask dayTask = dayTaskLists.get(position);
			if (dayTask != null) {
				viewHolder.daytask_title.setText(dayTask.getTitle());
				// Keeps the first DATE_TIME_LENGTH - 9 characters of the creation date string; a
				// shorter string makes substring throw StringIndexOutOfBoundsException.
				viewHolder.daytask_time.setText(dayTask.getCreatedate().substring(0, DateUtils.DATE_TIME_LENGTH - 9));
				// The income is shown with the yuan sign 元 after it.
				viewHolder.daytask_money.setText(dayTask.getIncome() + "元");
			}

			view = convertView;
		}
		return view;
	}

	private static class ViewHolder {
		private TextView daytask_title;
		private TextView daytask_time;
		private TextView daytask_money;
	}

}
