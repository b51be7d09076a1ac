/*
 * Shows a list of QuestionNaire entries as item_questionnaire rows, each with the title and a
 * trimmed check time. Rows whose questionnaire id is negative are tinted. getCount treats a null
 * list as empty. getItem returns null and getItemId returns 0 for every position. getView inflates
 * a new row on each call and binds it from the entry at that index.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.bririnix.model.QuestionNaire;
import com.nankang.surveyapp.R;

import java.util.List;

public class QuestionnairesListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<QuestionNaire> questionnairesList;

	
	public QuestionnairesListViewAdapter(Context context, List<QuestionNaire> questionnairesList){
		this.context = context;
		this.questionnairesList = questionnairesList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		
		// A null list counts as empty, so the list view asks for no rows.
		return questionnairesList == null ? 0 : questionnairesList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {

		ViewHolder vh = new ViewHolder();
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.item_questionnaire, parent, false);
		
		// The root of item_questionnaire must be a RelativeLayout, or this cast throws.
		vh.rl = (RelativeLayout)view;
		vh.name = (TextView)view.findViewById(R.id.name);
		vh.time = (TextView)view.findViewById(R.id.time);
		
		view.setTag(vh);
		QuestionNaire userQuestion = questionnairesList.get(index);
		int id = userQuestion.getQuestionnaireId();
		String name = userQuestion.getTitle();
		String time = userQuestion.getCheckDateTime();
		vh.name.setText(name);
		// The time is shown only when its length exactly equals DATE_TIME_LENGTH, and then with
		// its last 3 characters dropped; if that length were 19, 16 characters are kept. A null or
		// differently sized value shows "无".
		if(time != null && time.length() == DateUtils.DATE_TIME_LENGTH){
			
			vh.time.setText(time.substring(0, DateUtils.DATE_TIME_LENGTH-3));
		}else{
			vh.time.setText("无");
		}
		
		// Zero and positive ids keep the layout's own background.
		if(id < 0){
			
			vh.rl.setBackgroundColor(Color.parseColor("#E4CCC8"));// id 为负的问卷用不同背景色标出
		}
		
		return view;
	}
		
	private static class ViewHolder{
		private RelativeLayout rl ;
		private TextView name;
		private TextView time;
	}
}
