/*
 * Serializable payload grouping daily tasks, two separate Team_Answer lists (ilist and alist) and
 * member entries. Unlike the holders that build empty lists in a constructor, it has none, so each
 * getter returns null until its setter runs.
 */
package com.bririnix.common.Param;

import com.bririnix.model.DayTask;
import com.bririnix.model.MemberInfo;
import com.bririnix.model.Team_Answer;

import java.io.Serializable;
import java.util.List;

public class TeamResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<DayTask> dailyTaskInfo;
	private List<Team_Answer> ilist;
	private List<Team_Answer> alist;
	private List<MemberInfo> mlist;
	
	public List<DayTask> getDailyTaskInfo() {
		return dailyTaskInfo;
	}
	public void setDailyTaskInfo(List<DayTask> dailyTaskInfo) {
		this.dailyTaskInfo = dailyTaskInfo;
	}
	public List<Team_Answer> getIlist() {
		return ilist;
	}
	public void setIlist(List<Team_Answer> ilist) {
		this.ilist = ilist;
	}
	public List<Team_Answer> getAlist() {
		return alist;
	}
	public void setAlist(List<Team_Answer> alist) {
		this.alist = alist;
	}
	public List<MemberInfo> getMlist() {
		return mlist;
	}
	public void setMlist(List<MemberInfo> mlist) {
		this.mlist = mlist;
	}

}
