/*
 * Describes one task offered to users: title, times, counts of accepts and of valid and invalid
 * returns, quota, reward amount and type, status and recovery settings, ad and APK links, an
 * attachment string and a clicked flag. Tasks sort by begintime. The whole object is serialized,
 * including the clicked flag.
 */
package com.bririnix.model;

import java.io.Serializable;

public class CatTask implements Serializable, Comparable<CatTask> {
	private static final long serialVersionUID = 1L;
	private int miaotaskid;
	private String title;// 标题
	private String begintime;// 发布时间
	/**
	 * begintime and endtime are strings, and nothing here checks that one precedes the other.
	 */
	private String endtime;
	private int acceptcount;// 任务的接单量
	private int validcount;// 有效回收量
	private int invalidcount;// 无效回收量
	private int auditday;// 提交后审核天数
	/**
	 * validcount and invalidcount are set independently, and the class does not check that their
	 * sum stays within quota.
	 */
	private int quota;// 总回收量
	/**
	 * A boxed Double, so it stays null until set, and unboxing a null into a double throws
	 * NullPointerException.
	 */
	private Double unitnum;// 回收1次任务可获得的奖励的单位数量
	/**
	 * Also boxed and null by default, unlike the int fields beside it, which default to 0.
	 */
	private Long unittype;
	private int awardtype;
	private int status;// 任务运行状态
	private int recoverytype;// 回收方式
	private int miaotasktype;
	private String description;
	private String recoveryid;

	/**
	 * Starts at -1 instead of the int default 0, so a task whose audit was never set reads -1.
	 */
	private int audit = -1;
	private int isrepeat; // 是否允许重复接单
	private int exectimelimit; // 对执行用户的时限
	private String accepttime;
	private int uploadlimit;

	private String adurl;// 任务广告地址
	private String apkurl;

	/**
	 * Kept as raw text; this class never parses it.
	 */
	private String adjunctjson;//任务附件

	/**
	 * Exposed as the bean property clicked through isClicked and setClicked. It starts false.
	 */
	private boolean isClicked = false;

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public int getMiaotaskid() {
		return miaotaskid;
	}

	public void setMiaotaskid(int miaotaskid) {
		this.miaotaskid = miaotaskid;
	}

	public int getAcceptcount() {
		return acceptcount;
	}

	public void setAcceptcount(int acceptcount) {
		this.acceptcount = acceptcount;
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

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public int getInvalidcount() {
		return invalidcount;
	}

	public void setInvalidcount(int invalidcount) {
		this.invalidcount = invalidcount;
	}

	public int getQuota() {
		return quota;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public int getValidcount() {
		return validcount;
	}

	public void setValidcount(int validcount) {
		this.validcount = validcount;
	}

	public int getAudit() {
		return audit;
	}

	public void setAudit(int audit) {
		this.audit = audit;
	}

	public int getAuditday() {
		return auditday;
	}

	public void setAuditday(int auditday) {
		this.auditday = auditday;
	}

	public int getIsrepeat() {
		return isrepeat;
	}

	public void setIsrepeat(int isrepeat) {
		this.isrepeat = isrepeat;
	}

	public int getMiaotasktype() {
		return miaotasktype;
	}

	public void setMiaotasktype(int miaotasktype) {
		this.miaotasktype = miaotasktype;
	}

	public int getRecoverytype() {
		return recoverytype;
	}

	public void setRecoverytype(int recoverytype) {
		this.recoverytype = recoverytype;
	}

	public int getUploadlimit() {
		return uploadlimit;
	}

	public void setUploadlimit(int uploadlimit) {
		this.uploadlimit = uploadlimit;
	}

	public int getExectimelimit() {
		return exectimelimit;
	}

	public void setExectimelimit(int exectimelimit) {
		this.exectimelimit = exectimelimit;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAdjunctjson() {
		return adjunctjson;
	}

	public void setAdjunctjson(String adjunctjson) {
		this.adjunctjson = adjunctjson;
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

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	/**
	 * Compares begintime strings character by character, so "9" sorts after "10" unless all values
	 * share one fixed-width layout. A null begintime on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(CatTask another) {
		return this.getBegintime().compareTo(another.getBegintime());
	}
}
