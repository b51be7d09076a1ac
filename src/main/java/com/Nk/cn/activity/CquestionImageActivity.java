/*
 * Shows one image loaded by Glide from the path in the "iconurl" extra and hides the progress bar
 * once the drawable is displayed. A tap closes the screen. A long press works only after the image
 * has been shown and before any save has succeeded; it reloads the same path as a Bitmap and
 * passes it to saveToGallery. saveToGallery writes a timestamped PNG into the app photo directory,
 * registers it with MediaStore, asks the media scanner to index it, and sets imageSaved so later
 * long presses do nothing.
 */
package com.Nk.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.Nk.cn.util.StorageManager;
import com.Nk.cn.widget.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nankang.surveyapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CquestionImageActivity extends BaseActivity {
	private ImageView cqbi_image;
	private ProgressBar cq_loading;
	/**
	 * Set true only by the display target's onResourceReady, so a failed load (error drawable
	 * shown) never enables saving.
	 */
	private boolean imageShown = false;
	private String path;
	/**
	 * Becomes true only after a PNG was written, so a failed save leaves long press able to retry.
	 */
	private boolean imageSaved;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cq_image);
		Intent intent = getIntent();
		if (intent != null) {
			// With no extra, path stays null, nothing loads, and long press never saves because
			// imageShown stays false.
			path = intent.getStringExtra("iconurl");
		}
		init();
		event();
	}

	private void init() {
		cqbi_image = (ImageView) this.findViewById(R.id.cqbi_image);
		cq_loading = (ProgressBar) this.findViewById(R.id.cq_loading);
		// With a null path no request starts and the progress bar stays visible.
		if (path != null) {
			Glide.with(this).load(path).error(R.drawable.show_image_on_fail)
					.into(new GlideDrawableImageViewTarget(cqbi_image) {
						@Override
						public void onResourceReady(
								GlideDrawable resource,
								GlideAnimation<? super GlideDrawable> animation) {
							// The super call is what puts the drawable into the ImageView; the
							// lines after it only update state.
							super.onResourceReady(resource, animation);
							cq_loading.setVisibility(View.GONE);
							imageShown = true;
						}
					});
		}
		imageSaved = false;
	}

	private void event() {
		cqbi_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		cqbi_image.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if (imageShown && !imageSaved) {
					// Loads the image a second time as a Bitmap because the view target only holds
					// a drawable.
					Glide.with(CquestionImageActivity.this).load(path)
							.asBitmap().into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap bitmap,
										GlideAnimation<? super Bitmap> anim) {
									saveToGallery(CquestionImageActivity.this,
											bitmap);
								}
							});
				}
				// Returning true consumes the long press, so the tap listener does not also fire
				// and call finish.
				return true;
			}
		});
	}

	/**
	 * 保存到相册
	 */
	public void saveToGallery(Context context, Bitmap bmp) {
		String state = Environment.getExternalStorageState();
		// When external storage is not mounted the method returns without saving and without a
		// toast.
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			String photo = StorageManager.getPhotoDirectory(context);

			File appDir = new File(photo);
			if (!appDir.exists()) {
				ToastUtil.showcqToast(CquestionImageActivity.this, "未找到SD卡，保存到相册失败");
				appDir.mkdirs();
			}

			Date date = new Date();
			// A 17-digit, millisecond-resolution stamp, giving names like "ddz_" + 17 digits +
			// ".png".
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String dt = format.format(date);

			String fileName = "ddz_" + dt + ".png";
			File file = new File(appDir, fileName);

			boolean save = false;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				save = true;
			} catch (FileNotFoundException e) {
				save = false;
				e.printStackTrace();
			} catch (IOException e) {
				save = false;
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream whether or not compress or flush threw.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (!save) {
				ToastUtil.showcqToast(CquestionImageActivity.this, "保存到相册失败");
			} else {

				// 保存图片后发送广播通知更新数据库
				try {
					// A failure to register with MediaStore is only logged; the save is still
					// reported as successful.
					MediaStore.Images.Media.insertImage(
							context.getContentResolver(), file.getAbsolutePath(), fileName, "点点赚梦境");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The scan broadcast lets gallery apps index the new file.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri mUri = Uri.fromFile(file);
				intent.setData(mUri);
				context.sendBroadcast(intent);

				imageSaved = true;
				ToastUtil.showcqToast(CquestionImageActivity.this, "成功保存到相册");
			}
		}
	}

}
