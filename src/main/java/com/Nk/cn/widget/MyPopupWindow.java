/*
 * Builds a bottom-anchored message popup that spans the full width, wraps its content's height,
 * takes focus, and has a fully transparent background. The constructors differ in where the
 * content view comes from. Two take a ready view, and one of those also forces a fixed height. The
 * fourth inflates msg_view, fills its title, text, status icon and button label, and makes the
 * button dismiss the popup. MySendPopupWindow is an ordinary method that applies the same setup to
 * a view after construction, without the AnimBottom animation style.
 */
package com.Nk.cn.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nankang.surveyapp.R;

@SuppressLint("ViewConstructor")
public class MyPopupWindow extends PopupWindow {

	/**
	 * The view currently set as the popup's content, assigned by every constructor except the
	 * no-argument one and by MySendPopupWindow.
	 */
	private View mMenuView;

	/**
	 * Leaves the popup with no content, size or focus settings, so a content view has to be
	 * supplied, for example through MySendPopupWindow, before it is shown.
	 */
	@SuppressWarnings("deprecation")
	public MyPopupWindow() {

	}

	@SuppressWarnings("deprecation")
	public MyPopupWindow(View view) {

		mMenuView = view;
		setContentView(mMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Fully transparent ARGB color, so only the content view itself is visible.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(dw);
	}

	/**
	 * An instance method rather than a constructor: it configures this popup like the single-view
	 * constructor but sets no animation style, so the window uses the default one.
	 */
	@SuppressWarnings("deprecation")
	public void MySendPopupWindow(View view) {

		mMenuView = view;
		setContentView(mMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(dw);
	}

	@SuppressWarnings("deprecation")
	public MyPopupWindow(View view, int height) {

		mMenuView = view;
		setContentView(mMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);

		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		// This fixed height replaces the WRAP_CONTENT set a few lines above, so a height of 600
		// gives a popup 600 pixels tall whatever the content measures.
		setHeight(height);
		setBackgroundDrawable(dw);
	}

	@SuppressWarnings("deprecation")
	public MyPopupWindow(Context context, String strTitle,String strContent,boolean issuccess,String btnTxt) {
		// 设置弹窗的View
		 LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
		 // Inflated with no parent, so the popup's size comes from the setWidth and setHeight
		 // calls below rather than from the root's layout parameters.
		 mMenuView =inflater.inflate(R.layout.msg_view, null);
		 ImageView  isSuccess=(ImageView)mMenuView.findViewById(R.id.isSuccess);
		  TextView content=(TextView)mMenuView.findViewById(R.id.content);
		  TextView title=(TextView)mMenuView.findViewById(R.id.title);
		  title.setText(strTitle);
		  Button cancel=(Button)mMenuView.findViewById(R.id.cancle);
		  cancel.setText(btnTxt);
		  // The flag only picks the status icon; title, content and button text are set the same
		  // way in both cases.
		  if(issuccess){
			  isSuccess.setImageResource(R.drawable.feedback_success);
		  }else {
			  isSuccess.setImageResource(R.drawable.feedback_no);
		}
		  content.setText(strContent);
		setContentView(mMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(dw);
		// The button does nothing but dismiss the popup.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
