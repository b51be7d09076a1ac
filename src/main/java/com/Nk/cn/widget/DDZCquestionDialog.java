package com.Nk.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nankang.surveyapp.R;

public class DDZCquestionDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private DDZCquestionDialog.LeaveMyDialogListener listener;
	private TextView fish, poo;

	public DDZCquestionDialog(Context context) {
		super(context);
		this.context = context;
	}

	public DDZCquestionDialog(Context context, int theme,
			DDZCquestionDialog.LeaveMyDialogListener listener) {
		super(context, theme);
		this.listener = listener;

	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cquestion_dialog);
		poo = (TextView) findViewById(R.id.poo);
		fish=(TextView)findViewById(R.id.fish);
		poo.setOnClickListener(this);
		fish.setOnClickListener(this);
		
	}
	

	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}

	@Override
	public void onClick(View v) {
		// The listener tells the two options apart by the view id, poo or fish.
		listener.onClick(v);

	}

}
