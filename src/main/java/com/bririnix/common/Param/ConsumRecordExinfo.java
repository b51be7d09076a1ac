/*
 * BaseResultInfo subclass carrying a ConsumRecoExinfo payload in extInfo, null until set.
 */
package com.bririnix.common.Param;

public class ConsumRecordExinfo extends BaseResultInfo {
	private ConsumRecoExinfo extInfo;

	public ConsumRecoExinfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ConsumRecoExinfo extInfo) {
		this.extInfo = extInfo;
	}
}
