package com.bririnix.model;

import java.io.Serializable;

/**
 * 调研报告. One element of extInfo.reportList in the reportlts reply; passed in the extra
 * "report". Comparable orders by createTime as text.
 */
public class Report implements Serializable, Comparable<Report> {

	private static final long serialVersionUID = 1L;

	private long reportId;
	private String title;// 报告标题
	private String createTime;// 发布日期
	private long pvCount;// 阅读人数
	private long shareCount;// 分享人数

	public long getReportId() {
		return reportId;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getPvCount() {
		return pvCount;
	}

	public void setPvCount(long pvCount) {
		this.pvCount = pvCount;
	}

	public long getShareCount() {
		return shareCount;
	}

	public void setShareCount(long shareCount) {
		this.shareCount = shareCount;
	}

	@Override
	public int compareTo(Report another) {
		return this.createTime.compareTo(another.getCreateTime());
	}
}
