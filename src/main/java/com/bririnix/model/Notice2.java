package com.bririnix.model;

import java.io.Serializable;

/**
 * 最新通知. One element of informs in the lastestinform reply; content is HTML.
 */
public class Notice2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private long informId;
	private String content;// 通知内容(HTML)

	public long getInformId() {
		return informId;
	}

	public void setInformId(long informId) {
		this.informId = informId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
