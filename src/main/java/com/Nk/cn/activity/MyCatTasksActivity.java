/*
 * Hosts the user's cat task lists as four swipeable tabs titled all, in progress, under review and
 * ended. The adapter builds one CatTaskListFragment per tab, passing the tab index, and
 * PagerSlidingTabStrip is bound to the pager so tabs and pages move together.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.Nk.cn.widget.PagerSlidingTabStrip;
import com.nankang.surveyapp.R;

/**
 *
 * 我的猫任务
 * 
 */
public class MyCatTasksActivity extends BaseFragmentActivityNew {
	
    private PagerSlidingTabStrip tabs; 
    private ViewPager pager; 
    private static final String[] CONTENT = new String[] { "全部", "进行中", "审核中", "已结束" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cat_tasks);
		initView();
	}

	private void initView() {
		setTitle("我的任务");
		setBackBtn();
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		
		FragmentPagerAdapter adapter = new MyCatTasksAdapter(
				getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the current one alive, so its list is not rebuilt on a
		// single swipe.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(adapter);

		tabs.setViewPager(pager);

		int color = R.color.list_select_x;
		
		tabs.setDividerColor(color);
		tabs.setDividerColorResource(R.color.white);
	}
	
	
	class MyCatTasksAdapter extends FragmentPagerAdapter {

		public MyCatTasksAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
            Fragment fragment  = null;
			// Every position from 0 to 3 yields a CatTaskListFragment created with that index as
			// its section number. The pager asks only for positions below getCount, so the default
			// case returning null is not reached.
			switch (position) {

			case 0:
				fragment = CatTaskListFragment.newInstance(position);
				break;
			case 1:
				fragment = CatTaskListFragment.newInstance(position);
				break;
			case 2:
				fragment = CatTaskListFragment.newInstance(position);
				break;
			case 3:
				fragment = CatTaskListFragment.newInstance(position);
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title comes from CONTENT, and the modulo keeps any index within the four
			// entries.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
	

}
