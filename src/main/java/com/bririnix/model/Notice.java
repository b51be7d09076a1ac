package com.bririnix.model;

import java.io.Serializable;

/**
 * 系统公告. Passed in the extras "noticeListData" and "notice"; the NOTICE table keeps only
 * noticeId and createTime of the notices already read.
 */
public class Notice extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int noticeId;
	private String title;// 公告标题
	private String content;// 公告内容
	private String createTime;// 发布时间

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
