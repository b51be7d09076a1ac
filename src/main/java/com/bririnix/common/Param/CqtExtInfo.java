/*
 * BaseResultInfo subclass carrying a CqtExtInfoResult payload in extInfo, null until set.
 */
package com.bririnix.common.Param;

public class CqtExtInfo extends BaseResultInfo {
	private CqtExtInfoResult extInfo;

	public CqtExtInfoResult getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(CqtExtInfoResult extInfo) {
		this.extInfo = extInfo;
	}

}
