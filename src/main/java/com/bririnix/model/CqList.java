/*
 * Holds one list entry: ids, creator, title, creation time, counts of answers, ups, comments and
 * downs, a maximum count, two rank ints, a status, a display name, an icon URL and a thumpa
 * string. Entries are Comparable, but compareTo ranks them all equal.
 */
package com.bririnix.model;

import java.io.Serializable;

public class CqList implements Serializable, Comparable<CqList> {
	private static final long serialVersionUID = 1L;
	private long qid;
	private long creator;
	private String title;
	private String createTime;
	/**
	 * Nothing here checks aNum against maxCount.
	 */
	private long maxCount;
	private long aNum;  //回答人数
	private long upNum;
	private long commNum;
	private long downNum;
	/**
	 * displayName, iconUrl and thumpa start as empty strings, so their getters return "" rather
	 * than null unless a setter passes null.
	 */
	private String displayName = "";
	private int surveyRank;
	private int awardRank;
	private int status;
	private String iconUrl = "";
	private String thumpa = "";

	public String getThumpa() {
		return thumpa;
	}

	public void setThumpa(String thumpa) {
		this.thumpa = thumpa;
	}

	public long getDownNum() {
		return downNum;
	}
	
	
	public void setDownNum(long downNum) {
		this.downNum = downNum;
	}

	public long getQid() {
		return qid;
	}

	public void setQid(long qid) {
		this.qid = qid;
	}

	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getUpNum() {
		return upNum;
	}

	public void setUpNum(long upNum) {
		this.upNum = upNum;
	}

	public long getCommNum() {
		return commNum;
	}

	public void setCommNum(long commNum) {
		this.commNum = commNum;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(long maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * The lower-case a in getaNum and setaNum gives the JavaBean property name aNum.
	 */
	public long getaNum() {
		return aNum;
	}

	public void setaNum(long aNum) {
		this.aNum = aNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getSurveyRank() {
		return surveyRank;
	}

	public void setSurveyRank(int surveyRank) {
		this.surveyRank = surveyRank;
	}

	public int getAwardRank() {
		return awardRank;
	}

	public void setAwardRank(int awardRank) {
		this.awardRank = awardRank;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Every pair compares equal, so a stable sort keeps the original order and a TreeSet keeps
	 * only one entry.
	 */
	@Override
	public int compareTo(CqList another) {
		return 0;
	}

}
