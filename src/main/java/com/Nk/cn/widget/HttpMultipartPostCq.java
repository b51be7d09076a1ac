/*
 * Uploads a single image file with the uid, with the tick value as a header, as one step of a
 * batch of imgSum uploads started from a CquestionPagerActivity. Each successful reply adds one to
 * the activity's shared imgCount and records image name → imgurl in its map. When the count
 * reaches imgSum, the count is reset, the activity's submit runs and the cqthumbImage directory is
 * deleted with the recursive deleteFile. onPostExecute runs on the UI thread, so concurrent
 * uploads update the counter one after another.
 */
package com.Nk.cn.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.Nk.cn.activity.CquestionPagerActivity;
import com.Nk.cn.util.Constants;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMultipartPostCq extends AsyncTask<String, Integer, String> {
	private File file;
	private Context context;

	private CquestionPagerActivity pagerActivity;
	private String urlPath;
	private long totalSize;
	private DDZCquestProgressDialog progressDia;
	private String uid;
	private String tick;
	private File thumbDir;
	/**
	 * The number of successful uploads the activity must collect before submit runs.
	 */
	private int imgSum;
	private String imgurl;

	public HttpMultipartPostCq(Context context, File file, String uid,
			String tick, int imgSum) {
		this.context = context;
		// The context must be a CquestionPagerActivity; any other type throws ClassCastException
		// here.
		this.pagerActivity = (CquestionPagerActivity) context;
		this.file = file;
		this.uid = uid;
		this.tick = tick;
		this.imgSum = imgSum;
	}

	@Override
	protected void onPreExecute() {
		// setup progressDia dialog
		progressDia = new DDZCquestProgressDialog(context);
		progressDia.setMessage("正在努力上传...");
		progressDia.setProgressVisible(true);
		progressDia.setCancelable(false);
		if (!((Activity) context).isFinishing() && progressDia != null) {
			progressDia.show();
		}

	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		urlPath = "http://upload.example:8080/PTSERVICEV2/cs/csfile";
		HttpPost httpPost = new HttpPost(urlPath);
		httpPost.setHeader("tick", tick);
		String response = null;
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

				@Override
				public void transferred(long num) {
					publishProgress((int) ((num / (float) totalSize) * 100));
				}
			});
			// We use FileBody to transfer an image
			multipartContent.addPart("uid", new StringBody(uid));
			multipartContent.addPart("imgfile", new FileBody(file));
			// urlPath is fixed just above and has no "gif" in it, so totalSize is always measured
			// before sending.
			if (!urlPath.contains("gif")) {
				totalSize = multipartContent.getContentLength();
			}
			// Send it
			httpPost.setEntity(multipartContent);
			HttpResponse httpResponse = httpClient.execute(httpPost, localContext);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

		// update progress bar here
		progressDia.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		try {

			thumbDir = new File(Constants.SD
					+ "/ddzhuan"
					+ "/files"
					+ "/cqthumbImage");
			// A failed request does not raise imgCount, so the batch cannot reach imgSum and
			// submit does not run for it.
			if (result == null) {
				ToastUtil.showcqToast(context, "请检查网络");
				progressDia.dismiss();
				return;
			}
			JSONObject json = new JSONObject(result);
			if (json.getString("success").equals("true")) {
				pagerActivity.imgCount++;
				imgurl = json.getJSONObject("extInfo").getString("imgurl");
				// Takes the part after the last slash and drops the leading slash and everything
				// from the first dot. For example, ".../img/ab12.jpg" gives "/ab12.jpg" and then
				// "ab12". A name with no dot makes indexOf return -1, and substring then throws.
				String path = imgurl.substring(imgurl.lastIndexOf("/"));
				String img = path.substring(1, path.indexOf("."));
				pagerActivity.map.put(img, imgurl);
				// With imgSum 3, the third successful reply resets the count to 0, submits and
				// removes the thumbnail directory.
				if (pagerActivity.imgCount == imgSum) {
					pagerActivity.imgCount = 0;
					pagerActivity.submit();
					deleteFile(thumbDir);
				}
			} else {
				ToastUtil.showcqToast(context, json.getString("msg"));
			}
			if (progressDia != null && progressDia.isShowing()) {
				progressDia.dismiss();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be parsed is reported as an image that was too large.
			ToastUtil.showcqToast(context, "有图片过大请重新选择上传");
			if (progressDia != null && progressDia.isShowing()) {
				progressDia.dismiss();
			}

		}
		System.out.println("result: " + result);
	}

	/**
	 * Deletes a file, or a directory and everything below it, depth first: children are removed
	 * before their parent, because a directory can be deleted only once it is empty.
	 */
	public void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 断文件是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			// Reached for plain files as well; deleting a file that is already gone just returns
			// false.
			file.delete();
		}

	}

}
