/*
 * Binds album buckets to rows, recycling row views through a ViewHolder kept in the view's tag.
 * Each bind sets every field again, so a reused row shows nothing from its previous bucket.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.LoadImageUtils;
import com.bririnix.model.ImageBucket;
import com.bririnix.model.ImageItem;
import com.bumptech.glide.Glide;
import com.nankang.surveyapp.R;

import java.util.List;

/**
 * 相册列表：封面（第一张图片）、相册名、图片数、选中标记
 */
public class ImageBucketAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ImageBucket> mDataList;

	private static class ViewHolder {
		private ImageView cover;
		private TextView name;
		private TextView count;
		private ImageView selected;
	}

	public ImageBucketAdapter(Context context, List<ImageBucket> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list yields no rows; getItem throws for positions outside the list.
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
			convertView = inflater.inflate(R.layout.image_bucket_item, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.bucket_cover);
			holder.name = (TextView) convertView.findViewById(R.id.bucket_name);
			holder.count = (TextView) convertView.findViewById(R.id.bucket_count);
			holder.selected = (ImageView) convertView.findViewById(R.id.bucket_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageBucket bucket = mDataList.get(position);
		holder.name.setText(bucket.bucketName);
		// A count of 12 shows as "(12)".
		holder.count.setText("(" + bucket.count + ")");
		// Visibility is set both ways because a reused row may carry the previous bucket's mark.
		holder.selected.setVisibility(bucket.selected ? View.VISIBLE : View.GONE);

		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem item = bucket.imageList.get(0);
			// The cover is the first image, using its thumbnail when one exists and its source
			// path otherwise.
			String path = item.thumbnailPath != null ? item.thumbnailPath : item.sourcePath;
			LoadImageUtils.loadImgGif(path, holder.cover);
		} else {
			// Clearing cancels any load still pending on a reused row, which would otherwise paint
			// another bucket's cover into this empty one.
			Glide.clear(holder.cover);
			holder.cover.setImageDrawable(null);
		}
		return convertView;
	}
}
