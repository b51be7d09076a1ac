/*
 * Lists point-based exchange records from a list of ConsumeRecord the caller supplies, showing
 * goods name, date and spent points per row. The list view's getCount, getItem and getItemId
 * queries are answered from that list, with getItemId giving the goods id or 0. getView inflates
 * the item_consumedapter layout, caches its three text views in a ViewHolder tag and fills them
 * from the record at the given position.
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
 * 兑换明细列表
 */
public class MyAccount_ConsumScoreAdapter extends BaseAdapter {

	private Context context;
	private List<ConsumeRecord> consumeList;
	private LayoutInflater inflater;
	

	public MyAccount_ConsumScoreAdapter(Context context,
			List<ConsumeRecord> consumeList) {
		this.context = context;
		this.consumeList = consumeList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list must be non-null here.
		return consumeList.size();
	}

	@Override
	public ConsumeRecord getItem(int position) 
	{
		ConsumeRecord consume = null;
		if (null != consumeList&&position >= 0&& position < consumeList.size())
		{
			consume = consumeList.get(position);
		}
		return consume;
	}

	@Override
	public long getItemId(int position)
	{
		// Stays 0 when the position is out of range or the record is null.
		long consumeId = 0;
		
		if (null != consumeList&& position >= 0 && position < consumeList.size())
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
		
		// A null list or an invalid position returns a null view.
		if (null != consumeList&& position >= 0&& position < consumeList.size()) {
			ConsumeRecord consume = null;
			ViewHolder viewHolder = null;
			
			// a new item view is inflated every time; recycled views are not reused
			if (true) {
				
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
			
			// A zero point value leaves the inflated row with the layout's own text, and so does a
			// null record.
			if (null != consume&&consume.getPoint()!=0)
			{
				viewHolder.title_soure.setText(consume.getGoodsName());
				// Only the first ten characters of the converted create time are shown, so that
				// string must be at least that long.
				viewHolder.date_soure.setText(DateUtils.changeFrom(consume.getCreateTime()).substring(0, 10));
				// Spent points are shown with a leading minus sign and no unit, unlike the 元
				// amount in MyAccount_ConsumAdapter.
				viewHolder.total_soure.setText("-"+consume.getPoint());
			}
			view = convertView;
		}
		return view;
	}

	/**
	 * Holds the three text views found once at inflation and stored as the row's tag.
	 */
	private static class ViewHolder {
		private TextView title_soure;
		private TextView total_soure;
		private TextView date_soure;
	}

}
