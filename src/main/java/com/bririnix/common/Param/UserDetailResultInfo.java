package com.bririnix.common.Param;

/**
 * 用户明细查询的返回值
 */
public class UserDetailResultInfo extends BaseResultInfo {

	/** 头像序号1~24 */
	private String portraitPhoto;
	/** 1 男 2 女 */
	private String sex;
	private String displayName;
	private String realName;
	private String birthday;
	private String mobile;
	/** 支付宝账号 */
	private String payAccount;
	private String email;
	/** 修改时间 */
	private String modiFiedTime;
	/** 支付账户修改时间 */
	private String payAccountUpdateTime;
	private String teamJoinTime;
	/** 1 为队长 */
	private int isLeader;
	/** 所属队长 */
	private long manager;
	private long leaderRank;
	private long inviter;

	public String getPortraitPhoto() {
		return portraitPhoto;
	}

	public void setPortraitPhoto(String portraitPhoto) {
		this.portraitPhoto = portraitPhoto;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getModiFiedTime() {
		return modiFiedTime;
	}

	public void setModiFiedTime(String modiFiedTime) {
		this.modiFiedTime = modiFiedTime;
	}

	public String getPayAccountUpdateTime() {
		return payAccountUpdateTime;
	}

	public void setPayAccountUpdateTime(String payAccountUpdateTime) {
		this.payAccountUpdateTime = payAccountUpdateTime;
	}

	public String getTeamJoinTime() {
		return teamJoinTime;
	}

	public void setTeamJoinTime(String teamJoinTime) {
		this.teamJoinTime = teamJoinTime;
	}

	public int getIsLeader() {
		return isLeader;
	}

	public void setIsLeader(int isLeader) {
		this.isLeader = isLeader;
	}

	public long getManager() {
		return manager;
	}

	public void setManager(long manager) {
		this.manager = manager;
	}

	public long getLeaderRank() {
		return leaderRank;
	}

	public void setLeaderRank(long leaderRank) {
		this.leaderRank = leaderRank;
	}

	public long getInviter() {
		return inviter;
	}

	public void setInviter(long inviter) {
		this.inviter = inviter;
	}

}
