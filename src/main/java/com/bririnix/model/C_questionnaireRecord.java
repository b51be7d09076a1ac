/*
 * Holds one questionnaire's listing data: a string id and an int id, the title, creator and
 * creation date, a sub-amount string, and the ints begin, rows, ispagenum, released and payType.
 * Records sort by createdate through compareTo.
 */
package com.bririnix.model;

import java.io.Serializable;

/**
 * 调查问卷实体
 * 
 *
 */
public class C_questionnaireRecord implements Serializable,Comparable<C_questionnaireRecord>{
	private static final long serialVersionUID = 1L;
	
	private int begin;
	
	private String createdate;
	
	private String creator;
	
	private int ispagenum;
	
	/**
	 * An int id kept apart from the string questionnaireid; setting one never updates the other.
	 */
	private int orcquestionnaireid;
	
	private int payType;
	
	private String questionnaireid;
	
	private int released;
	
	private int rows;
	
	/**
	 * Stored as text, so callers parse it before any arithmetic.
	 */
	private String subAmount;
	
	private String title;

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getIspagenum() {
		return ispagenum;
	}

	public void setIspagenum(int ispagenum) {
		this.ispagenum = ispagenum;
	}

	public int getOrcquestionnaireid() {
		return orcquestionnaireid;
	}

	public void setOrcquestionnaireid(int orcquestionnaireid) {
		this.orcquestionnaireid = orcquestionnaireid;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getQuestionnaireid() {
		return questionnaireid;
	}

	public void setQuestionnaireid(String questionnaireid) {
		this.questionnaireid = questionnaireid;
	}

	public int getReleased() {
		return released;
	}

	public void setReleased(int released) {
		this.released = released;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public String getSubAmount() {
		return subAmount;
	}

	public void setSubAmount(String subAmount) {
		this.subAmount = subAmount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Compares createdate strings character by character, so the order is chronological only if
	 * all values share one fixed-width layout. A null createdate on either record throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(C_questionnaireRecord another) {
		return this.createdate.compareTo(another.createdate);
	}
}
