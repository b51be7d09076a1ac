/*
 * Shows the ranking list of the question screen with pull-down refresh and pull-up paging, and
 * falls back to a prize panel when there is no ranking. getRankData posts uid and page number; on
 * success it merges the page into cqlist, drops repeated users, sorts by rank and fills a header
 * row with the current user's entry. An empty first page or a failed request switches to the award
 * layout and calls getPrizeData, whose reply showPrizes renders as the top three prizes. Requests
 * are throttled to one per three seconds after the last successful reply, and the rank and prize
 * requests share the handler field.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.LoadImageUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.CqRankingAdapter;
import com.elrono.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bririnix.common.Param.CqtExtInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.CqPrize;
import com.bririnix.model.CqRanking;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CquestionRankingActivity extends BaseFragment implements View.OnClickListener {

    private ImageView rank_portal;// 离开
    private ImageView award_portal;
    private PullToRefreshListView myListView;
    private CqRankingAdapter cqAdapter;
    /**
     * Zero-based page sent as p; pull-up increments it before requesting, while pull-down and
     * onResume reset it to 0.
     */
    private int page;
    /**
     * Time of the last successful rank reply in milliseconds; the starting 0 lets the first
     * request through.
     */
    private long lastRefreshTime = 0;
    /**
     * Reassigned by each sent rank request and each getPrizeData call; the throttled branch posts
     * through whichever was created last.
     */
    private Handler handler;
    private List<CqPrize> ranAwards;
    private TextView issue_time;
    private TextView one_ans;
    private TextView two_ans;
    private TextView three_ans;
    private ImageView one_img;
    private ImageView two_img;
    private ImageView three_img;
    private RelativeLayout rank_layout;
    private RelativeLayout award_layout;
    private ImageView rank_head;
    private TextView rank_name;
    private TextView rank_num;
    private TextView rank_ran;
    /**
     * The current user's entry from the loaded pages, shown in the header row; it is not cleared
     * between replies.
     */
    private CqRanking ranking;
    /**
     * Shared with cqAdapter, so changes here appear once notifyDataSetChanged is called.
     */
    private List<CqRanking> cqlist = new ArrayList<>();
    private CqtExtInfo cqInfo;
    private Handler anshandler;
    /**
     * Set when an empty first page triggers a prize request, so a later failed request does not
     * load prizes again; onResume clears it.
     */
    private boolean prizesRequested = false;
    /**
     * First visible position from the previous onScroll call, used to tell the scroll direction.
     */
    private int lastVisibleItem;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.user_cquestion_ranking, container, false);
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        init();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        // The same Animation instance drives both portal images.
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            rank_portal.startAnimation(operatingAnim);
            award_portal.startAnimation(operatingAnim);
        }
        page = 0;
        getRankData(0);
        // Reset on every resume so a failed rank request can show the prize panel again.
        prizesRequested = false;// 是否重新获取奖品数据
        super.onResume();
    }

    private void init() {
        rank_layout = (RelativeLayout) view.findViewById(R.id.rank_layout);
        award_layout = (RelativeLayout) view.findViewById(R.id.award_layout);
        award_portal = (ImageView) view.findViewById(R.id.award_portal);
        one_img = (ImageView) view.findViewById(R.id.one_img);
        two_img = (ImageView) view.findViewById(R.id.two_img);
        three_img = (ImageView) view.findViewById(R.id.three_img);
        issue_time = (TextView) view.findViewById(R.id.issue_time);

        one_ans = (TextView) view.findViewById(R.id.one_ans);
        two_ans = (TextView) view.findViewById(R.id.two_ans);
        three_ans = (TextView) view.findViewById(R.id.three_ans);

        myListView = (PullToRefreshListView) view.findViewById(R.id.rank_listView);
        rank_head = (ImageView) view.findViewById(R.id.rank_head);
        rank_name = (TextView) view.findViewById(R.id.rank_name);
        rank_num = (TextView) view.findViewById(R.id.rank_number);
        rank_ran = (TextView) view.findViewById(R.id.rank_ran);
        rank_portal = (ImageView) view.findViewById(R.id.rank_portal);

        cqAdapter = new CqRankingAdapter(getActivity(), cqlist);
        myListView.setAdapter(cqAdapter);
        // BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page.
        myListView.setMode(PullToRefreshBase.Mode.BOTH);
        rank_portal.setOnClickListener(this);
        award_portal.setOnClickListener(this);
    }

    private void initEvent() {
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling down the list switches the pull label to the load-more text and
                // scrolling up switches it back; an unchanged position keeps the label.
                if (firstVisibleItem > lastVisibleItem) {
                    myListView.getLoadingLayoutProxy().setPullLabel("上拉加载");


                } else if (firstVisibleItem < lastVisibleItem) {
                    myListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");

                }
                lastVisibleItem = firstVisibleItem;
            }
        });
        myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getRankData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; getRankData steps it back if the
                // request is throttled.
                page += 1;
                getRankData(1);
            }
        });
    }

    private boolean checkIfRequestCanBeSent() {
        Date date = new Date();
        long nowTime = date.getTime();
        // Example: a reply succeeded at 10000 ms; a pull at 12500 ms gives 2500, not over 3000, so
        // it is refused, while one at 13001 ms is sent.
        if (nowTime - lastRefreshTime > 3000) {
            return true;
        }
        return false;
    }

    private void setRequestTime() {
        lastRefreshTime = new Date().getTime();
    }

    private void getRankData(final int refreshMode) {
        boolean requestCanBeSent = checkIfRequestCanBeSent();

        // With lastRefreshTime at 0 the first call always sends, and lastRefreshTime is set only
        // on success, so by the time this branch is reached handler has been assigned.
        if (requestCanBeSent == false) {
            if (refreshMode == 1) {
                page -= 1;// 未发送请求，页码退回
            }
            // The pull header still has to be dismissed even though nothing was sent, so the
            // refresh state ends after 500 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myListView.onRefreshComplete();
                }
            }, 500);
        } else {
            // Final because the handler compares it with each entry to find the current user.
            final long uid = LoginInfo.readUserInfo(getActivity()).getUserId();

            mapParams = new HashMap<String, String>();
            mapHeaders = new HashMap<String, String>();
            mapParams.put("uid", String.valueOf(uid));
            mapParams.put("p", String.valueOf(page));
            mapHeaders.put("tick", String.valueOf(LoginInfo.readUserInfo(getActivity()).getTick()));
            handler = new Handler() {
                public void handleMessage(final Message msg) {
                    super.handleMessage(msg);
                    // Every reply, success or not, ends the refresh state after 500 ms and records
                    // the refresh time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myListView.onRefreshComplete();
                        }
                    }, 500);
                    LastRefreshTime.writeLastRefresh(getActivity(), System.currentTimeMillis());

                    switch (msg.what) {
                        case SendData.EXCEPTION: {
                            // On failure the prize panel replaces the list unless prizes were
                            // already requested after an empty page; the flag is not set here, so
                            // repeated failures each request prizes.
                            if (prizesRequested == false) {
                                rank_layout.setVisibility(View.GONE);
                                award_layout.setVisibility(View.VISIBLE);
                                getPrizeData();
                            }
                            break;
                        }

                        case SendData.SUCCESS: {
                            // Only a success starts the three-second throttle window.
                            setRequestTime();

                            result = msg.getData().getString("result");
                            Log.e("result", "" + result);
                            cqInfo = GsonUtil.create().fromJson(result, CqtExtInfo.class);
                            if (cqInfo.isSuccess()) {
                                List<CqRanking> cq = cqInfo.getExtInfo().getRankList();
                                Log.e("cqlist", "" + cqlist.size());

                                // A null list or an empty first page shows the prize panel; an
                                // empty later page leaves the current list and layout as they are.
                                if (cq == null || cq.equals("") || (cq.size() == 0 && page == 0)) {
                                    rank_layout.setVisibility(View.GONE);
                                    award_layout.setVisibility(View.VISIBLE);
                                    getPrizeData();
                                    prizesRequested = true;// 重新获取了
                                }
                                if (cq != null && cq.size() > 0) { //清除缓存
                                    rank_layout.setVisibility(View.VISIBLE);
                                    award_layout.setVisibility(View.GONE);
                                    // Mode 0, from pull-down or resume, replaces the list; mode 1
                                    // appends the next page.
                                    if (refreshMode == 0) {
                                        cqlist.clear();
                                    }

                                    cqlist.addAll(cq);
                                    for (int i = 0; i < cqlist.size(); i++) {
                                        CqRanking ran = cqlist.get(i);

                                        // The last entry with the user's id wins; if none matches,
                                        // ranking keeps its earlier value.
                                        if (ran.getUserId() == uid) {
                                            ranking = ran;
                                        }
                                    }

                                    // 去除重复
                                    for (int i = 0; i < cqlist.size() - 1; i++) {
                                        // Keeps the earliest entry for each user id, scanning j
                                        // from the end so removals do not shift positions still to
                                        // be checked. For ids 5, 7, 5, 9, 7 the pass with i = 0
                                        // drops the second 5 and the pass with i = 1 drops the
                                        // second 7, leaving 5, 7, 9.
                                        for (int j = cqlist.size() - 1; j > i; j--) {
                                            if (cqlist.get(j).getUserId() == cqlist.get(i).getUserId()) {
                                                cqlist.remove(j);
                                            }
                                        }
                                    }

                                    //根据排名从小到大排序
                                    Collections.sort(cqlist, new Comparator<CqRanking>() {
                                        @Override
                                        public int compare(CqRanking lhs, CqRanking rhs) {
                                            // Integer.compare orders by rank ascending without the
                                            // overflow a subtraction could give; the sort runs
                                            // after the own-entry search, so it does not change
                                            // which entry is chosen.
                                            int ran1 = lhs.getRank();
                                            int ran2 = rhs.getRank();
                                            return Integer.compare(ran1, ran2);
                                        }
                                    });
                                    // Skipped once the fragment is detached, since getActivity
                                    // then returns null.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 设置自身的信息
                                                if (ranking != null && !ranking.equals("")) {
                                                    rank_name.setText(ranking.getDisplayName());
                                                    rank_num.setText("x  " + ranking.getUpNum());
                                                    rank_ran.setText(ranking.getRank() + "");
                                                    // The portrait number is one-based: a value of 1
                                                    // selects index 0 of portraitPhotoInt.
                                                    rank_head.setImageResource(MenuRightFragment.portraitPhotoInt[ranking.getUpotrait() - 1]);
                                                    cqAdapter.notifyDataSetChanged();
                                                } else { // 参数补充
                                                    // With no own entry the header shows a placeholder
                                                    // name, a count of 0, a dash for the rank and the
                                                    // first portrait.
                                                    rank_name.setText("点点赚用户");
                                                    rank_num.setText("x  " + 0);
                                                    rank_ran.setText("- -");
                                                    rank_head.setImageResource(MenuRightFragment.portraitPhotoInt[0]);
                                                    cqAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }

                                }
                            }
                            break;
                        }
                    }

                }
            };
            SendData.post("http://service.example:8080/PTSERVICEV2/cs/cwrank", mapParams, mapHeaders, handler);
        }
    }

    private void getPrizeData() {
        GlobalVarManager gvm = GlobalVarManager.getInstance(getActivity());
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        if (null == userLoginResultInfo) {
            userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
            gvm.setUserLoginResultInfo(userLoginResultInfo);
        }

        mapParams = new HashMap<String, String>();
        mapHeaders = new HashMap<String, String>();

        mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
        // The prize page sends the same request with t set to 0.
        mapParams.put("t", String.valueOf(1));
        mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
        // Replaces the shared handler field, so later throttled refresh endings are posted through
        // this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only SUCCESS is handled; a failed prize request leaves the award panel as it
                // was.
                switch (msg.what) {

                    case SendData.SUCCESS: {
                        result = msg.getData().getString("result");
                        cqInfo = GsonUtil.create().fromJson(result, CqtExtInfo.class);
                        if (cqInfo.isSuccess()) {
                            ranAwards = cqInfo.getExtInfo().getPrizeList();
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPrizes();
                                    }
                                });
                            }
                        }
                    }
                    break;

                }
            }
        };
        SendData.post("http://service.example:8080/PTSERVICEV2/cs/cwprize", mapParams, mapHeaders, handler);
    }

    private void showPrizes() {
        //填充数据
        if (ranAwards == null || ranAwards.equals("") || ranAwards.size() == 0) {

        } else {
            // The release time shown is taken from the first prize only.
            issue_time.setText("本期排行榜将于" + ranAwards.get(0).getRankReleaseTime() + "发布");
            for (int i = 0; i < ranAwards.size(); i++) {
                CqPrize ranAward = ranAwards.get(i);
                // Only ranks 1 to 3 have slots; other ranks are skipped, and a later prize with
                // the same rank overwrites the earlier one.
                if (ranAward.getRank() == 1) {
                    LoadImageUtils.loadImgGif(ranAward.getImgUrl(), one_img);
                    one_ans.setText(ranAward.getContent());
                } else if (ranAward.getRank() == 2) {
                    LoadImageUtils.loadImgGif(ranAward.getImgUrl(), two_img);
                    two_ans.setText(ranAward.getContent());
                } else if (ranAward.getRank() == 3) {
                    LoadImageUtils.loadImgGif(ranAward.getImgUrl(), three_img);
                    three_ans.setText(ranAward.getContent());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rank_portal:
                // Both portals finish the host activity through its static reference, closing the
                // whole question screen.
                CquestionMainActivity.activity.finish();

                break;

            case R.id.award_portal:
                CquestionMainActivity.activity.finish();
                break;

        }
    }
}
