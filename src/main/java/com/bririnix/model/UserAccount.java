/*
 * Serializable user account record built on BaseResultInfo, so it carries that base class's result
 * fields next to its own. It holds money amounts as floats, scores and a tick as longs, and update
 * and lock details, and its accessors store and return values unchanged. The fields are protected,
 * so subclasses and classes in this package can read and write them directly without going through
 * the setters.
 */
package com.bririnix.model;

import com.bririnix.common.Param.BaseResultInfo;

import java.io.Serializable;
import java.util.Date;

/**
 *<p>
 * 类名	: UserAccount.java <br>
 * <br>
 * 说明: 用户信息.<br>
 */
public class UserAccount extends BaseResultInfo implements Serializable{
	
	/**
	 * A fixed value, so serialized accounts stay readable as long as this number is not changed.
	 */
	private static final long serialVersionUID = 6077119721609924221L;
	protected long userId;
	/**
	 * The five amount fields are float, which stores whole numbers exactly only up to 16777216
	 * (2^24); for example 1999 is held exactly.
	 */
	protected float totalAmount;
	protected Date updateTime;
	protected int updateUserId;
	protected String updateUserName;
	protected int isLocked;
	protected long tick;
	protected long currentScore;
	protected long totalScore;
	protected float chargeAmount;
	protected float allAmount;
	protected float auditAmount;
	protected float chargedAmount;
	
	
	
	/**
	 *user_ID用户ID|Y||12||||
	 */
	
	
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	/**
	 *单位:分|总金额|N||10||||
	 */
	public float getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(float totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	/**
	 *更新时间|更新时间|N||5||||
	 */
	public Date getUpdateTime() {
		// Returns the stored Date itself, so a caller that changes the returned object changes
		// this account too.
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	
	/**
	 *更新人ID|操作人ID|N||12||||
	 */
	
	public int getUpdateUserId() {
		return updateUserId;
	}
	public void setUpdateUserId(int updateUserId) {
		this.updateUserId = updateUserId;
	}
	
	/**
	 *更新人||N||||||
	 */
	public String getUpdateUserName() {
		return updateUserName;
	}
	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}
	/**
	 *锁标识|锁标识|N||2||0|0锁定|
1未锁||
	 */
	public int getIsLocked() {
		return isLocked;
	}
	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}
	
	/**
	 *随机数||N||||||
	 */
	public long getTick() {
		return tick;
	}
	public void setTick(long tick) {
		this.tick = tick;
	}
	
	public long getCurrentScore() {
		return currentScore;
	}
	public void setCurrentScore(long currentScore) {
		this.currentScore = currentScore;
	}
	public long getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(long totalScore) {
		this.totalScore = totalScore;
	}
	public float getChargeAmount() {
		return chargeAmount;
	}
	public void setChargeAmount(float chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	public float getAllAmount() {
		return allAmount;
	}
	public void setAllAmount(float allAmount) {
		this.allAmount = allAmount;
	}
	public float getAuditAmount() {
		return auditAmount;
	}
	public void setAuditAmount(float auditAmount) {
		this.auditAmount = auditAmount;
	}
	public float getChargedAmount() {
		return chargedAmount;
	}
	public void setChargedAmount(float chargedAmount) {
		this.chargedAmount = chargedAmount;
	}
	/**
	 * Static, so the serialVersionUID constant can be read without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	

}
