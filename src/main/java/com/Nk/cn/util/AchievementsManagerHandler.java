package com.Nk.cn.util;

import com.bririnix.model.UserAchievement;

import java.util.ArrayList;

public abstract class AchievementsManagerHandler {
	/**
	 * 回调处理
	 * 
	 * @param success
	 *            请求结果
	 */
	public void complete(boolean success) {

	}

	/**
	 * 回调处理
	 * 
	 * @param success
	 *            请求结果
	 * @param userAchievements
	 *            用户成就列表
	 */
	public void complete(boolean success,
			ArrayList<UserAchievement> userAchievements) {

	}
}
