/*
 * Holds one award application: who applied, the payout account and mobile number, status and
 * export fields, a summed unit amount with its unit type and name, and create, update and export
 * times. Applications sort by createTime through compareTo. The fields are protected, so
 * subclasses can read them directly.
 */
package com.bririnix.model;

import android.annotation.SuppressLint;

import java.io.Serializable;

@SuppressLint("SimpleDateFormat")
public class AwardApply implements Serializable, Comparable<AwardApply> {

	/**
	 * Changing this UID makes objects serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 4482079195158093120L;

	protected long applyId;
	
	protected long userId;
	
	protected String applyNo;
	
	protected String realName;
	
	protected String payAccount;
	
	protected String mobileNo;
	
	protected int applyStatus;
	
	protected String exportedPerson;
	
	protected int isExported;
	
	protected String reason;
	
	/**
	 * An int total of units. unitType and unitTypeName beside it are set separately, and nothing
	 * here keeps the three consistent.
	 */
	protected int sumUnitNum;
	
	protected int unitType;
	
	/**
	 * All times are plain strings that the class never parses.
	 */
	protected String exportedTime;
	
	protected String updateTime;
	
	protected String createTime;
	
	protected String unitTypeName;

	public long getApplyId() {
		return applyId;
	}

	public void setApplyId(long applyId) {
		this.applyId = applyId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getApplyNo() {
		return applyNo;
	}

	public void setApplyNo(String applyNo) {
		this.applyNo = applyNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}

	public String getExportedPerson() {
		return exportedPerson;
	}

	public void setExportedPerson(String exportedPerson) {
		this.exportedPerson = exportedPerson;
	}

	public int getIsExported() {
		return isExported;
	}

	public void setIsExported(int isExported) {
		this.isExported = isExported;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getSumUnitNum() {
		return sumUnitNum;
	}

	public void setSumUnitNum(int sumUnitNum) {
		this.sumUnitNum = sumUnitNum;
	}

	public int getUnitType() {
		return unitType;
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	public String getExportedTime() {
		return exportedTime;
	}

	public void setExportedTime(String exportedTime) {
		this.exportedTime = exportedTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUnitTypeName() {
		return unitTypeName;
	}

	public void setUnitTypeName(String unitTypeName) {
		this.unitTypeName = unitTypeName;
	}

	/**
	 * Orders by createTime text compared character by character. The result is chronological only
	 * if all values share one fixed-width layout; otherwise "9" sorts after "10". A null
	 * createTime on either side throws NullPointerException.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public int compareTo(AwardApply another) {
		return this.createTime.compareTo(another.getCreateTime());
	}

}
