/*
 * Callback for a tap on a user achievement entry.
 */
package com.Nk.cn.widget;

import com.bririnix.model.UserAchievement;

public interface IAchievementViewListener {
	/**
	 * 点击了成就条目的回调处理
	 * 
	 * @param acmt
	 */
	public void onAchievementTapped(UserAchievement acmt);
}
