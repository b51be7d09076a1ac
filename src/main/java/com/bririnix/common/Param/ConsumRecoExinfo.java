/*
 * Serializable holder for a list of ConsumeRecord entries.
 */
package com.bririnix.common.Param;

import com.bririnix.model.ConsumeRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsumRecoExinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ConsumeRecord> orderList;

	/**
	 * Starts with an empty list, so getOrderList returns non-null until setOrderList stores
	 * another reference, possibly null.
	 */
	public ConsumRecoExinfo() {
		this.orderList = new ArrayList<ConsumeRecord>();
	}

	public List<ConsumeRecord> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<ConsumeRecord> orderList) {
		this.orderList = orderList;
	}
}
