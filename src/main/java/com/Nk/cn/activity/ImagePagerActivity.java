/*
 * Full-screen pager over the image URLs in the imageUrls extra, opened at image_position and
 * labelled like 3/8 for the third of eight. Each page is an ImageView that loads its URL through
 * LoadImageUtils.loadImg and closes the screen when tapped. The pager creates and removes pages as
 * needed, and the indicator is refreshed on each page change and once after the start page is set.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.LoadImageUtils;
import com.nankang.surveyapp.R;

/**
 * 任务附件图片全屏浏览，左右滑动切换，点击图片返回
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager pager;
	private TextView indicator;
	private String[] imageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);

		// The array must be present, because the adapter and the indicator read its length with no
		// null check.
		imageUrls = getIntent().getStringArrayExtra("imageUrls");
		int position = getIntent().getIntExtra("image_position", 0);

		pager = (ViewPager) findViewById(R.id.image_pager);
		indicator = (TextView) findViewById(R.id.image_indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(position);
		showIndicator(position);
	}

	private void showIndicator(int position) {
		indicator.setText((position + 1) + "/" + imageUrls.length);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishes the activity, so a tap on any image works like back.
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LoadImageUtils.loadImg(imageUrls[position], imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
