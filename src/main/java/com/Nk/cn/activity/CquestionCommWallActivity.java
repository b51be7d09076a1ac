/*
 * Shows the comment wall for one questionnaire, given by the qid and title extras, as a
 * pull-to-refresh list of Cqcomment entries sorted newest first. onResume and pull-down reset page
 * to 0 and call getData(0) to replace the list, and pull-up raises page and calls getData(1) to
 * append. getData sends a request only when more than 3000 ms have passed since the last
 * successful reply, and otherwise only closes the refresh indicator. The comment button opens
 * CquestionCommActivity for the same qid and title, and the reload in onResume runs again when the
 * user returns, unless the throttle blocks it.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.CqCommListAdapter;
import com.elrono.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bririnix.common.Param.CqtCommInfo;
import com.bririnix.model.Cqcomment;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
* 吐槽墙
* */
public class CquestionCommWallActivity extends BaseActivity implements View.OnClickListener {


    private PullToRefreshListView myListView;//自定义的listView
    private int page;//页面
    private int lastVisibleItem;//划动的位置
    private CqCommListAdapter comAdapter;
    private CqtCommInfo cqtComminfo;//得到CqtComminfo对象
    private List<Cqcomment> commlist=new ArrayList<Cqcomment>();//cqcomment集合
    private long qid;//获得qid
    private String title;
    private TextView qutd_commed,wall_title;
    private Button wall_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_cquestion_comment_wall);
        Intent intent=getIntent();
        if(intent!=null){
            // A missing qid becomes -1 and is still sent with every page request.
            qid=intent.getLongExtra("qid",-1);
            title=intent.getStringExtra("title");
        }
        init();//初始化控件
        initEvent();
        initData();
    }

    @Override
    public void onResume() {
        // Runs on first display and on each return, for example from the comment screen, and
        // always restarts from page 0.
        page = 0;
        getData(0);
        super.onResume();
    }

    private void init(){
        myListView=(PullToRefreshListView)findViewById(R.id.comm_list);
        qutd_commed=(TextView)findViewById(R.id.qutd_commed);
        wall_back=(Button)findViewById(R.id.wall_back);
        wall_title=(TextView)findViewById(R.id.wall_title);
        // String concatenation shows a null title as the text null instead of failing.
        wall_title.setText(""+title);
        comAdapter=new CqCommListAdapter(this,commlist);
        myListView.setAdapter(comAdapter);
        // BOTH enables pulling from either end, reaching the two listener methods in initEvent.
        myListView.setMode(PullToRefreshBase.Mode.BOTH);//上拉加载，下拉刷新

    }
    private void initData(){
        qutd_commed.setOnClickListener(this);
        wall_back.setOnClickListener(this);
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

            // Compares the first visible row with the previous call's value to set the pull label
            // for the scroll direction; no change keeps the label.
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
    /*
    * getData 的参数控制方向：0 为下拉刷新，1 为上拉加载
    * */
        myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page rises before the request; getData lowers it again if the request is
                // throttled.
                ++page;
                getData(1);
            }

        });
    }

    /**
     * Epoch milliseconds of the last SUCCESS reply; the starting value 0 lets the first request
     * pass.
     */
    private long lastRefreshTime = 0;

    /**
     * True only when more than 3000 ms separate now from lastRefreshTime; with lastRefreshTime at
     * 5000, a call at 8000 is refused and one at 8001 passes.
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

    private void setRequestTime() {
        lastRefreshTime = new Date().getTime();
    }
    /*
* 获取数据
* */
    private void getData(final int flag) {

        boolean request_flag = checkIfRequestCanBeSent();
        // When throttled, nothing is sent and the indicator is closed after 500 ms through the
        // handler kept from the last sent request.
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
            mapParams=new HashMap<String,String>();
            mapHeaders=new HashMap<String,String>();
            // Page requests carry uid, page and qid as form values and the login tick as a header.
            mapParams.put("uid",String.valueOf(LoginInfo.readUserInfo(this).getUserId()));
            mapParams.put("p",String.valueOf(page));
            mapParams.put("qid",String.valueOf(qid));
            mapHeaders.put("tick",String.valueOf(LoginInfo.readUserInfo(this).getTick()));
            // Each request gets its own handler capturing flag; it runs on the creating thread's
            // looper and replaces the field that throttled calls use.
            handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Every reply closes the indicator after 500 ms and stores the refresh time
                    // before its code is checked.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myListView.onRefreshComplete();
                        }
                    }, 500);
                    LastRefreshTime.writeLastRefresh(CquestionCommWallActivity.this, System.currentTimeMillis());
                    switch (msg.what) {
                        case SendData.SUCCESS:
                            // Only a SUCCESS reply restarts the 3000 ms wait.
                            setRequestTime();
                            result=msg.getData().getString("result");
                            // The raw reply text is written to the error log on each successful
                            // response.
                            Log.e("result",""+result);
                            cqtComminfo=GsonUtil.create().fromJson(result, CqtCommInfo.class);
                            if(cqtComminfo.isSuccess()){
                                List<Cqcomment> cq= cqtComminfo.getExtInfo().getClist();
                                // An empty page changes nothing, so a pull-down with no results
                                // keeps the old comments.
                                if(cq.size()>0){
                                    // flag 0 clears the list first so a refresh replaces it; flag
                                    // 1 appends the next page.
                                    if(flag==0){
                                        commlist.clear();
                                    }
                                    commlist.addAll(cq);
                                    // Sorted descending by parsed createTime: for lhs at 100 and
                                    // rhs at 200, Long.compare(200, 100) is positive, so the later
                                    // comment comes first.
                                    Collections.sort(commlist, new Comparator<Cqcomment>() {
                                        @Override
                                        public int compare(Cqcomment lhs, Cqcomment rhs) {
                                            Date date1 = DateUtils.strToDate(lhs.getCreateTime());
                                            Date date2 = DateUtils.strToDate(rhs.getCreateTime());
                                            //比较两个日期
                                            return Long.compare(date2.getTime(), date1.getTime());
                                        }
                                    });
                                    if(CquestionCommWallActivity.this!=null){
                                        // The adapter shares commlist, so it is told about the
                                        // in-place change rather than given a new list.
                                        CquestionCommWallActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                comAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }
                            }
                            break;
                    }
                }
            };
            SendData.post("http://api.example:8080/service/cs/cqcomm",mapParams,mapHeaders,handler);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wall_back:
                finish();
                break;
            case R.id.qutd_commed:
                // The comment screen receives the same qid and title this wall was opened with.
                Intent intent=new Intent(this,CquestionCommActivity.class);
                intent.putExtra("qid",qid);
                intent.putExtra("title",title);
                startActivity(intent);

        }
    }
}
