package com.bririnix.model;

import java.io.Serializable;

/**
 * 微信分享描述. What a screen hands to WXEntryActivity before it shares through WeChat, so that
 * the reply can be scored (scoreTypeNo), reported (shareType, shareDestination, content,
 * reportId) and routed back to the screen named by className.
 */
public class WxShareDescription implements Serializable {

	private static final long serialVersionUID = 1L;

	private String className;// 发起分享的页面类名
	private int scoreTypeNo;// 积分类型编号
	private String content;// 分享内容
	private int shareDestination;// 分享位置
	private int shareType;// 2:微信好友 4:朋友圈
	private String reportId;// 调研报告ID

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getScoreTypeNo() {
		return scoreTypeNo;
	}

	public void setScoreTypeNo(int scoreTypeNo) {
		this.scoreTypeNo = scoreTypeNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getShareDestination() {
		return shareDestination;
	}

	public void setShareDestination(int shareDestination) {
		this.shareDestination = shareDestination;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
}
