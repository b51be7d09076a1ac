/*
 * Holds one questionnaire comment as read from the reply: plain fields with getters and setters,
 * Serializable so a list of them can travel in an Intent or Bundle.
 */
package com.bririnix.model;

import java.io.Serializable;

/**
 * 问卷吐槽. One element of extInfo.clist in the cs/cqcomm reply.
 */
public class Cqcomment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as long, as is creator, so large IDs from the reply fit.
	 */
	private long cid;// 吐槽ID
	private long creator;// 吐槽会员ID
	private String createTime;// 吐槽时间
	private String context;// 吐槽内容

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
