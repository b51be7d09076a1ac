package com.Nk.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nankang.surveyapp.R;

public class DDZCatTaskDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private DDZCatTaskDialog.LeaveMyDialogListener listener;
	private Button gou, cancel;
	private TextView content;

	public DDZCatTaskDialog(Context context) {
		super(context);
		this.context = context;
	}

	public DDZCatTaskDialog(Context context, int theme,
			DDZCatTaskDialog.LeaveMyDialogListener listener) {
		super(context, theme);
		this.listener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_task_dialog);
		content = (TextView) findViewById(R.id.notice);
		gou = (Button) findViewById(R.id.gou);
		cancel = (Button) findViewById(R.id.canc);
		gou.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}

	@Override
	public void onClick(View v) {
		// Both buttons arrive here, so the listener gets the view and branches on its id.
		listener.onClick(v);

	}
}
