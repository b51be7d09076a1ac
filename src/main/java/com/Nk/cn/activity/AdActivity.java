/*
 * Runs a splash ad screen that shows an ad image with a countdown on the skip button and then
 * routes the user to the main or the login screen. The countdown measures wall-clock time from
 * startTime, updates the label every 500 ms and fires hSkipAd when the time runs out, and the skip
 * button fires it as well. hSkipAd shows a loading dialog, stops the countdown and posts a login
 * check. If a stored login exists and the user is marked online, that check posts the saved user
 * name and password to the server. A successful reply updates the saved user info and opens the
 * main screen, and any other outcome opens the login screen.
 */
package com.Nk.cn.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ProgressD;
import com.elrono.GsonUtil;
import com.elrono.Md5Code;
import com.google.gson.JsonSyntaxException;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Ad;
import com.nankang.surveyapp.R;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.HashMap;

public class AdActivity extends BaseActivity
{
	private static final String TAG = AdActivity.class.getSimpleName();
	private Ad ad = null;
	private ImageView ivAd = null;
	private Button btnSkip = null;

	/**
	 * Null when no ad was passed in, or once the countdown has ended or been skipped; while it is
	 * null, starting or pausing the countdown does nothing.
	 */
	private Handler hCountdown = null;
	private long startTime = 0;
	private long elapsedTime = 0;

	/**
	 * msg.what carries the whole seconds left, and negative values are shown as 0.
	 */
	private Handler hUpdateSkipAd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String title = "跳过("+((msg.what < 0) ? 0 : msg.what) + "s)";
			btnSkip.setText(title);
		};
	};
	/**
	 * Nulling hCountdown here keeps later focus changes from restarting the countdown. post runs
	 * the login check on this handler's thread.
	 */
	private Handler hSkipAd = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			if (isFinishing() == false && loading != null && loading.isShowing() == false) {
				loading.show();
			}
			if (hCountdown != null) {
				pauseCountdown();
				hCountdown = null;
			}
			post(checkUserLoginStatusRunnable);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ad);
		initViews();
	}

	private void initViews()
	{
		// This dialog stays up during the login check and is dismissed just before the next screen
		// opens.
		loading = ProgressD.createLoadingDialog(this);

		ivAd = (ImageView) findViewById(R.id.ivAd);
		ivAd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				openAd();
			}
		});
		btnSkip = (Button) findViewById(R.id.btnSkip);
		btnSkip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				hSkipAd.sendEmptyMessage(0);
			}
		});

		// Without an ad no countdown handler is created, so the screen only moves on when the skip
		// button is pressed.
		ad = (Ad) getIntent().getSerializableExtra("ad");
		if (ad != null) {
			String imageFile = ad.getImageFile();
			if (imageFile != null) {
				Bitmap bmp = BitmapFactory.decodeFile(imageFile);
				if (bmp != null) {
					ivAd.setImageBitmap(bmp);
				}
			}
			startTime = System.currentTimeMillis();
			// The initial label shows the full duration truncated to whole seconds.
			hUpdateSkipAd.sendEmptyMessage((int) ad.getAdDuration());
			hCountdown = new Handler();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The countdown restarts each time the window regains focus, for example when the ad
		// dialog is dismissed.
		if (hasFocus)
			startCountdown();
	}

	private void startCountdown()
	{
		if (hCountdown != null) {
			hCountdown.postDelayed(rCountdown, 0);
		}
	}

	private void pauseCountdown()
	{
		if (hCountdown != null) {
			hCountdown.removeCallbacks(rCountdown);
		}
	}

	private Runnable rCountdown = new Runnable() {
		public void run()
		{
			long currTime = System.currentTimeMillis();
			// Example: with a 5 s duration, 1.2 s after startTime restTime is 3.8 and the label
			// shows 3. Once 5 s have passed, restTime is 0 or less and the skip path runs.
			elapsedTime = currTime - startTime;
			float elapsedTimeInS = elapsedTime / 1000.0f;
			float restTime = ad.getAdDuration() - elapsedTimeInS;
			hUpdateSkipAd.sendEmptyMessage((int) restTime);
			if (restTime <= 0) {
				pauseCountdown();
				hCountdown = null;
				hSkipAd.sendEmptyMessage(0);
			} else {
				hCountdown.postDelayed(this, 500);
			}
		}
	};

	private void openAd()
	{
		if (ad != null) {
			final String adUrl = ad.getAdUrl();
			// A tap on the ad does nothing unless the ad has a non-empty URL, and only then is the
			// countdown paused.
			if (adUrl != null && adUrl.length() != 0) {
				pauseCountdown();
				AlertDialog.Builder builder = new AlertDialog.Builder(AdActivity.this);
				final AlertDialog alertDialog = builder.create();
				alertDialog.show();
				alertDialog.setContentView(R.layout.ad_dialog);
				TextView tvMessage = (TextView) alertDialog.getWindow().findViewById(
						R.id.adDialogMessage);
				// The dialog asks whether to open the following link in the browser, followed by
				// the URL.
				tvMessage.setText("是否使用浏览器打开以下链接？\n" + adUrl);
				alertDialog.getWindow().findViewById(R.id.sure)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v)
							{
								//此处提供要打开的链接地址
								Uri uri = Uri.parse(adUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								// 比如打开浏览器等操作
								startActivity(intent);
								alertDialog.dismiss();
							}
						});
				alertDialog.getWindow().findViewById(R.id.cancel)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v)
							{
								// Moving startTime back by the elapsed time at the pause makes the
								// countdown resume where it stopped. Example: paused at 2000 ms,
								// the next tick again measures about 2 s, and the time the dialog
								// was open is not counted.
								startTime = System.currentTimeMillis() - elapsedTime;
								alertDialog.dismiss();
							}
						});
			}
		}
	}

	private Runnable checkUserLoginStatusRunnable = new Runnable() {
		public void run()
		{
			AdActivity context = AdActivity.this;
			UserLoginResultInfo userLoginResultInfo = LoginInfo
					.readUserInfo(context);
			GlobalVarManager.getInstance(context).setUserLoginResultInfo(
					userLoginResultInfo);

			// Both stored flags must be true to try an automatic login; otherwise the login screen
			// opens at once.
			boolean hasLogin = UseInfo.readHasLogin(context);
			boolean isOnline = UseInfo.readIsOnline(context);

			if (hasLogin && isOnline) {
				// The stored password is sent after passing through Md5Code.Encryption, together
				// with the stored user name.
				String encryptedPassword = Md5Code.Encryption(userLoginResultInfo
						.getUserPwd());
				mapParams = new HashMap<String, String>();
				mapParams.put("lgn", userLoginResultInfo.getUserName());
				mapParams.put("pd", encryptedPassword);
				SendData.post("http://api.example:8080/PTSERVICEV2/login", mapParams,
						handleUserLogin);
			} else {
				startLoginActivity();
			}
		}
	};

	Handler handleUserLogin = new Handler() {
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			AdActivity context = AdActivity.this;
			UserLoginResultInfo serverUserLoginResultInfo = null;
			// A failed request, a missing bundle or result, or unparseable JSON all leave
			// serverUserLoginResultInfo null, which leads to the login screen.
			if (msg.what == SendData.SUCCESS) {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String result = bundle.getString("result");
					if (result != null) {
						try {
							serverUserLoginResultInfo = GsonUtil.create().fromJson(
									result, UserLoginResultInfo.class);
						} catch (JsonSyntaxException e) {
							BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
							BuglyLog.e(TAG, "Result:\n"+result);
						} catch (Exception e) {
							BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
						}
					}
				}
			}
			if (serverUserLoginResultInfo != null
					&& serverUserLoginResultInfo.isSuccess()) {
				UseInfo.writeHasLogin(context, true);

				UserLoginResultInfo localUserLoginResultInfo = GlobalVarManager
						.getInstance(context).getUserLoginResultInfo();
				// Only the user id and tick from the server reply are copied into the locally held
				// info before it is saved.
				localUserLoginResultInfo.setUserId(serverUserLoginResultInfo.getUserId());
				localUserLoginResultInfo.setTick(serverUserLoginResultInfo.getTick());
				LoginInfo.writeUserInfo(context, localUserLoginResultInfo);

				startMainActivity();
			} else {
				startLoginActivity();
			}
		};
	};

	private void startLoginActivity()
	{
		startActivity(LoginActivity.class);
	}

	private void startMainActivity()
	{
		startActivity(MainActivity.class);
	}

	/**
	 * Posts to the main looper so that dismissing the dialog and starting the next screen happen
	 * on the UI thread. finish() removes the ad screen from the back stack.
	 */
	private void startActivity(final Class<?> clazz)
	{
		Looper mainLooper = getMainLooper();
		Handler handler = new Handler(mainLooper);
		final Runnable r = new Runnable() {
			public void run()
			{
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				Intent intent = new Intent(AdActivity.this, clazz);
				startActivity(intent);
				finish();
			}
		};
		handler.post(r);
	}
}
