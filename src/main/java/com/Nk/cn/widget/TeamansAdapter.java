/*
 * Supplies list rows built from Team_Answer objects, inflating one teamans_adapter layout per row
 * to show title, shortened answer time, cost with unit, and uid. getItem, getItemId and getView
 * all check the position against the same list passed to the constructor, which is held by
 * reference. An out-of-range position gives a null item or a null view rather than an exception.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.bririnix.model.Team_Answer;
import com.nankang.surveyapp.R;

import java.util.List;

public class TeamansAdapter extends BaseAdapter {
	private List<Team_Answer> teamansLists;
	private Context context;
	private LayoutInflater inflater;

	public TeamansAdapter(Context context, List<Team_Answer> teamansLists) {
		this.context = context;
		this.teamansLists = teamansLists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return teamansLists.size();
	}

	@Override
	public Team_Answer getItem(int position) {
		Team_Answer teamAnswer = null;
		if (teamansLists != null && (position >= 0 && position < teamansLists.size()))
			teamAnswer = teamansLists.get(position);
		return teamAnswer;
	}

	@Override
	public long getItemId(int position) {
		// Every position, in range or not, yields 0 as its id.
		long id = 0;
		if (teamansLists != null && (position >= 0 && position < teamansLists.size())) {
			Team_Answer teamAnswer = teamansLists.get(position);
			id = 0;
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View returnView = null;
		if (teamansLists != null && (position >= 0 && position < teamansLists.size())) {
			ViewHolder viewholder = null;
			if (returnView == null) {
				viewholder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				returnView = inflater.inflate(R.layout.teamans_adapter, parent,
						false);
				viewholder.cq_title = (TextView) returnView
						.findViewById(R.id.cq_title);
				viewholder.cq_time = (TextView) returnView
						.findViewById(R.id.cq_time);
				viewholder.cq_money = (TextView) returnView
						.findViewById(R.id.cq_money);
				viewholder.share_code = (TextView) returnView
						.findViewById(R.id.share_code);
				returnView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) returnView.getTag();
			}
			Team_Answer teamAnswer = teamansLists.get(position);
			if (teamAnswer != null) {
				viewholder.cq_title.setText(teamAnswer.getQtitle());
				// Keeps the first DATE_TIME_LENGTH minus 9 characters of the answer time; a
				// shorter string makes substring throw StringIndexOutOfBoundsException.
				viewholder.cq_time.setText(teamAnswer.getAnswerTime().substring(0, DateUtils.DATE_TIME_LENGTH-9));
				viewholder.cq_money.setText(teamAnswer.getCost() + teamAnswer.getUnit());
				// Whatever type uid has, concatenating it with a String hands setText text rather
				// than an int, which setText would treat as a resource id.
				viewholder.share_code.setText(""+teamAnswer.getUid());
			}
		}
		return returnView;
	}

	/**
	 * Caches the four row TextViews in the row view's tag, so that the id lookups run once per
	 * inflated row.
	 */
	private static class ViewHolder {
		private TextView cq_title;
		private TextView cq_time;
		private TextView cq_money;
		private TextView share_code;
	}
}
