/*
 * Shows a banner carousel of hot items above a pull-to-refresh list of tasks, and opens detail
 * screens when either is tapped. onCreateView inflates the layout once and reuses it, then init
 * wires the list, the swipe gestures and the animations and requests the banner data through
 * requestHots. onResume and both pull gestures call getData, which posts to the task-list service
 * and merges the returned page into catTasksList, the list the adapter reads. A 3-second throttle
 * shared through lastRefreshTime and sentPage keeps page equal to the page actually requested.
 * Tapping a task stores it in the local task database, and getData later uses those rows to mark
 * tasks as clicked.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.Nk.cn.db.DatabaseManagerTask;
import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.downloader.HttpFileDownloader;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.CatTaskListViewAdapter;
import com.Nk.cn.widget.NotifiableViewFlipper;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bririnix.common.Param.CatTasksResultInfo;
import com.bririnix.common.Param.HotResultInfo;
import com.bririnix.model.CatTask;
import com.bririnix.model.Hp;
import com.nankang.surveyapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "SetJavaScriptEnabled", "InflateParams", "HandlerLeak" }) public class CatTaskActivity
        extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private GlobalVarManager gvm;
    private View view;
    private PullToRefreshListView myListView;
    private CatTaskListViewAdapter ctAdapter;
    private DatabaseManagerTask databaseManagerTask;
    // Zero-based page index sent as "p"; reset to 0 on refresh and incremented before a load-more
    // request.
    private int page;
    private int sentPage; // 上次实际发出请求的页
    private Handler handler;
    private List<CatTask> catTasksList = new ArrayList<CatTask>();
    // First visible row from the previous onScroll call, used to tell scroll direction.
    private int lastVisibleItem;
    private List<Hp> hplts;
    private NotifiableViewFlipper viewFlipper;
    private LinearLayout ll;
    
    private Animation right_in;
    private Animation right_out;
    private Animation left_in;
    private Animation left_out;
    private HotGestureListener hotGestureListener = null;
    
    private GestureDetector gestureDetector = null;
    
    private CatTasksResultInfo catTasksResultInfo;
    
    public static List<CatTask> taskListClicked;
    
    public static final String LOCAL_BROADCAST_FILTER =
            "CatTaskActivityOnActivityResult";
    
    // Time in milliseconds of the last successful task-list response; starting at 0 lets the first
    // request pass the 3-second check.
    private long lastRefreshTime = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The inflated view is kept across calls, so on reuse it is detached from its old parent
        // first; adding a view that still has a parent would throw.
        if (view != null)
        {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
            {
                parent.removeView(view);
            }
        }
        else
        {
            gvm = GlobalVarManager.getInstance(getActivity());
            view = inflater.inflate(R.layout.cat_task, container, false);
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Runs on every onCreateView, so the adapter, listeners and banner request are set up
        // again each time the view is reused.
        init();
        return view;
    }
    
    @Override
    public void onResume()
    {
        // A resume always reloads from the first page in refresh mode, replacing the list
        // contents.
        this.page = 0;
        getData(0);
        super.onResume();
    }
    
    public void init()
    {
        final Activity activity = getActivity();
        databaseManagerTask = new DatabaseManagerTask(activity);
        setTitle(view, "瞄");
        setRightBtnTxt(view, "我的任务");
        // right_txt is the right-hand title button set up by setRightBtnTxt; its clicks go to
        // onClick, which opens the user's own tasks.
        right_txt.setOnClickListener(this);
        
        viewFlipper =
                (NotifiableViewFlipper) view
                        .findViewById(R.id.tak_viewFlipper);
        ll = (LinearLayout) view.findViewById(R.id.index);
        myListView =
                (PullToRefreshListView) view.findViewById(R.id.task_listView);
        ctAdapter = new CatTaskListViewAdapter(activity, catTasksList);
        myListView.setAdapter(ctAdapter);
        myListView.setOnItemClickListener(this);
        // BOTH enables pull-down (refresh) and pull-up (load more), dispatched to the
        // OnRefreshListener2 below.
        myListView.setMode(PullToRefreshBase.Mode.BOTH);
        hotGestureListener = new HotGestureListener();
        gestureDetector = new GestureDetector(activity, hotGestureListener);
        
        // Touches on the banner go to the GestureDetector so flings flip images and single taps
        // open the shown item.
        viewFlipper.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        });
        
        right_in = AnimationUtils.loadAnimation(activity, R.anim.right_in);
        right_out = AnimationUtils.loadAnimation(activity, R.anim.right_out);
        left_in = AnimationUtils.loadAnimation(activity, R.anim.left_in);
        left_out = AnimationUtils.loadAnimation(activity, R.anim.left_out);
        viewFlipper.setInAnimation(left_in);
        viewFlipper.setOutAnimation(left_out);
        
        requestHots();
        
        myListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1)
            {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                // Scrolling down the list switches the pull label to the load-more wording and
                // scrolling up switches it back; equal positions leave it unchanged.
                if (firstVisibleItem > lastVisibleItem)
                {
                    myListView.getLoadingLayoutProxy().setPullLabel("上拉加载");
                }
                else if (firstVisibleItem < lastVisibleItem)
                {
                    myListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                }
                lastVisibleItem = firstVisibleItem;
            }
        });
        
        myListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>()
                {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // Pull-down restarts at page 0 and clears the list in getData's refresh
                        // mode.
                        page = 0;
                        getData(0);
                    }
                    
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // Pull-up asks for the next page; if the throttle blocks it, getData
                        // restores page from sentPage so the increment is undone.
                        page += 1;
                        getData(1);
                    }
                });
    }
    
    /**
     * 请求热点资讯
     */
    private void requestHots()
    {
        
        final Activity activity = getActivity();
        // The user id, ocode and tick all come from the stored login result, so a user must be
        // logged in before this runs.
        long uid = gvm.getUserLoginResultInfo().getUserId();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("uid", String.valueOf(uid));
        mapParams.put("ocode", String.valueOf(gvm.getUserLoginResultInfo()
                .getOcode()));
        HashMap<String, String> mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick",
                String.valueOf(gvm.getUserLoginResultInfo().getTick()));
        
        // Receives the HTTP result on the main thread; only SendData.SUCCESS is handled, so other
        // outcomes leave the banner unchanged.
        Handler hHots = new Handler()
        {
            
            @Override
            public void handleMessage(Message msg)
            {
                
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case SendData.SUCCESS:
                        
                        String result = msg.getData().getString("result");
                        
                        HotResultInfo hotResultInfo = GsonUtil.create()
                                .fromJson(result, HotResultInfo.class);
                        
                        if (hotResultInfo.isSuccess())
                        {
                            
                            hplts = hotResultInfo.getHplts();
                            // Both the dot row and the flipper are emptied so that each Hp adds
                            // exactly one image and one dot, keeping their indexes aligned.
                            ll.removeAllViews();
                            viewFlipper.removeAllViews();
                            HttpFileDownloader fileDownloader =
                                    new HttpFileDownloader(activity, "hots");
                            
                            // Null entries are skipped entirely, so they add neither an image nor
                            // a dot.
                            for (Hp hp : hplts)
                            {
                                if (hp != null)
                                {
                                    final ImageView imgView =
                                            new ImageView(activity);
                                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    String imgUrl = hp.getImgName();
                                    if (imgUrl != null)
                                    {
                                        if (!imgUrl.contains("http")
                                                && !imgUrl.contains("www."))
                                        {
                                            imgUrl =
                                                    "http://images.example:8080/XTGLPT/notice/"
                                                            + imgUrl;
                                        }
                                        // Per-image callback from the downloader: what == 1
                                        // carries the saved file path under "file"; any other
                                        // result or a missing file clears the image.
                                        Handler h = new Handler()
                                        {
                                            @Override
                                            public void handleMessage(
                                                    Message msg)
                                            {
                                                super.handleMessage(msg);
                                                if (msg.what == 1)
                                                {
                                                    String file = msg.getData()
                                                            .getString("file");
                                                    File f = new File(file);
                                                    if (f.exists())
                                                    {
                                                        imgView.setImageURI(
                                                                Uri.fromFile(
                                                                        f));
                                                    }
                                                    else
                                                    {
                                                        imgView.setImageDrawable(
                                                                null);
                                                    }
                                                }
                                                else
                                                {
                                                    imgView.setImageDrawable(
                                                            null);
                                                }
                                            }
                                        };
                                        
                                        String id = fileDownloader
                                                .addDownload(imgUrl, h);
                                        
                                        // A null id means the download was not queued, so the
                                        // image is cleared right away.
                                        if (id == null)
                                        {
                                            imgView.setImageDrawable(null);
                                        }
                                    }
                                    
                                    // An item with a null image name still gets an empty ImageView
                                    // and a dot, so positions stay matched with hplts.
                                    viewFlipper.addView(imgView);
                                    
                                    ImageView circle =
                                            new ImageView(activity);
                                    circle.setPadding(4, 4, 4, 4);
                                    circle.setImageResource(
                                            R.drawable.page_normal);
                                    
                                    ll.addView(circle);
                                    
                                }
                                
                            }
                            
                            // Downloads are started only after all items are queued, so every
                            // image is fetched in one batch.
                            fileDownloader.startDownloadSimultaneously();
                            // Auto-flipping and the dot-updating listener are used only with two
                            // or more items; a single banner stays still.
                            if (hplts.size() > 1)
                            {
                                startFlipping();
                            }
                            
                            // The first dot is highlighted up front because the flipper shows
                            // child 0 before any flip event fires.
                            if (ll.getChildCount() > 0)
                            {
                                ((ImageView) ll.getChildAt(0)).setImageResource(
                                        R.drawable.page_currpage);
                            }
                            
                            NotifiableViewFlipper.OnFlipListener listener = new NotifiableViewFlipper.OnFlipListener()
                            {
                                
                                @Override
                                public void onShowPrevious(
                                        NotifiableViewFlipper flipper)
                                {
                                    for (int i = 0; i < ll
                                            .getChildCount(); i++)
                                    {
                                        ImageView childAt =
                                                (ImageView) ll.getChildAt(i);
                                        int resId = R.drawable.page_normal;
                                        // The dot whose index equals the displayed child modulo
                                        // the dot count is highlighted; e.g. 3 dots and displayed
                                        // child 2 highlights dot 2. startFlipping then resets the
                                        // left animations and resumes auto-flipping after a manual
                                        // swipe.
                                        if (i == (viewFlipper
                                                .getDisplayedChild()
                                                % ll.getChildCount()))
                                        {
                                            resId = R.drawable.page_currpage;
                                        }
                                        childAt.setImageResource(resId);
                                    }
                                    startFlipping();
                                }
                                
                                @Override
                                public void onShowNext(
                                        NotifiableViewFlipper flipper)
                                {
                                    for (int i = 0; i < ll
                                            .getChildCount(); i++)
                                    {
                                        ImageView childAt =
                                                (ImageView) ll.getChildAt(i);
                                        int resId = R.drawable.page_normal;
                                        if (i == (viewFlipper
                                                .getDisplayedChild()
                                                % ll.getChildCount()))
                                        {
                                            resId = R.drawable.page_currpage;
                                        }
                                        childAt.setImageResource(resId);
                                    }
                                    startFlipping();
                                }
                            };
                            if (hplts.size() > 1)
                            {
                                viewFlipper.setOnFlipListener(listener);
                            }
                            
                        }
                        else
                        {
                            ToastUtil.showToast(activity,
                                    hotResultInfo.getMsg());
                        }
                        break;
                }
            }
        };
        
        SendData.post(
                "http://api.example:8080/PTSERVICEV2/fphotlist?type=4",
                mapParams, mapHeaders, hHots);
        
    }
    
    /**
     * 请求数据
     * 
     * @param refreshMode 0 为刷新, 1 为加载更多
     */
    private void getData(final int refreshMode)
    {
        // Requests within 3 s of the last successful response are dropped, which also covers rapid
        // repeated pulls.
        boolean requestCanBeSent = checkIfRequestCanBeSent();
        if (!requestCanBeSent)
        {
            // A dropped request restores page to the last page actually sent, and the refresh
            // spinner is still closed after 500 ms so it does not hang.
            page = sentPage; // 请求未发出，页码不变
            handler.postDelayed(new Runnable()
            {
                
                @Override
                public void run()
                {
                    myListView.onRefreshComplete();
                }
            }, 500);
        }
        else
        {
            // Parameters and headers are rebuilt on every request so the current login values and
            // page are used.
            mapParams = new HashMap<String, String>();
            mapParams.put("uid",
                    String.valueOf(gvm.getUserLoginResultInfo().getUserId()));
            mapParams.put("orgcode",
                    String.valueOf(gvm.getUserLoginResultInfo().getOcode()));
            mapParams.put("p", String.valueOf(page));
            // Recorded before posting so a later dropped request can roll page back to this value.
            sentPage = page;
            mapHeaders = new HashMap<String, String>();
            mapHeaders.put("tick",
                    String.valueOf(gvm.getUserLoginResultInfo().getTick()));
            handler = new Handler()
            {
                
                @Override
                public void handleMessage(Message msg)
                {
                    
                    super.handleMessage(msg);
                    // The spinner is closed 500 ms after any response, success or not, and the
                    // refresh time is saved whatever the result.
                    handler.postDelayed(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            myListView.onRefreshComplete();
                        }
                    }, 500);
                    LastRefreshTime.writeLastRefresh(getActivity(),
                            System.currentTimeMillis());
                    switch (msg.what)
                    {
                        case SendData.SUCCESS:
                            
                            // Only a SUCCESS message updates lastRefreshTime, so the 3-second
                            // throttle counts from the last successful reply.
                            setRequestTime();
                            
                            result = msg.getData().getString("result");
                            
                            catTasksResultInfo =
                                    GsonUtil.create().fromJson(result,
                                            CatTasksResultInfo.class);
                            
                            if (catTasksResultInfo.isSuccess())
                            {
                                
                                final List<CatTask> tempList =
                                        catTasksResultInfo.getExtInfo()
                                                .getTlist();
                                
                                // An empty page keeps the current list unchanged and only shows a
                                // "no data" toast, even in refresh mode.
                                if (tempList.size() > 0)
                                {
                                    // Tasks this user tapped before are read from the local
                                    // database; any returned task with the same miaotaskid is
                                    // flagged as clicked for the adapter.
                                    List<CatTask> clickedTasks =
                                            databaseManagerTask
                                                    .queryDataByUserId(gvm
                                                            .getUserLoginResultInfo()
                                                            .getUserId());
                                    
                                    for (int i = 0; i < tempList.size(); i++)
                                    {
                                        int id = tempList.get(i)
                                                .getMiaotaskid();
                                        
                                        if (clickedTasks != null
                                                && clickedTasks.size() != 0)
                                        {
                                            
                                            for (CatTask cliTask : clickedTasks)
                                            {
                                                int cliTaskId =
                                                        cliTask.getMiaotaskid();
                                                if (cliTaskId == id)
                                                {
                                                    tempList.get(i)
                                                            .setClicked(true);
                                                }
                                            }
                                            
                                        }
                                        
                                    }
                                    // Refresh mode replaces the list; load-more mode appends the
                                    // new page to the existing items.
                                    if (refreshMode == 0)
                                    {
                                        catTasksList.clear();
                                    }
                                    catTasksList.addAll(tempList);
                                    // Lower status sorts first (a positive status difference
                                    // returns 2, a negative one -1); within equal status, later
                                    // begin times come first, e.g. a task starting on the 5th
                                    // precedes one starting on the 3rd.
                                    Collections.sort(catTasksList,
                                            new Comparator<CatTask>()
                                            {
                                                public int compare(
                                                        CatTask lhs,
                                                        CatTask rhs)
                                                {
                                                    int a = lhs.getStatus()
                                                            - rhs.getStatus();
                                                    // 按照时间比较
                                                    Date date1 = DateUtils
                                                            .strToDate(lhs
                                                                    .getBegintime());
                                                    Date date2 = DateUtils
                                                            .strToDate(rhs
                                                                    .getBegintime());
                                                    int cr = -1;
                                                    if (a != 0)
                                                    {
                                                        if (a > 0)
                                                            cr = 2;
                                                        else
                                                            cr = -1;
                                                    }
                                                    else
                                                    {
                                                        if (date1
                                                                .before(date2))
                                                            cr = 1;
                                                        else
                                                            cr = date2.compareTo(date1);
                                                    }
                                                    return cr;
                                                }
                                            });
                                    // getActivity() can be null once the fragment is detached, so
                                    // the adapter is refreshed only while attached.
                                    if (getActivity() != null)
                                    {
                                        getActivity().runOnUiThread(
                                                new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        ctAdapter
                                                                .notifyDataSetChanged();
                                                    }
                                                });
                                    }
                                }
                                else
                                {
                                    Toast.makeText(getActivity(), "没有数据",
                                            Toast.LENGTH_SHORT).show();
                                }
                                
                            }
                            else
                            {
                                ToastUtil.showToast(getActivity(),
                                        catTasksResultInfo.getMsg());
                            }
                            break;
                    }
                }
            };
            
            SendData.post(
                    "http://api.example:8080/PTSERVICEV2/task/tlist",
                    mapParams, mapHeaders, handler);
        }
        
    }
    
    /**
     * 检查距离上次刷新是否已超过3s.
     * 
     * @return 如果大于3s,返回true,否则返回false.
     * 
     */
    private boolean checkIfRequestCanBeSent()
    {
        Date date = new Date();
        long nowTime = date.getTime();
        // True only when more than 3000 ms have passed; e.g. a reply at t=10000 blocks requests
        // until t=13001.
        return (nowTime - lastRefreshTime) > 3000;
    }
    
    private void setRequestTime()
    {
        Date date = new Date();
        long time = date.getTime();
        lastRefreshTime = time;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.right_txt:
                Intent intent =
                        new Intent(getActivity(), MyCatTasksActivity.class);
                startActivity(intent);
                break;
        }
        
    }
    
    private void startFlipping()
    {
        viewFlipper.setInAnimation(left_in);
        viewFlipper.setOutAnimation(left_out);
        
        // The left animations are restored first because a backward fling leaves the right ones
        // set; startFlipping is called only when not already flipping.
        if (!viewFlipper.isFlipping()) viewFlipper.startFlipping();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // The list position is one ahead of the data index, so position 1 maps to catTasksList
        // index 0.
        CatTask catTask = catTasksList.get(position - 1);
        Intent intent =
                new Intent(getActivity(), CatTaskExplainActivity.class);
        intent.putExtra("taskid", catTask.getMiaotaskid());
        intent.putExtra("audit", catTask.getAudit());
        startActivity(intent);
        
        // The tapped task is saved under the user id so that getData marks it as clicked on later
        // loads.
        databaseManagerTask.insertData(gvm.getUserLoginResultInfo().getUserId(),
                catTask);
        
    }
    
    public class HotGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY)
        {
            // A horizontal move of more than 20 px picks the direction: rightward shows the
            // previous image with the right animations, leftward shows the next with the left
            // ones.
            if (e2.getX() - e1.getX() > 20)
            {
                viewFlipper.setInAnimation(right_in);
                viewFlipper.setOutAnimation(right_out);
                viewFlipper.showPrevious();
            }
            else if ((e1.getX() - e2.getX()) > 20)
            {
                viewFlipper.setInAnimation(left_in);
                viewFlipper.setOutAnimation(left_out);
                viewFlipper.showNext();
            }
            // Returning false leaves the fling unconsumed; the flip has already been triggered
            // either way.
            return false;
        }
        
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true from onDown is needed for GestureDetector to go on reporting the
            // fling and single-tap events of the same gesture.
            return true;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            
            if (hplts != null)
            {
                // The displayed child index is used directly as an hplts index, checked against
                // the list size before the Hp is passed to the detail screen.
                int index = viewFlipper.getDisplayedChild();
                int count = hplts.size();
                if (index >= 0 && index < count)
                {
                    Hp hp = hplts.get(index);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HotDetailActivity.class);
                    intent.putExtra("hp", hp);
                    startActivity(intent);
                }
            }
            
            return true;
            
        }
    }
}
