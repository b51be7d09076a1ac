/*
 * Keeps the splash-screen ads for the current user. loadAds posts to the ad list URL; its handler
 * parses hplts from a successful response, replaces the user's rows in DatabaseManagerAds and
 * queues the image downloads. Each download's handler stores the finished file's length. randomAd
 * later picks only ads whose image file exists with exactly that stored length, which skips images
 * still downloading or never finished. clearAds removes every ad row and all downloaded images.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.db.DatabaseManagerAds;
import com.Nk.cn.util.downloader.HttpFileDownloadTask;
import com.Nk.cn.util.downloader.HttpFileDownloader;
import com.Nk.cn.util.network.SendData;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Ad;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动广告管理：从服务器取广告列表，存入数据库（ADS表），并把广告图片下载到缓存目录（ads）。
 * 启动页从当天已缓存、有效且图片已下载的广告中随机取一条显示。
 */
public class AdManager {

	/**
	 * 启动广告列表，与热点列表同一接口，type=1 为启动广告
	 */
	private static final String URL_ADS = "http://api.example:8080/PTSERVICEV2/fphotlist?type=1";

	private Context context = null;

	public AdManager(Context context) {
		// The application context is kept so an AdManager can outlive the activity that created
		// it.
		this.context = context.getApplicationContext();
	}

	/**
	 * 随机取一条可显示的广告：当天缓存的、有效的、图片已完整下载的广告。没有时返回null。
	 */
	public Ad randomAd() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		// Expects GlobalVarManager to already hold the login info.
		long uid = gvm.getUserLoginResultInfo().getUserId();
		DatabaseManagerAds dm = new DatabaseManagerAds(context);
		ArrayList<Ad> ads = dm.loadAds(uid);
		if (ads == null) {
			return null;
		}

		ArrayList<Ad> readyAds = new ArrayList<Ad>();
		for (Ad ad : ads) {
			// Invalid ads and ads without a local image path are skipped before the file is
			// checked.
			if (!ad.isAdIsValid() || ad.getImageFile() == null) {
				continue;
			}
			File file = new File(ad.getImageFile());
			// 下载完成后才记录文件大小，大小一致说明图片完整
			if (file.exists() && file.length() == ad.getAdFileSize()) {
				readyAds.add(ad);
			}
		}

		if (readyAds.size() == 0) {
			return null;
		}
		// Example: with three ready ads nextInt(3) returns 0, 1 or 2, each equally likely.
		return readyAds.get(new Random().nextInt(readyAds.size()));
	}

	/**
	 * 从服务器获取广告列表，保存到数据库并下载广告图片
	 */
	public void loadAds() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		final long uid = userLoginResultInfo.getUserId();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(uid));
		mapParams.put("ocode", String.valueOf(userLoginResultInfo.getOcode()));
		HashMap<String, String> mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Failed requests and missing bodies return early and leave the stored ads
				// unchanged.
				if (msg.what != SendData.SUCCESS) {
					return;
				}
				String result = msg.getData().getString("result");
				if (result == null) {
					return;
				}

				ArrayList<Ad> ads = new ArrayList<Ad>();
				try {
					JSONObject json = new JSONObject(result);
					// A body without success true, or JSON that does not parse, also keeps the old
					// ads.
					if (!json.optBoolean("success", false)) {
						return;
					}
					JSONArray hplts = json.optJSONArray("hplts");
					if (hplts != null) {
						for (int i = 0; i < hplts.length(); i++) {
							JSONObject obj = hplts.optJSONObject(i);
							if (obj != null) {
								// Each non-null element becomes an Ad tied to this uid; null
								// entries are skipped.
								ads.add(new Ad(obj, uid, context));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				// 新列表替换该用户原有的广告
				final DatabaseManagerAds dm = new DatabaseManagerAds(context);
				// Old rows are cleared before saving, so an empty hplts list also empties the
				// user's ads. If saving fails, no downloads start.
				dm.clearAds(uid);
				if (!dm.saveAds(uid, ads)) {
					return;
				}

				downloadImages(dm, uid, ads);
			}
		};

		SendData.post(URL_ADS, mapParams, mapHeaders, handler);
	}

	/**
	 * 下载有效广告的图片，下载成功后记录文件大小
	 */
	private void downloadImages(final DatabaseManagerAds dm, final long uid, ArrayList<Ad> ads) {
		HttpFileDownloader fileDownloader = new HttpFileDownloader(context, HttpFileDownloader.ID_ADS);
		for (final Ad ad : ads) {
			// Only valid ads that have an image URL are queued for download.
			if (!ad.isAdIsValid() || ad.getAdImageUrl() == null) {
				continue;
			}
			Handler h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == HttpFileDownloadTask.DOWNLOAD_SUCCESS) {
						String file = msg.getData().getString("file");
						// Stores the byte length of the finished file, which randomAd compares
						// against later. Other messages store nothing.
						ad.setAdFileSize(new File(file).length());
						dm.updateAdFileSize(uid, ad);
					}
				}
			};
			fileDownloader.addDownload(ad.getAdImageUrl(), h);
		}
		// All queued downloads start together after the loop, and each reports to its own handler.
		fileDownloader.startDownloadSimultaneously();
	}

	/**
	 * 清除所有广告记录和已下载的广告图片
	 */
	public void clearAds() {
		DatabaseManagerAds dm = new DatabaseManagerAds(context);
		dm.clearAds();
		HttpFileDownloader fileDownloader = new HttpFileDownloader(context, HttpFileDownloader.ID_ADS);
		fileDownloader.clearDownloads();
	}
}
