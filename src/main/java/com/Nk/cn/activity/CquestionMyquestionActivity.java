/*
 * Hosts the user's questionnaire screen: two tabs, drafts and sent questionnaires, each backed by
 * a child fragment in a pager, plus a header of stats. Tab clicks and page changes both go through
 * updateView to highlight the selected tab. On each resume the draft tab is reselected, a rotate
 * animation starts on the portal icon, and getfish posts the user id with the login tick to the
 * server. It then fills the current count, the total count and a percentile rank from the JSON
 * reply.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyViewPager;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CquestionMyquestionActivity extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private CquestionMycqDraftActivity cqDraftfragment;
	private CquestionMysendcqActivity cqMysendFragment;
	private ImageView mycq_portal, my_track;
	private MyViewPager mycq_pager;
	private TextView mycq_draft, mycq_send, mycq_fish, mycq_sumfish, mycq_rank;
	private MyAdapter myAdapter;
	/**
	 * Order sets the page indices: 0 is drafts and 1 is sent; alTabs uses the same order so
	 * updateView can pair a page index with its tab.
	 */
	private ArrayList<Fragment> cqFragments;
	private ArrayList<TextView> alTabs;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A kept view is detached from its old parent; init still runs every time, creating new
		// child fragments and a new adapter on each call.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.user_cquestion_myquestion, container, false);
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		init();
		Event();
		return view;
	}

	public void onResume() {
		// Resuming always returns to the draft tab regardless of the last page shown.
		updateView(0);
		mycq_pager.setCurrentItem(0);
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			mycq_portal.startAnimation(operatingAnim);
		}
		getfish();
		super.onResume();
	}

	private void init() {
		mycq_portal = (ImageView) view.findViewById(R.id.mycq_portal);
		my_track = (ImageView) view.findViewById(R.id.my_track);
		mycq_fish = (TextView) view.findViewById(R.id.mycq_fish);
		mycq_draft = (TextView) view.findViewById(R.id.mycq_draft);
		mycq_send = (TextView) view.findViewById(R.id.mycq_send);
		mycq_pager = (MyViewPager) view.findViewById(R.id.mycq_pager);
		mycq_sumfish = (TextView) view.findViewById(R.id.mycq_sumfish);
		mycq_rank = (TextView) view.findViewById(R.id.mycq_rank);

		cqFragments = new ArrayList<Fragment>();
		cqDraftfragment = new CquestionMycqDraftActivity();
		cqMysendFragment = new CquestionMysendcqActivity();
		cqFragments.add(cqDraftfragment);
		cqFragments.add(cqMysendFragment);
		alTabs = new ArrayList<TextView>();
		alTabs.add(mycq_draft);
		alTabs.add(mycq_send);
		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		myAdapter = new MyAdapter(getChildFragmentManager(), cqFragments);
		mycq_pager.setAdapter(myAdapter);
		mycq_pager.setSwipeEnabled(false);
	}

	private void Event() {
		mycq_draft.setOnClickListener(this);
		mycq_send.setOnClickListener(this);
		my_track.setOnClickListener(this);
		mycq_portal.setOnClickListener(this);
	}

	private void getfish() {
		// Both values come from the stored login; tick goes in a header and uid in the form
		// parameters.
		long uid = LoginInfo.readUserInfo(getActivity()).getUserId();
		long tick = LoginInfo.readUserInfo(getActivity()).getTick();
		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(uid));
		mapHeaders.put("tick", String.valueOf(tick));

		// The Handler is built on the thread calling getfish, the UI thread via onResume, so
		// handleMessage can set the TextViews directly.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					try {
						JSONObject json = new JSONObject(result);
						// success is read as a string and compared to "true"; any other reply
						// leaves the previous numbers on screen.
						if (json.getString("success").equals("true")) {
							String upnum = json.getJSONObject("extInfo").getJSONObject("ustat").getString("getUpNum");
							String urank = json.getJSONObject("extInfo").getString("urank");
							String allnum = json.getJSONObject("extInfo").getJSONObject("ustat").getString("allUpNum");
							mycq_fish.setText("" + upnum);
							mycq_sumfish.setText("" + allnum);
							// urank is turned into the share of users ranked below, e.g. urank 15
							// shows "85%".
							mycq_rank.setText((100 - Integer.parseInt(urank)) + "%");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		SendData.post("http://api.survey.example:8080/PTSERVICEV2/cs/csurank", mapParams, mapHeaders, handler);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only highlights the new page's tab; clearing the other tab happens in onClick.
		updateView(arg0);
	}

	@Override
	public void onClick(View v) {
		// Both tabs are reset first; the draft and sent cases then re-highlight one through
		// updateView, while the portal and track cases leave both cleared.
		mycq_draft.setBackgroundResource(0);
		mycq_send.setBackgroundResource(0);
		mycq_draft.setTextColor(Color.parseColor("#8C664B"));
		mycq_send.setTextColor(Color.parseColor("#8C664B"));
		switch (v.getId()) {
		case R.id.mycq_portal:
			// Finishes the host activity through its static reference, leaving this screen.
			CquestionMainActivity.activity.finish();
			break;
		case R.id.my_track:
			Intent intent = new Intent(getActivity(), CquestionTrackActivity.class);
			startActivity(intent);
			break;
		case R.id.mycq_draft:
			updateView(0);
			mycq_pager.setCurrentItem(0);
			break;
		case R.id.mycq_send:
			updateView(1);
			mycq_pager.setCurrentItem(1);
			break;
		}
	}

	public void updateView(int currentIndex) {
		// 设置选中标签的背景和文字颜色
		for (int i = 0; i < 2; i++) {
			boolean select = i == currentIndex ? true : false;
			TextView tv = alTabs.get(i);
			if (select) {
				tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.cq_mycq_bg));
				tv.setTextColor(Color.WHITE);
			}
		}

	}

	/**
	 * Serves pages straight from the supplied list; getItem and getCount rely on the two-argument
	 * constructor having set it.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}


}
