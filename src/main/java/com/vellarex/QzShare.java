/*
 * Shares a link to QQ Zone and, on success, hands the share to ShareAward. sharePage keeps the
 * share's content, type, destination, score type and report id in fields. It does this because the
 * result arrives later through the calling activity's onActivityResult, which must be forwarded to
 * this object's onActivityResult. shareListener reads those fields at that point. Starting a
 * second share before the first result comes back replaces the stored values.
 */
package com.vellarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ空间分享。分享成功后领取积分，把结果交给发起分享的界面，并把分享记录发送到服务器。
 * 分享结果经发起分享的界面的onActivityResult回到这里
 */
public class QzShare {

	private Activity activity;
	private Tencent mTencent;

	private String content;
	private int shareType;
	private int shareDestination;
	private int scoreTypeNo;
	private String reportId;

	public QzShare(Activity activity) {
		this.activity = activity;
		mTencent = Tencent.createInstance(QqAuthor.APP_ID, activity.getApplicationContext());
	}

	/**
	 * @param url - 点击之后要跳转的url地址
	 * @param text - 分享的具体内容
	 * @param shareType - 分享方式(1 QQ)，随分享记录发送到服务器
	 * @param shareDestination - 分享的内容类别，随分享记录发送到服务器
	 * @param scoreTypeNo - 分享成功后领取的积分类型
	 */
	public void sharePage(String url, String text, int shareType, int shareDestination, int scoreTypeNo) {
		// Passing null for reportId makes ShareAward use the shareUrl call without a report id,
		// and null for title picks the title from the organisation code.
		sharePage(url, text, shareType, shareDestination, scoreTypeNo, null, null);
	}

	// 带报告id和标题的分享(调研报告)
	public void sharePage(String url, String text, int shareType, int shareDestination, int scoreTypeNo,
			String reportId, String title) {
		this.content = text;
		this.shareType = shareType;
		this.shareDestination = shareDestination;
		this.scoreTypeNo = scoreTypeNo;
		this.reportId = reportId;

		if (title == null) {
			// With no title passed in, the title follows the organisation code, as in the Weibo and
			// WeChat shares.
			UserLoginResultInfo userLoginResultInfo = GlobalVarManager.getInstance(activity).getUserLoginResultInfo();
			if (userLoginResultInfo != null && userLoginResultInfo.getOcode().equals("PTZX")) {
				title = "点点赚";
			} else {
				title = "优点赚";
			}
		}

		Bundle params = new Bundle();
		// Shares as the QQ Zone image-text type, built from the title, summary text and target
		// URL.
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, text);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
		mTencent.shareToQzone(activity, params, shareListener);
	}

	// 执行QQ分享后，由调用者的onActivityResult交回分享结果
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
	}

	private IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			// 分享成功之后，领取积分并发送分享记录；积分结果交给发起分享的界面
			ShareAward.award(activity, scoreTypeNo, activity.getClass().getSimpleName(), shareType,
					shareDestination, content, reportId);
		}

		@Override
		public void onError(UiError e) {
			ToastUtil.showToast(activity, "分享失败");
		}

		@Override
		public void onCancel() {
		}
	};
}
