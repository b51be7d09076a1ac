/*
 * BaseResultInfo subclass carrying a TeamResult payload in extInfo, null until set.
 */
package com.bririnix.common.Param;

public class TeamExtInfo extends BaseResultInfo {
	private TeamResult extInfo;

	public TeamResult getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(TeamResult extInfo) {
		this.extInfo = extInfo;
	}
}
