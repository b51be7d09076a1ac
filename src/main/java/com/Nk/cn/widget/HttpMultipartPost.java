/*
 * Uploads a file as a multipart POST together with uid and taskid, sending the tick value as a
 * header, and shows the upload percentage in a DDZProgressDialog. On the UI thread, onPreExecute
 * shows the dialog. doInBackground then builds and sends the request, and publishProgress routes
 * percentages to onProgressUpdate. onPostExecute parses the JSON reply: on success it stores the
 * returned filename in the static field and calls the activity's submit. The context must be a
 * CatTaskReturnActivity, and that activity is also used to delete the thumbImage directory.
 */
package com.Nk.cn.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.Nk.cn.activity.CatTaskReturnActivity;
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

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	/**
	 * Static, so its value is shared by every upload. Its starting text "filename" is the value
	 * that makes onPostExecute skip submit.
	 */
	public static String filename = "filename";
	private File file;
	private Context context;
	private String filePath;
	private CatTaskReturnActivity taskActivity;
	private String urlPath;
	/**
	 * Set on the background thread before the request runs, and read by the progress listener to
	 * turn bytes into a percentage.
	 */
	private long totalSize;
	private DDZProgressDialog progressDia;
	private String uid;
	private String tick;
	private String taskid;

	public HttpMultipartPost(Context context, String filePath, String uid,
			String tick, String taskid) {
		this.context = context;
		// A context that is not a CatTaskReturnActivity makes this cast throw ClassCastException
		// at construction time.
		this.taskActivity = (CatTaskReturnActivity) context;
		this.filePath = filePath;
		this.uid = uid;
		this.tick = tick;
		this.taskid = taskid;
	}

	@Override
	protected void onPreExecute() {
		// setup progressDia dialog
		progressDia = new DDZProgressDialog(context);
		progressDia.setMessage("喵喵正在努力上传...");
		progressDia.setProgressVisible(true);
		progressDia.setCancelable(false);
		// The dialog is shown only while the activity is not finishing.
		if (!((Activity) context).isFinishing() && progressDia != null) {
			progressDia.show();
		}

	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		urlPath = "http://upload.example:8080/PTSERVICEV2/task/imgfile";
		HttpPost httpPost = new HttpPost(urlPath);
		httpPost.setHeader("tick", tick);
		String response = null;
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

				@Override
				public void transferred(long num) {
					// Turns the bytes sent into a whole percent: for example, 512000 of a 1024000
					// totalSize gives 0.5 × 100 = 50.
					publishProgress((int) ((num / (float) totalSize) * 100));
				}
			});
			// We use FileBody to transfer an image
			multipartContent.addPart("imgzip", new FileBody(new File(filePath)));
			multipartContent.addPart("uid", new StringBody(uid));
			multipartContent.addPart("taskid", new StringBody(taskid));
			// Measured after all three parts are added and before execute, so every progress
			// callback divides by the full body length.
			totalSize = multipartContent.getContentLength();
			// Send it
			httpPost.setEntity(multipartContent);
			HttpResponse httpResponse = httpClient.execute(httpPost, localContext);
			// The whole response body is read as a string; any exception earlier on leaves
			// response as null.
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			// An error is only printed, and the null response is handled as a network failure in
			// onPostExecute.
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
		System.out.println("result: " + result);
		try {

			file = new File(Constants.SD
					+ "/ddzhuan"
					+ "/files"
					+ "/thumbImage");
			// A null result means the request or body read failed: the thumbnail directory is
			// deleted, the dialog is closed and the user is told to check the network.
			if (result == null) {
				taskActivity.deleteFile(file);
				if (progressDia != null && progressDia.isShowing()) {
					progressDia.dismiss();
				}
				ToastUtil.showToast(context, "请检查网络");

				return;
			}
			JSONObject json = new JSONObject(result);
			// success is compared as the string "true"; a missing key throws JSONException and is
			// caught below.
			if (json.getString("success").equals("true")) {
				filename = json.getJSONObject("extInfo").getString("filename");
				// If the server returns exactly "filename", submit is not called; any other name
				// moves the activity on to submit.
				if (filename.equals("filename")) {

				} else {
					taskActivity.submit();
				}
			} else {
				ToastUtil.showToast(context, json.getString("msg"));
			}
			if (progressDia != null && progressDia.isShowing()) {
				progressDia.dismiss();
			}

			// Runs after both a successful reply and a server-side failure reply, but not in the
			// JSONException branch.
			taskActivity.deleteFile(file);
		} catch (JSONException e) {
			e.printStackTrace();
			if (progressDia != null && progressDia.isShowing()) {
				progressDia.dismiss();
			}
			ToastUtil.showToast(context, "请检查网络");
		}
		System.out.println("result: " + result);
	}

}
