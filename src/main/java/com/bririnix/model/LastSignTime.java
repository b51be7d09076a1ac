package com.bririnix.model;

/**
 * 最后签到时间. One row of the LAST_SIGN_TIME table, all three columns held as text.
 */
public class LastSignTime extends BaseBean {

	private String userId;
	private String tick;
	private String last_sign;// 最后签到时间

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTick() {
		return tick;
	}

	public void setTick(String tick) {
		this.tick = tick;
	}

	public String getLast_sign() {
		return last_sign;
	}

	public void setLast_sign(String last_sign) {
		this.last_sign = last_sign;
	}
}
