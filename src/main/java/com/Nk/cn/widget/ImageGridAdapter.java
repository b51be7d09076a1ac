/*
 * Binds picture items to grid cells, reusing cell views through a ViewHolder in the tag and
 * loading each picture with LoadImageUtils.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Nk.cn.util.LoadImageUtils;
import com.bririnix.model.ImageItem;
import com.nankang.surveyapp.R;

import java.util.List;

/**
 * 相册内图片的网格：缩略图和选中标记
 */
public class ImageGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ImageItem> mDataList;

	private static class ViewHolder {
		private ImageView image;
		private ImageView selected;
	}

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid; getItem throws for positions outside the list.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_grid_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
			holder.selected = (ImageView) convertView.findViewById(R.id.grid_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageItem item = mDataList.get(position);
		// Prefers the thumbnail and falls back to the source path when no thumbnail is recorded.
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.sourcePath;
		// A new Glide load into a reused view replaces the load it started for an earlier item.
		LoadImageUtils.loadImgGif(path, holder.image);
		// Set both ways because a reused cell may show the previous item's mark.
		holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
