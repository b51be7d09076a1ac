package com.bririnix.model;

import java.io.Serializable;

/**
 * 问卷奖励记录. One element of awardList in the awlts reply. Records that are only in the local
 * QUESTIONS table are added with auditStatus -1 (not yet on the server); 0 and 1 come from the
 * server's audit.
 */
public class Award implements Serializable {

	private static final long serialVersionUID = 1L;

	private long awardId;
	private String questionTitle;// 问卷标题
	private String createTime;// 答卷时间
	private int awardType;// 奖励类型
	private float unitNum;// 奖励数量
	private String unitTypeName;// 奖励单位名称
	private int auditStatus;// 审核状态 -1:本地未上传

	public long getAwardId() {
		return awardId;
	}

	public void setAwardId(long awardId) {
		this.awardId = awardId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}
}
