/*
 * Shows a bottom popup with a two-item wheel for picking a gender and writes the choice into a
 * TextView that the caller passes in. The constructor inflates the gender layout, fills the wheel
 * through GenderAdapterWheel, and routes the submit and cancel views to onClick on this same
 * object. The wheel only tracks its position while scrolling. The value is read once, when submit
 * is tapped, and copied into the target TextView before the popup closes.
 */
package com.Nk.cn.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nankang.surveyapp.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("ViewConstructor")
public class SelectGender extends PopupWindow implements View.OnClickListener{
	private View view; // 弹出窗体

	private LayoutInflater inflater;

	private WheelView sex;
	private TextView text,btn_submit, btn_cancel;

	private GenderAdapterWheel genderAdapter;

	private OnWheelChangedListener listener;
	/**
	 * The order here fixes the wheel index: index 0 is the first string and 1 is the second, and
	 * onClick maps the current index back through the adapter to get the text.
	 */
	private String[] strs = {"男", "女"};

	public SelectGender(Context context,TextView text) {
		super(context);

		// 载入布局
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.gender, null);
		sex = (WheelView) view.findViewById(R.id.sex);
		this.text = text;
		
		btn_submit = (TextView) view.findViewById(R.id.submit);
		btn_cancel = (TextView) view.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// 将滚轮内容加载布局中
		genderAdapter = new GenderAdapterWheel(context,strs);
		sex.setViewAdapter(genderAdapter);

		listener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 滚动时不做处理，选中项在点击确定时读取
			}
		};
		// 添加监听事件
		sex.addChangingListener(listener);

		// 设置外部布局
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置窗体宽度匹配屏幕
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置窗体高度
		setAnimationStyle(R.style.AnimBottom); // 设置窗体动画
		setFocusable(true); // 设置窗体可以被输入
		ColorDrawable dw = new ColorDrawable(0); // 背景透明
		setBackgroundDrawable(dw);
		update(); // 设置完属性后使其生效
	}
	
	/**
	 * Sets the wheel text size to 25 once, at construction, for every item the adapter shows.
	 */
	public class GenderAdapterWheel extends ArrayWheelAdapter {
		public GenderAdapterWheel(Context context, Object[] items) {
			super(context, items);
			setTextSize(25);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			text.setText(genderAdapter.getItemText(sex.getCurrentItem()));
			this.dismiss();
			break;
		case R.id.cancel:
			this.dismiss();
			break;
		}
	}
}
