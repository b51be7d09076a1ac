/*
 * Holds one questionnaire from the list replies: its identity, award terms, quota and remaining
 * copies, publish and due times, difficulty, type flags, question count and tutorial link. The
 * fields are plain getters and setters. The only logic is compareTo, which lets a list be sorted
 * by publish time.
 */
package com.bririnix.model;

import java.io.Serializable;

/**
 * 调查问卷. One element of questionlts in the qlts and nqlts replies. Comparable orders by
 * checkDateTime (发布时间, "yyyy-MM-dd HH:mm:ss") as text, so a reversed sort puts the newest
 * first.
 */
public class QuestionNaire implements Serializable, Comparable<QuestionNaire> {

	private static final long serialVersionUID = 1L;

	private int questionnaireId;// 问卷ID，小于0为本地问卷
	private String title;// 问卷标题
	private int awardType;// 0:无奖励 1:金额 2:积分 3:奖品
	/**
	 * Kept as float so a money award can carry fractions, such as 0.5 of the unit named in
	 * unitTypeName.
	 */
	private float unitNum;// 奖励数量
	private String unitTypeName;// 奖励单位名称
	private String awardName;// 奖品名称
	private int maxCount;// 限额，0为不限
	private long restAnswerNum;// 剩余份数
	private String checkDateTime;// 发布时间
	private String dueDate;// 截止时间，null为不限
	private float difficulty;// 难度
	private int isPC;// 1:PC问卷
	private int isThirdParty;// 1:第三方问卷
	private int questionCount;// 题目数量
	private String courseUrl;// 教程地址

	public int getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(int questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAwardType() {
		return awardType;
	}

	public void setAwardType(int awardType) {
		this.awardType = awardType;
	}

	public float getUnitNum() {
		return unitNum;
	}

	public void setUnitNum(float unitNum) {
		this.unitNum = unitNum;
	}

	public String getUnitTypeName() {
		return unitTypeName;
	}

	public void setUnitTypeName(String unitTypeName) {
		this.unitTypeName = unitTypeName;
	}

	public String getAwardName() {
		return awardName;
	}

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public long getRestAnswerNum() {
		return restAnswerNum;
	}

	public void setRestAnswerNum(long restAnswerNum) {
		this.restAnswerNum = restAnswerNum;
	}

	public String getCheckDateTime() {
		return checkDateTime;
	}

	public void setCheckDateTime(String checkDateTime) {
		this.checkDateTime = checkDateTime;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public float getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(float difficulty) {
		this.difficulty = difficulty;
	}

	public int getIsPC() {
		return isPC;
	}

	public void setIsPC(int isPC) {
		this.isPC = isPC;
	}

	public int getIsThirdParty() {
		return isThirdParty;
	}

	public void setIsThirdParty(int isThirdParty) {
		this.isThirdParty = isThirdParty;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public String getCourseUrl() {
		return courseUrl;
	}

	public void setCourseUrl(String courseUrl) {
		this.courseUrl = courseUrl;
	}

	@Override
	public int compareTo(QuestionNaire another) {
		// Compares the publish times as plain strings, which matches time order only while both
		// use the same fixed-width pattern. For a month of 09 against 10, the comparison stops at
		// the first digit, where '0' is below '1', so 09 sorts first. Both checkDateTime values
		// must be non-null, or the call throws NullPointerException. Equal strings give 0.
		return this.checkDateTime.compareTo(another.getCheckDateTime());
	}
}
