/*
 * Shows a list of user achievements, one inflated item_achievement row per entry. getView reuses
 * rows through a ViewHolder kept in the row's tag and styles each row by whether the achievement
 * is obtained. The list passed to the constructor is kept by reference and may be null, in which
 * case the adapter reports no rows. Two private helper pairs keep at most one detail object of
 * each kind, built on first request and rebound afterwards; they cast the context to BaseActivity,
 * so it must be one.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.activity.AchievementDetailActivity;
import com.Nk.cn.activity.AchievementDetailLockedActivity;
import com.Nk.cn.activity.BaseActivity;
import com.Nk.cn.util.AchievementsManager;
import com.bririnix.model.UserAchievement;
import com.nankang.surveyapp.R;

import java.util.ArrayList;

public class AchievementsListAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<UserAchievement> acmts = null;	
	private AchievementDetailActivity achievementDetailActivity = null;
	private AchievementDetailLockedActivity achievementDetailLockedActivity = null;
	
	private static class ViewHolder {
		private RelativeLayout rl;
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvDescr;
		private ImageView ivFlag;
	}
	

	public AchievementsListAdapter(Context context, ArrayList<UserAchievement> acmts) {
		this.context = context;
		this.acmts = acmts;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		
		if (acmts != null) {
			count = acmts.size();
		}
		
		return count;
	}

	@Override
	public UserAchievement getItem(int position) {
		UserAchievement acmt = null;
		
		if (acmts != null && position >= 0 && position < acmts.size()) {
			acmt = acmts.get(position);
		}
		
		return acmt;
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		
		if (acmts != null && position >= 0 && position < acmts.size()) {
			UserAchievement acmt = acmts.get(position);
			if (acmt != null) {
				id = acmt.getAid();
			}
		}
		
		return id;
	}
	
	/**
	 * The detail object is built once with the first achievement and afterwards only rebound
	 * through setAchievement, so each call returns the view of the same instance showing the
	 * latest achievement.
	 */
	private View getAchievementDetailActivity(UserAchievement ua) {
		if (achievementDetailActivity == null) {
			createAchievementDetailActivity(ua);
		} else {
			achievementDetailActivity.setAchievement(ua);
		}
		
		return achievementDetailActivity.getView();
	}
	
	private void createAchievementDetailActivity(UserAchievement ua) {
		achievementDetailActivity = new AchievementDetailActivity((BaseActivity) context, ua);
	}
	
	/**
	 * Same create-once, rebind-later scheme as the unlocked detail view, kept in its own field.
	 */
	private View getAchievementDetailLockedActivity(UserAchievement ua) {
		if (achievementDetailLockedActivity == null) {
			createAchievementDetailLockedActivity(ua);
		} else {
			achievementDetailLockedActivity.setAchievement(ua);
		}
		
		return achievementDetailLockedActivity.getView();
	}
	
	private void createAchievementDetailLockedActivity(UserAchievement ua) {
		achievementDetailLockedActivity = new AchievementDetailLockedActivity((BaseActivity) context, ua);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		if (acmts != null && position >= 0 && position < acmts.size()) {
			ViewHolder viewHolder = null;
			
			// A fresh row is inflated without attaching to parent and its child lookups are cached
			// in the tag, so a recycled convertView skips findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.item_achievement, parent, false);
				
				viewHolder.rl = (RelativeLayout) convertView;
				viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				viewHolder.tvDescr = (TextView) convertView.findViewById(R.id.tvDescr);
				viewHolder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			UserAchievement acmt = acmts.get(position);
			
			String imageName = AchievementsManager.getUserAchievementImageName(acmt, 3);
			String defType = "drawable";
			String packageName = context.getPackageName();
			int resId = context.getResources().getIdentifier(imageName, defType, packageName);
			// When no drawable matches the image name, the icon is not set for this row.
			if (resId != 0) {
				viewHolder.ivIcon.setImageResource(resId);
			}
			String name = null;
			String descr = null;
			// Both branches set background, flag and both text colours, so a recycled row takes on
			// the full styling of its new state.
			if (acmt.isObtained()) {
				name = acmt.getName();
				descr = acmt.getDescr();
				viewHolder.rl.setBackgroundResource(R.drawable.item_achievement_background);
				viewHolder.ivFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.item_achievement_flag));
				viewHolder.tvName.setTextColor(Color.parseColor("#FFFFFF"));
				viewHolder.tvDescr.setTextColor(context.getResources().getColor(R.color.rankings_score_text_new));
			} else {
				name = AchievementsManager.getUserAchievementName(acmt);
				// A locked hidden achievement shows a fixed placeholder text instead of its
				// description; other locked ones show the real description. Locked rows take their
				// name from AchievementsManager, while obtained rows use the achievement's own
				// name.
				descr = acmt.isHidden() ? "隐藏成就，等你来发现" : acmt.getDescr();
				viewHolder.rl.setBackgroundResource(R.drawable.item_achievement_locked_background);
				viewHolder.ivFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.item_achievement_locked_flag));
				viewHolder.tvName.setTextColor(Color.parseColor("#FEE2A5"));
				viewHolder.tvDescr.setTextColor(context.getResources().getColor(R.color.rankings_text_color_new));
			}
			viewHolder.tvName.setText(name);
			viewHolder.tvDescr.setText(descr);
			
			view = convertView;
		}
		
		// Null is returned for a null list or an out-of-range position.
		return view;
	}
}
