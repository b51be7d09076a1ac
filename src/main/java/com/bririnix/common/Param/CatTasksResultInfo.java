/*
 * BaseResultInfo subclass carrying an ExtInfo payload in extInfo, null until set.
 */
package com.bririnix.common.Param;

import com.bririnix.model.ExtInfo;

public class CatTasksResultInfo extends BaseResultInfo {
	ExtInfo extInfo;

	public ExtInfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ExtInfo extInfo) {
		this.extInfo = extInfo;
	}

}
