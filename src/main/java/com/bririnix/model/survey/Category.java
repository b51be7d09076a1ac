package com.bririnix.model.survey;

import com.bririnix.model.BaseBean;

/**
 * 问卷领域. One row of the SURVEY_CATEGORY table (imgUrl is kept in its iconUrl column) and one
 * cell of the category grid: cellSize is its weight in a row of cellNum, cellColor its background
 * as hex without '#', iconFile the local copy of imgUrl.
 */
public class Category extends BaseBean {

	private long userId;
	private int categoryId;
	private String categoryName;// 领域名称
	private String imgUrl;// 图标地址
	private String iconFile;// 图标本地文件
	private int cellNum;// 所在行的格数
	private int cellSize;// 所占格数
	private String cellColor;// 背景色
	private boolean hasNewQuestion;// 是否有新问题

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

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIconFile() {
		return iconFile;
	}

	public void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}

	public int getCellNum() {
		return cellNum;
	}

	public void setCellNum(int cellNum) {
		this.cellNum = cellNum;
	}

	public int getCellSize() {
		return cellSize;
	}

	public void setCellSize(int cellSize) {
		this.cellSize = cellSize;
	}

	public String getCellColor() {
		return cellColor;
	}

	public void setCellColor(String cellColor) {
		this.cellColor = cellColor;
	}

	public boolean isHasNewQuestion() {
		return hasNewQuestion;
	}

	public void setHasNewQuestion(boolean hasNewQuestion) {
		this.hasNewQuestion = hasNewQuestion;
	}
}
