/*
 * Pages a ViewPager through a fixed list of Views, with each View used as its own page key.
 */
package com.Nk.cn.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 引导页的ViewPager适配器，页面为固定的View列表
 */
public class GuidePagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public GuidePagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		// The view itself is the key, which is why isViewFromObject compares by identity;
		// destroyItem removes the same view.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
