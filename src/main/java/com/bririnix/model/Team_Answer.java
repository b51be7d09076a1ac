package com.bririnix.model;

import java.io.Serializable;

/**
 * 战队答卷记录. One element of extInfo.ilist (team/iainfo) or extInfo.alist (team/tainfo): a
 * questionnaire answered by a team member and what it earned. Comparable orders by answerTime as
 * text.
 */
public class Team_Answer implements Serializable, Comparable<Team_Answer> {

	private static final long serialVersionUID = 1L;

	private long uid;// 答卷会员ID
	private String qtitle;// 问卷标题
	private String answerTime;// 答卷时间
	private String cost;// 收入
	private String unit;// 收入单位

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getQtitle() {
		return qtitle;
	}

	public void setQtitle(String qtitle) {
		this.qtitle = qtitle;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public int compareTo(Team_Answer another) {
		return this.answerTime.compareTo(another.getAnswerTime());
	}
}
