/*
 * Downloads one URL over HTTP into destDir, blocking the calling thread, and can report
 * whole-percent progress to a Handler.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载（HTTP）。同步执行，需在子线程中调用。
 * 文件保存为 destDir/URL最后一段文件名。
 */
public class FTPUtil {

	private static final int TIMEOUT = 15000;

	public static void httpDownLoad(Context context, String url, String destDir) throws IOException {
		httpDownLoad(context, url, destDir, null);
	}

	/**
	 * @param progress 下载进度，消息Bundle中int "progress"（0~100）；可为null
	 */
	public static void httpDownLoad(Context context, String url, String destDir, Handler progress)
			throws IOException {
		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Everything after the last slash becomes the file name, for example a URL ending in
		// /pkg/a.zip is saved as a.zip.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		File file = new File(dir, fileName);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		InputStream is = null;
		OutputStream os = null;
		try {
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 throws IOException before the output file is opened.
				throw new IOException("HTTP " + responseCode + ": " + url);
			}
			// getContentLength returns -1 when the length is unknown; then no progress is sent
			// until the final 100.
			long total = conn.getContentLength();
			is = conn.getInputStream();
			os = new FileOutputStream(file);

			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
				done += read;
				if (progress != null && total > 0) {
					// Computed in long so large files do not overflow, for example 4096 of 8192
					// bytes gives 50. Only changed values are sent, so there are at most 101
					// messages.
					int p = (int) (done * 100 / total);
					if (p != lastProgress) {
						lastProgress = p;
						sendProgress(progress, p);
					}
				}
			}
			os.flush();
			// Ensures a final 100 when none was sent during the loop, such as when the length was
			// unknown.
			if (progress != null && lastProgress != 100) {
				sendProgress(progress, 100);
			}
		} finally {
			// The streams close and the connection disconnects on success and on failure; a partly
			// written file is left on disk.
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}
	}

	private static void sendProgress(Handler handler, int progress) {
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
