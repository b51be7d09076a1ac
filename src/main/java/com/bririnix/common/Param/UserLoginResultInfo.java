package com.bririnix.common.Param;

/**
 * 登录结果与本地登录信息
 */
public class UserLoginResultInfo extends BaseResultInfo {

	private long userId;
	/** 登录凭证，请求头tick */
	private long tick;
	private String ocode;
	/** 本地保存的登录名 */
	private String userName;
	/** 本地保存的密码，用于自动登录 */
	private String userPwd;
	/** 1 账号 2 QQ 3 微博 4 微信 */
	private int loginType;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getTick() {
		return tick;
	}

	public void setTick(long tick) {
		this.tick = tick;
	}

	public String getOcode() {
		return ocode;
	}

	public void setOcode(String ocode) {
		this.ocode = ocode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

}
