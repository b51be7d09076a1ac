/*
 * Hosts the questionnaire screens as five fragments in a pager with swiping turned off, so pages
 * change through the five tab layouts. Fragment order and tab-indicator order match by index: 0
 * publish, 1 my questionnaires, 2 list, 3 ranking, 4 shop. A click hides every tab indicator, then
 * updateView shows the chosen one and the pager moves to the same index. onPageSelected also calls
 * updateView, and startup opens index 2, the questionnaire list.
 */
package com.Nk.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.widget.MyViewPager;
import com.nankang.surveyapp.R;

import java.util.ArrayList;

public class CquestionMainActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener  {

	private LinearLayout linWjfb, linwdwj,linwjlb;//问卷发布、我的问卷、问卷列表
	private LinearLayout linphb, linwdsp;//排行榜、问卷商城
	//问卷、我的问卷、问卷列表、排行榜、商场
	private TextView tvwjfb,  tvwdwj, tvwjlb,tvphb, tvwdsp;
	private ArrayList<Fragment> cqFragments;
	private CquestionEditActivity cqEditActivity;//问卷发布
	private CquestionPropsActivity cqpropsActivity;//问卷商城
	private CquestionRankingActivity cqrankingActivity;//问卷排行榜
	private CquestionMyquestionActivity myQuestionnairesActivity;//我的问卷
	private CquestionActivity cquestionActivity;//问卷列表
	private ArrayList<TextView> alTabs;
	private MyFragmentAdapter myFragmentAdapter;
	private int currentTabIndex = 0;
	private MyViewPager myViewPager;
	/**
	 * 全局当前Activity
	 */
	public static Activity activity;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cquestion_main);
		CquestionMainActivity.activity = this;//全局activity
		init();// 初始化
		initEvent();
		updateView(2);//切换到问卷列表
		myViewPager.setCurrentItem(2);
		
	}

	private void init() {
		myViewPager = (MyViewPager) findViewById(R.id.cqpager);
		linWjfb = (LinearLayout) findViewById(R.id.linWjfb);
		linwdwj = (LinearLayout) findViewById(R.id.linwdwj);
		linwjlb = (LinearLayout) findViewById(R.id.linwjlb);
		linphb = (LinearLayout) findViewById(R.id.linphb);
		linwdsp = (LinearLayout) findViewById(R.id.linwdsp);
		tvwjfb = (TextView) findViewById(R.id.tvWjfb);		
		tvwdwj = (TextView) findViewById(R.id.tvwdwj);
		tvwjlb = (TextView) findViewById(R.id.tvwjlb);
		tvphb = (TextView) findViewById(R.id.tvphb);
		tvwdsp = (TextView) findViewById(R.id.tvwdsp);
		// The indicator order here must match cqFragments below, because one index selects both.
		alTabs = new ArrayList<TextView>(6);
		alTabs.add(tvwjfb);
		alTabs.add(tvwdwj);
		alTabs.add(tvwjlb);
		alTabs.add(tvphb);
		alTabs.add(tvwdsp);
		cqFragments = new ArrayList<Fragment>();
		cqEditActivity = new CquestionEditActivity();//问卷发布内容
		myQuestionnairesActivity = new CquestionMyquestionActivity();//我的问卷内容
		cquestionActivity = new CquestionActivity();//问卷列表内容
		cqrankingActivity = new CquestionRankingActivity();//排行榜内容
		cqpropsActivity = new CquestionPropsActivity();//商城内容
		cqFragments.add(cqEditActivity);
		cqFragments.add(myQuestionnairesActivity);
		cqFragments.add(cquestionActivity);
		cqFragments.add(cqrankingActivity);
		cqFragments.add(cqpropsActivity);
		myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), cqFragments);
		myViewPager.setAdapter(myFragmentAdapter);
		// Swipes are disabled, so page changes come from tab clicks.
		myViewPager.setSwipeEnabled(false);

	}

	private void initEvent() {
		myViewPager.setOnPageChangeListener(CquestionMainActivity.this);
		linWjfb.setOnClickListener(this);
		linwjlb.setOnClickListener(this);
		linwdwj.setOnClickListener(this);
		linwdsp.setOnClickListener(this);
		linphb.setOnClickListener(this);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		updateView(arg0);
	}

	@Override
	public void onClick(View v) {
		// Every indicator is hidden first, because updateView only makes the chosen one visible.
		tvwjfb.setVisibility(View.GONE);
		tvwdwj.setVisibility(View.GONE);
		tvwjlb.setVisibility(View.GONE);
		tvphb.setVisibility(View.GONE);	
		tvwdsp.setVisibility(View.GONE);	
		switch (v.getId()) {
		case R.id.linWjfb:
			updateView(0);
			myViewPager.setCurrentItem(0);
			break;
		case R.id.linwdwj:
			updateView(1);
			myViewPager.setCurrentItem(1);
			break;
		case R.id.linwjlb:
			updateView(2);
			myViewPager.setCurrentItem(2);
			break;
		case R.id.linphb:
			updateView(3);
			myViewPager.setCurrentItem(3);
			break;
		case R.id.linwdsp:
			updateView(4);
			myViewPager.setCurrentItem(4);
			break;

		}

}

	public void updateView(int position) {
		boolean selected;
		// The bound 5 must equal the number of entries in alTabs.
		for (int i = 0; i < 5; i++) {
			selected = (i == position);
			TextView tv =  alTabs.get(i);
			if (selected) {
				tv.setVisibility(View.VISIBLE);
				}
		}
		currentTabIndex = position;
	}

	public class MyFragmentAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> list;

		/**
		 * This constructor leaves list unset, while getItem and getCount read it; the two-argument
		 * constructor is the one that supplies the pages.
		 */
		public MyFragmentAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);

		}

		public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the same prebuilt fragment instance for each index.
			return list.get(arg0);

		}
		@Override
		public int getCount() {
			return list.size();
		}
	}

}
