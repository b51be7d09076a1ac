/*
 * Shows the chosen images as a grid, with a trailing add cell while fewer than
 * CatTaskExplainActivity.MAX_IMAGE_SIZE are chosen; getItem returns null for that cell.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Nk.cn.activity.CatTaskExplainActivity;
import com.Nk.cn.util.LoadImageUtils;
import com.bririnix.model.ImageItem;
import com.bumptech.glide.Glide;
import com.nankang.surveyapp.R;

import java.util.List;

/**
 * 已选的证据图片网格；未达到上限时最后多一格“添加”
 */
public class ImagePublishAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ImageItem> mDataList;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// mDataList must be non-null. With 3 images and a limit above 3, the count is 4 and
		// position 3 is the add cell; at the limit there is no add cell.
		int size = mDataList.size();
		// 还能添加图片时显示“添加”格
		return size < CatTaskExplainActivity.MAX_IMAGE_SIZE ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		return position < mDataList.size() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_publish_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.publish_image);

		if (position == mDataList.size()) {
			// A reused cell may have an image load pending, and it is cancelled so it cannot
			// replace the add icon.
			Glide.clear(image);
			image.setScaleType(ImageView.ScaleType.CENTER);
			image.setImageResource(android.R.drawable.ic_menu_add);
		} else {
			// Set on every bind because a reused cell may have held the add icon.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LoadImageUtils.loadImgGif(mDataList.get(position).sourcePath, image);
		}
		return convertView;
	}
}
