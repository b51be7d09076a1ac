/*
 * Serializable description of one way to earn score: ids, a title, a gain type, a score amount, a
 * memo and a validity flag, all stored and returned unchanged by plain accessors.
 */
package com.bririnix.model;

import java.io.Serializable;

public class ScoreType implements Serializable {
	private static final long serialVersionUID = -1630920825880332619L;
	
	private long scoreTypeId;
	private String title;
	private int gainType;
	private int scoreNum;
	/**
	 * Named with a capital M, so setMemo can assign it without "this.", because its parameter memo
	 * differs only in case.
	 */
	private String Memo;
	private int isValid;
	private long scoreTypeNo;   //获得方式 1:签到 2:参与问卷调查 3:完成任务 4:任务失效 5:分享提问 6:分享回答 7:分享任务 8:人气排行赠送20金币
	
	
	public long getScoreTypeId() {
		return scoreTypeId;
	}
	public void setScoreTypeId(long scoreTypeId) {
		this.scoreTypeId = scoreTypeId;
	}
	/**
	 *title积分类型描述|Y||50|||
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 *gain_type获得方式 1:签到 2:参与问卷调查 3:完成任务 4:任务失效|Y||4||||
	 */
	public int getGainType() {
		return gainType;
	}
	public void setGainType(int gainType) {
		this.gainType = gainType;
	}
	/**
	 *score_num获得积分数|Y||200||||
	 */
	public int getScoreNum() {
		return scoreNum;
	}
	public void setScoreNum(int scoreNum) {
		this.scoreNum = scoreNum;
	}
	/**
	 *备注
	 */
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}
	/**
	 *有效标识 1有效 2无效|Y
	 */
	public int getIsValid() {
		return isValid;
	}
	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
	/**
	 * Held as a long while gainType is an int; nothing here checks the value against the listed
	 * codes.
	 */
	public long getScoreTypeNo() {
		return scoreTypeNo;
	}
	public void setScoreTypeNo(long scoreTypeNo) {
		this.scoreTypeNo = scoreTypeNo;
	}
	
	
	
	

}
