package com.bririnix.model;

import java.io.Serializable;

/**
 * 日常积分记录. One element of extInfo.scorelist in the jscore reply. Comparable orders by
 * createTime as text, as AwardApply does.
 */
public class EverScore implements Serializable, Comparable<EverScore> {

	private static final long serialVersionUID = 1L;

	private long userId;
	private String title;// 积分来源
	private String createTime;// 获得时间
	private long income;// 获得积分

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getIncome() {
		return income;
	}

	public void setIncome(long income) {
		this.income = income;
	}

	@Override
	public int compareTo(EverScore another) {
		return this.createTime.compareTo(another.getCreateTime());
	}
}
