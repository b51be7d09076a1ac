/*
 * Shows the user's invitation code, an invite count fetched from the server and a QR code of the
 * download link. It lets the user copy that link, save the QR image to the gallery, or pick a
 * share target from a bottom popup. init builds the popup view and the page views, starts the
 * invite-count request and renders the QR code. initEvents must run after init, because it
 * attaches this activity as click listener to views that init looks up. onClick dispatches on view
 * id, and every share target builds its link from the cached login info.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.ShareUtil;
import com.Nk.cn.util.StorageManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.WxShareDescription;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.vellarex.QzShare;
import com.vellarex.SinaShareActivity;
import com.vellarex.WxShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请码
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MyShareCodeActivity extends BaseActivity implements OnClickListener {
	// 分享
	private WxShareDescription wxShareType;
	private WxShare weixinShare;
	// ------二维码---
	private ImageView zbar;
	/**
	 * handler
	 */
	public static Handler handler = new Handler() {
		// What 0 toasts the "result" string of the message bundle and is skipped when the bundle
		// or the string is missing; what 1 toasts a fixed network message; other codes are
		// ignored. Toasts go through the static context that init assigns.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String result = bundle.getString("result");
					if (result != null) {
						ToastUtil.showToast(context, result);
					}
				}
				break;
			case 1:
				ToastUtil.showToast(context, "请检查网络");
				break;
			default:
				break;
			}
		}
	};
	// 邀请码
	private TextView shareCode;
	// Static so the static handler above can reach it; init assigns the current activity to it.
	private static Context context;
	private ImageView share;
	private ImageView share_link;
	private MyPopupWindow shareWindow;
	private View shareView;
	private LayoutInflater inflater;
	private Button cancel;
	// Set only after saveQRCode has written the file; while true, taps on the QR image do nothing,
	// so each activity instance saves the image at most once.
	private boolean qrCodeSaved;
	// 分享方式
	private LinearLayout sinaShare, qqShare, wxShare, wexFriendsShare;
	// 分享内容
	private String shareContent;
	// qq分享
	private QzShare qzShare;
	// 更多奖励
	private Button moreAwards;
	// 我的邀好好友
	private TextView shareNum;
	private int inviteNum;
	private Intent intent;
	// 中部logo
	private LinearLayout zb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_sharecode);
		// init runs first because initEvents registers listeners on the views that init looks up.
		init();
		initEvents();
	}

	@SuppressWarnings("unchecked")
	public void init() {
		context = this;
		// Prefers the login info cached in GlobalVarManager; when it is absent, it is read back
		// through LoginInfo and cached, so that onClick later finds it in the cache.
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		// The share text embeds the user id as the invitation code.
		shareContent = "填邀请码" + userLoginResultInfo.getUserId() + "答问卷就有钱领!如此牛逼的调研类APP，我只服问卷宝!";
		qzShare = new QzShare(this);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 分享界面
		shareView = inflater.inflate(R.layout.share_view, null);
		sinaShare = (LinearLayout) shareView.findViewById(R.id.sinaShare);
		qqShare = (LinearLayout) shareView.findViewById(R.id.qqShare);
		wxShare = (LinearLayout) shareView.findViewById(R.id.wxShare);
		wexFriendsShare = (LinearLayout) shareView.findViewById(R.id.wexFriendsShare);
		cancel = (Button) shareView.findViewById(R.id.cancle);
		shareWindow = new MyPopupWindow(shareView);
		// ---
		zbar = (ImageView) findViewById(R.id.zbar);
		shareNum = (TextView) findViewById(R.id.shareNum);
		shareCode = (TextView) findViewById(R.id.shareCode);
		share = (ImageView) findViewById(R.id.share);
		share_link = (ImageView) findViewById(R.id.share_link);
		moreAwards = (Button) findViewById(R.id.moreAwards);
		zb = (LinearLayout) findViewById(R.id.zb);
		qrCodeSaved = false;
		// 邀请码
		shareCode.setText(String.valueOf(userLoginResultInfo.getUserId()));
		setTitle("我的邀请码");
		setBackBtn();
		// 网络获取
		mapParams = new HashMap();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapHeaders = new HashMap();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		SendData.post("http://api.survey.example:8080/PTSERVICEV2/invinfo", mapParams, mapHeaders, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only SUCCESS is handled; any other code leaves the count as laid out. A response
				// whose success field is the string "true" sets the count, anything else toasts
				// its msg field, and a missing field or bad JSON is only logged.
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							inviteNum = jsonObject.getInt("inviteNum");
							shareNum.setText("" + inviteNum);
						} else {
							ToastUtil.showToast(MyShareCodeActivity.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}

		});
		String url = "http://www.survey.example/dl.aspx?source=android";
		// Encodes the download link into a 256 by 256 bitmap; createQRImage returns null on
		// failure, which leaves the image view empty.
		Bitmap bitmap = createQRImage(url, 256, 256);
		zbar.setImageBitmap(bitmap);
	}

	/**
	 * 注册监听
	 */
	public void initEvents() {
		share.setOnClickListener(this);
		cancel.setOnClickListener(this);
		moreAwards.setOnClickListener(this);
		sinaShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		wxShare.setOnClickListener(this);
		wexFriendsShare.setOnClickListener(this);
		share_link.setOnClickListener(this);
		zbar.setOnClickListener(this);
	}

	// 执行QQ分享后回，作的回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to qzShare so it can handle the outcome of the share screen it
		// started.
		qzShare.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Only the cache is read here; the share cases append this info's ocode to the download
		// link.
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		switch (v.getId()) {
		case R.id.cancle:
			if (shareWindow != null && shareWindow.isShowing()) {
				shareWindow.dismiss();
			}
			break;
		case R.id.share:
			shareWindow.showAtLocation((View) findViewById(R.id.shareMain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.zbar:
			if (!qrCodeSaved) {
				// The drawable is the bitmap that init set, so it is unwrapped as a BitmapDrawable
				// to get the pixels to write.
				BitmapDrawable qrCodeDrawable = (BitmapDrawable) zbar.getDrawable();
				Bitmap qrCodeImage = qrCodeDrawable.getBitmap();
				saveQRCode(this, qrCodeImage);

			}
			break;
		case R.id.share_link:
			String inviteLink = "http://www.survey.example/dl.aspx?source=android";
			copy(inviteLink, this);
			ToastUtil.showToast(this, "提取成功");
			break;
		// 分享更多activity
		case R.id.moreAwards:
			intent = new Intent(this, MoreAwardsActivity.class);
			startActivity(intent);
			break;
		// 新浪微博
		case R.id.sinaShare:
			// The share screen opens only when the client is detected as installed; otherwise only
			// a toast is shown.
			if (!ShareUtil.isSinaWeiboInstalled(this))
				ToastUtil.showToast(this, "未安装新浪微博客户端");
			else {
				String url = "http://www.survey.example/dl.aspx?source=android&ocode=" + userLoginResultInfo.getOcode();
				intent = new Intent(this, SinaShareActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("text", shareContent);
				// Fixed score type 22 and destination 3 are passed with this class's simple name.
				intent.putExtra("scoreTypeNo", 22);
				intent.putExtra("shareDestination", 3);
				intent.putExtra("className", this.getClass().getSimpleName());
				startActivity(intent);
			}
			break;
		// qq
		case R.id.qqShare:
			String OCQQurl = "http://www.survey.example/dl.aspx?source=android&ocode=" + userLoginResultInfo.getOcode();
			// Shares the ocode link and text with fixed numeric arguments 1, 3 and 6.
			qzShare.sharePage(OCQQurl, shareContent, 1, 3, 6);
			break;
		// 微信好友
		case R.id.wxShare:
			String OCurl = "http://www.survey.example/dl.aspx?source=android&ocode=" + userLoginResultInfo.getOcode();
			wxShareType = new WxShareDescription();
			wxShareType.setClassName(this.getClass().getSimpleName());
			wxShareType.setScoreTypeNo(12);
			wxShareType.setContent(shareContent);
			wxShareType.setShareDestination(3);
			wxShareType.setShareType(2);
			// The description is stored on WXEntryActivity before the share starts.
			WXEntryActivity.setShareDescription(wxShareType);
			// This case and the next differ only in the WxShare mode (0 here, 1 there), the score
			// type (12 vs 17) and the share type (2 vs 4).
			weixinShare = new WxShare(this, 0);
			weixinShare.share(wxShareType.getContent(), OCurl);
			break;
		// 微信朋友圈
		case R.id.wexFriendsShare:
			String url = "http://www.survey.example/dl.aspx?source=android&ocode=" + userLoginResultInfo.getOcode();
			wxShareType = new WxShareDescription();
			wxShareType.setClassName(this.getClass().getSimpleName());
			wxShareType.setScoreTypeNo(17);
			wxShareType.setContent(shareContent);
			wxShareType.setShareDestination(3);
			wxShareType.setShareType(4);
			WXEntryActivity.setShareDescription(wxShareType);
			weixinShare = new WxShare(this, 1);
			weixinShare.share(shareContent, url);
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before it is put on the clipboard through the older text-only
		// clipboard call.
		cmb.setText(content.trim());
	}

	// -----------二维码------------
	/**
	 * 将内容生存二维码
	 * 
	 * @param value
	 * @param width
	 * @param height
	 * @return
	 */
	public Bitmap createQRImage(String value, int width, int height) {
		try {
			// 判断URL合法性
			if (value == null || "".equals(value) || value.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 保留1-4位白边
			hst.put(EncodeHintType.MARGIN, 1);
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, width, height, hst);
			int[] pixels = new int[width * height];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						// Pixels are stored row by row: with width 256, point (3, 2) lands at
						// 2*256+3 = 515. Set bits become opaque black and the rest opaque white.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Reached only on WriterException; callers get null.
		return null;
	}

	/**
	 * 保存图片到相册
	 * 
	 * @param context
	 * @param bmp
	 */
	public void saveQRCode(Context context, Bitmap bmp) {
		String status = Environment.getExternalStorageState();
		// 判断是否存在sd卡.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 保存图片至指定路径
			String storePath = StorageManager.getPhotoDirectory(context);
			File appDir = new File(storePath);
			// A missing directory triggers a toast and is then created, and the save continues.
			if (!appDir.exists()) {
				ToastUtil.showToast(this, "未找到SD卡，保存到相册失败");
				appDir.mkdirs();
			}

			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String dateStr = df.format(date);
			// The timestamp has 17 digits, down to the millisecond, so saves made in different
			// milliseconds get different names.
			String fileName = "ddz_" + dateStr + ".png";
			File file = new File(appDir, fileName);
			boolean success = false;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				// Marked successful only after compress and flush complete without an exception;
				// the stream is closed in finally either way.
				success = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (!success) {
				ToastUtil.showToast(this, "保存到相册失败");
			} else {

				// 保存图片后发送广播通知更新数据库
				try {
					// Registers the file in MediaStore under the file name and a fixed
					// description; a failure here is only logged and does not stop the broadcast.
					MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName,
							"问卷宝邀请二维码");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The scan broadcast asks the media scanner to pick up the new file so the gallery
				// lists it.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				context.sendBroadcast(intent);
				// Set only on this success path, which makes later taps on the QR image do
				// nothing.
				qrCodeSaved = true;
				ToastUtil.showToast(this, "成功保存到相册");
			}
		}
	}

}
