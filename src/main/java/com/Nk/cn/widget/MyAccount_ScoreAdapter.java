/*
 * Shows score income entries, one row per EverScore from the list passed to the constructor.
 * getView inflates item_scoreadapter for each row and keeps its title, amount and date views in a
 * ViewHolder set as the tag. It then fills them with the entry's title, its income prefixed by a
 * plus sign, and the first ten characters of the converted create time.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.bririnix.model.EverScore;
import com.nankang.surveyapp.R;

import java.util.List;

/**
 *我的积分明细列表
 */
public class MyAccount_ScoreAdapter extends BaseAdapter {

	private Context context;
	private List<EverScore> scoreList;
	private LayoutInflater inflater;
	
	public MyAccount_ScoreAdapter(Context context,List<EverScore> scoreList) {
		this.context = context;
		this.scoreList = scoreList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list must be non-null here.
		return scoreList.size();
	}

	@Override
	public EverScore getItem(int position) {
		EverScore score = null;
		if (null != scoreList&&position >= 0&& position < scoreList.size())
		{
			score = scoreList.get(position);
		}
		return score;
	}

	@Override
	public long getItemId(int position) {
		// Holds the entry's user id, or 0 for an invalid position or a null entry, so entries of
		// one user share an id.
		long scoreId = 0;
		if (null != scoreList&& position >= 0&& position < scoreList.size())
		{
			EverScore currentScore = scoreList.get(position);
			if (null != currentScore) 
			{
				scoreId = currentScore.getUserId();
			}
		}
		return scoreId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = null;
		// A null list or an invalid position returns a null view.
		if (null != scoreList&& position >= 0&& position < scoreList.size()) 
		{
			EverScore score = null;
			ViewHolder viewHolder = null;
			
			// a new item view is inflated every time; recycled views are not reused
			if (true)
			{
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_scoreadapter, parent, false);
				viewHolder.title_soure = (TextView) convertView.findViewById(R.id.title_soure);
				viewHolder.total_soure = (TextView) convertView.findViewById(R.id.total_soure);
				viewHolder.date_soure = (TextView) convertView.findViewById(R.id.date_soure);
				convertView.setTag(viewHolder);
			} else 
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			score = scoreList.get(position);
			if (null != score) 
			{
				viewHolder.title_soure.setText(score.getTitle());
				// substring(0, 10) needs the converted create time to be at least ten characters
				// long.
				viewHolder.date_soure.setText(DateUtils.changeFrom(score.getCreateTime()).substring(0, 10));
				// Income is shown as a gain, with + before the value and no unit.
				viewHolder.total_soure.setText("+"+score.getIncome());
			}
			view = convertView;
		}
		return view;
	}

	private static class ViewHolder 
	{
		private TextView title_soure;
		private TextView total_soure;
		private TextView date_soure;
	}

}
