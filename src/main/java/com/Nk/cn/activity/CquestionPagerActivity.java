/*
 * Lets a user compose a questionnaire on five swipeable pages, each holding one question with a
 * title, an optional image and two to four options, and then save it as a draft or publish it.
 * Each page's question lives in cqContentAndViewList; saving or publishing first copies pages up
 * to currIndex into cqEdit and drops later entries whose titles repeat earlier ones. Drafts are
 * stored as a JSON text file in external storage plus a database row. Publishing validates the
 * questions and checks a daily limit. A background thread then compresses or copies each image and
 * asks the server by MD5 which images it already has; the rest are uploaded, and submit posts the
 * questionnaire JSON with local paths replaced by the URLs gathered in map.
 */
package com.Nk.cn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nk.cn.db.DatabaseManagerCqDraft;
import com.Nk.cn.db.DatabaseManagerSendCquesRecord;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.Constants;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.LoadImageUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.DDZCquestProgressDialog;
import com.Nk.cn.widget.HttpMultipartPostCq;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.MyViewPager;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.model.CqDraft;
import com.bririnix.model.Cq_Content;
import com.bririnix.model.Cq_Edit;
import com.bririnix.model.Cq_Options;
import com.bririnix.model.Cq_vo;
import com.bririnix.model.ImageItem;
import com.nankang.surveyapp.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that is its own click listener for the draft and release buttons and for the three
 * entries of the image-source popup; onClick dispatches on the view id.
 */
public class CquestionPagerActivity extends BaseActivity implements
		OnClickListener {
	private MyViewPager cqsend_pager;
	private CqPagerAdapter cqPagerAdapter;
	private Button draft_btn;
	private Button release;
	/**
	 * Questionnaire being saved or published; its content list receives the page questions on save
	 * and on publish, and its image fields are rewritten from local paths to upload copies and
	 * then to server URLs while publishing.
	 */
	private Cq_Edit cqEdit;
	/**
	 * Questionnaire parsed from a draft file; when present it also becomes cqEdit.
	 */
	private Cq_Edit edit;
	private CqDraft cq;
	private View cqView;
	private MyPopupWindow cqWindow;
	private LayoutInflater inflater;
	private LinearLayout camera, photo, cancel;
	private DatabaseManagerCqDraft databaseManagerCqDraft;
	private DatabaseManagerSendCquesRecord daCquesRecord;
	/**
	 * Bundle key under which onSaveInstanceState stores the current pager position.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Request code for the camera intent, matched in onActivityResult; album results are
	 * recognised by result code 2 instead.
	 */
	private static final int CQ_PICTURE = 1118481;
	private RelativeLayout cqwin;
	private String imgurl;
	private GlobalVarManager gvm;
	public int imgCount;
	private List<File> files;
	private Handler subhandler;
	/**
	 * Maps an MD5 name (with a _min suffix for thumbnails, without extension) to its server URL;
	 * getimgurl replies fill it and uploadMissingImages and toPublishJson read it. Entries persist
	 * across publish attempts.
	 */
	public Map<String, String> map = new HashMap<String, String>();
	private HttpMultipartPostCq post;
	private DDZCquestProgressDialog progressDialog;
	/**
	 * Scratch File reused by saveSouBitmap, saveThumBitmap and copyFile for whichever file each is
	 * writing.
	 */
	private File thumbImage;
	/**
	 * Set by reduce and takePhoto; the save and copy helpers write into it, so one of those must
	 * have run first.
	 */
	private File thumbImageDir;
	/**
	 * Path the camera was told to write to; onActivityResult reads it because the camera reply
	 * carries no path.
	 */
	private String cameraPath;
	private File vFile;
	private List<Cq_vo> cqContentAndViewList;
	/**
	 * Highest page index whose title or option text has been edited; save and publish copy pages 0
	 * through this index.
	 */
	private int currIndex;
	private int lastIndex;
	/**
	 * Set once the validation loop has examined a question; after that, further publish attempts
	 * skip merging the pages into cqEdit again.
	 */
	private boolean validated;
	/**
	 * Zero until the first upload check has run; later publish attempts skip re-encoding and MD5
	 * lookups and go straight to the missing-image check.
	 */
	private int uploadStep;
	private Dialog alertDialog = null;
	/**
	 * Number of MD5 lookups sent but not yet answered; when it falls to zero the upload check
	 * starts.
	 */
	private int md5Pending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_question_pager);
		gvm = GlobalVarManager.getInstance(this);
		// 进程重启后内存中没有登录信息，从保存的登录信息读取（同 uploadMissingImages）
		if (gvm.getUserLoginResultInfo() == null) {
			gvm.setUserLoginResultInfo(LoginInfo.readUserInfo(this));
		}
		init();

	}

	private void init() {
		cqsend_pager = (MyViewPager) findViewById(R.id.cqsend_pager);
		databaseManagerCqDraft = new DatabaseManagerCqDraft(this);
		daCquesRecord = new DatabaseManagerSendCquesRecord(this);

		Intent intent = CquestionPagerActivity.this.getIntent();
		if (intent != null) {
			cqEdit = (Cq_Edit) intent.getSerializableExtra("cqEdit");
			cq = (CqDraft) intent.getSerializableExtra("cq");
		}

		cqContentAndViewList = new ArrayList<Cq_vo>();

		// Opened from a draft: the draft's title names the JSON file that holds the full
		// questionnaire.
		if (cq != null) {
			String cc = get_file(cq.getCq_title());
			edit = GsonUtil.create().fromJson(cc, Cq_Edit.class);
			// Missing or unreadable file: init stops here, so the pager, buttons and popup are
			// never set up.
			if (edit == null) {
				return;
			}

			cqEdit = edit;

			// Always five pages. Draft questions fill the first pages in order; saved questions
			// past the fifth get no page but stay in cqEdit. Other pages start with an empty
			// question whose options list gets two blanks when the page is first shown.
			for (int i = 0; i < 5; i++) {
				Cq_vo newCq = new Cq_vo();
				newCq.setView(getPagerView());
				Cq_Content cqcontent = new Cq_Content();
				cqcontent.setOptions(new ArrayList<Cq_Options>());
				newCq.setCq(cqcontent);
				if (i < edit.getCq_content().size()) {
					newCq.setCq(edit.getCq_content().get(i));
				}
				cqContentAndViewList.add(newCq);
			}
		} else {
			// New questionnaire: five empty pages.
			for (int i = 0; i < 5; i++) {
				Cq_vo newCq = new Cq_vo();
				newCq.setView(getPagerView());
				Cq_Content cqcontent = new Cq_Content();
				cqcontent.setOptions(new ArrayList<Cq_Options>());
				newCq.setCq(cqcontent);

				cqContentAndViewList.add(newCq);
			}
		}
		cqPagerAdapter = new CqPagerAdapter(cqContentAndViewList);
		cqsend_pager.setAdapter(cqPagerAdapter);

		draft_btn = (Button) findViewById(R.id.draft_btn);
		release = (Button) findViewById(R.id.release);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Popup content is inflated once here and reused each time the image area is tapped.
		cqView = inflater.inflate(R.layout.item_cques_popupwindow, null);
		camera = (LinearLayout) cqView
				.findViewById(R.id.item_popupwindows_cqcamera);
		photo = (LinearLayout) cqView
				.findViewById(R.id.item_popupwindows_cqPhoto);
		cancel = (LinearLayout) cqView
				.findViewById(R.id.item_popupwindows_cqcancel);
		cqwin = (RelativeLayout) super.findViewById(R.id.cqwin);
		cqWindow = new MyPopupWindow(cqView);

		camera.setOnClickListener(this);
		photo.setOnClickListener(this);
		cancel.setOnClickListener(this);
		release.setOnClickListener(this);
		draft_btn.setOnClickListener(this);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the pager position is written here.
		outState.putInt(STATE_POSITION, cqsend_pager.getCurrentItem());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.release:
			dialog();
			break;
		case R.id.draft_btn:
			// Inserts pages 0..currIndex at the front of the existing content list. For example,
			// saved [A, B] plus edited pages A', B' gives [A', B', A, B].
			for (int i = 0; i < currIndex + 1; i++) {
				cqEdit.getCq_content().add(i,
						cqContentAndViewList.get(i).getCq());
			}
			List<Cq_Content> cos = cqEdit.getCq_content();
			// Walks back from the end and removes any later question whose title equals an earlier
			// one, so the freshly inserted page wins: [A', B', A, B] with matching titles becomes
			// [A', B']. TextUtils.equals treats two null titles as equal, so untitled questions
			// also collapse to the first.
			for (int i = 0; i < cos.size() - 1; i++) {
				for (int j = cos.size() - 1; j > i; j--) {
					if (TextUtils.equals(cos.get(j).getTitle(), cos.get(i).getTitle())) {
						cos.remove(j);
					}

				}
			}

			// The old file is removed before the new JSON is written under the same title.
			deleteFile(cqEdit.getCq_title());
			save_file(cqEdit.getCq_title(), GsonUtil.create().toJson(cqEdit).toString());
			CqDraft cqd = new CqDraft();
			cqd.setUid(String.valueOf(gvm.getUserLoginResultInfo().getUserId()));
			cqd.setCq_title(cqEdit.getCq_title());
			cqd.setCq_picture(cqEdit.getCq_picture());
			// The row records uid, title and main picture so the draft can be listed and reopened
			// by its title.
			databaseManagerCqDraft.insertData(cqd);

			// Confirming this dialog finishes the screen.
			showWarn("保存成功");
			break;
		case R.id.item_popupwindows_cqcamera:
			takePhoto();
			cqWindow.dismiss();
			break;
		case R.id.item_popupwindows_cqPhoto:
			Intent intent = new Intent(this, CquestionAlbumListActivity.class);
			// The album list is started with request 0; its reply comes back with result code 2.
			intent.putExtra("from_page", 2);
			startActivityForResult(intent, 0);
			cqWindow.dismiss();
			break;
		case R.id.item_popupwindows_cqcancel:
			cqWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private View getPagerView() {
		return getLayoutInflater().inflate(R.layout.item_sendcq_adapter, null,
				false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断是从相册返回还是从相机返回
		if (resultCode == 2) {
			// Album reply, recognised by result code alone: only the first selected image is used,
			// and it goes to the question on the page currently shown.
			@SuppressWarnings("unchecked")
			List<ImageItem> incomingDataList = (List<ImageItem>) data
					.getSerializableExtra("image_list");
			if (incomingDataList != null) {
				ImageItem item = incomingDataList.get(0);
				cqContentAndViewList.get(cqsend_pager.getCurrentItem()).getCq()
						.setImageItem(item);
				cqContentAndViewList.get(cqsend_pager.getCurrentItem()).getCq()
						.setPicture(item.sourcePath);
				// The current page's getItemPosition returns POSITION_NONE, so only that page is
				// rebuilt and shows the new image.
				cqPagerAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == CQ_PICTURE) {
			if (resultCode == Activity.RESULT_OK) {
				// cameraPath was set by takePhoto before the camera was launched, and the photo is
				// already stored at that path.
				if (!TextUtils.isEmpty(cameraPath)) {
					ImageItem item = new ImageItem();
					item.sourcePath = cameraPath;
					cqContentAndViewList.get(cqsend_pager.getCurrentItem())
							.getCq().setImageItem(item);
					cqContentAndViewList.get(cqsend_pager.getCurrentItem())
							.getCq().setPicture(item.sourcePath);
					cqPagerAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancellable, so the user must choose back or yes.
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
		alertDialog.setContentView(R.layout.dele_cquestion_dialog);
		TextView tvdia_tv = (TextView) alertDialog
				.findViewById(R.id.tvdia_tv);
		tvdia_tv.setText("确定直接发布你的梦话吗");
		ImageView back = (ImageView) alertDialog
				.findViewById(R.id.de_back);
		ImageView yes = (ImageView) alertDialog
				.findViewById(R.id.de_yes);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
				// First attempt only: merge and dedupe as the draft button does. Pages share their
				// Cq_Content objects with cqEdit, so later edits to those questions still reach
				// the checks on repeat attempts.
				if (!validated) {
					for (int i = 0; i < currIndex + 1; i++) {
						cqEdit.getCq_content().add(i,
								cqContentAndViewList.get(i).getCq());
					}
					List<Cq_Content> coo = cqEdit.getCq_content();
					for (int i = 0; i < coo.size() - 1; i++) {
						for (int j = coo.size() - 1; j > i; j--) {
							if (TextUtils.equals(coo.get(j).getTitle(), coo.get(i).getTitle())) {
								coo.remove(j);
							}
							
						}
					}
				}
				// Checks every question in order; the first empty title or option stops here with
				// a 1-based message. For example, an empty second option on the third question
				// reports question 3, option 2. An empty content list passes and leaves validated
				// false.
				for (int i = 0; i < cqEdit.getCq_content().size(); i++) {
					validated = true;
					Cq_Content cqcon = cqEdit.getCq_content().get(i);
	
					if (cqcon.getTitle() == null || cqcon.getTitle().equals("")) {
						ToastUtil.showcqToast(CquestionPagerActivity.this, "第"
								+ (i + 1) + "题题目不能为空");
						return;
					}
					for (int j = 0; j < cqcon.getOptions().size(); j++) {
						if (cqcon.getOptions().get(j).getOpt_ctn() == null || cqcon.getOptions().get(j).getOpt_ctn().equals("")) {
							ToastUtil.showcqToast(CquestionPagerActivity.this, "第"
									+ (i + 1) + "题" + "第" + (j + 1)
									+ "个选项不能为空");
							return;
						}
					}
				}

				// Per-user daily publish limit, counted in the local record database that submit
				// increments on success.
				boolean cqReachMax = daCquesRecord
						.didCqCountReachMax(String.valueOf(gvm
								.getUserLoginResultInfo().getUserId()));
				if (cqReachMax) {
					ToastUtil.showcqToast(CquestionPagerActivity.this,
							"您今天发送的问卷太多了～\n请明天再发吧～");
				} else {
					reduce();
				}
			}
		});
	}

	// 上传图片
	private void reduce() {
		// The progress dialog stays up until uploadMissingImages dismisses it.
		progressDialog = new DDZCquestProgressDialog(CquestionPagerActivity.this);
		progressDialog.setProgressVisible(false);
		progressDialog.setMessage("正在准备上传图片，请稍后...");
		progressDialog.show();
		// Must be set before the worker writes any copies into it.
		thumbImageDir = new File(Constants.SD + "/ddzhuan" + "/files"
				+ "/cqthumbImage");
		new Thread() {
			public void run() {
				// The worker gets its own Looper so the lookup Handlers created in getimgurl
				// attach to it. Their replies are handled only after Looper.loop() starts below,
				// once every lookup has been counted, so md5Pending cannot reach zero early.
				Looper.prepare();

				try {
					// First pass only: produce upload copies and send MD5 lookups. Later passes
					// skip straight to the missing-image check.
					if (uploadStep == 0) {
						String mainSrcPath = cqEdit.getCq_picture();
						if (mainSrcPath != null && !mainSrcPath.equals("")) {
							// GIFs are copied byte for byte, once as <md5>.gif and once as
							// <md5>_min.gif, so the animation survives. The lookup extension runs
							// from the first dot of the last path segment: /a/cat.gif gives .gif,
							// and x.y.gif gives .y.gif.
							if (mainSrcPath.contains(".gif")) {
								String thumMainPath = mainSrcPath
										.substring(mainSrcPath
												.lastIndexOf("/"));
								String extension = thumMainPath
										.substring(
												thumMainPath.indexOf("."),
												thumMainPath
														.length());

								// The MD5 of the original file names both copies and is the key
								// later looked up in map.
								String souMainMd5 = getFileMD5(mainSrcPath);

								cqEdit.setMainMd5(souMainMd5);
								cqEdit.setMminMd5(souMainMd5 + "_min");

								String copso = copyFile(mainSrcPath, souMainMd5
										+ ".gif");
								String copth = copyFile(mainSrcPath, souMainMd5
										+ "_min.gif");
								cqEdit.setCq_picture(copso);
								cqEdit.setCq_thumb(copth);

								getimgurl(souMainMd5, extension);
								getimgurl(souMainMd5 + "_min", extension);

							} else {
								// Other images are re-encoded as JPEG: a full copy bounded near
								// 400 wide or 800 high and kept under about 900 KB, and a
								// thumbnail bounded near 200 and kept under about 300 KB. They are
								// saved as <md5>.jpg and <md5>_min.jpg.
								String extension = ".jpg";
								String souMainMd5 = getFileMD5(mainSrcPath);

								cqEdit.setMainMd5(souMainMd5);
								cqEdit.setMminMd5(souMainMd5 + "_min");

								String source = saveSouBitmap(
										getimage(mainSrcPath, 800f, 400f, 900),
										souMainMd5);
								String thumb = saveThumBitmap(
										getimage(mainSrcPath, 200f, 200f, 300),
										souMainMd5);
								cqEdit.setCq_picture(source);
								cqEdit.setCq_thumb(thumb);

								getimgurl(souMainMd5, extension);
								getimgurl(souMainMd5 + "_min", extension);
							}

						}

						for (int i = 0; i < cqEdit.getCq_content().size(); i++) {
							Cq_Content cqcontent = cqEdit.getCq_content().get(
									i);

							// Only questions with a chosen image are processed, with the same GIF
							// and JPEG handling as the main picture.
							if (cqcontent.getImageItem() != null) {
								String srcPath = cqcontent.getImageItem().sourcePath;
								if (srcPath.contains(".gif")) {
									String thumPath = srcPath
											.substring(srcPath.lastIndexOf(
													"/", srcPath.length()));
									String extension = thumPath
											.substring(
													thumPath.indexOf("."),
													thumPath
															.length());
									String souMd5 = getFileMD5(srcPath);
									cqcontent.setMd5(souMd5);
									cqcontent.setMin_md5(souMd5 + "_min");

									String copso = copyFile(srcPath, souMd5
											+ ".gif");
									String copth = copyFile(srcPath, souMd5
											+ "_min.gif");
									cqcontent.setPicture(copso);
									cqcontent.setThumb(copth);

									getimgurl(souMd5, extension);
									getimgurl(souMd5 + "_min", extension);
								} else {
									String extension = ".jpg";
									String souMd5 = getFileMD5(srcPath);
									cqcontent.setMd5(souMd5);
									cqcontent.setMin_md5(souMd5 + "_min");

									String posour = saveSouBitmap(
											getimage(srcPath, 800f, 400f, 900),
											souMd5);
									cqcontent.setPicture(posour);
									// The question thumbnail is made from the saved compressed
									// copy, not from the original file.
									String pothum = saveThumBitmap(
											getimage(posour, 200f, 200f, 300),
											souMd5);
									cqcontent.setThumb(pothum);

									getimgurl(souMd5, extension);
									getimgurl(souMd5 + "_min", extension);
								}
							}
						}
						// No lookups were sent, so nothing will count md5Pending down; the upload
						// check is started directly. Otherwise the last lookup reply sends message
						// 1.
						if (md5Pending == 0) {
							Message message = handler.obtainMessage();
							message.what = 1;
							handler.sendMessage(message);
						}
					} else {
						// sendMessage on hand makes hand the target, so this message reaches hand
						// rather than handler.
						Message message = handler.obtainMessage();
						message.what = 2;
						hand.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();

	}

	/**
	 * Created with the activity, so it runs on the main thread; message 1 starts the upload check
	 * and marks the first pass done.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				uploadMissingImages();
				uploadStep++;
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Does the same work for message 2, which repeat publish attempts send.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				uploadMissingImages();
				uploadStep++;
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 判断url与存在map中，如有获取url地址，如没有保存到files中准备上传

	private void uploadMissingImages() {
		// Login info is reloaded if the in-memory copy is gone, because uid and tick are needed
		// below.
		if (gvm.getUserLoginResultInfo() == null) {
			gvm.setUserLoginResultInfo(LoginInfo
					.readUserInfo(CquestionPagerActivity.this));
		}
		String uid = String.valueOf(gvm.getUserLoginResultInfo().getUserId());
		String tick = String.valueOf(gvm.getUserLoginResultInfo().getTick());
		// Rebuilt on each call from whatever map does not yet resolve to a URL.
		files = new ArrayList<File>();

		// 主题图片
		if (cqEdit.getCq_picture() != null && cqEdit.getCq_thumb() != null) {
			// 判断主题图片是否在map中，如不在上传

			String url = map.get(cqEdit.getMainMd5());
			String minurl = map.get(cqEdit.getMminMd5());
			// An empty path means the save failed earlier, so there is no file to send.
			if (url == null && !cqEdit.getCq_picture().equals("")) {
				files.add(new File(cqEdit.getCq_picture()));
			}

			// 判断主题缩略图是否在map中，如不在上传
			if (minurl == null && !cqEdit.getCq_thumb().equals("")) {
				files.add(new File(cqEdit.getCq_thumb()));
			}
		}

		// 获取问题内容集合,遍历
		for (int i = 0; i < cqEdit.getCq_content().size(); i++) {
			Cq_Content cqcon = cqEdit.getCq_content().get(i);
			// A question is considered only when it has both MD5 names, which only the first pass
			// of reduce sets.
			if (cqcon.getImageItem() != null && cqcon.getMd5() != null
					&& cqcon.getMin_md5() != null) {
				String url = map.get(cqcon.getMd5());
				String minurl = map.get(cqcon.getMin_md5());
				if (url == null && !cqcon.getPicture().equals("")) {
					files.add(new File(cqcon.getPicture()));
				}
				if (minurl == null && !cqcon.getThumb().equals("")) {
					files.add(new File(cqcon.getThumb()));
				}
			}

		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// 调用上传图片接口
		if (files.size() == 0) {
			// Every image is already on the server.
			submit();
		} else {
			// Starts one multipart upload task per file and gives each the total file count.
			for (File file : files) {
				post = new HttpMultipartPostCq(CquestionPagerActivity.this, file,
						uid, tick, files.size());
				post.execute();
			}
		}

	}

	// 按md5向服务器查询图片地址，查到后存入map中
	private void getimgurl(final String md5, String extension) {
		// Counted before sending; the matching decrement is in subhandler.
		md5Pending++;
		mapParams = new HashMap<>();
		mapHeaders = new HashMap<>();
		mapParams.put("uid",
				String.valueOf(gvm.getUserLoginResultInfo().getUserId()));
		// The server looks the file up by MD5 name plus extension, for example <md5>_min.jpg, but
		// the URL is stored under the MD5 name alone.
		mapParams.put("fname", String.valueOf(md5 + extension));
		mapHeaders.put("tick",
				String.valueOf(gvm.getUserLoginResultInfo().getTick()));

		// Created on the reduce worker thread, so this Handler uses that thread's Looper.
		subhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					try {
						JSONObject json = new JSONObject(result);
						// Only success=true stores a URL; any other reply leaves the image absent
						// from map, so it gets uploaded. Every reply, successful or not, counts
						// md5Pending down below.
						if (json.getString("success").equals("true")) {
							imgurl = json.getJSONObject("extInfo").getString(
									"imgurl");
							map.put(md5, imgurl);

						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				// 所有图片都查询完后再决定上传哪些
				if (--md5Pending == 0) {
					handler.sendEmptyMessage(1);
				}
			}
		};

		SendData.post("http://service.example:8080/PTSERVICEV2/cs/csmd5", mapParams, mapHeaders, subhandler);

	}

	// 最后提交信息
	public void submit() {
		// Must run first: it rewrites cqEdit's image fields to URLs, and iconurl below then reads
		// the thumbnail field.
		String cquedit = toPublishJson();
		// uid and tick are read here from the saved login info rather than from gvm.
		final long uid = LoginInfo.readUserInfo(this).getUserId();
		mapParams = new HashMap<>();
		mapParams.put("uid", String.valueOf(uid));
		mapParams.put("context", cquedit);
		mapParams.put("title", cqEdit.getCq_title());
		mapParams.put("iconurl", cqEdit.getCq_thumb());
		mapParams.put("memo", cqEdit.getCq_descr());
		mapHeaders = new HashMap<>();
		mapHeaders.put("tick", String.valueOf(LoginInfo
				.readUserInfo(CquestionPagerActivity.this).getTick()));

		Handler handsub = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result;
				switch (msg.what) {

				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					if (result != null) {
						try {
							JSONObject json = new JSONObject(result);
							// On success, today's count used by didCqCountReachMax goes up and the
							// draft row is removed before the success dialog appears.
							if (json.getString("success").equals("true")) {
								String content = "恭喜您发布成功！";
								daCquesRecord.increaseCQCount(String
										.valueOf(uid));
								databaseManagerCqDraft.deleteData(
										String.valueOf(uid),
										cqEdit.getCq_title());
								showWarn(content);
							} else {
								// The server's message is shown in the same dialog, whose button
								// also finishes the screen.
								showWarn(json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				// Network failure only shows a toast; the screen stays open.
				case SendData.EXCEPTION:
					ToastUtil.showcqToast(CquestionPagerActivity.this, "请检查网络");
					break;
				}
			}
		};
		SendData.post("http://service.example:8080/PTSERVICEV2/cs/publish", mapParams, mapHeaders, handsub);
	}

	/**
	 * Changes cqEdit in place, swapping local paths for URLs from map, and returns its JSON. A key
	 * missing from map leaves null in that field. Both main picture fields take the URL stored
	 * under the main MD5.
	 */
	public String toPublishJson() {
		// 修改主题图片
		if (cqEdit.getMainMd5() != null && !cqEdit.getMainMd5().equals("")) {
			cqEdit.setCq_picture(map.get(cqEdit.getMainMd5()));
			cqEdit.setCq_thumb(map.get(cqEdit.getMainMd5()));
		}

		for (int i = 0; i < cqEdit.getCq_content().size(); i++) {
			Cq_Content cqcon = cqEdit.getCq_content().get(i);
			if (cqcon.getMd5() != null && !cqcon.getMd5().equals("")) {
				// The question picture uses the md5 key and the thumbnail uses the min_md5 key.
				cqcon.setPicture(map.get(cqcon.getMd5()));
			}
			if (cqcon.getMin_md5() != null && !cqcon.getMin_md5().equals("")) {
				cqcon.setThumb(map.get(cqcon.getMin_md5()));
			}
		}
		return GsonUtil.create().toJson(cqEdit).toString();
	}

	/**
	 * Decodes srcPath scaled down, then JPEG-compresses it under maxKb. The first decode reads
	 * only the dimensions. The sample size is the integer ratio of the longer side to its bound: a
	 * 3200x1600 image with width bound 400 gives 8, and a 1200x2400 image with height bound 800
	 * gives 3. A square image is never sampled down.
	 */
	private Bitmap getimage(String srcPath, float height, float width, int maxKb) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int sampleSize = 1;
		if (w > h && w > width) {
			sampleSize = (int) (newOpts.outWidth / width);
		} else if (w < h && h > height) {
			sampleSize = (int) (newOpts.outHeight / height);
		}
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		newOpts.inSampleSize = sampleSize;
		Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap1, maxKb);
	}

	/**
	 * Re-encodes as JPEG at falling quality until the size in whole KB is at most maxKb. It tries
	 * quality 100 first, then 100 again, then 90, 80 and so on down to 0, so there are at most
	 * eleven retries. With maxKb 900, a 950 KB result goes on to 90 and stops once it is under
	 * 901*1024 bytes. The last encoding is decoded back into a Bitmap.
	 */
	private Bitmap compressImage(Bitmap image, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// A null image leaves the buffer empty, so the loop is skipped and decoding the empty
		// bytes gives null.
		if (image != null && baos != null) {
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}
		int options = 100;
		while (baos.toByteArray().length / 1024 > maxKb && options >= 0) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);

			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * Writes the bitmap as <fname>.jpg in thumbImageDir at quality 100 and returns its absolute
	 * path, replacing any existing file. Returns an empty string when external storage is not
	 * mounted or on an I/O error.
	 */
	public String saveSouBitmap(Bitmap bitmap, String fname) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String ThumbImagePath = "";
			try {
				thumbImage = new File(thumbImageDir, String.valueOf(fname
						+ ".jpg"));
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
				// The bitmap is recycled here, so callers must not use it afterwards.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				ThumbImagePath = thumbImage.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ThumbImagePath;
		}
		return "";
	}

	/**
	 * Same as saveSouBitmap, but writes <fname>_min.jpg.
	 */
	public String saveThumBitmap(Bitmap bitmap, String fname) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String ThumbImagePath = "";
			try {
				thumbImage = new File(thumbImageDir, String.valueOf(fname
						+ "_min.jpg"));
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
				ThumbImagePath = thumbImage.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ThumbImagePath;
		}
		return "";
	}

	/**
	 * Shows content in a one-button dialog. The button closes the dialog and finishes the screen,
	 * so every caller ends the screen once the user confirms. alertDialog is replaced, so the
	 * field points only to the newest dialog.
	 */
	public void showWarn(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
		alertDialog.setContentView(R.layout.cq_dialog);

		TextView tvdia_tv = (TextView) alertDialog
				.findViewById(R.id.dia_tv);
		tvdia_tv.setText(content);

		ImageView yes = (ImageView) alertDialog
				.findViewById(R.id.dia_yes);

		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();

			}
		});

	}

	/**
	 * Writes content in the platform default charset to <external
	 * storage>/ddzhuan/questionnaires/<fname>.txt, replacing any existing file. Failures are
	 * printed and otherwise ignored.
	 */
	public void save_file(String fname, String content) {
		try {

			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/ddzhuan/questionnaires");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, String.valueOf(fname + ".txt"));
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 读取草稿问卷文件的内容
	@JavascriptInterface
	public String get_file(String fname) {
		// Null is returned for a missing or unreadable file, which makes init stop early.
		String content = null;
		try {

			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/ddzhuan/questionnaires");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(
					Environment.getExternalStorageDirectory()
							+ "/ddzhuan/questionnaires/",
					String.valueOf(fname + ".txt"));
			FileInputStream is = new FileInputStream(file);
			// The buffer is sized by available() and filled with a single read, then decoded with
			// the default charset, matching save_file.
			byte[] b = new byte[is.available()];
			is.read(b);
			content = new String(b);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return content;
	}

	// 删除草稿问卷文件
	@Override
	public boolean deleteFile(String fname) {
		// Overrides Context.deleteFile, so any deleteFile call on this activity targets the draft
		// text file in external storage instead of app-private storage. Returns true only when the
		// file existed and was removed.
		boolean deleted = false;

		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/ddzhuan/questionnaires");

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File file = new File(dir, String.valueOf(fname + ".txt"));

				if (file.isFile() && file.exists()) {
					deleted = file.delete();

				}
			} catch (Exception e) {

			}

		}
		return deleted;
	}

	// 计算文件的MD5
	private String getFileMD5(String path) {
		// Returns null if MD5 is unavailable or the file cannot be opened; a read error throws
		// RuntimeException instead.
		String output = null;
		MessageDigest digest;

		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return output;
		}

		InputStream is;
		try {
			File updateFile = new File(path);
			is = new FileInputStream(updateFile);
		} catch (FileNotFoundException e) {
			return output;
		}

		byte[] buffer = new byte[8192];
		int read = 0;

		try {
			while ((read = is.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			byte[] md5sum = digest.digest();
			BigInteger bigInt = new BigInteger(1, md5sum);
			output = bigInt.toString(16);
			// BigInteger drops leading zero digits, so the hex is left-padded to 32 characters.
			// For example, a digest starting with byte 0x0f gives 31 digits, padded with one
			// leading zero.
			output = String.format("%32s", output).replace(' ', '0');
		} catch (IOException e) {
			throw new RuntimeException("Unable to process file for MD5", e);
		} finally {
			try {

				is.close();
			} catch (IOException e) {

			}
		}
		return output;
	}

	// 复制图片文件
	public String copyFile(String oldPath, String fileName) throws IOException {
		// Copies oldPath to thumbImageDir/fileName and returns the copy's absolute path. Returns
		// null when storage is not mounted, the source is missing or any exception occurs, since
		// all exceptions are caught here. An empty destination file is created even when the
		// source is missing.
		String copiedPath = null;
		boolean mExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		try {
			if (mExternalStorageAvailable) {
				thumbImage = new File(thumbImageDir, String.valueOf(fileName));
				if (!thumbImage.exists()) {
					File thumbPath = thumbImage.getParentFile();
					thumbPath.mkdirs();
				}
				thumbImage.createNewFile();
				// 以下复制文件
				File oldfile = new File(oldPath);
				if (oldfile.exists()) { // 文件存在时
					InputStream inStream = new FileInputStream(oldPath);
					OutputStream fs = new FileOutputStream(thumbImage);
					byte[] buffer = new byte[1024];
					int length;
					while ((length = inStream.read(buffer)) > 0) {
						fs.write(buffer, 0, length);
					}
					fs.flush();
					inStream.close();
					fs.close();
					copiedPath = thumbImage.getAbsolutePath();
				}
			}
		} catch (Exception e) {

		}
		return copiedPath;
	}

	/**
	 * Names the target file by the current time in milliseconds, and cameraPath keeps it for
	 * onActivityResult. The FileProvider authority is the package name plus .fileprovider, which
	 * must match the provider declared for the app. The grant flags let the camera app write to
	 * the URI.
	 */
	public void takePhoto() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		thumbImageDir = new File(Constants.SD + "/ddzhuan" + "/files"
				+ "/cqthumbImage");
		vFile = new File(thumbImageDir, String.valueOf(System
				.currentTimeMillis()) + ".jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		cameraPath = vFile.getPath();
		Uri cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(openCameraIntent, CQ_PICTURE);
	}

	/**
	 * Page views belong to the Cq_vo entries and are created once in init. instantiateItem adds
	 * the stored view and destroyItem removes it, so a page's widgets and typed text survive
	 * scrolling away.
	 */
	private class CqPagerAdapter extends PagerAdapter {
		private List<Cq_vo> cqList;

		CqPagerAdapter(List<Cq_vo> list) {
			cqList = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(cqList.get(position).getView());
		}

		@Override
		public int getCount() {
			return cqList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			View view = (View) object;
			// The tag holds the page index. Returning POSITION_NONE for the shown page makes
			// notifyDataSetChanged rebuild that page alone, for example after an image was picked.
			return cqsend_pager.getCurrentItem() == (Integer) view.getTag() ? POSITION_NONE
					: POSITION_UNCHANGED;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View pagerLayout = cqList.get(position).getView();
			pagerLayout.setTag(position);
			view.addView(pagerLayout, 0);
			final ListView itemList = (ListView) pagerLayout
					.findViewById(R.id.item_list_view);
			
			
			final List<Cq_Options> cqoptions = cqContentAndViewList
					.get(position).getCq().getOptions();
			// A question always shows at least two options; an empty list gets two blank ones
			// numbered 1 and 2.
			if (cqoptions.size() ==0) {
				Cq_Options cq_option1 = new Cq_Options();
				cq_option1.setOpt_ctn("");
				cq_option1.setOpt_seq(1);
				cqoptions.add(cq_option1);
				Cq_Options cq_option2 = new Cq_Options();
				cq_option2.setOpt_ctn("");
				cq_option2.setOpt_seq(2);
				cqoptions.add(cq_option2);
			}
			
			final ItemAdapter itemAdapter = new ItemAdapter(cqoptions, position);
			itemList.setAdapter(itemAdapter);
			TextView question_num = (TextView) pagerLayout
					.findViewById(R.id.question_num);
			Button question_back = (Button) pagerLayout
					.findViewById(R.id.question_back);
			question_num.setText(position + 1 + "");
			// The question's sequence number is its 1-based page index.
			cqContentAndViewList.get(position).getCq().setSeq(position + 1);
			final ImageView question_img = (ImageView) pagerLayout
					.findViewById(R.id.question_img);
			final ImageView addimg = (ImageView) pagerLayout
					.findViewById(R.id.addimg);
			EditText question_desc = (EditText) pagerLayout
					.findViewById(R.id.question_desc);
			// Title text is restored only when the screen was opened from a draft.
			if (cq != null) {
				question_desc.setText(cqContentAndViewList
						.get(position).getCq().getTitle());
			}
			question_desc.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s != null && !s.equals("")) {
						// Keeps currIndex at the highest page edited. For example, editing page 2
						// after page 0 makes save and publish copy pages 0, 1 and 2, so an
						// untouched page 1 then fails the title check.
						currIndex = Math.max(currIndex, position);
						cqContentAndViewList.get(position).getCq()
						.setTitle(String.valueOf(s));
					}
				}
			});

			final Button add_item = (Button) pagerLayout
					.findViewById(R.id.add_item);
			final Button del_item = (Button) pagerLayout
					.findViewById(R.id.del_item);
			// 判断imgview设置内容
			ImageItem item = cqContentAndViewList.get(position).getCq()
					.getImageItem();
			// With an image chosen, it is loaded as a GIF or still image and the add-image hint is
			// hidden.
			if (item != null) {
				LoadImageUtils.loadImgGif(item.sourcePath, question_img);
				addimg.setVisibility(View.GONE);

			}

			question_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			question_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					cqWindow.showAtLocation(cqwin, Gravity.BOTTOM, 0, 0);
				}

			});
			add_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Options are capped at four, and the new option's sequence follows the count
					// (3 when two exist). A fresh adapter is set so the list redraws with the
					// extra row.
					if (cqoptions.size() < 4) {
						Cq_Options cq_options = new Cq_Options();
						cq_options.setOpt_ctn("");
						cq_options.setOpt_seq(cqoptions.size() + 1);
						cqContentAndViewList.get(position).getCq()
								.getOptions().add(cq_options);
						ItemAdapter newAdapter = new ItemAdapter(cqoptions,
								position);
						itemList.setAdapter(newAdapter);
					} else {
						Toast.makeText(CquestionPagerActivity.this,
								"最多添加4个选项", Toast.LENGTH_SHORT).show();
					}

				}
			});

			del_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					List<Cq_Options> ops = cqContentAndViewList.get(position)
							.getCq().getOptions();
					// The last option is removed only while more than two remain, which keeps the
					// minimum of two.
					lastIndex = ops.size();
					lastIndex--;
					if (cqoptions.size() > 2) {
						ops.remove(lastIndex);
						ItemAdapter delAdapter = new ItemAdapter(cqoptions,
								position);
						itemList.setAdapter(delAdapter);
					}

				}
			});
			return pagerLayout;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * Nothing is restored; pages are rebuilt from cqContentAndViewList.
		 */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	/**
	 * Lists one page question's options. pagerPosition lets each row's watcher write back into
	 * that page's question and raise currIndex.
	 */
	class ItemAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<Cq_Options> cqoptions;

		int pagerPosition;

		public ItemAdapter(List<Cq_Options> cqoptions, int pagerPosition) {
			this.cqoptions = cqoptions;
			this.pagerPosition = pagerPosition;
		}

		@Override
		public int getCount() {
			return cqoptions.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// Text, number and watcher are bound only when a row is first inflated; a reused row
			// keeps the binding of the position it was created for.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(CquestionPagerActivity.this);
				convertView = inflater.inflate(R.layout.item_cquestion, parent,
						false);
				viewHolder.et_item = (EditText) convertView
						.findViewById(R.id.et_item);
				viewHolder.ques_itemsq = (TextView) convertView
						.findViewById(R.id.ques_itemsq);
				viewHolder.et_item.setText(cqoptions.get(position).getOpt_ctn());
				viewHolder.ques_itemsq.setText(position + 1 + "");
				viewHolder.et_item.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s != null && !s.equals("")) {
						// Like the title watcher, this raises currIndex to this page so its
						// options are included on save and publish.
						if (currIndex < pagerPosition) {
							currIndex = pagerPosition;
						}
						List<Cq_Options> cos = cqContentAndViewList
								.get(pagerPosition).getCq().getOptions();
						// Writes the text into the page question's option at this row's position.
						cos.get(position).setOpt_ctn(String.valueOf(s));
					}
				  }
				});

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}

			return convertView;
		}

		class ViewHolder {
			private EditText et_item;
			private TextView ques_itemsq;
		}
	}
}
