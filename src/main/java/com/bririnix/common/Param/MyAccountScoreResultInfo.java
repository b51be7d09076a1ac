/*
 * BaseResultInfo subclass carrying a ScoreExtInfor payload in extInfo, null until set.
 */
package com.bririnix.common.Param;

public class MyAccountScoreResultInfo extends BaseResultInfo {
	private ScoreExtInfor extInfo;
	
	public ScoreExtInfor getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ScoreExtInfor extInfo) {
		this.extInfo = extInfo;
	}
}
