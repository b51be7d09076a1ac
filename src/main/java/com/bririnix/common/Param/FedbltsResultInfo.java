/*
 * BaseResultInfo subclass carrying a list of Fedblts entries in fedlts, null until setFedlts runs.
 */
package com.bririnix.common.Param;

import com.bririnix.model.Fedblts;

import java.util.List;

public class FedbltsResultInfo extends BaseResultInfo {
	List<Fedblts> fedlts;

	public List<Fedblts> getFedlts() {
		return fedlts;
	}

	public void setFedlts(List<Fedblts> fedlts) {
		this.fedlts = fedlts;
	}
}
