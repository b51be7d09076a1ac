/*
 * Shows a list of Report entries as report_adapter rows with title, creation time, read count and
 * share count, each count behind a Chinese label. getCount treats a null list as empty. getItem
 * and getItemId check bounds and return null or 0 outside the list. The item id is the report's
 * reportId, and a holder of the row's views is kept as the row tag.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririnix.model.Report;
import com.nankang.surveyapp.R;

import java.util.List;

public class ReportListAdapter extends BaseAdapter {

	/**
	 * Stored as passed, not copied, so later changes by the caller appear on the next bind.
	 */
	private List<Report> reList; 
	private LayoutInflater inflater;
	private Context context;
	public ReportListAdapter(Context context, List<Report> reList){

		this.context = context;
		this.reList = reList;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reList == null ? 0 : reList.size();
	}

	@Override
	public Report getItem(int position) {
		Report recp = null;
		if(reList != null
				&& position >= 0
				&& position < reList.size()){
			recp = reList.get(position);
		}
		return recp; 
	}

	@Override
	public long getItemId(int position) {
		// 0 for an out-of-range position or a null entry; otherwise the report id.
		long id = 0;
		if(reList != null
				&& position >= 0
				&& position < reList.size()){
			Report recp = reList.get(position);
			if(recp != null){
				id = recp.getReportId();
			}
		}
		return id; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 View retval = null;
			ViewHolder viewHolder = null;
		// Positions outside the list produce a null view.
		if(reList != null
				&& position >= 0
				&& position < reList.size()){

			if(null==viewHolder){
				viewHolder=new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.report_adapter,parent,false);
				viewHolder.repor_title=(TextView) convertView.findViewById(R.id.repor_title);
				viewHolder.report_time=(TextView) convertView.findViewById(R.id.report_time);
				viewHolder.report_cont=(TextView) convertView.findViewById(R.id.report_cont);
				viewHolder.report_shacont=(TextView) convertView.findViewById(R.id.report_shacont);
				viewHolder.l2=(LinearLayout) convertView.findViewById(R.id.l2);
				// Sets the l2 background's alpha to 50 out of 255, about 20% opaque. This needs l2
				// to have a background in the layout, since getBackground returning null would
				// throw here.
				viewHolder.l2.getBackground().setAlpha(50);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}

			Report re = reList.get(position);
			// A null report leaves the row's text as inflated.
			if(re != null){
				viewHolder.repor_title.setText(re.getTitle());
				// The creation time is shown in full, after the label.
				viewHolder.report_time.setText("发布日期："+re.getCreateTime());
				viewHolder.report_cont.setText("阅读人数："+re.getPvCount());
				viewHolder.report_shacont.setText("分享人数："+re.getShareCount());
			}
			retval = convertView;
		}
		return retval;
	}

	private static class ViewHolder{
		private TextView repor_title;
		private TextView report_time;
		private TextView report_cont;
		private TextView report_shacont;
		private LinearLayout l2;
	}
}
