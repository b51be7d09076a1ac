/*
 * Keeps a draft's owner uid, title and picture reference as strings, all null until set. It
 * extends the empty BaseBean and is Serializable.
 */
package com.bririnix.model;

import java.io.Serializable;

/**
 * 草稿实体
 * 
 *
 */
public class CqDraft extends BaseBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String uid;
	private String cq_title;
	private String cq_picture;
	public String getCq_picture() {
		return cq_picture;
	}
	public void setCq_picture(String cq_picture) {
		this.cq_picture = cq_picture;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCq_title() {
		return cq_title;
	}
	public void setCq_title(String cq_title) {
		this.cq_title = cq_title;
	}
	
	
	
}
