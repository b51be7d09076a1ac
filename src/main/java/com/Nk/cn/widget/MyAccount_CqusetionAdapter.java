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
public class MyAccount_CqusetionAdapter extends BaseAdapter {

	private Context context;
	private List<C_questionnaireRecord> cqusetionList;
	private LayoutInflater inflater;
	

	/**
	 * The list passed in is kept as cqusetionList. getCount requires it to be non-null, while the
	 * other methods tolerate null.
	 */
	public MyAccount_CqusetionAdapter(Context context,
			List<C_questionnaireRecord> consumeList) {
		this.context = context;
		this.cqusetionList = consumeList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cqusetionList.size();
	}

	@Override
	public C_questionnaireRecord getItem(int position) {
		C_questionnaireRecord cquestion = null;
		if (null != cqusetionList&&position >= 0&& position < cqusetionList.size()) {
			cquestion = cqusetionList.get(position);
		}
		return cquestion;
	}

	@Override
	public long getItemId(int position) {
		long consumeId = 0;
		if (null != cqusetionList&& position >= 0&& position < cqusetionList.size()) 
		{
			C_questionnaireRecord currentConsume = cqusetionList.get(position);
			if (null != currentConsume) 
			{
				// The id comes from getOrcquestionnaireid. Out-of-range positions and null records
				// give 0.
				consumeId = currentConsume.getOrcquestionnaireid();
			}
		}
		return consumeId;
	}

	@Override
	public View getView(int position, View parentView, ViewGroup parent) {
		
		View view = null;
		
		if (null != cqusetionList&& position >= 0&& position < cqusetionList.size()) 
		{
			C_questionnaireRecord consume = null;
			ViewHolder viewHolder = null;
			
			// a new item view is inflated every time; recycled views are not reused
			if (true) 
			{
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				// Shares the row layout of the redemption lists. Title, amount and date go into
				// the title_consume, total_consume and date_consume views.
				parentView = inflater.inflate(R.layout.item_consumedapter, parent, false);
				viewHolder.title_soure = (TextView) parentView.findViewById(R.id.title_consume);
				viewHolder.total_soure = (TextView) parentView.findViewById(R.id.total_consume);
				viewHolder.date_soure = (TextView) parentView.findViewById(R.id.date_consume);
				parentView.setTag(viewHolder);
			} 
			else 
			{
				viewHolder = (ViewHolder) parentView.getTag();
			}
			
			consume = cqusetionList.get(position);
			
			if (null != consume)
			{
				viewHolder.title_soure.setText(consume.getTitle());
				// The creation date is shown exactly as stored, with no conversion or trimming,
				// unlike the other account lists.
				viewHolder.date_soure.setText(consume.getCreatedate());
				// Shown as a deduction in 元: an amount whose text is 3 appears as "-3元".
				viewHolder.total_soure.setText("-"+consume.getSubAmount()+"元");
			}
			view = parentView;
		}
		return view;
	}

	private static class ViewHolder {
		private TextView title_soure;
		private TextView total_soure;
		private TextView date_soure;
	}

}
