/*
 * Page of up to four achievement views taken from the inflated layout as av1 to av4.
 * setAchievements fills them in order from the list, hands each the shared listener and hides the
 * unused ones.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bririnix.model.UserAchievement;
import com.nankang.surveyapp.R;

import java.util.ArrayList;

public class AchievementsPagerView extends LinearLayout {
	/**
	 * Number of slots; onFinishInflate adds exactly this many views and setAchievements loops over
	 * this many indices.
	 */
	public static final int ACHIEVEMENT_VIEW_COUNT = 4;
	
	private ArrayList<AchievementView> achievementViews = null;
	private ArrayList<UserAchievement> achievements = null;
	private IAchievementViewListener avListener = null; 
	
	public AchievementsPagerView(Context context) {
		super(context);
	}

	public AchievementsPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AchievementsPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		this.achievementViews = new ArrayList<AchievementView>(ACHIEVEMENT_VIEW_COUNT);
		
		achievementViews.add((AchievementView) findViewById(R.id.av1));
		achievementViews.add((AchievementView) findViewById(R.id.av2));
		achievementViews.add((AchievementView) findViewById(R.id.av3));
		achievementViews.add((AchievementView) findViewById(R.id.av4));
	}

	public ArrayList<UserAchievement> getAchievements() {
		return achievements;
	}

	/**
	 * Only the first four entries are shown. For example, six achievements fill every slot and
	 * drop the last two, while two fill av1 and av2 and set av3 and av4 to GONE. The listener is
	 * copied into each filled slot at this point, so setAvListener must be called first, and the
	 * list must be non-null.
	 */
	public void setAchievements(ArrayList<UserAchievement> achievements) {
		this.achievements = achievements;
		int count = achievements.size();
		
		for (int i = 0; i < ACHIEVEMENT_VIEW_COUNT; ++i) {
			AchievementView av = achievementViews.get(i);
			if (i < count) {
				UserAchievement ua = achievements.get(i);
				av.setAvListener(avListener);
				av.setAchievement(ua);
				av.setVisibility(View.VISIBLE);
			} else {
				av.setVisibility(View.GONE);
			}
		}
	}

	public IAchievementViewListener getAvListener() {
		return avListener;
	}

	/**
	 * Stores the listener only; the slots receive it at the next setAchievements call.
	 */
	public void setAvListener(IAchievementViewListener avListener) {
		this.avListener = avListener;
	}
}
