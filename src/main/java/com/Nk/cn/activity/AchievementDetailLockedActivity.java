package com.Nk.cn.activity;

import com.Nk.cn.util.AchievementsManager;
import com.bririnix.model.UserAchievement;

/**
 * Not an Android Activity: the overlay of AchievementDetailActivity for an achievement not obtained
 * yet (locked icon, name and description, or "? ? ?" and a placeholder for a hidden one).
 */
public class AchievementDetailLockedActivity extends AchievementDetailActivity {

	public AchievementDetailLockedActivity(BaseActivity activity, UserAchievement ua) {
		super(activity, ua);
	}

	@Override
	public void setAchievement(UserAchievement ua) {
		// _0_l, or secret_achievement_l for a hidden one
		setIcon(ua);
		tvName.setText(AchievementsManager.getUserAchievementName(ua));
		tvDescr.setText(ua.isHidden() ? "隐藏成就，等你来发现" : ua.getDescr());
		tvDate.setText("尚未获得");
	}
}
