package com.bririnix.model;

import java.io.Serializable;

/**
 * 每日任务收入. One element of extInfo.dailyTaskInfo in the achievement/dailyTaskList reply.
 * Comparable orders by createdate as text.
 */
public class DayTask implements Serializable, Comparable<DayTask> {

	private static final long serialVersionUID = 1L;

	private String title;// 任务名称
	private String createdate;// 完成时间
	private String income;// 收入(元)

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	@Override
	public int compareTo(DayTask another) {
		return this.createdate.compareTo(another.getCreatedate());
	}
}
