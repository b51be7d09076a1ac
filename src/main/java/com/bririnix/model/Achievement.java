package com.bririnix.model;

import org.json.JSONObject;

/**
 * 成就. One element of the achieveList array, read from the raw achievements file or from the
 * achelts reply. The JSON keys are the field names: aid, code, type, name, descr, value, imageURI
 * and hidden. Keys absent from the JSON keep the no-argument defaults: 0, null and not hidden.
 */
public class Achievement {

	/**
	 * Package-visible so that UserAchievement can copy them one by one.
	 */
	protected long aid;
	protected String code;// 成就编码，与服务器的achieveCode相同
	protected int type;// 1:积分成就 2:金额成就 (AchievementsManager.TYPE_SCORE / TYPE_MONEY)
	protected String name;
	protected String descr;
	protected double value;// 达成成就所需的积分或金额
	protected String imageURI;// 图片名称的前缀
	protected boolean hidden;// 隐藏成就

	public Achievement() {
		aid      = 0;
		code     = null;
		type     = 0;
		name     = null;
		descr    = null;
		value    = 0;
		imageURI = null;
		hidden   = false;
	}

	public Achievement(JSONObject json) {
		aid      = json.optLong("aid", 0);
		code     = json.optString("code", null);
		type     = json.optInt("type", 0);
		name     = json.optString("name", null);
		descr    = json.optString("descr", null);
		value    = json.optDouble("value", 0);
		imageURI = json.optString("imageURI", null);
		hidden   = json.optBoolean("hidden", false);
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getImageURI() {
		return imageURI;
	}

	public void setImageURI(String imageURI) {
		this.imageURI = imageURI;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public String toString() {
		return String.format("Aid: %d, Code: %s, Type: %d, Name: %s, Descr: %s, Value: %f, ImageURI: %s, Hidden: %s",
				aid,
				code,
				type,
				name,
				descr,
				value,
				imageURI,
				hidden ? "YES" : "NO");
	}
}
