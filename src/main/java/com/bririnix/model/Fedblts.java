package com.bririnix.model;

import java.io.Serializable;

/**
 * 意见反馈. One element of fedlts in the fedblts reply: the user's feedback and the reply to it.
 */
public class Fedblts implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;// 反馈内容
	private String createTime;// 反馈时间
	private String resultMemo;// 回复内容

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

	public String getResultMemo() {
		return resultMemo;
	}

	public void setResultMemo(String resultMemo) {
		this.resultMemo = resultMemo;
	}
}
