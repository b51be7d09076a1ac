package com.Nk.cn.widget;

import android.app.Dialog;
import android.content.Context;

import com.nankang.surveyapp.R;

/**
 * 加载中对话框
 */
public class ProgressD {

	public static Dialog createLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.loading_dialog);
		dialog.setCancelable(false);
		return dialog;
	}
}
