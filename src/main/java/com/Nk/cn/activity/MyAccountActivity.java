/*
 * Account screen fragment holding two tabs, a bonus page and a score page, in a ViewPager tied to
 * a tab strip. It listens for a local broadcast that switches the title bar's right-hand label
 * between two texts. A click on that label opens ExchangeRuleActivity, adding type 6 only when the
 * label shows the score rule text. The inflated view is kept and reused when the fragment's view
 * is created again.
 */
package com.Nk.cn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Nk.cn.widget.PagerSlidingTabStrip;
import com.nankang.surveyapp.R;

public class MyAccountActivity extends BaseFragment implements View.OnClickListener {

    /**
     * Local broadcast action; senders put a "lotteryCode" int extra, where 6 and 7 select the
     * right-hand label.
     */
    public static final String LOCAL_BROADCAST_FILTER = "MyAccountActivityOnActivityResult";
    private PagerSlidingTabStrip tabs;
    private static final String[] CONTENT = new String[]{"我的奖金", "我的点点币"};
    private ViewPager pager;

    /**
     * Static, so it is shared by every instance and set through setMainActivity.
     */
    public static MainActivity mainActivity;

    public static final int CHARGE_REQUEST_CODE = 1;
    @Override
    public void onDestroy() {
        // Unregistering here pairs with the single registration made in initView.
        unregisterLocalBroadcast();
        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which matches neither case, so the label stays as it is.
            int updateCode = intent.getIntExtra("lotteryCode", 0);
            if(updateCode== 6){
                setRightBtnTxt(view, "点点币规则");
            }else if (updateCode == 7){
                setRightBtnTxt(view, " 兑换说明");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view is detached from its old parent so it can be returned again; initView and
        // initEvent run only on the first inflation, so the receiver is registered once.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        } else {
            view = inflater.inflate(R.layout.my_account, container, false);
            initView();
            initEvent();
        }

        return view;
    }

    public void initView() {
        setTitle(view, "我的账户");
        setRightBtnTxt(view, "兑换说明 ");

        registerLocalBroadcast();

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.myaccount_tabs);
        FragmentPagerAdapter adapter = new MyAccountAdapter(
                getChildFragmentManager());
        pager = (ViewPager) view.findViewById(R.id.myaccount_pager);

        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);

        pager.setAdapter(adapter);

        //设置viewpager为tabs的ViewPager
        tabs.setViewPager(pager);

    }

    private void initEvent() {
        right_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.right_txt:
                {
                    // The target depends on the exact label text, so any other text, including the
                    // initial one with its trailing space, opens the page without a type.
                    if (right_txt.getText().toString().equals("点点币规则")){
                        intent.setClass(getActivity(), ExchangeRuleActivity.class);
                        intent.putExtra("type",6);
                        startActivity(intent);
                    } else {
                        Intent exintent = new Intent(getActivity(), ExchangeRuleActivity.class);
                        startActivity(exintent);
                    }
                    // 开启一个新的Activity
                }
                break;
            default:
                break;
        }
    }

    class MyAccountAdapter extends FragmentPagerAdapter {
        public MyAccountAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 yield null; getCount keeps the pager to those two.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = MyBonusFragment.newInstance(position);
                    break;
                case 1:
                    fragment = MyScoreFragment.newInstance(position);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within the two titles.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        MyAccountActivity.mainActivity = mainActivity;
    }

    private void registerLocalBroadcast(){
        IntentFilter intentFilter = new IntentFilter(LOCAL_BROADCAST_FILTER);

        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterLocalBroadcast(){
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

}
