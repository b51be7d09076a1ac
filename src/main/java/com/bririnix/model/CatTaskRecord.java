/*
 * Holds one user's entry for a task: task and user ids, title, reward amount and type, audit
 * result, auditor and audit time, a time limit, recovery id and text, accept and finish times, and
 * ints for the ad and APK links. It shares the miaotaskid key with CatTask but holds no reference
 * to a CatTask.
 */
package com.bririnix.model;

import java.io.Serializable;

public class CatTaskRecord implements Serializable, Comparable<CatTaskRecord> {
	private static final long serialVersionUID = 1L;
	private int miaotaskid;
	/**
	 * An int, whereas Ad and AwardApply hold user ids as long.
	 */
	private int userid;

	private int awardtype;
	private String title;
	/**
	 * Boxed like unittype, so both read null until set, and unboxing a null throws
	 * NullPointerException.
	 */
	private Double unitnum;
	private Long unittype;
	/**
	 * Starts at -1 instead of 0, so a record whose audit was never set reads -1.
	 */
	private int audit = -1;
	private int auditorid; // 审核人
	private String audittime; // 审核时间
	private int exectimelimit; // 对执行用户的时限

	private String recoveryid;
	private String accepttime;//接任务时间
	private int adlink;
	private int apklink;
	private String finishtime;//完成操作时间
	private String recoverytext;//提交时描述信息

	public String getRecoverytext() {
		return recoverytext;
	}

	public void setRecoverytext(String recoverytext) {
		this.recoverytext = recoverytext;
	}

	public int getMiaotaskid() {
		return miaotaskid;
	}

	public void setMiaotaskid(int miaotaskid) {
		this.miaotaskid = miaotaskid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getAwardtype() {
		return awardtype;
	}

	public void setAwardtype(int awardtype) {
		this.awardtype = awardtype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Double getUnitnum() {
		return unitnum;
	}

	public void setUnitnum(Double unitnum) {
		this.unitnum = unitnum;
	}

	public Long getUnittype() {
		return unittype;
	}

	public void setUnittype(Long unittype) {
		this.unittype = unittype;
	}

	public int getAudit() {
		return audit;
	}

	public void setAudit(int audit) {
		this.audit = audit;
	}

	public int getAuditorid() {
		return auditorid;
	}

	public void setAuditorid(int auditorid) {
		this.auditorid = auditorid;
	}

	public String getAudittime() {
		return audittime;
	}

	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}

	public int getExectimelimit() {
		return exectimelimit;
	}

	public void setExectimelimit(int exectimelimit) {
		this.exectimelimit = exectimelimit;
	}

	public String getRecoveryid() {
		return recoveryid;
	}

	public void setRecoveryid(String recoveryid) {
		this.recoveryid = recoveryid;
	}

	public String getAccepttime() {
		return accepttime;
	}

	public void setAccepttime(String accepttime) {
		this.accepttime = accepttime;
	}

	public int getAdlink() {
		return adlink;
	}

	public void setAdlink(int adlink) {
		this.adlink = adlink;
	}

	public int getApklink() {
		return apklink;
	}

	public void setApklink(int apklink) {
		this.apklink = apklink;
	}

	public String getFinishtime() {
		return finishtime;
	}

	public void setFinishtime(String finishtime) {
		this.finishtime = finishtime;
	}

	/**
	 * Treats every two records as equal. A stable sort such as Collections.sort therefore leaves
	 * the list order unchanged, and a TreeSet keeps only the first record added.
	 */
	@Override
	public int compareTo(CatTaskRecord another) {
		return 0;
	}
}
