/*
 * Full-screen pager over the evidence photos in the image_list extra, starting at
 * current_img_position and titled as position plus one over the count, e.g. 2/5. The right
 * title-bar button deletes the current photo from this list and from
 * CatTaskReturnActivity.mDataList at the same index, so both lists are expected to share order.
 * Because the adapter reports every page as POSITION_NONE, notifyDataSetChanged rebuilds all pages
 * after a delete, and the screen closes once no photo is left.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Nk.cn.util.LoadImageUtils;
import com.bririnix.model.ImageItem;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 证据照片大图预览，可删除当前照片(同时从CatTaskReturnActivity.mDataList中删除)
 */
public class CatTaskZoomImageActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager pager;
	private ZoomPagerAdapter adapter;
	private List<ImageItem> mDataList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_task_zoom_image);

		mDataList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("image_list");
		int position = getIntent().getIntExtra("current_img_position", 0);

		setBackBtn();
		setRightBtnTxt("删除");
		right_txt.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.zoom_pager);
		adapter = new ZoomPagerAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		pager.setCurrentItem(position);
		showTitle(position);
	}

	private void showTitle(int position) {
		setTitle((position + 1) + "/" + mDataList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt: // 删除当前照片
			int position = pager.getCurrentItem();
			mDataList.remove(position);
			CatTaskReturnActivity.mDataList.remove(position);
			adapter.notifyDataSetChanged();
			if (mDataList.isEmpty()) {
				finish();
				return;
			}
			// After the last page is removed the pager clamps to the new last page, so the title
			// is read from getCurrentItem rather than the removed index; deleting page 5 of 5 then
			// shows 4/4.
			showTitle(pager.getCurrentItem());
			break;
		default:
			break;
		}
	}

	private class ZoomPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除照片后重新生成所有页面
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is built each time a page is needed, and its image is loaded from
			// the photo's local sourcePath.
			ImageView imageView = new ImageView(CatTaskZoomImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LoadImageUtils.loadImgGif(mDataList.get(position).sourcePath, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
