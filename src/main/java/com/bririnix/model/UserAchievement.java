/*
 * Extends Achievement with the user who earned it, when, and whether it is obtained. One
 * constructor fills the achievement from JSON through the parent and starts unobtained; the other
 * copies eight fields from an existing Achievement and works out obtained from the date.
 */
package com.bririnix.model;

import org.json.JSONObject;

public class UserAchievement extends Achievement {
	private long userId;
	private String obtainedDate;
	private boolean obtained;

	public UserAchievement(JSONObject json) {
		// The parent fills the achievement fields from json, then the user fields are reset, so
		// callers must set userId and the obtained state afterwards.
		super(json);
		userId        = 0;
		obtainedDate  = null;
		obtained      = false;
	}
	
	public UserAchievement(Achievement a, long userId, String date) {
        this.aid      = a.aid;
        this.code     = a.code;
        this.type     = a.type;
        this.name     = a.name;
        this.descr    = a.descr;
        this.value    = a.value;
        this.imageURI = a.imageURI; 
        this.hidden   = a.hidden;

		this.userId        = userId;
		// Obtained only when a date is given: a null date gives false and any non-null string
		// gives true.
		this.obtained      = (date != null);
		this.obtainedDate  = date;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getObtainedDate() {
		return obtainedDate;
	}

	public void setObtainedDate(String obtainedDate) {
		this.obtainedDate = obtainedDate;
	}

	public boolean isObtained() {
		return obtained;
	}

	/**
	 * Set separately from obtainedDate, so after construction the two can disagree unless both
	 * setters are called together.
	 */
	public void setObtained(boolean obtained) {
		this.obtained = obtained;
	}
	
	@Override
	public String toString() {
		// Adds the user fields after the parent's text and prints the flag as YES or NO; a null
		// date prints as "null".
		return String.format("%s, UserId: %d, Obtained: %s, ObtainedDate: %s",
				super.toString(),
				userId,
				obtained ? "YES" : "NO",
				obtainedDate);
	}
}
