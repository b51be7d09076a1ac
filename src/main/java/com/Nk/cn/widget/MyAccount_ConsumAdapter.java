/*
 * Feeds a list view with exchange records from a list the caller supplies, one row per
 * ConsumeRecord showing goods name, date and price. The constructor stores the list and a Context.
 * getCount, getItem and getItemId answer the list view's queries straight from that list. getView
 * inflates item_consumedapter for each row, keeps its three text views in a ViewHolder set as the
 * view's tag, then fills them from the record at that position.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.bririnix.model.ConsumeRecord;
import com.nankang.surveyapp.R;

import java.util.List;

/**
 *兑换明细列表
 */
public class MyAccount_ConsumAdapter extends BaseAdapter {

	private Context context;
	private List<ConsumeRecord> consumeList;
	private LayoutInflater inflater;
	

	public MyAccount_ConsumAdapter(Context context,
			List<ConsumeRecord> consumeList) {
		this.context = context;
		this.consumeList = consumeList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list must be non-null here even though the other
		// methods check for null.
		return consumeList.size();
	}

	@Override
	public ConsumeRecord getItem(int position) {
		ConsumeRecord consume = null;
		// A null list or a position outside 0 to size-1 gives null.
		if (null != consumeList&&position >= 0&& position < consumeList.size()) {
			consume = consumeList.get(position);
		}
		return consume;
	}

	@Override
	public long getItemId(int position) {
		// Stays 0 for an invalid position or a null record; otherwise it is the record's goods id,
		// so two records of the same goods share an id.
		long consumeId = 0;
		if (null != consumeList&& position >= 0&& position < consumeList.size()) 
		{
			ConsumeRecord currentConsume = consumeList.get(position);
			if (null != currentConsume) 
			{
				consumeId = currentConsume.getGoodsId();
			}
		}
		return consumeId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		
		// An out-of-range position skips the body, and getView returns null.
		if (null != consumeList&& position >= 0&& position < consumeList.size()) 
		{
			ConsumeRecord consume = null;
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
			
			consume = consumeList.get(position);
			
			// A null record or a null price leaves the inflated row with the layout's own text.
			if (null != consume && consume.getGoodsPrice()!=null)
			{
				viewHolder.title_soure.setText(consume.getGoodsName());
				// Keeps the first ten characters of the converted create time, so the converted
				// string must be at least ten characters long.
				viewHolder.date_soure.setText(DateUtils.changeFrom(consume.getCreateTime()).substring(0, 10));
				// The price is shown as a deduction, with a minus sign before it and 元 after it.
				viewHolder.total_soure.setText("-"+consume.getGoodsPrice()+"元");
			}
			view = convertView;
		}
		return view;
	}

	private static class ViewHolder {
		private TextView title_soure;
		private TextView total_soure;
		private TextView date_soure;
	}

}
