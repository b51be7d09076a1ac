/*
 * Shows the rolling questionnaire list in a fragment backed by a pull-to-refresh list, loading
 * pages of CqList entries from the server and keeping them sorted newest first. onResume and
 * pull-down both reset page to 0 and call getData(0), which replaces the list, while pull-up
 * raises page and calls getData(1), which appends. getData and its response handler share
 * lastRefreshTime: a request goes out only when more than 3000 ms have passed since the last
 * successful reply, and otherwise the refresh indicator is just closed. The fragment also opens
 * the protocol screen on first use, the detail screen on item tap and the wish screen from its
 * button.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.CqListAdapter;
import com.elrono.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bririnix.common.Param.CqtExtInfo;
import com.bririnix.model.CqList;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
* 滚动问卷主界面
* */

public class CquestionActivity extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {

    private PullToRefreshListView myListView;//自定义的listView
    /**
     * Zero-based page index sent as the p parameter; reset to 0 on every refresh and raised by one
     * per pull-up.
     */
    private int page;//页面
    /**
     * First visible row from the previous onScroll call, compared with the current one to tell the
     * scroll direction.
     */
    private int lastVisibleItem;//划动的位置
    private ImageView cquestion_portal,wish;
    public static boolean showSurveyCqmi=false;

    private CqListAdapter cqAdapter;

    /**
     * Epoch milliseconds of the last successful reply; the starting value 0 lets the first request
     * through, because any current time exceeds it by more than 3000.
     */
    private long lastRefreshTime = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls; when reused it is first removed from its old
        // parent, since Android refuses to add a view that already has a parent.
        if(view!=null){
            ViewGroup parent=(ViewGroup)view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
        }else{
            // Inflation, listener wiring and the first-use check run only once, when no cached
            // view exists yet.
            view=inflater.inflate(R.layout.user_cquestion,container,false);
            init();//初始化控件
            initEvent();
            checkFirstCqmi();
        }
        return view;
    }

    @Override
    public void onResume() {
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            // The portal icon spins with the rotate animation each time the fragment resumes; the
            // linear interpolator keeps the speed constant.
            cquestion_portal.startAnimation(operatingAnim);
        }

        // Every resume reloads from the first page, so the list is replaced rather than appended,
        // subject to the 3000 ms throttle in getData.
        page = 0;
        getData(0);
        super.onResume();
    }
    /**
     * Last parsed response, overwritten by each successful reply.
     */
    private CqtExtInfo cqInfo;//得到CqtExtInfo实体

    /**
     * Backing list shared with cqAdapter; getData changes it in place and then notifies the
     * adapter, so it must not be reassigned.
     */
    private List<CqList> cqlist=new ArrayList<CqList>();//得到cqlist对象

    /*
    * 初始化
    * */
    private void init(){
        myListView=(PullToRefreshListView)view.findViewById(R.id.qut_listView);
        cquestion_portal=(ImageView)view.findViewById(R.id.cquestion_portal);
        wish=(ImageView)view.findViewById(R.id.wish);

        cqAdapter=new CqListAdapter(getActivity(),cqlist);
        myListView.setAdapter(cqAdapter);
        // BOTH enables pulling from either end, which reaches onPullDownToRefresh and
        // onPullUpToRefresh in initEvent.
        myListView.setMode(PullToRefreshBase.Mode.BOTH);//上拉加载，下拉刷新
        myListView.setOnItemClickListener(this);
        cquestion_portal.setOnClickListener(this);
        wish.setOnClickListener(this);
    }
    /*
    * 初始化事件
    * */
    private Handler handler;
    private void initEvent(){
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            // Scrolling toward later rows shows the pull-up label and toward earlier rows the
            // pull-down label; an unchanged first row keeps the current label.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断滚动方向
                if(firstVisibleItem>lastVisibleItem){
                    myListView.getLoadingLayoutProxy().setPullLabel("上拉加载");
                }else if(firstVisibleItem<lastVisibleItem){
                    myListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                }
                lastVisibleItem=firstVisibleItem;
            }
        });

        myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 0 and replaces the list.
                page = 0;
                getData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request; getData lowers it again if the throttle
                // blocks the call, so a blocked pull-up does not skip a page.
                ++page;
                getData(1);
            }

        });
    }
    /**
     * Returns true only when more than 3000 ms have passed since lastRefreshTime; with
     * lastRefreshTime at 10000, a call at 12500 is refused and one at 13001 is allowed.
     */
    private boolean checkIfRequestCanBeSent() {
        Date curDate = new Date();
        long curTimeMills = curDate.getTime();
        if (curTimeMills - lastRefreshTime > 3000) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Called only after a SUCCESS reply, so other replies do not start the 3000 ms wait.
     */
    private void setRequestTime() {
        lastRefreshTime = new Date().getTime();
    }
    /**
     * 检查是否第一次进入
     */
    private void checkFirstCqmi() {
        // When the stored first-use flag is set, the protocol screen is opened and the host
        // activity held in CquestionMainActivity.activity is finished.
        boolean isFirst = UseInfo.readFirstCqmi(getActivity());
        if (isFirst) {
            Intent intent = new Intent(getActivity(), CquestionProtocoActivity.class);
            startActivity(intent);
            CquestionMainActivity.activity.finish();
        }
    }
    /*
* 获取数据，flag 为 0 时下拉刷新（清空列表），为 1 时上拉加载
* */
    private void getData(final int flag) {

        // Throttled branch: no request is sent, and the refresh indicator is closed after 500 ms
        // through the handler kept from the last sent request.
        boolean request_flag = checkIfRequestCanBeSent();
        if(!request_flag){
            if(flag==1){
                --page;//未发送请求，页码退回
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myListView.onRefreshComplete();
                }
            }, 500);
        }else{
            // New parameter maps are built for every request: uid and page go as form values, the
            // login tick as a header.
            mapParams=new HashMap<String,String>();
            mapHeaders=new HashMap<String,String>();
            mapParams.put("uid",String.valueOf(LoginInfo.readUserInfo(getActivity()).getUserId()));
            mapParams.put("p",String.valueOf(page));
            mapHeaders.put("tick",String.valueOf(LoginInfo.readUserInfo(getActivity()).getTick()));
            // A new handler is created per request on the calling thread's looper; it captures
            // flag, so each reply knows whether to replace or append, and it becomes the handler
            // later throttled calls use.
            handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Any reply, whatever its code, closes the indicator after 500 ms and records
                    // the refresh time; only SUCCESS is handled further.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myListView.onRefreshComplete();
                        }
                    }, 500);
                    LastRefreshTime.writeLastRefresh(getActivity(), System.currentTimeMillis());
                    switch (msg.what) {
                        case SendData.SUCCESS:
                            setRequestTime();
                            result=msg.getData().getString("result");
                            // The JSON text is parsed with Gson into CqtExtInfo, and the list is
                            // touched only when the server reports success.
                            cqInfo=GsonUtil.create().fromJson(result, CqtExtInfo.class);
                            if(cqInfo.isSuccess()){
                                List<CqList> cq= cqInfo.getExtInfo().getClist();
                                // An empty page leaves the current list as it is and shows a
                                // no-data toast, even on a pull-down.
                                if(cq.size()>0){
                                    if(flag==0){
                                        // flag 0 clears before adding, so a refresh replaces the
                                        // list; flag 1 appends the new page.
                                        cqlist.clear();
                                    }
                                    cqlist.addAll(cq);

                                    //对问卷发布时间进行排序，新发布的在上边
                                    Collections.sort(cqlist, new Comparator<CqList>() {
                                        // Comparing rhs time to lhs time sorts descending: with
                                        // lhs created at 100 ms and rhs at 200 ms,
                                        // Long.compare(200, 100) is positive, so rhs comes first.
                                        @Override
                                        public int compare(CqList lhs, CqList rhs) {
                                            Date date1 = DateUtils.strToDate(lhs.getCreateTime());
                                            Date date2 = DateUtils.strToDate(rhs.getCreateTime());
                                            //比较两个日期
                                            return Long.compare(date2.getTime(), date1.getTime());
                                        }
                                    });

                                    // getActivity() is null once the fragment is detached, so the
                                    // adapter is notified only while it is attached.
                                    if(getActivity()!=null){
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                cqAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }else{
                                    Toast.makeText(getActivity(),"没有数据",Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                    }
                }
            };
            SendData.post("http://api.example:8080/service/cs/clist",mapParams,mapHeaders,handler);
        }

    }
    /**
     * 滚动问卷详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Positions from the list count one row ahead of cqlist, so position 1 opens cqlist index
        // 0.
        CqList cq = cqlist.get(position - 1);
        Intent intent= new Intent(getActivity(),CquestionDetailActivity.class);
        // The chosen CqList is passed whole under the key cq.
        intent.putExtra("cq",cq);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cquestion_portal:
                // The portal icon closes the host activity through its static reference.
                CquestionMainActivity.activity.finish();
                break;
            case R.id.wish:
                Intent intent = new Intent(getActivity(), CquestionWishActivity.class);
                startActivity(intent);
                break;
        }
    }
}
