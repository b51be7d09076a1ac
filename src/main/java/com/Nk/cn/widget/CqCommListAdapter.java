/*
 * Feeds a list of comments into a list view, one row per comment showing the creator, the date and
 * the text. Row ids come from each comment's cid. A position outside the list gives a null row, a
 * null item and an id of zero.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.bririnix.model.Cqcomment;
import com.nankang.surveyapp.R;

import java.util.List;

public class CqCommListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Cqcomment> commList;

	public CqCommListAdapter(Context ctx, List<Cqcomment> data) {
		this.context = ctx;
		this.commList = data;
		this.inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Requires a non-null list, since size is read without a check.
	 */
	public int getCount() {
		return commList.size();
	}

	public Cqcomment getItem(int position) {
		Cqcomment cqc = null;
		if (commList != null && position >= 0 && position < commList.size()) {
			cqc = commList.get(position);
		}
		return cqc;
	}

	/**
	 * Uses the comment's cid as the row id, falling back to zero for an out-of-range position or a
	 * null entry.
	 */
	public long getItemId(int position) {
		long cid = 0;
		if (commList != null && position >= 0 && position < commList.size()) {
			Cqcomment comm = commList.get(position);
			if (comm != null) {
				cid = comm.getCid();
			}
		}

		return cid;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (commList != null) {
			if (position >= 0 && position < commList.size()) {			
				ViewHolder holder = null;
				// a new row view is inflated on every call
				if (true) {
					holder = new ViewHolder();
					inflater = LayoutInflater.from(context);
					convertView = inflater.inflate(R.layout.item_commlist_adapter,
							parent, false);
					holder.comm_creator = (TextView)convertView
							.findViewById(R.id.comm_creator);						
					holder.comm_createTime=(TextView) convertView
							.findViewById(R.id.comm_createTime);
					holder.comm_context=(TextView) convertView
							.findViewById(R.id.comm_context);
					// Storing the holder as the tag lets the else branch read the three text views
					// back from a reused row.
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				//设置数据
				Cqcomment comm = commList.get(position);
				if(comm!=null){
					// Prefixes the creator name with the member label and ends it with a colon.
					holder.comm_creator.setText("会员:"+comm.getCreator()+":");
					// Keeps only the first ten characters of the text from DateUtils.changeFrom,
					// so that string must be at least ten characters long.
					holder.comm_createTime.setText(DateUtils.changeFrom(comm.getCreateTime()).substring(0,10)+"");
					holder.comm_context.setText(comm.getContext());
				}
				view = convertView;
			}
		}

		return view;
	}
	
	private static class ViewHolder {
		private TextView comm_creator,comm_createTime,comm_context;
	}

}
