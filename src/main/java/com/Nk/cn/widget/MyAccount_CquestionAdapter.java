/*
 * Lists questionnaire records from the list given to the constructor, one row per
 * C_questionnaireRecord. getItem and getItemId look the record up by position. getItemId returns
 * getOrcquestionnaireid, or 0 when the position or the record is invalid. getView uses the
 * item_consumedapter row layout, holds its three text views in a ViewHolder tag, and writes the
 * record's title, creation date and sub amount into them.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririnix.model.C_questionnaireRecord;
import com.nankang.surveyapp.R;

import java.util.List;

/**
 *问卷记录明细列表
 */
public class MyAccount_CquestionAdapter extends BaseAdapter {

	private Context context;
	private List<C_questionnaireRecord> cquestionList;
	private LayoutInflater inflater;
	

	/**
	 * The list passed in is kept as cquestionList. getCount requires it to be non-null, while the
	 * other methods tolerate null.
	 */
	public MyAccount_CquestionAdapter(Context context,
			List<C_questionnaireRecord> cquestionList) {
		this.context = context;
		this.cquestionList = cquestionList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cquestionList.size();
	}

	@Override
	public C_questionnaireRecord getItem(int position) {
		C_questionnaireRecord cquestion = null;
		// A null list or a position outside the list gives null.
		if (null != cquestionList&&position >= 0&& position < cquestionList.size()) {
			cquestion = cquestionList.get(position);
		}
		return cquestion;
	}

	@Override
	public long getItemId(int position) {
		long recordId = 0;
		if (null != cquestionList&& position >= 0&& position < cquestionList.size()) 
		{
			C_questionnaireRecord currentRecord = cquestionList.get(position);
			if (null != currentRecord) 
			{
				recordId = currentRecord.getOrcquestionnaireid();
			}
		}
		return recordId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		
		// A null list or an invalid position returns a null view.
		if (null != cquestionList&& position >= 0&& position < cquestionList.size()) 
		{
			C_questionnaireRecord record = null;
			ViewHolder viewHolder = null;
			
			// a new item view is inflated every time; recycled views are not reused
			if (true) 
			{
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_consumedapter, parent, false);
				viewHolder.title_soure = (TextView) convertView.findViewById(R.id.title_consume);
				viewHolder.total_soure = (TextView) convertView.findViewById(R.id.total_consume);
				viewHolder.date_soure = (TextView) convertView.findViewById(R.id.date_consume);
				convertView.setTag(viewHolder);
			} 
			else 
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			record = cquestionList.get(position);
			
			// A null record leaves the freshly inflated row with the layout's own text.
			if (null != record)
			{
				viewHolder.title_soure.setText(record.getTitle());
				// The creation date is shown exactly as the record holds it, with no DateUtils
				// conversion or trimming.
				viewHolder.date_soure.setText(record.getCreatedate());
				// The sub amount appears as a deduction, with a minus sign before it and 元 after
				// it.
				viewHolder.total_soure.setText("-"+record.getSubAmount()+"元");
			}
			view = convertView;
		}
		return view;
	}

	/**
	 * Holds the three text views found once at inflation and kept as the row's tag.
	 */
	private static class ViewHolder {
		private TextView title_soure;
		private TextView total_soure;
		private TextView date_soure;
	}

}
