/*
 * Collects evidence for a task, meaning photos taken with the camera or chosen from the picker
 * plus a text note, and submits it. All photos sit in the static mDataList, which the grid shows.
 * Tapping the cell after the last photo opens a camera/photo/cancel popup. The submit button
 * checks the input against CatTaskExplainActivity.recoverytype. A text-only submission goes
 * straight to submit(). Otherwise reduce() shrinks each photo on a worker thread, zips them and
 * posts message 1 to the handler, which starts HttpMultipartPost on the main thread. The draft
 * text is kept in the TASK_EDIT preferences while the user is away at the camera or picker.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.Constants;
import com.Nk.cn.util.CountDownUtil;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.ZipUtil;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.DDZCatTaskDialog;
import com.Nk.cn.widget.DDZProgressDialog;
import com.Nk.cn.widget.HttpMultipartPost;
import com.Nk.cn.widget.ImagePublishAdapter;
import com.Nk.cn.widget.MyGridView;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.ImageItem;
import com.nankang.surveyapp.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CatTaskReturnActivity extends BaseActivity implements View.OnClickListener {
	private static final int TAKE_PICTURE = 0;
	/**
	 * reduce() sets zipPath and file on its worker thread, and the main-thread handler reads
	 * zipPath after message 1. vFile is the camera output file, and thumbImage is the last
	 * thumbnail written.
	 */
	private File zipPath, file, vFile, thumbImage;

	/**
	 * The list is static, so it outlives any one instance. onCreate clears it only when the
	 * "localtion" extra is present, and init() then appends the "image_list" extra, so photos from
	 * the picker add to the current set.
	 */
	public static ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
	private MyGridView mGridView;
	private ImagePublishAdapter mAdapter;
	private EditText sendContent;
	public int taskid; // 任务ID
	private TextView textnum, phnum;
	private LayoutInflater inflater;
	private View taskView;
	private MyPopupWindow taskWindow;

	private LinearLayout camera;
	private LinearLayout photo;
	private LinearLayout cancel;

	private RelativeLayout task_text, task_image;

	private String path = "";

	private DDZProgressDialog progressDialog;

	private GlobalVarManager gvm;


	/**
	 * getIntExtra uses the current static value as its default, so a launch without "isLink" keeps
	 * the earlier value. submit() sends it as both adlink and apkink.
	 */
	private static int isLink; // 相册选图后本页重建(CLEAR_TOP)，新实例沿用

	private HttpMultipartPost post;

	private DDZCatTaskDialog taskDialog;

	private ImageButton back;
	
	/**
	 * Names of the preference files. TASK_EDIT holds the draft text under "edit", and TASK_AUDIT
	 * records submitted ids with the value 1.
	 */
	public static String TASK_EDIT = "task_edit";
	public static String TASK_AUDIT = "task_audit";
	
	private SharedPreferences shPreferences;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		shPreferences = getSharedPreferences(TASK_AUDIT, MODE_PRIVATE);

		setContentView(R.layout.cat_task_return);

		gvm = GlobalVarManager.getInstance(this); // 全局变量信息
		
		sharedPreferences = getSharedPreferences(TASK_EDIT, MODE_PRIVATE); //上一步的临时存储
		Intent intent = getIntent();
		if (intent != null) {
			String location = intent.getStringExtra("localtion");
			isLink = intent.getIntExtra("isLink", isLink);
			if (location != null) {
				mDataList.clear();
			}
		}
		// Must run before init(), because init() reads recoverytype and MAX_IMAGE_SIZE to hide
		// sections and build the photo counter.
		restoreInstanceState(savedInstanceState);
		init();
		initViews();
	}

	private void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Statics start again from their defaults when the process is recreated, so the values
			// come back from the bundle.
			CatTaskExplainActivity.recoverytype = savedInstanceState.getInt("recoverytype");
			CatTaskExplainActivity.MAX_IMAGE_SIZE = savedInstanceState.getInt("MAX_IMAGE_SIZE");
			path = savedInstanceState.getString("path");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera result is added in onActivityResult without a refresh, so the grid and
		// counter are updated here. For example, 3 photos with a maximum of 5 show "3/5".
		notifyDataChanged();
		phnum.setText(mDataList.size() + "/" + CatTaskExplainActivity.MAX_IMAGE_SIZE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("recoverytype", CatTaskExplainActivity.recoverytype);
		outState.putString("path", path);
		outState.putInt("MAX_IMAGE_SIZE", CatTaskExplainActivity.MAX_IMAGE_SIZE);
		super.onSaveInstanceState(outState);
	}

	private void init() {

		// handler compares filename with this placeholder to choose between a multipart upload and
		// a plain submit().
		HttpMultipartPost.filename = "filename";
		
		// Null when no "image_list" extra was passed, and then the list keeps only what it already
		// holds.
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		String sendText=sharedPreferences.getString("edit", "");
		if (incomingDataList != null) {
			mDataList.addAll(incomingDataList);
		}
		
		mGridView = (MyGridView) findViewById(R.id.grid);
		sendContent = (EditText) findViewById(R.id.sendContent);
		textnum = (TextView) findViewById(R.id.textnum);
		phnum = (TextView) findViewById(R.id.phnum);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		taskView = inflater.inflate(R.layout.item_popupwindow, null);
		camera = (LinearLayout) taskView.findViewById(R.id.item_popupwindows_camera);
		photo = (LinearLayout) taskView.findViewById(R.id.item_popupwindows_Photo);
		cancel = (LinearLayout) taskView.findViewById(R.id.item_popupwindows_cancel);
		task_text = (RelativeLayout) findViewById(R.id.task_text);
		back = (ImageButton) findViewById(R.id.back);
		task_image = (RelativeLayout) findViewById(R.id.task_image);

		taskWindow = new MyPopupWindow(taskView);

		// Type 1 hides the text section (photos only) and type 2 hides the image section (text
		// only). Any other type shows both.
		if (CatTaskExplainActivity.recoverytype == 1) {
			task_text.setVisibility(View.GONE);
		} else if (CatTaskExplainActivity.recoverytype == 2) {
			task_image.setVisibility(View.GONE);
		}

		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		phnum.setText(mDataList.size() + "/" + CatTaskExplainActivity.MAX_IMAGE_SIZE);
		sendContent.setText(sendText);
		setTitle("证据回传");
		setRightBtnTxt("提交");
		setBackBtn();
	}

	private void initViews() {

		camera.setOnClickListener(this);
		photo.setOnClickListener(this);
		cancel.setOnClickListener(this);
		right_txt.setOnClickListener(this);
		back.setOnClickListener(this);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An index equal to the list size is one past the last photo and opens the source
				// popup. A lower index opens the zoom viewer at that photo.
				if (position == getDataSize()) {
					taskWindow.showAtLocation(mGridView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(CatTaskReturnActivity.this, CatTaskZoomImageActivity.class);
					intent.putExtra("image_list", mDataList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});

		sendContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the length against 200, for example "37/200" for 37 characters. Nothing
				// here enforces the limit.
				textnum.setText(sendContent.getText().toString().length() + "/200");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			showts();
			break;
		case R.id.right_txt:
			// The draft is cleared at the start of every press, even when the checks below then
			// refuse the submission.
			sharedPreferences.edit().clear().commit();
			// A null timer is treated as expired, so nothing is checked or sent.
			if (CountDownUtil.timer == null) {
				ToastUtil.showToast(this, "时间过期，稍后请重新申请");
				return;
			}

			if (CatTaskExplainActivity.recoverytype == 2) {
				if (sendContent.getText().toString().equals("")) {
					String go = "继续任务";
					String notice = "没有输入相关信息哦！\n喵喵无法提交...";
					showWarning(go, notice);
				} else {
					submit();
				}
			} else if (CatTaskExplainActivity.recoverytype == 3) {
				if (sendContent.getText().toString().equals("")) {
					String go = "继续任务";
					String notice = "没有输入相关信息哦！\n喵喵无法提交...";
					showWarning(go, notice);
				} else if (mDataList.size() < CatTaskExplainActivity.MAX_IMAGE_SIZE) {
					String go = "继续任务";
					String notice = "照片数量不符哦！\n喵喵无法提交...";
					showWarning(go, notice);
				} else {
					reduce();
				}
			} else {
				if (mDataList.size() < CatTaskExplainActivity.MAX_IMAGE_SIZE) {
					String go = "继续任务";
					String notice = "照片数量不符哦！\n喵喵无法提交...";
					showWarning(go, notice);
				} else {
					reduce();
				}
			}
			break;
		case R.id.item_popupwindows_camera: {
			// The draft is stored before leaving, so init() can restore it under "edit" if this
			// page is rebuilt after the camera or picker.
			sharedPreferences.edit().putString("edit", sendContent.getText().toString().trim()).commit();
			// 拍摄处理
			takePhoto();
			// 销毁弹出框
			taskWindow.dismiss();
			break;
		}
		case R.id.item_popupwindows_Photo: {
			sharedPreferences.edit().putString("edit", sendContent.getText().toString().trim()).commit();
			Intent intent = new Intent(this, CatTaskChoosePhotoActivity.class);
			// The picker is told how many photos can still be added, clamped at 0.
			intent.putExtra("can_add_image_size", getAvailableSize());
			startActivity(intent);
			// 销毁弹出框
			taskWindow.dismiss();
			break;
		}
		case R.id.item_popupwindows_cancel:
			taskWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private void reduce() { // 处理的图片需要通过handler传出去
		// 显示进度条
		progressDialog = new DDZProgressDialog(this);
		progressDialog.setProgressVisible(false);
		progressDialog.setMessage("喵喵正在准备上传图片，请稍后..");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Empties the thumbnail folder so the zip holds only this run's images. deleteFile
				// also removes the folder, and saveMyBitmap recreates it with mkdirs.
				deleteFile(new File(Constants.SD + "/ddzhuan" + "/files" + "/thumbImage")); // 只打包本次的图片
				for (int i = 0; i < mDataList.size(); i++) {
					String sp = mDataList.get(i).sourcePath;

					// Each source is decoded at reduced size, recompressed and written under a
					// timestamp name.
					saveMyBitmap(getImage(sp));

				}
				try { // 压缩图片
					file = new File(Constants.SD + "/ddzhuan" + "/files" + "/thumbImage");
					zipPath = new File(Constants.SD + "/ddzhuan" + "/files" + "/thumbImage", "cat_task.zip");

					ZipUtil.zipFiles(file.getAbsolutePath(), zipPath.getAbsolutePath());
					// The message is sent only if zipping did not throw. An exception skips it, so
					// the upload does not start.
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	
	/**
	 * Created with no Looper argument during construction, so it runs on the main thread and can
	 * touch the views and dialogs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Falls back to the login data on storage when the global holder has none.
				if (gvm.getUserLoginResultInfo() == null) {
					gvm.setUserLoginResultInfo(LoginInfo.readUserInfo(CatTaskReturnActivity.this));
				}
				String uid = String.valueOf(gvm.getUserLoginResultInfo().getUserId());
				String tick = String.valueOf(gvm.getUserLoginResultInfo().getTick());
				// The placeholder still being present means init()'s value is unchanged, and then
				// the zip is uploaded together with the uid, tick and task id.
				if (HttpMultipartPost.filename == "filename") {
					post = new HttpMultipartPost(CatTaskReturnActivity.this, zipPath.getAbsolutePath(), uid, tick,
							CatTaskExplainActivity.taskid + "");
					post.execute();
				} else {
					// 传 taskid(接口) 纯文本。
					submit();

				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts the form fields, with the tick as a header. filename carries whatever
	 * HttpMultipartPost.filename holds when this is called.
	 */
	public void submit() {
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(LoginInfo.readUserInfo(this).getUserId()));
		mapParams.put("taskid", String.valueOf(CatTaskExplainActivity.taskid));
		mapParams.put("adlink", String.valueOf(isLink));
		mapParams.put("apkink", String.valueOf(isLink));
		mapParams.put("filename", String.valueOf(HttpMultipartPost.filename));
		mapParams.put("recoverytext", sendContent.getText().toString());
		mapParams.put("recoveryid", CatTaskExplainActivity.recoveryid);

		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(LoginInfo.readUserInfo(this).getTick()));

		Handler handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS: {
					String result = msg.getData().getString("result");
					if (result != null) {
						try {
							JSONObject json = new JSONObject(result);
							// On success, the recoveryid and taskid keys are set to 1 in
							// TASK_AUDIT before the success dialog is shown.
							if (json.getString("success").equals("true")) {
								shPreferences.edit().putInt(String.valueOf(CatTaskExplainActivity.recoveryid), 1).commit();
								shPreferences.edit().putInt(String.valueOf(CatTaskExplainActivity.taskid), 1).commit();
								// auditDay is the number of working days shown in the message.
								String content="恭喜您提交成功！\n我们将在"+CatTaskExplainActivity.auditDay+"个工作日完成审核!\n么么哒";
								
								
								showWarn(content);
							} else {
								// On failure, the server's "msg" text is shown in the same dialog.
								showWarn(json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				case SendData.EXCEPTION:
					ToastUtil.showToast(CatTaskReturnActivity.this, "请检查网络");
					break;
				default:
					break;
				}
			}
		};
		SendData.post("http://api.example:8080/PTSERVICEV2/task/submit", mapParams, mapHeaders, handle);

	}

	// 处理照片
	private Bitmap getImage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap1);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Encodes as JPEG at quality 100, then re-encodes at 100, 90, 80 and so on until the data is
	 * 200 KB or less. The bytes are decoded back into a Bitmap, so only the quality loss carries
	 * over, and saveMyBitmap encodes it again.
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (image != null && baos != null) {
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}
		int options = 100;
		while (baos.toByteArray().length / 1024 > 200 && options >= 0) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Writes nothing unless external storage is mounted. The bitmap is recycled after writing, so
	 * callers must not use it afterwards.
	 */
	public void saveMyBitmap(Bitmap bitmap) {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				thumbImage = new File(Constants.SD + "/ddzhuan" + "/files" + "/thumbImage", System.currentTimeMillis() + ".jpg");
				if (!thumbImage.exists()) {
					File thumbPath = thumbImage.getParentFile();
					thumbPath.mkdirs();
				}
				thumbImage.createNewFile();
				FileOutputStream fOut = new FileOutputStream(thumbImage);
				if (bitmap != null && fOut != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				}
				fOut.flush();
				fOut.close();

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The output path is stored in the path field, and onSaveInstanceState keeps it across
	 * recreation so onActivityResult can still add the photo. The FileProvider authority must
	 * match the package name plus ".fileprovider".
	 */
	public void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		vFile = new File(Environment.getExternalStorageDirectory() + "/" + "ddz/", System.currentTimeMillis() + ".jpg");

		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else if (vFile.exists()) {
			vFile.delete();
		}
		path = vFile.getPath();
		Uri cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds the photo only while the list is below the maximum and a path exists. The grid
		// refreshes in onResume.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			if (mDataList.size() < CatTaskExplainActivity.MAX_IMAGE_SIZE && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				mDataList.add(item);
			}
		}
	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * For example, a maximum of 5 with 3 photos gives 2, and with 6 photos it gives 0 instead of
	 * -1.
	 */
	private int getAvailableSize() {  //还可添加的图片数量
		int availSize = CatTaskExplainActivity.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	@Override
	protected void onPause() {
		// Dismisses a dialog that reduce() left showing, so it is not still up when the page
		// leaves the foreground.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onPause();
	}

	/**
	 * Deletes children depth-first and then the entry itself. A path that does not exist is left
	 * alone.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * A dialog with one button: the cancel row is hidden and the button only closes it, so the
	 * user stays on the page.
	 */
	private void showWarning(String go, String notice) {
		taskDialog = new DDZCatTaskDialog(this, R.style.loading_dialog, new DDZCatTaskDialog.LeaveMyDialogListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.gou:
					taskDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		taskDialog.show();
		TextView text = (TextView) taskDialog.findViewById(R.id.notice);
		Button gou = (Button) taskDialog.findViewById(R.id.gou);
		LinearLayout taskCancel = (LinearLayout) taskDialog.findViewById(R.id.task_cancle);
		taskCancel.setVisibility(View.GONE);
		gou.setText(go);
		text.setText(notice);
	}

	// 打开提示
	public void showWarn(final String content) {
		taskDialog = new DDZCatTaskDialog(this, R.style.loading_dialog, new DDZCatTaskDialog.LeaveMyDialogListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.gou:
					Intent intent = new Intent(CatTaskReturnActivity.this, MyCatTasksActivity.class);
					startActivity(intent);
					finish();
					CatTaskExplainActivity.activity.finish();
					taskDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		taskDialog.show();
		TextView text = (TextView) taskDialog.findViewById(R.id.notice);
		Button gou = (Button) taskDialog.findViewById(R.id.gou);
		LinearLayout taskCancel = (LinearLayout) taskDialog.findViewById(R.id.task_cancle);
		taskCancel.setVisibility(View.GONE);
		gou.setText("返回");
		text.setText(content);
	}

	// 返回按钮设置
	private void showts() {
		taskDialog = new DDZCatTaskDialog(this, R.style.loading_dialog, new DDZCatTaskDialog.LeaveMyDialogListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.gou:
					taskDialog.dismiss();
					break;
				case R.id.canc: {
					Intent intent = new Intent(CatTaskReturnActivity.this, MyCatTasksActivity.class);
					startActivity(intent);
					finish();
					if(CatTaskExplainActivity.activity!=null){
						CatTaskExplainActivity.activity.finish();
					}
					
					taskDialog.dismiss();
					break;
				}
				default:
					break;
				}
			}
		});
		taskDialog.show();
		TextView text = (TextView) taskDialog.findViewById(R.id.notice);
		Button gou = (Button) taskDialog.findViewById(R.id.gou);
		Button cancelButton = (Button) taskDialog.findViewById(R.id.canc);
		gou.setText("继续任务");
		cancelButton.setText("保存并退出");
		text.setText("主人,任务尚未完成,\n请三思...");
	}

}
