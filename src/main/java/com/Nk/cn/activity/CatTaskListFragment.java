/*
 * Shows the signed-in user's claimed tasks as a pull-to-refresh list, filtered by the tab number
 * the fragment was created with. Each resume or pull posts the user id and tick to a task-list
 * endpoint, allowed at most once per three seconds after a successful reply. The Handler built for
 * each request parses the reply and reconciles audit or status values with local edits kept in
 * SharedPreferences under each recovery id. It then filters and sorts the tasks into catTasksList,
 * the list handed to the adapter in init, and refreshes the adapter. Tapping a row opens a detail
 * activity for that task.
 */
package com.Nk.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyCatTaskListViewAdapter;
import com.Nk.cn.widget.MyListView;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.MyCatTasksResultInfo;
import com.bririnix.model.CatTask;
import com.bririnix.model.MyCatTask;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CatTaskListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Name of the SharedPreferences file holding local audit overrides, keyed by recovery id as a
     * string; it is public and not final.
     */
    public static String TASK_AUDIT = "task_audit";

    private Handler handler;
    private MyCatTasksResultInfo catTasksResultInfo;
    /**
     * Created once and refilled in place on every reply, because this same object is the one given
     * to the adapter in init.
     */
    private List<CatTask> catTasksList = new ArrayList<CatTask>();
    private MyCatTaskListViewAdapter ctAdapter;
    private MyListView myListView;
    private View view;
    private SharedPreferences shPreferences;
    /**
     * Wall-clock milliseconds of the last successful reply; it starts at 0 so the first request
     * always passes the throttle.
     */
    private long lastRefreshTime = 0;//最近一次刷新时间

    /**
     * The section number stored here is read back in the reply handler: 0 shows every task, 1
     * audit 0, 2 audit 1, 3 audit 2 to 4; any other value leaves the list empty.
     */
    public static CatTaskListFragment newInstance(int sectionNumber) {
        CatTaskListFragment fragment = new CatTaskListFragment();
        Bundle args = new Bundle();
        args.putInt("sectionNumber", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Opened before init and before onResume triggers getData, because the reply handler reads
        // and edits these preferences.
        shPreferences = getActivity().getSharedPreferences(TASK_AUDIT, Context.MODE_PRIVATE);
        view = inflater.inflate(R.layout.fragment_my_tasks_list, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        // Reloads on every return to the fragment, subject to the three-second throttle.
        getData();
        super.onResume();
    }

    public void init(View view) {
        // The loading dialog is assigned here, so getData's show and dismiss calls depend on
        // onCreateView having already run init.
        loading = ProgressD.createLoadingDialog(getActivity());
        myListView = (MyListView) view.findViewById(R.id.lv_my_tasks);
        ctAdapter = new MyCatTaskListViewAdapter(getActivity(), catTasksList);
        myListView.setAdapter(ctAdapter);
        myListView.setOnItemClickListener(this);
        // Pull-to-refresh goes through the same getData, so a pull inside the throttle window just
        // closes the refresh header.
        myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void getData() {
        // 间隔3秒才可再次刷新，防重复刷新
        boolean requestCanBeSent = this.checkIfRequestCanBeSent();
        if (!requestCanBeSent) {
            // Without this the pull-to-refresh header would keep spinning after a throttled pull,
            // since no reply will arrive to close it.
            myListView.onRefreshComplete();
            return;
        }
        if (!getActivity().isFinishing() && loading != null) {
            loading.show();
        }
        mapParams = new HashMap<>();
        mapParams.put("uid", String.valueOf(LoginInfo.readUserInfo(getActivity()).getUserId()));
        mapHeaders = new HashMap<>();
        mapHeaders.put("tick", String.valueOf(LoginInfo.readUserInfo(getActivity()).getTick()));
        // A new Handler replaces the field on each request; the no-argument constructor binds it
        // to the Looper of the calling thread, which is the UI thread for both onResume and the
        // refresh callback.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every message whatever its what value: the refresh header closes, the
                // shared last-refresh time is stored and the dialog is dismissed, but only SUCCESS
                // updates the list.
                myListView.onRefreshComplete();
                LastRefreshTime.writeLastRefresh(getActivity(), System.currentTimeMillis());
                loading.dismiss();
                switch (msg.what) {
                    case SendData.SUCCESS://成功
                        // The throttle time is set only on success, so after a failed request the
                        // user can retry at once.
                        setRequestTime();
                        result = msg.getData().getString("result");
                        catTasksResultInfo = GsonUtil.create().fromJson(result, MyCatTasksResultInfo.class);
                        if (catTasksResultInfo.isSuccess()) {
                            catTasksList.clear();
                            int sectionNumber = getArguments().getInt("sectionNumber");
                            List<MyCatTask> myCatTaskList = catTasksResultInfo.getExtInfo().getList();
                            for (int i = 0; i < myCatTaskList.size(); i++) {
                                CatTask catTask = myCatTaskList.get(i).getMiaotask();
                                String recoveryid = myCatTaskList.get(i).getRecoveryid();
                                // Returns -1 when this recovery id has no local override, so
                                // neither branch below runs.
                                int localAudit = shPreferences.getInt(String.valueOf(recoveryid), -1);
                                //带审核状态一致时，把本地修改的状态用服务器的状态覆盖，否则恢复本地修改
                                Log.e("audit", "" + myCatTaskList.get(i).getAudit());
                                // A local value of 1 overrides the audit field. If the server
                                // already reports an audit from 1 to 4, the key is removed and the
                                // server's value is shown; otherwise the local 1 is shown.
                                // Example: local 1 and server 0 show 1; local 1 and server 2
                                // remove the key and show 2.
                                if (localAudit == 1) {
                                    int audit = myCatTaskList.get(i).getAudit();
                                    if (audit > 0 && audit < 5) {
                                        shPreferences.edit().remove(String.valueOf(recoveryid)).commit();
                                    } else {
                                        myCatTaskList.get(i).setAudit(localAudit);
                                    }
                                }
                                // A local value of 3 overrides the task status instead of the
                                // audit, using the same 1 to 4 range check against the server
                                // status.
                                if (localAudit == 3) {
                                    int status = catTask.getStatus();
                                    if (status > 0 && status < 5) {
                                        shPreferences.edit().remove(String.valueOf(recoveryid)).commit();
                                    } else {
                                        catTask.setStatus(localAudit);
                                    }
                                }
                            }
                            // Each kept task gets its accept time, audit and recovery id copied
                            // onto the CatTask, because the adapter and onItemClick work only with
                            // CatTask objects.
                            switch (sectionNumber) {
                                case 0://显示所有的myCatTaskList
                                    for (MyCatTask mycatTask : myCatTaskList) {
                                        CatTask catTask = mycatTask.getMiaotask();
                                        catTask.setAccepttime(mycatTask.getAccepttime());
                                        catTask.setAudit(mycatTask.getAudit());
                                        catTask.setRecoveryid(mycatTask.getRecoveryid());
                                        catTasksList.add(catTask);
                                    }
                                    break;
                                case 1://待审核的
                                    for (MyCatTask mycatTask : myCatTaskList) {
                                        if (mycatTask.getAudit() == 0) {
                                            CatTask catTask = mycatTask.getMiaotask();
                                            catTask.setAccepttime(mycatTask.getAccepttime());
                                            catTask.setAudit(mycatTask.getAudit());
                                            catTask.setRecoveryid(mycatTask.getRecoveryid());
                                            catTasksList.add(catTask);
                                        }
                                    }
                                    break;
                                case 2://审核通过的
                                    for (MyCatTask mycatTask : myCatTaskList) {
                                        if (mycatTask.getAudit() == 1) {
                                            CatTask catTask = mycatTask.getMiaotask();
                                            catTask.setAccepttime(mycatTask.getAccepttime());
                                            catTask.setAudit(mycatTask.getAudit());
                                            catTask.setRecoveryid(mycatTask.getRecoveryid());
                                            catTasksList.add(catTask);
                                        }
                                    }
                                    break;
                                case 3://审核未通过的
                                    for (MyCatTask mycatTask : myCatTaskList) {
                                        if (mycatTask.getAudit() == 2 || mycatTask.getAudit() == 3 || mycatTask.getAudit() == 4) {
                                            CatTask catTask = mycatTask.getMiaotask();
                                            catTask.setAccepttime(mycatTask.getAccepttime());
                                            catTask.setAudit(mycatTask.getAudit());
                                            catTask.setRecoveryid(mycatTask.getRecoveryid());
                                            catTasksList.add(catTask);
                                        }
                                    }
                            }
                            // If the comparator throws, the exception is caught and the rows are
                            // shown in whatever order the sort left them.
                            try {
                                Collections.sort(catTasksList, new Comparator<CatTask>() {
                                            @Override
                                            public int compare(CatTask lhs, CatTask rhs) {
                                                // Orders by status ascending and, within equal
                                                // status, by begin time descending. Example: status
                                                // 2 against 1 gives cr 1 and returns 2, placing lhs
                                                // after rhs. Equal status with lhs starting earlier
                                                // returns 1, so the later start comes first.
                                                int cr = lhs.getStatus() - rhs.getStatus();
                                                Date date1 = DateUtils.strToDate(lhs.getBegintime());
                                                Date date2 = DateUtils.strToDate(rhs.getBegintime());
                                                if (cr != 0) {
                                                    if (cr > 0) {
                                                        return 2;
                                                    } else {
                                                        return -1;
                                                    }
                                                } else if (date1.before(date2)) {
                                                    return 1;
                                                } else {
                                                    // Reached when date1 is not before date2; compareTo
                                                    // gives a negative value if date1 is later and 0 if
                                                    // the times are equal.
                                                    return date2.compareTo(date1);
                                                }
                                            }
                                        }
                                );
                            } catch (Exception e) {

                            }
                            // getActivity is null once the fragment is detached, and then the
                            // adapter is not notified.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ctAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            // When the server reports failure, its message is shown and the list
                            // keeps its previous contents.
                            ToastUtil.showToast(getActivity(), catTasksResultInfo.getMsg());
                        }
                        break;
                }
            }
        };
        // The reply comes back through the handler built above; until then the dialog stays up and
        // the list is unchanged.
        SendData.post("http://api.example:8080/PTSERVICEV2/task/recolist", mapParams, mapHeaders, handler);
    }

    private boolean checkIfRequestCanBeSent() {
        Date date = new Date();
        long nowTime = date.getTime();
        // A request passes only if more than 3000 ms have elapsed since the last success. Example:
        // success at 10000, call at 12500 gives 2500 and is blocked; a call at 13001 passes.
        return nowTime - lastRefreshTime > 3000;//如果之前未请求过，则lastRefreshTime为0，所以不会存在问题
    }

    private void setRequestTime() {
        long time = (new Date()).getTime();
        lastRefreshTime = time;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include one leading row before the data, so position 1 maps to index 0 of
        // catTasksList.
        CatTask catTask = catTasksList.get(position - 1);
        Intent intent = new Intent(getActivity(), CatTaskExplainActivity.class);
        intent.putExtra("taskid", catTask.getMiaotaskid());
        intent.putExtra("audit", catTask.getAudit());//0待审核，1通过，2未通过
        intent.putExtra("accepttime", catTask.getAccepttime());
        getActivity().startActivity(intent);
    }
}
