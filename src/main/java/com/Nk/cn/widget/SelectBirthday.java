package com.Nk.cn.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nankang.surveyapp.R;

import java.util.Calendar;

/**
 * 底部弹出的生日选择（年、月、日）。点击确定把 yyyy-MM-dd 写入传入的TextView，取消则不改变。
 */
@SuppressLint("ViewConstructor")
public class SelectBirthday extends PopupWindow implements View.OnClickListener {
	private static final int MIN_YEAR = 1900;
	private static final int DEFAULT_YEAR = 1990;

	private View view; // 弹出窗体

	private TextView text, btn_submit, btn_cancel;

	private NumberPicker year, month, day;

	/**
	 * text不能为null：点击确定时写入选中的日期
	 */
	public SelectBirthday(Activity context, TextView text) {
		super(context);
		this.text = text;

		// 载入布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.select_birthday, null);
		year = (NumberPicker) view.findViewById(R.id.year);
		month = (NumberPicker) view.findViewById(R.id.month);
		day = (NumberPicker) view.findViewById(R.id.day);
		btn_submit = (TextView) view.findViewById(R.id.submit);
		btn_cancel = (TextView) view.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		year.setMinValue(MIN_YEAR);
		year.setMaxValue(thisYear);
		year.setWrapSelectorWheel(false);
		month.setMinValue(1);
		month.setMaxValue(12);
		day.setMinValue(1);

		// 年、月变化时更新当月天数
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		year.setOnValueChangedListener(listener);
		month.setOnValueChangedListener(listener);
		setDate(DEFAULT_YEAR, 1, 1);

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
	 * 弹出时从TextView当前的生日（yyyy-MM-dd）开始选择
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		String[] parts = text.getText().toString().trim().split("-");
		if (parts.length >= 3) {
			try {
				setDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
						Integer.parseInt(parts[2].substring(0, Math.min(2, parts[2].length()))));
			} catch (NumberFormatException e) {
				// 不是日期时保持当前选择
			}
		}
		super.showAtLocation(parent, gravity, x, y);
	}

	private void setDate(int y, int m, int d) {
		year.setValue(y);
		month.setValue(m);
		updateDays();
		day.setValue(d);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			text.setText(String.format("%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue()));
			this.dismiss();
			break;
		case R.id.cancel:
			this.dismiss();
			break;
		}
	}
}
