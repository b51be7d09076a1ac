/*
 * Shows a modal, non-cancellable loading dialog that holds a message line, a progress bar and a
 * loading image. The constructor applies the loading_dialog style and then runs init, which
 * inflates toast_view and caches the three views. The setters below write straight into those
 * cached views, so they depend on initView having run first.
 */
package com.Nk.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nankang.surveyapp.R;

/**
 * 等待对话框
 * 
 */
public class DDZProgressDialog extends Dialog {
	private TextView message = null;
	private ProgressBar progress = null;
	private ImageView load;

	public DDZProgressDialog(Context context) {
		super(context, R.style.loading_dialog);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Neither the back key nor a touch outside the dialog closes it; callers must dismiss it
		// themselves.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initView();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		this.setContentView(R.layout.toast_view);
		message = (TextView) this.findViewById(R.id.toast_txt);
		progress = (ProgressBar) this.findViewById(R.id.toast_progress);
		load = (ImageView) this.findViewById(R.id.load);

		// Starts from a blank message, zero progress and a visible bar; callers then fill these in
		// through the setters.
		message.setText("");
		progress.setProgress(0);
		progress.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置菊花转显示
	 */
	public void setProgressVisible(boolean visible) {
		progress.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The bar and the load image are shown or hidden together by the same flag.
		load.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置提示框信息
	 * 
	 * 
	 */
	public void setMessage(String info) {
		message.setText(info);
	}

	/**
	 * 设置进度条信息
	 * 
	 */
	public void setProgress(int value) {
		progress.setProgress(value);
	}

}
