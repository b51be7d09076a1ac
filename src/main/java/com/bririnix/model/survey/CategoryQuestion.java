package com.bririnix.model.survey;

import com.bririnix.model.BaseBean;

/**
 * 领域问题. One row of the SURVEY_CATEGORY_QUESTIONS table: how often a user has read a question
 * of a category.
 */
public class CategoryQuestion extends BaseBean {

	private long userId;
	private int categoryId;
	private String questionName;// 问题名称
	private int readCount;// 阅读次数

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getQuestionName() {
		return questionName;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
}
