/*
 * Serializable bean of a member's ids and counters, with the two timestamps held as strings rather
 * than dates. The getters and setters only store and return values, so nothing keeps newEntryNum
 * within allEntryNum or answerNum within allAnswerNum.
 */
package com.bririnix.model;

import java.io.Serializable;

public class MemberInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int tmid;
	/**
	 * A long, unlike the int ids tmid and uid beside it.
	 */
	private long managerId;
	private int count;
	private int uid;
	private int newEntryNum;
	private int allEntryNum;
	/**
	 * answerNum is long while allAnswerNum is int, so copying a total from answerNum into
	 * allAnswerNum needs a cast that keeps only the low 32 bits.
	 */
	private long answerNum;
	private int allAnswerNum;
	private String  updateTime;
	private String createTime;
	
	
	
	public int getAllAnswerNum() {
		return allAnswerNum;
	}
	public void setAllAnswerNum(int allAnswerNum) {
		this.allAnswerNum = allAnswerNum;
	}
	public int getAllEntryNum() {
		return allEntryNum;
	}
	public void setAllEntryNum(int allEntryNum) {
		this.allEntryNum = allEntryNum;
	}
	public long getAnswerNum() {
		return answerNum;
	}
	public void setAnswerNum(long answerNum) {
		this.answerNum = answerNum;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getNewEntryNum() {
		return newEntryNum;
	}
	public void setNewEntryNum(int newEntryNum) {
		this.newEntryNum = newEntryNum;
	}
	public int getTmid() {
		return tmid;
	}
	public void setTmid(int tmid) {
		this.tmid = tmid;
	}
	public long getManagerId() {
		return managerId;
	}
	public void setManagerId(long managerId) {
		this.managerId = managerId;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}	
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	 
	
	
	

}
