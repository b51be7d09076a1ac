/*
 * Serializable holder for a list of C_questionnaireRecord entries.
 */
package com.bririnix.common.Param;

import com.bririnix.model.C_questionnaireRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class C_questionRecoExinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<C_questionnaireRecord> MQList;

	/**
	 * Starts with an empty list, so getMQList returns non-null until setMQList stores another
	 * reference, which may be null.
	 */
	public C_questionRecoExinfo() {
		this.MQList = new ArrayList<C_questionnaireRecord>();
	}

	public List<C_questionnaireRecord> getMQList() {
		return MQList;
	}

	public void setMQList(List<C_questionnaireRecord> mQList) {
		MQList = mQList;
	}
}
