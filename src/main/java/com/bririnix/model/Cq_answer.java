/*
 * Serializable bean for one answer record, holding six int fields that default to 0 and are read
 * and written through plain accessors.
 */
package com.bririnix.model;

import java.io.Serializable;

/**
 * @Description: 第一步:问卷提交
 */
public class Cq_answer implements Serializable{

	private static final long serialVersionUID = 1L;
	private int adid;// 答对详情id
	private int cindex;// 缺省
	/**
	 * These ids are int here but long in Cq_Info, so a value above 2147483647 taken from there
	 * keeps only its low 32 bits after a cast.
	 */
	private int qid;// 问卷id
	private int rindex;// 缺省
	private int qval;// 答对的题目seq
	private int aid;// 答对的选项

	public int getAdid() {
		return adid;
	}

	public void setAdid(int adid) {
		this.adid = adid;
	}

	public int getCindex() {
		return cindex;
	}

	public void setCindex(int cindex) {
		this.cindex = cindex;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getRindex() {
		return rindex;
	}

	public void setRindex(int rindex) {
		this.rindex = rindex;
	}

	public int getQval() {
		return qval;
	}

	public void setQval(int qval) {
		this.qval = qval;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

}
