/*
 * Serializable bean of four long ids and counters and an int progress value for one questionnaire
 * fill, all 0 until set.
 */
package com.bririnix.model;

import java.io.Serializable;

public class Cq_Info implements Serializable{
	private static final long serialVersionUID = 1L;

	private long cindex; //每次填写问卷的唯一索引
	private long num; //进入问卷次数
	private long qid; //问卷ID
	/**
	 * Held as long here, while Cq_answer keeps cindex, qid and rindex as int, so moving these
	 * values into that class needs a narrowing cast.
	 */
	private long rindex; //统计答案记录索引
	private int statid; //问卷填写进度

	public long getCindex() {
		return cindex;
	}

	public void setCindex(long cindex) {
		this.cindex = cindex;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}

	public long getQid() {
		return qid;
	}

	public void setQid(long qid) {
		this.qid = qid;
	}

	public long getRindex() {
		return rindex;
	}

	public void setRindex(long rindex) {
		this.rindex = rindex;
	}

	public int getStatid() {
		return statid;
	}

	public void setStatid(int statid) {
		this.statid = statid;
	}
	
	
}
