/*
 * BaseResultInfo subclass carrying an ExtInfo2 payload in extInfo, null until set.
 */
package com.bririnix.common.Param;

import com.bririnix.model.ExtInfo2;

public class TaskResultInfo extends BaseResultInfo {
	ExtInfo2 extInfo;

	public ExtInfo2 getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ExtInfo2 extInfo) {
		this.extInfo = extInfo;
	}

}
