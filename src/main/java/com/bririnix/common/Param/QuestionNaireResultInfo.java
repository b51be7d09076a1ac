/*
 * BaseResultInfo subclass carrying a list of QuestionNaire entries.
 */
package com.bririnix.common.Param;

import com.bririnix.model.QuestionNaire;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得题库
 * 
 */
public class QuestionNaireResultInfo extends BaseResultInfo {
	private List<QuestionNaire> questionlts;

	/**
	 * Starts questionlts as an empty list, so the getter returns non-null until the setter stores
	 * another reference.
	 */
	public QuestionNaireResultInfo() {
		this.questionlts = new ArrayList<QuestionNaire>();
	}

	public List<QuestionNaire> getQuestionlts() {
		return questionlts;
	}

	public void setQuestionlts(List<QuestionNaire> questionlts) {
		this.questionlts = questionlts;
	}

}
