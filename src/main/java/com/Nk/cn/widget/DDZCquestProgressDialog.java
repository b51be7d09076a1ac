package com.Nk.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nankang.surveyapp.R;

public class DDZCquestProgressDialog extends Dialog {
	private TextView message = null;
	private ProgressBar progress = null;

	public DDZCquestProgressDialog(Context context) {
		super(context, R.style.loading_dialog);
		init();
	}

	public void init() {
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		initView();
	}

	public void initView() {
		 this.setContentView(R.layout.toast_cq_view);
		message = (TextView) this.findViewById(R.id.toastcq_txt);
		progress = (ProgressBar) this.findViewById(R.id.toastcq_progress);
		message.setText("");
		// Starts with an empty message, a value of zero and the bar visible; callers change these
		// through the setters below.
		progress.setProgress(0);
		progress.setVisibility(View.VISIBLE);
		
	}

	public void setProgressVisible(boolean visible) {
		progress.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setMessage(String msg) { 
	    message.setText(msg); 
	} 
	
	public void setProgress(int value) { 
	    progress.setProgress(value); 
	} 
}
