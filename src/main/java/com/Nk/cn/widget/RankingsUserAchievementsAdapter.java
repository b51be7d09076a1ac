/*
 * Adapts the achievements list set through setAchievements into adapter_rankings_user_achievements
 * rows showing each achievement's name and image. The list is held by reference and is null until
 * set, which counts as zero items. getItem and getItemId check bounds, and the item id is the
 * achievement's aid. The image is resolved at bind time: AchievementsManager gives a drawable name
 * for the achievement, and that name is looked up among the app package's resources.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.AchievementsManager;
import com.bririnix.model.UserAchievement;
import com.nankang.surveyapp.R;

import java.util.ArrayList;

public class RankingsUserAchievementsAdapter extends BaseAdapter{

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Null until setAchievements runs; each accessor treats null as an empty list.
	 */
	private ArrayList<UserAchievement> achievements = null;
	
	public RankingsUserAchievementsAdapter(Context context){
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		
		int retval = 0;
		
		if(this.achievements != null){
			
			retval = this.achievements.size();
		}
		
		return retval;
	}

	@Override
	public UserAchievement getItem(int position) {
		
		UserAchievement retval = null;
		
		if(this.achievements != null
				&& position >= 0
				&& position < this.achievements.size()){
			
			retval = this.achievements.get(position);	
		}
		
		return retval;
	}

	@Override
	public long getItemId(int position) {
		long retval = 0;
		
		if(this.achievements != null
				&& position >= 0
				&& position < this.achievements.size()){
			
			UserAchievement achievement = this.achievements.get(position);
			
			// The row id is the achievement's aid; out-of-range positions give 0.
			retval = achievement.getAid();
		}
		
		return retval;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View retval = null;
		
		if(this.achievements != null
				&& position >= 0
				&& position < this.achievements.size()){
			
			// Recycled rows are reused as they come, with their child views looked up again on
			// each bind.
			if(convertView == null){
				convertView = this.inflater.inflate(R.layout.adapter_rankings_user_achievements, parent, false);
			}
			
			TextView tvAchievementName = (TextView)convertView.findViewById(R.id.tvAchievementName);
			ImageView ivAchievementImage  = (ImageView)convertView.findViewById(R.id.ivAchievementImage);
			
			UserAchievement achievement = this.achievements.get(position);
			String name = achievement.getName();
			// Asks AchievementsManager for the drawable name of this achievement, passing 2 as its
			// second argument.
			String imageName = AchievementsManager.getUserAchievementImageName(achievement, 2);
			
			tvAchievementName.setText(name);
			
			String defType = "drawable";
			String packageName = this.context.getPackageName();
			Resources res = this.context.getResources();
			// getIdentifier returns 0 when the app package has no drawable of that name; in that
			// case the image is not set here.
			int resId = res.getIdentifier(imageName, defType, packageName);
			if (resId != 0) {
				ivAchievementImage.setImageResource(resId);
			}
			
			retval = convertView;
		}
		
		return retval;
	}

	public ArrayList<UserAchievement> getAchievements() {
		return achievements;
	}

	public void setAchievements(ArrayList<UserAchievement> achievements) {
		// Stores the list as passed, without copying or filtering.
		this.achievements = achievements;
	}

}
