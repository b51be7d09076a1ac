/*
 * Pairs one Cq_Content question with the Android View built for it, so the two can be carried and
 * looked up together.
 */
package com.bririnix.model;

import android.view.View;

import java.io.Serializable;

/**
 * @Description: 问卷显示对象
 */
public class Cq_vo implements Serializable{
	private static final long serialVersionUID = 1L;
	private Cq_Content cq;// 题目对象
	private View view;// 控件对象

	public Cq_Content getCq() {
		return cq;
	}

	public void setCq(Cq_Content cq) {
		this.cq = cq;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

}
