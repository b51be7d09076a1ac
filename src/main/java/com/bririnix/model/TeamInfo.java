/*
 * Serializable bean of a team's counters, status values and two string timestamps. It has
 * managerId, answerNum, newEntryNum, updateTime and createTime under the same names and types as
 * MemberInfo, so those values can be copied between the two without conversion.
 */
package com.bririnix.model;

import java.io.Serializable;

public class TeamInfo implements Serializable{
	
	/**
	 * @Description: 读取小组信息[老版本]
	 */
	
	private static final long serialVersionUID = 1L;
	
	private long managerId;
	private long answerNum;
	private int newEntryNum;
	/**
	 * An int id, while managerId is a long, so putting a long id into tid needs a cast.
	 */
	private int tid;
	private String updateTime;
	private String createTime;
	private int logStatus;
	/**
	 * maxVal, status and logStatus are plain ints that start at 0; the class puts no limit on
	 * them.
	 */
	private int maxVal;
	private int status;
	public int getMaxVal() {
		return maxVal;
	}
	public void setMaxVal(int maxVal) {
		this.maxVal = maxVal;
	}
	public long getAnswerNum() {
		return answerNum;
	}
	public void setAnswerNum(long answerNum) {
		this.answerNum = answerNum;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getLogStatus() {
		return logStatus;
	}
	public void setLogStatus(int logStatus) {
		this.logStatus = logStatus;
	}
	public long getManagerId() {
		return managerId;
	}
	public void setManagerId(long managerId) {
		this.managerId = managerId;
	}
	public int getNewEntryNum() {
		return newEntryNum;
	}
	public void setNewEntryNum(int newEntryNum) {
		this.newEntryNum = newEntryNum;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	

}
