/*
 * Shows one task's details, reward, remaining quota, images and an action button, and lets the
 * user apply for the task, open its link or send back proof. Each onResume calls getData, which
 * posts the task id and user id, fills the views from the reply and works out the button state. It
 * merges the server's audit value with the values stored in the "task_audit" preferences. A
 * successful applyTask stores the value 0 under the task id and starts the countdown. onClick and
 * the countdown both use the shared CountDownUtil.timer, and treat a null timer as expired time.
 */
package com.Nk.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.CountDownUtil;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyGridView;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bririnix.common.Param.TaskResultInfo;
import com.bririnix.model.Adjunctjson;
import com.bririnix.model.CatTask;
import com.nankang.surveyapp.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务说明页面  包含多张任务图片
 */
public class CatTaskExplainActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Set to the newest instance in onCreate; public and static, so any class can reach the
     * current screen without a reference.
     */
    public static CatTaskExplainActivity activity;
    private TextView title, award, description, count, endtime,isrepeat,auditday;
    private String date;
    private TextView countdown,apply;
    /**
     * Audit state for this user and task; starts as the intent extra, then getData overwrites it.
     * The button code reads 0 as applied but proof not sent, 1 as under review, 2 as approved, 3
     * as rejected and 4 as timed out.
     */
    private int audit=-1;
    private CatTask task;
    private TaskResultInfo taskResultInfo;
    /**
     * Timestamp strings from the server; showCountdown parses both with DateUtils.stringToLong to
     * find the countdown start.
     */
    private String accepttime,systime;
    public boolean isTimeout;
    private long exectimelimit;
    private SharedPreferences shPreferences;
    /**
     * Set on each successful load from the task details; public and static, so they keep the last
     * loaded task's values.
     */
    public static int recoverytype,auditDay;
    /**
     * Id from the last load or apply reply; getData also uses it as a second key into the audit
     * preferences.
     */
    public static String recoveryid = "";
    /**
     * Becomes 1 once the task link is opened and is passed to CatTaskReturnActivity; it is never
     * set back to 0 here.
     */
    private int isLink;
    private TextView retuTask;
    private String adurl,apkurl;
    private LinearLayout tasklink;
    /**
     * True only after a load sees audit 0; it makes the apply button open the proof screen instead
     * of applying again.
     */
    private boolean applied;
    private Button task_link;
    /**
     * Sent as the "localtion" extra so CatTaskReturnActivity is told which screen opened it.
     */
    public final static String LOCATION = "CatTaskExplainActivityOnActivityResult";

    private Intent intent;
    /**
     * Starts at 6 and is replaced by the task's upload limit on each load.
     */
    public static int MAX_IMAGE_SIZE=6;
    /**
     * Static, so a later instance or another class sees the id of the last task opened.
     */
    public static int taskid;
    /**
     * Starts empty, so the grid shows no cells until the task's image JSON is parsed.
     */
    private String[] imageUrls = new String[0];
    /**
     * Grid positions that onItemClick refuses to open; cleared whenever a new image list arrives.
     */
    private List<Integer> failedImagePositions = new ArrayList<>();
    private com.Nk.cn.widget.MyGridView gridView;
    /**
     * Name of the preferences file that holds locally known audit states, keyed by task id or by
     * recoveryid.
     */
    public static String TASK_AUDIT="task_audit";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cat_task_explain);
        shPreferences = getSharedPreferences(TASK_AUDIT, Context.MODE_PRIVATE);
        activity = this;
        Intent intent = getIntent();
        if (intent != null) {
            taskid = intent.getIntExtra("taskid", 0);
            audit = intent.getIntExtra("audit", -1);
            accepttime = intent.getStringExtra("accepttime");
        }

        init();

        initViews();
    }
    @Override
    protected void onResume() {
       getData();
        super.onResume();
    }

    /**
     * Looks up the views that getData later fills; it must run before initViews and before any
     * reply arrives.
     */
    private void init() {
        setTitle("任务说明");
        setBackBtn();
        loading = ProgressD.createLoadingDialog(this);
        title = (TextView) findViewById(R.id.task_title);
        award = (TextView) findViewById(R.id.award);
        count = (TextView) findViewById(R.id.count);
        endtime = (TextView) findViewById(R.id.endtime);
        isrepeat = (TextView) findViewById(R.id.isrepeat);
        auditday = (TextView) findViewById(R.id.auditday);
        description = (TextView) findViewById(R.id.description);
        countdown = (TextView) findViewById(R.id.countdown);
        retuTask = (TextView) findViewById(R.id.retuTask);
        apply = (TextView) findViewById(R.id.apply);
        task_link= (Button) findViewById(R.id.task_link);
        tasklink= (LinearLayout) findViewById(R.id.tasklink);

    }
    /**
     * Attaches the click listeners and the image adapter; the adapter reads imageUrls live, so
     * later loads only need notifyDataSetChanged.
     */
    private void initViews() {
        apply.setOnClickListener(this);
        retuTask.setOnClickListener(this);
        task_link.setOnClickListener(this);

        gridView = (com.Nk.cn.widget.MyGridView) findViewById(R.id.grid);
        imageAdapter = new ImageAdapter();
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * The map parameters built here are reused by applyTask, so an apply always posts the same uid
     * and taskid as the last load.
     */
    private void getData() {
        if(!isFinishing()&&loading!=null){
            loading.show();
        }
        mapParams = new HashMap<>();
        mapParams.put("uid", String.valueOf((LoginInfo.readUserInfo(this)).getUserId()));
        mapParams.put("taskid", String.valueOf(taskid));
        mapHeaders = new HashMap<>();
        // The login "tick" is sent as a header, not as a form parameter.
        mapHeaders.put("tick", String.valueOf((LoginInfo.readUserInfo(this)).getTick()));

        // Built on the main thread from onResume, so handleMessage runs on the main looper and
        // dismisses the loading dialog first for every result.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loading.dismiss();
                switch (msg.what){
                    case SendData.SUCCESS:
                        result = msg.getData().getString("result");
                        taskResultInfo =  GsonUtil.create().fromJson(result,TaskResultInfo.class);
                         if(taskResultInfo.isSuccess()){
                                  // Stores the task and the server time fields used later by
                                  // showCountdown and by the preference keys.
                                  task = taskResultInfo.getExtInfo().getTask();
                                 systime = taskResultInfo.getExtInfo().getSystime();
                                 accepttime = taskResultInfo.getExtInfo().getAccepttime();
                                 recoveryid = taskResultInfo.getExtInfo().getRecoveryid();
                                 Log.e("recoveryid",""+recoveryid);
                             if( CatTaskExplainActivity.this != null){
                                 CatTaskExplainActivity.this.runOnUiThread(new Runnable() {
                                     public void run() {
                                         title.setText(task.getTitle());
                                         // Unit type 0 means no reward; types 1 to 4 append a unit
                                         // to the amount, with type 1 formatted by
                                         // StringUtils.format, and any other type leaves the old
                                         // text.
                                         long type = task.getUnittype();
                                         if (type == 0) {
                                             award.setText("无");
                                         } else {
                                             double num = task.getUnitnum();
                                             if(type == 1){
                                                 award.setText(StringUtils.format(num) + "元");
                                             } else if (type == 2) {
                                                 award.setText(num + "点点币");
                                             }else if (type == 3){
                                                 award.setText(num + "个");
                                             }
                                             else if (type ==4){
                                                 award.setText(num+"积分");
                                             }
                                         }
                                         exectimelimit = task.getExectimelimit();
                                         date = task.getEndtime();
                                         // Only a string of exactly DATE_TIME_LENGTH characters is
                                         // cut, keeping all but its last nine characters; null or
                                         // any other length shows "--".
                                         if (null != date &&date.length() == DateUtils.DATE_TIME_LENGTH) {
                                             endtime.setText("下架日期：" + date.substring(0, DateUtils.DATE_TIME_LENGTH - 9));
                                         } else {
                                             endtime.setText("下架日期：--");
                                         }

                                         // Remaining slots are quota minus accepted plus invalid;
                                         // for example quota 10, accepted 12 and invalid 1 give
                                         // -1, which the next branch shows as 0.
                                         int con = (task.getQuota() - task.getAcceptcount()) + task.getInvalidcount();
                                         if (con <= 0 && con != 0) {

                                             count.setText("剩余:" + 0);
                                         } else  {
                                             count.setText("剩余：" + con);
                                         }
                                         int isre = task.getIsrepeat();
                                         isrepeat.setText(isre == 0 ? "重复执行：否" : "重复执行：是");
                                         auditday.setText("审核：" + task.getAuditday() + "个工作日");
                                         description.setText(task.getDescription());

                                         // The parsed task overwrites these static values each
                                         // time details load.
                                         recoverytype = task.getRecoverytype();
                                         MAX_IMAGE_SIZE= task.getUploadlimit();
                                         auditDay= task.getAuditday();
                                         // The attachment JSON holds the image URLs; a null string
                                         // leaves the previous grid as it was.
                                         String desc = task.getAdjunctjson();
                                         if(desc!=null){
                                             Adjunctjson adjunctjson = GsonUtil.create().fromJson(desc,Adjunctjson.class);
                                             imageUrls = adjunctjson.getImg();
                                             failedImagePositions.clear();
                                             imageAdapter.notifyDataSetChanged();
                                         }

                                         adurl = task.getAdurl();
                                         apkurl = task.getApkurl();
                                         // Server audit value; the steps below may replace it with
                                         // a locally stored state.
                                         audit = taskResultInfo.getExtInfo().getAudit();
                                         // Both lookups return -1 when no entry is stored under
                                         // that key.
                                         int recoveryAudit=shPreferences.getInt(recoveryid, -1);

                                         int taskAudit=shPreferences.getInt(String.valueOf(taskid), -1);
                                         // A stored 0 comes from applyTask. It keeps the screen in
                                         // the applied state while the server still returns a
                                         // negative value, and is deleted once the server returns
                                         // 0 or more.
                                         if (taskAudit==0){//如果shp 数据状态为  已申请未回传
                                             if(audit<0){
                                                 audit=0;
                                             }else{
                                                 shPreferences.edit().remove(String.valueOf(taskid)).commit();
                                             }
                                         }
                                         // A stored 1 means under review. A server value of 2, 3
                                         // or 4 is final, so both keys are deleted. Otherwise the
                                         // stored value wins, the task-id key first; for example
                                         // taskAudit -1, recoveryAudit 1 and server 0 give audit
                                         // 1.
                                         if(recoveryAudit==1||taskAudit==1){//如果shp 数据审核状态为  审核中
                                             if(1<audit&&audit<5){//如果接口审核状态有更新
                                                 shPreferences.edit().remove(String.valueOf(taskid)).commit();
                                                 shPreferences.edit().remove(String.valueOf(recoveryid)).commit();

                                             }else{
                                                 if(taskAudit!=-1){//数据不为空
                                                     audit=taskAudit;
                                                 }
                                                 else{
                                                     audit=recoveryAudit;
                                                 }
                                             }
                                         }
                                         // The blocks below run in order, so a later match
                                         // overwrites an earlier one; the delisted status 3 check
                                         // comes last and wins over any audit text.
                                         if(audit==1){
                                             apply.setClickable(false);
                                             task_link.setClickable(false);
                                             apply.setBackgroundColor(Color.parseColor("#F4C35B"));
                                             apply.setText("审核中...");
                                         }
                                         if(audit==2&&task.getIsrepeat()==0){
                                             apply.setClickable(false);
                                             task_link.setClickable(false);
                                             apply.setBackgroundColor(Color.parseColor("#2EC6CC"));
                                             apply.setText("恭喜您审核通过！");
                                         }

                                         // Applied but proof not yet sent: the link row appears if
                                         // either an apk URL or an ad URL is present.
                                         if(audit==0){
                                             applied =true;
                                             apply.setBackgroundColor(Color.parseColor("#E94E33"));
                                             apply.setText("还差一小步，马上回传证据哦");
                                             Log.e("audit3", audit + "");
                                             if(apkurl!=null&&!apkurl.equals("")){
                                                 tasklink.setVisibility(View.VISIBLE);
                                             }

                                             if((adurl!=null&&!adurl.equals(""))||(apkurl!=null&&!apkurl.equals(""))){
                                                 tasklink.setVisibility(View.VISIBLE);
                                             }

                                         }
                                         if(audit==3&&task.getIsrepeat()==0){
                                             apply.setClickable(false);
                                             task_link.setClickable(false);
                                             apply.setBackgroundColor(Color.parseColor("#CEA9A3"));
                                             apply.setText("很遗憾审核不通过，再接再厉哦！");

                                         }
                                         // A timed-out task stays clickable and applied stays
                                         // false, so a tap calls applyTask again.
                                         if(audit==4) {
                                             apply.setBackgroundColor(Color.parseColor("#2EC6CC"));
                                             apply.setClickable(true);
                                             apply.setText("任务已超时稍后请重新申请");
                                         }
                                         if(task.getStatus()==3){
                                             apply.setClickable(false);
                                             task_link.setClickable(false);
                                             apply.setBackgroundColor(Color.parseColor("#CEA9A3"));
                                             apply.setText("已下架");
                                         }
                                         // The shared timer is kept only for an accepted task
                                         // awaiting proof; otherwise any running timer is
                                         // cancelled so another task's countdown cannot unlock
                                         // this task's proof screen.
                                         if (accepttime != null && !"".equals(accepttime)&&audit==0) {
                                             showCountdown();
                                         } else if (CountDownUtil.timer != null) {//另一任务的倒计时不算本任务的
                                             CountDownUtil.timer.cancel();
                                             CountDownUtil.timer = null;
                                         }
                                         // Runs after the countdown step, so it only applies when
                                         // no timer is left and audit is below 1; it recomputes
                                         // the remaining slots and blocks both buttons when fewer
                                         // than one remains.
                                         if (CountDownUtil.timer == null && audit < 1 && (((task.getQuota() - task.getAcceptcount()) + task.getInvalidcount()) < 1)) {
                                             apply.setClickable(false);
                                             task_link.setClickable(false);
                                             apply.setBackgroundColor(Color.parseColor("#CEA9A3"));
                                             apply.setText("配额已满");
                                         }

                                     }
                                 });
                             }
                         }else{
                                 ToastUtil.showToast(CatTaskExplainActivity.this,taskResultInfo.getMsg());

                         }
                        break;
                    case SendData.EXCEPTION:
                        break;
                }
            }
        };
        // The reply comes back through the handler above; an EXCEPTION message only hides the
        // loading dialog.
        SendData.post("http://api.example:8080/PTSERVICEV2/task/tinfo", mapParams,mapHeaders,handler);
    }

    /**
     * Passes the whole URL array and the tapped index, so the pager can page through every image.
     */
    private void startImagePagerActivity(int position) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("imageUrls", imageUrls);
        intent.putExtra("image_position", position);
        startActivity(intent);
    }

    /**
     * The proof and apply branches both need a live CountDownUtil.timer; a null timer shows the
     * expiry toast.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_link://打开任务链接
                Intent intent;
                // Prefers the apk URL and falls back to the ad URL; both are sent under the same
                // "adurl" extra.
                isLink=1;
                if(apkurl!=null&&!apkurl.equals("")){
                    intent = new Intent(this, CatTaskLinkActivity.class);
                    intent.putExtra("adurl", apkurl);
                    startActivity(intent);
                }else{
                    intent = new Intent(this, CatTaskLinkActivity.class);
                    intent.putExtra("adurl", adurl);
                    startActivity(intent);
                }
                break;
            // Opens CatTaskReturnActivity with the same extras as the applied branch of the apply
            // button.
            case R.id.retuTask://回传证据
                if (CountDownUtil.timer!= null) {
                    this.intent = new Intent(this, CatTaskReturnActivity.class);
                    this.intent.putExtra("localtion", LOCATION);
                    this.intent.putExtra("isLink",isLink);
                    startActivity(this.intent);
                } else {
                    ToastUtil.showToast(this, "时间过期，稍后请重新申请");
                }
                break;
            // Before an application this posts applyTask; once a load has seen audit 0, the same
            // button opens the proof screen.
            case R.id.apply://如果申请
                if(applied){
                    if (CountDownUtil.timer!= null) {
                        this.intent = new Intent(this, CatTaskReturnActivity.class);
                        this.intent.putExtra("localtion", LOCATION);
                        this.intent.putExtra("isLink",isLink);
                        startActivity(this.intent);
                    } else {
                        ToastUtil.showToast(this, "时间过期，稍后请重新申请");
                    }
                }else{
                    applyTask();
                }
                break;
        }
    }

    /**
     * 任务申请
     */
    private void applyTask() {
        // Posts mapParams and mapHeaders from the last getData, so getData must have run first; in
        // this screen onResume always runs it before any click.
        if (!isFinishing())
            loading.show();
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loading.dismiss();
                switch (msg.what){
                    case SendData.SUCCESS:
                        result = msg.getData().getString("result");
                        try {
                            JSONObject json=new JSONObject(result);
                            // The success flag is compared as the string "true"; any other value
                            // shows the server's "msg" as a toast.
                            if(json.getString("success").equals("true")) {

                                // task is still null if no details load has succeeded, so only
                                // accepttime and the stored preference are updated then.
                                if(task!=null) {//任务信息未取到时 task 为空
                                    task.setAccepttime(json.getJSONObject("extInfo").getString("accepttime"));
                                    task.setRecoveryid(json.getJSONObject("extInfo").getString("recoveryid"));
                                }
                                accepttime = json.getJSONObject("extInfo").getString("accepttime");
                                // Stores state 0 under the task id, which getData later uses to
                                // keep the screen in the applied state until the server agrees.
                                shPreferences.edit().putInt(String.valueOf(taskid), 0).commit();
                                if(task!=null) {
                                    recoveryid = task.getRecoveryid();
                                }
                                // The countdown needs exectimelimit and systime from a loaded
                                // task, so the UI switch to the proof button is skipped without
                                // one.
                                if(task!=null&&CatTaskExplainActivity.this!=null) {//倒计时要用任务信息
                                    CatTaskExplainActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            CatTaskExplainActivity.this.showCountdown();
                                            CatTaskExplainActivity.this.retuTask.setVisibility(View.VISIBLE);
                                            CatTaskExplainActivity.this.apply.setVisibility(View.GONE);
                                            if ((adurl != null && !adurl.equals("")) || (apkurl != null && !apkurl.equals(""))) {
                                                tasklink.setVisibility(View.VISIBLE);
                                            }

                                        }
                                    });
                                }
                                // The handler already dismissed the dialog at its start, so this
                                // only acts if something showed it again.
                                if(CatTaskExplainActivity.this.loading!=null&&CatTaskExplainActivity.this.loading.isShowing()){
                                    CatTaskExplainActivity.this.loading.dismiss();
                                }
                            }else{
                                ToastUtil.showToast(CatTaskExplainActivity.this,json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;
                    case SendData.EXCEPTION:
                        break;
                }
            }
        };
        // Same request body as the details call; the JSON reply must hold "success", with
        // "extInfo" holding accepttime and recoveryid on success.
        SendData.post("http://api.example:8080/PTSERVICEV2/task/apply", mapParams, mapHeaders, handler);
    }

    /**
     * 接到任务后展示倒计时
     */
    private void showCountdown() {
        // A parse failure of either timestamp is printed and no countdown starts, so the timer
        // stays null and the proof actions report expiry.
        try {
            // The limit is in minutes; for example 30 gives 30 × 60 × 1000 = 1,800,000 ms.
            long totalTime = exectimelimit * 60 * 1000L;
            long start = DateUtils.stringToLong(systime);
            long end = DateUtils.stringToLong(accepttime);
            // 系统时间早于接取时间时，以接取时间为起点
            if(start < end){
                // For example system 10:00 and accept 10:05 give start 10:05, so the elapsed time
                // is never negative.
                start = end;
            }
            // CountDownUtil gets the total, the start and the accept time, and writes the
            // remaining time into the countdown view.
            CountDownUtil.countDown(this, totalTime, start, end, countdown);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions in failedImagePositions get a toast instead of opening the pager.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!failedImagePositions.contains(new Integer(position))) {
            startImagePagerActivity(position);
        } else {
            ToastUtil.showToast(CatTaskExplainActivity.this,"无法加载该图片");
        }
    }

    private ImageAdapter imageAdapter;

    /**
     * Builds one grid cell per entry of imageUrls; getCount reads the field directly, so a new
     * array shows after notifyDataSetChanged.
     */
    public class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled cells through the ViewHolder in the tag, and a new Glide request is
         * started for every bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Final copy so the anonymous Glide target can reach the holder's progress bar.
            final ViewHolder holder1 = holder;
            // Loads the URL at this position into the image and shows the fail drawable if the
            // load fails.
            Glide.with(CatTaskExplainActivity.this).load(imageUrls[position])
                    .error(R.drawable.show_image_on_fail)
                    .into(new GlideDrawableImageViewTarget(holder.imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            // The progress bar is hidden only once an image arrives.
                            super.onResourceReady(resource, animation);
                            holder1.progressBar.setVisibility(View.GONE);
                        }
                    });
            return view;
        }

        class ViewHolder {
            ImageView imageView;
            ProgressBar progressBar;
        }
    }
}
