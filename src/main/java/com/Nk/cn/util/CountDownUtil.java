/*
 * Shows the time left on a task in a TextView, ticking once a second through one shared static
 * CountDownTimer. Each new call cancels the previous timer first.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 任务倒计时。timer不为null表示任务时间未到，时间到后置为null。
 */
public class CountDownUtil {
	// 任务剩余时间倒计时
	public static CountDownTimer timer;

	/**
	 * 在TextView中显示任务剩余时间
	 *
	 * @param totalTime 任务限时（毫秒）
	 * @param start     当前时间（服务器时间，毫秒）
	 * @param end       接取任务的时间（毫秒）
	 */
	public static void countDown(Context context, long totalTime, long start, long end, final TextView tv) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// Example: a 3600000 ms limit with a task taken 600000 ms before the server time leaves
		// 3000000 ms, which formats as 00:50:00.
		long restTime = totalTime - (start - end);
		if (restTime <= 0) {
			tv.setText("任务已超时");
			return;
		}

		timer = new CountDownTimer(restTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv.setText("剩余时间：" + formatTime(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				timer = null;
				tv.setText("任务已超时");
			}
		}.start();
	}

	private static String formatTime(long millis) {
		long seconds = millis / 1000;
		// Hours are not wrapped, so 360000 seconds prints as 100:00:00.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
