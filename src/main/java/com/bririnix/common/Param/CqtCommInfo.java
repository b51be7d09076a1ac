/*
 * BaseResultInfo subclass carrying a CqtCommResult payload in extInfo, null until set.
 */
package com.bririnix.common.Param;

public class CqtCommInfo extends BaseResultInfo {
	private CqtCommResult extInfo;

	public CqtCommResult getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(CqtCommResult extInfo) {
		this.extInfo = extInfo;
	}

}
