package com.Nk.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 翻页时通知监听者的ViewFlipper（包括自动翻页）
 */
public class NotifiableViewFlipper extends ViewFlipper {

	private OnFlipListener onFlipListener;

	public interface OnFlipListener {
		void onShowPrevious(NotifiableViewFlipper flipper);

		void onShowNext(NotifiableViewFlipper flipper);
	}

	public NotifiableViewFlipper(Context context) {
		super(context);
	}

	public NotifiableViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFlipListener(OnFlipListener onFlipListener) {
		this.onFlipListener = onFlipListener;
	}

	@Override
	public void showPrevious() {
		super.showPrevious();
		if (onFlipListener != null) {
			onFlipListener.onShowPrevious(this);
		}
	}

	@Override
	public void showNext() {
		super.showNext();
		if (onFlipListener != null) {
			onFlipListener.onShowNext(this);
		}
	}
}
