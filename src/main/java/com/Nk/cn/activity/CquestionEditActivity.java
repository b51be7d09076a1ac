/*
 * Fragment where the user writes a questionnaire's title and description and picks a cover picture
 * before going on to design the questions. The picture comes from a bottom popup offering the
 * camera or an album page. Both routes return through onActivityResult, which stores the path in
 * cqEdit and shows it in et_pic. The design button requires a non-empty title, then packs title,
 * description, picture and the content list into cqEdit and hands it to the pager page. get_file
 * is exposed to JavaScript and returns the text of a named file from a fixed folder on external
 * storage.
 */
package com.Nk.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.util.Constants;
import com.Nk.cn.util.LoadImageUtils;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.CqDraft;
import com.bririnix.model.Cq_Content;
import com.bririnix.model.Cq_Edit;
import com.bririnix.model.ImageItem;
import com.nankang.surveyapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class CquestionEditActivity extends BaseFragment implements View.OnClickListener {

	
	/**
	 * 编辑页面
	 */
	
	private EditText et_title;
	private EditText et_content;
	private Button devise_questions;
	private TextView en_addte;
	private ImageView et_pic;
	private ImageView en_portal;
	private RelativeLayout cqwin;
	private MyPopupWindow cqWindow;
	private View cqView;
	private LayoutInflater inflater;
	private LinearLayout cancel;
	private LinearLayout photo;
	private LinearLayout camera;
	// 照相后照片保存地址
	private String cameraPath;
	/**
	 * Request code that marks a camera result in onActivityResult; the album page is started with
	 * code 0.
	 */
	private static final int CQ_EDPICTURE = 0x222;
	private Cq_Edit cqEdit=new Cq_Edit();
	private CqDraft cq;
	private List<Cq_Content> cq_content=new ArrayList<Cq_Content>();
	private File vFile;
	private File thumbImageDir;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls. On reuse it is removed from its old parent so
		// the container can add it again, and init and initEvent run only once.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
	        if (parent != null) {
	            parent.removeView(view);
	        }
		}else{
			view = inflater.inflate(R.layout.user_cquestion_edit, container,false);
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			getActivity().getIntent();
			init();
			initEvent();
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts the rotate animation on en_portal with a linear interpolator, so it
		// turns at a constant speed.
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			en_portal.startAnimation(operatingAnim);
		}
	}
	
	private void init() {
		 et_title=(EditText) view.findViewById(R.id.et_title);
		 et_content=(EditText) view.findViewById(R.id.et_content);
		 et_pic=(ImageView) view.findViewById(R.id.et_pic);
		 en_addte=(TextView) view.findViewById(R.id.en_addte);
		 en_portal=(ImageView) view.findViewById(R.id.en_portal);
		 devise_questions=(Button) view.findViewById(R.id.devise_questions);
		inflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cqView = inflater.inflate(R.layout.item_cques_popupwindow, null);
		camera=(LinearLayout) cqView.findViewById(R.id.item_popupwindows_cqcamera);
		photo=(LinearLayout) cqView.findViewById(R.id.item_popupwindows_cqPhoto);
		cancel=(LinearLayout) cqView.findViewById(R.id.item_popupwindows_cqcancel);
		cqwin=(RelativeLayout) view.findViewById(R.id.fra1);
		cqWindow=new MyPopupWindow(cqView);
		
	}

	private void initEvent() {
		et_pic.setOnClickListener(this);
		devise_questions.setOnClickListener(this);
		en_portal.setOnClickListener(this);
		camera.setOnClickListener(this);
		photo.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_popupwindows_cqcamera:
			takePhoto();
			cqWindow.dismiss();
			break;
		case R.id.item_popupwindows_cqPhoto:
			Intent intent=new Intent(getActivity(),CquestionAlbumListActivity.class);
			intent.putExtra("from_page",1);
			startActivityForResult(intent, 0);
			cqWindow.dismiss();
			break;
		case R.id.item_popupwindows_cqcancel:
			cqWindow.dismiss();
			break;
		case R.id.en_portal:
			// Closes the host activity through its static reference, which has to be set while
			// this fragment is shown.
			CquestionMainActivity.activity.finish();
			break;
		case R.id.et_pic:
			cqWindow.showAtLocation(cqwin, Gravity.BOTTOM, 0,0);
			break;
		case R.id.devise_questions:
			// A blank title stops here with a toast, while the description may be empty. The thumb
			// is set to an empty string, and the picture field keeps whatever path an earlier
			// result stored.
			if (et_title.getText().toString()==null||et_title.getText().toString().equals("")) {
				ToastUtil.showcqToast(getActivity(), "请填写标题");
			} else {
				Intent intent1 = new Intent(getActivity(),CquestionPagerActivity.class);
				cqEdit.setCq_title(et_title.getText().toString());
				cqEdit.setCq_thumb("");
				cqEdit.setCq_descr(et_content.getText().toString());
				cqEdit.setCq_content(cq_content);
				Bundle bundle = new Bundle();
				bundle.putSerializable("cqEdit", cqEdit);
				intent1.putExtras(bundle);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}
	// 照相逻辑
	public void takePhoto() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Each photo gets a new file named by the current millisecond under the thumb folder. The
		// folder is created when missing, and an existing file of that name is deleted so the
		// camera writes a fresh one.
		thumbImageDir = new File(Constants.SD + "/ddzhuan"
				  + "/files" + "/cqthumbImage");
		vFile = new File(thumbImageDir, String.valueOf(System
				.currentTimeMillis())
				+ ".jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile(); 
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		cameraPath = vFile.getPath();
		// The file is shared through the app's FileProvider authority, and the grant flags let the
		// camera app write to that URI.
		Uri cameraUri = FileProvider.getUriForFile(getActivity(),
				getActivity().getPackageName() + ".fileprovider", vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(openCameraIntent, CQ_EDPICTURE);
	}
	
	// 回调信息
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The album page's result code 1 is tested before the request code, so it is taken
		// whatever request started it; only the first image of the returned list is used.
		if (resultCode == 1) {
			List<ImageItem> incomingDataList = (List<ImageItem>) data.getSerializableExtra("image_list");
			if (incomingDataList != null) {
				ImageItem imageItem = incomingDataList.get(0);
				cqEdit.setCq_picture(imageItem.sourcePath);
				LoadImageUtils.loadImgGif(imageItem.sourcePath, et_pic);
				en_addte.setVisibility(View.GONE);
			}
		} else if (requestCode == CQ_EDPICTURE) {
			// Camera results are taken only when the camera reports RESULT_OK and a path was
			// recorded.
			if (resultCode == Activity.RESULT_OK) {
				if (!TextUtils.isEmpty(cameraPath)) {
					cqEdit.setCq_picture(cameraPath);
					LoadImageUtils.loadImgGif(cameraPath, et_pic);
					en_addte.setVisibility(View.GONE);
				}
			}
		} 
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called from JavaScript with a name without extension; ".txt" is appended and the file is
	 * read from the questionnaires folder, which is created first if absent. Returns null when the
	 * name resolves outside that folder or reading fails.
	 */
	@JavascriptInterface
	public String get_file(String fname) {
		String string=null;
		try {
			File file=new File(Environment.getExternalStorageDirectory()+ "/exampleapp/questionnaires");
			if (!file.exists()) {
				file.mkdirs();
			}
			File baseDir = file;
			file = new File(Environment.getExternalStorageDirectory()+ "/exampleapp/questionnaires/",fname + ".txt");
			if (!isInsideDir(baseDir, file)) {
				return null;
			}
			FileInputStream is = new FileInputStream(file);
			byte[] b = new byte[is.available()];
			is.read(b);
			string = new String(b);	
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;

	}

	/**
	 * Resolves both paths canonically, which collapses ".." parts and links, then checks the
	 * prefix with a trailing separator. For dir /s/questionnaires, the name "../a" gives /s/a.txt
	 * and fails. A sibling /s/questionnaires2 fails too, because the prefix tested is
	 * "/s/questionnaires/".
	 */
	private static boolean isInsideDir(File dir, File file) throws java.io.IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
	}
}
