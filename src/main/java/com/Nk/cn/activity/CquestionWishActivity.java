/*
 * A wish screen with two uses of one endpoint. Tapping the wish button posts an empty text and
 * shows the wish text from the reply. Submitting posts the typed text, toasts success and clears
 * the box. Both paths send the stored user id and tick header, and both read extInfo.wish.context
 * from a successful reply, so a reply lacking it ends in a logged JSONException with no visible
 * change.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 固定问题 */
@SuppressLint("HandlerLeak")
public class CquestionWishActivity extends BaseActivity implements OnClickListener {

	private ImageView wish_close;// 关闭
	private ImageView wish_sub;// 提交
	private TextView wish_tv;// 显示的愿望
	private EditText wish_edit;// 许愿框
	/**
	 * Wish text from the latest successful reply. The handler writes it and the UI runnable reads
	 * it.
	 */
	private String wishText;
	private ImageView wish_but;// 许愿按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cquestion_wish);
		// Touches outside the window do not close this screen, so only the close button finishes
		// it.
		this.setFinishOnTouchOutside(false);
		init();
		Event();
	}

	private void init() {
		wish_but = (ImageView) findViewById(R.id.wish_but);
		wish_close = (ImageView) findViewById(R.id.wish_close);
		wish_sub = (ImageView) findViewById(R.id.wish_sub);
		wish_tv = (TextView) findViewById(R.id.wish_tv);
		wish_edit = (EditText) findViewById(R.id.wish_edit);
	}

	private void Event() {
		wish_close.setOnClickListener(this);
		wish_sub.setOnClickListener(this);
		wish_but.setOnClickListener(this);
	}

	/**
	 * type selects what the reply does: 1 displays the returned wish, and 2 confirms a submitted
	 * one. Any other value parses the reply but changes nothing on screen.
	 */
	private void wish(String cont, final int type) {

		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(LoginInfo.readUserInfo(CquestionWishActivity.this).getUserId()));// uid
		mapParams.put("context", String.valueOf(cont));
		mapHeaders.put("tick", String.valueOf(LoginInfo.readUserInfo(CquestionWishActivity.this).getTick()));

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Non-SUCCESS codes are ignored, so a failed request shows no message.
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					try {
						JSONObject json = new JSONObject(result);
						String success = json.getString("success");
						if (success.equals("true")) {

							JSONObject extInfo = json.getJSONObject("extInfo");
							JSONObject wish = extInfo.getJSONObject("wish");
							wishText = wish.getString("context");

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (type == 1) {
										// An empty wish text shows a fixed fallback phrase instead
										// of leaving the view blank.
										if (wishText != null && !wishText.equals("")) {
											wish_tv.setText(wishText);
										} else {
											wish_tv.setText("我不要告诉你");
										}
									} else if (type == 2) {
										ToastUtil.showcqToast(CquestionWishActivity.this, "许愿成功");
										wish_edit.setText("");
									}
								}
							});
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}

			}
		};
		SendData.post("http://api.example:8080/PTSERVICEV2/cs/cswish", mapParams, mapHeaders, handler);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wish_close:// 关闭
			CquestionWishActivity.this.finish();
			break;
		case R.id.wish_sub:// 提交许愿
			String context = wish_edit.getText().toString();

			// Empty text shows a prompt toast instead of posting. Whitespace-only text still
			// passes this check.
			if (context != null && !context.equals("")) {
				wish(context, 2);
			} else {
				ToastUtil.showcqToast(CquestionWishActivity.this, "骚年你还没说要许的愿望");
			}

			break;
		case R.id.wish_but:// 许愿
			// The button image switches before the request is sent, so it stays lit even if the
			// fetch fails.
			wish_but.setImageDrawable(getResources().getDrawable(R.drawable.dream_light_bg));// 改变图片
			wish("", 1);

			break;
		}

	}

}
