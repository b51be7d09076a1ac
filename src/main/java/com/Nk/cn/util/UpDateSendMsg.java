/*
 * Restores a 90-second cooldown on a send button from timestamps stored by LoginInfo. Each method
 * reads the last send time and computes the milliseconds left. It then starts a CountDownTimer
 * that disables the button and shows the seconds remaining on each tick. When the timer finishes,
 * the button is enabled again and its label reset.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.Nk.cn.db.LoginInfo;

public class UpDateSendMsg {
	// 90秒后重新获取验证码
	public static CountDownTimer timer;

	public static void upDateSendMsg(Context contex, final Button sendBt) {
		long lastTime = LoginInfo.readLastSendMsg(contex);
		long currentTime = 0;
		// A stored 0 means no earlier send; a zero-length timer finishes at once and enables the
		// button.
		if (lastTime == 0) {
			currentTime = 0;
		} else {
			// Remaining time is 90000 ms minus the elapsed time; a send 30 s ago gives 60000 ms.
			// After more than 90 s the value is negative, and the timer goes straight to onFinish.
			currentTime = 90000 - (System.currentTimeMillis() - lastTime);
		}
		
		// 验证码操作s
		timer = new CountDownTimer(currentTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 设置发送按钮的时间
				sendBt.setText(millisUntilFinished / 1000 + "秒后重新获取");
				sendBt.setEnabled(false);
			}

			@Override
			public void onFinish() {
				sendBt.setEnabled(true);
				sendBt.setText("获取验证码");
			}
		}.start();

	}
	
	public static void upDateSendCharge(Context contex, final Button sendBt) {
		long lastTime = LoginInfo.readLastSendCharge(contex);
		long currentTime = 0;
		if (lastTime == 0) {
			currentTime = 0;
		} else {
			currentTime = 90000 - (System.currentTimeMillis() - lastTime);
		}
		
		// 验证码操作s
		timer = new CountDownTimer(currentTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 设置发送按钮的时间
				sendBt.setText(millisUntilFinished / 1000 + "秒后重新获取");
				sendBt.setEnabled(false);
			}

			@Override
			public void onFinish() {
				sendBt.setEnabled(true);
				sendBt.setText("获取验证码");
			}
		}.start();

	}
	
	/**
	 * Same flow as the others, but reads the password timestamp and uses the resend labels.
	 */
	public static void upDateSendPwd(Context contex, final Button sendBt) {
		long lastTime = LoginInfo.readLastSendPwd(contex);
		long currentTime = 0;
		if (lastTime == 0) {
			currentTime = 0;
		} else {
			currentTime = 90000 - (System.currentTimeMillis() - lastTime);
		}
		
		// 验证码操作s
		timer = new CountDownTimer(currentTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 设置发送按钮的时间
				sendBt.setText(millisUntilFinished / 1000 + "秒后重新发送");
				sendBt.setEnabled(false);
			}

			@Override
			public void onFinish() {
				sendBt.setEnabled(true);
				sendBt.setText("发送");
			}
		}.start();

	}
	
	public static void upDateSendInfo(Context contex, final Button sendBt) {
		long lastTime = LoginInfo.readLastSendInfo(contex);
		long currentTime = 0;
		if (lastTime == 0) {
			currentTime = 0;
		} else {
			currentTime = 90000 - (System.currentTimeMillis() - lastTime);
		}
		
		// 验证码操作s
		timer = new CountDownTimer(currentTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 设置发送按钮的时间
				sendBt.setText(millisUntilFinished / 1000 + "秒后重新获取");
				sendBt.setEnabled(false);
			}

			@Override
			public void onFinish() {
				sendBt.setEnabled(true);
				sendBt.setText("获取验证码");
			}
		}.start();

	}
}
