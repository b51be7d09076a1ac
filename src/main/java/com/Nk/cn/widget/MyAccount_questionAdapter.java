/*
 * Lists questionnaire rewards from a list of Award records the caller supplies. getCount, getItem
 * and getItemId read that list, and getItemId gives the award id or 0. getView inflates
 * item_myaccount_question for each row and stores the icon and three text views in a ViewHolder
 * tag. It then fills the title, the first ten characters of the converted create time, the amount
 * and an audit icon from the award at that position.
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
import com.bririnix.model.Award;
import com.nankang.surveyapp.R;

import java.util.List;

/**
 *问卷奖励明细列表
 */
public class MyAccount_questionAdapter extends BaseAdapter {

	private Context context;
	private List<Award> awardList;
	private LayoutInflater inflater;
	

	public MyAccount_questionAdapter(Context context,
			List<Award> awardList) {
		this.context = context;
		this.awardList = awardList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list must be non-null here.
		return awardList.size();
	}

	@Override
	public Award getItem(int position) {
		Award question = null;
		if (null != awardList&&position >= 0&& position < awardList.size()) {
			question = awardList.get(position);
		}
		return question;
	}

	@Override
	public long getItemId(int position) {
		// Stays 0 when the position is out of range or the award is null.
		long awardId = 0;
		if (null != awardList&& position >= 0&& position < awardList.size()) 
		{
			Award currentAward = awardList.get(position);
			if (null != currentAward) 
			{
				awardId = currentAward.getAwardId();
			}
		}
		return awardId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		
		// A null list or an invalid position returns a null view.
		if (null != awardList&& position >= 0&& position < awardList.size()) 
		{
			Award question = null;
			ViewHolder viewHolder = null;
			
			// a new item view is inflated every time; recycled views are not reused
			if (true) 
			{
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_myaccount_question, parent, false);
				viewHolder.ivIcon=(ImageView) convertView.findViewById(R.id.type_question);
				viewHolder.tvtitle = (TextView) convertView.findViewById(R.id.title_question);
				viewHolder.tvmoney = (TextView) convertView.findViewById(R.id.money_question);
				viewHolder.tvdate = (TextView) convertView.findViewById(R.id.date_question);
				convertView.setTag(viewHolder);
			} 
			else 
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			question = awardList.get(position);
			
			if (null != question)
			{
				viewHolder.tvtitle.setText(question.getQuestionTitle());
				viewHolder.tvdate.setText(DateUtils.changeFrom(question.getCreateTime()).substring(0, 10));
				// equals is called on the unit name, so it must be non-null. 元 amounts go through
				// StringUtils.format and keep the unit name after the number.
				if (question.getUnitTypeName().equals("元")){
					viewHolder.tvmoney.setText(StringUtils.format(question.getUnitNum())+question.getUnitTypeName());
				}
				else{
					// Any other unit shows a plus sign and the StringUtils.formatl value, without
					// a unit name.
					viewHolder.tvmoney.setText("+"+StringUtils.formatl(question.getUnitNum()));
				}
				// The audit status picks the icon: 1 shows audit_2, -1 shows audit_1 and 0 shows
				// audit_3. Other values keep the image from the freshly inflated layout.
				switch (question.getAuditStatus()) {
				case 1:
					viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_2));
					break;
				case -1:
					viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_1));
					break;
				case 0:
					viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_3));
					break;
				default:
					break;
				}
			}
			view = convertView;
		}
		return view;
	}
	/**
	 * Holds the icon and the three text views found once at inflation and stored as the row's tag.
	 */
	private static class ViewHolder {
		private ImageView ivIcon;
		private TextView tvtitle;
		private TextView tvmoney;
		private TextView tvdate;
	}

}
