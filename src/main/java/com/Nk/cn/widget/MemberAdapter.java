/*
 * Binds MemberInfo entries to rows of item_member_adapter, each showing the member's uid, answer
 * count and new entry count. Row ids come from each member's tmid.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririnix.model.MemberInfo;
import com.nankang.surveyapp.R;

import java.util.List;

public class MemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MemberInfo> memLists;
	private Context context;

	public MemberAdapter(Context context, List<MemberInfo> memLists) {
		super();
		this.context = context;
		this.memLists = memLists;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return memLists.size();
	}

	@Override
	public MemberInfo getItem(int position) {
		// Positions outside the list give null.
		MemberInfo member = null;
		if (memLists != null && position >= 0 && position < memLists.size()) {
			member = memLists.get(position);
		}
		return member;
	}

	@Override
	public long getItemId(int position) {
		// Gives the member's tmid, or 0 when the position is out of range or the entry is null.
		long id = 0;
		if (memLists != null && position >= 0 && position < memLists.size()) {
			MemberInfo member = memLists.get(position);
			if (member != null) {
				id = member.getTmid();
			}
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (memLists != null && position >= 0 && position < memLists.size()) {
			ViewHolder viewHolder = null;
			// viewHolder is always null at this check, so each call inflates a new row and never
			// reuses convertView.
			if (null == viewHolder) {
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_member_adapter, parent, false);
				viewHolder.memb_id = (TextView) convertView.findViewById(R.id.memb_id);
				viewHolder.new_num = (TextView) convertView.findViewById(R.id.new_num);
				viewHolder.ans_num = (TextView) convertView.findViewById(R.id.ans_num);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MemberInfo member = memLists.get(position);
			// For a null entry, the row is still returned with the layout's default text.
			if (member != null) {
				// Appending "" turns the numeric values into text, so setText treats them as
				// strings and not as resource ids.
				viewHolder.memb_id.setText(member.getUid()+"");
				viewHolder.ans_num.setText(member.getAnswerNum()+"");
				viewHolder.new_num.setText(member.getNewEntryNum()+"");
			}

			view = convertView;
		}
		return view;
	}

	private static class ViewHolder {
		private TextView memb_id;
		private TextView new_num;
		private TextView ans_num;
	}

}
