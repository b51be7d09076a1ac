/*
 * Shows the user's points account: total, usable and used points. It links to the point record
 * screens and to the gift page of the main activity. onCreateView inflates and binds the view each
 * time. upDateAll requests the account info and fills the three labels; it runs on attach and
 * whenever the page becomes visible. Visibility changes are also announced by local broadcast with
 * code 6 when shown and 7 when hidden, and the lottery button sends its own broadcast before
 * switching pages.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.UserAccount;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Taken from MyAccountActivity's static field at construction and may be null; upDateAll
     * checks it, but the button handlers call the static field directly.
     */
    private MainActivity mainActivity = MyAccountActivity.mainActivity;
    private View view;
    //积分账号相关参数 mapParams，mapHeaders
    private UserAccount userAccount;
    private TextView totalscore;//累计积分
    private TextView currentscore;//可使用积分
    private TextView intergAmounted;//已使用积分
    private LinearLayout AnsQusetion_total, cattask_total,every_total,consume_total;
    private Button  Lottery,gift;
    private Intent intent;
    private Handler handlerAccInfo;

    public static MyScoreFragment newInstance(int sectionNumber) {
        MyScoreFragment fragment = new MyScoreFragment();
        Bundle args = new Bundle();
        args.putInt("sectionNumber", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Unlike the bonus page, the layout is inflated again on every call, and init and initEvent
       // rebind and re-listen each time.
       view = inflater.inflate(R.layout.my_total, container, false);
        init();
        initEvent();
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        upDateAll();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            upDateAll();
            // Sends a local broadcast, delivered only inside this app process, with action
            // "MyAccountActivityOnActivityResult" and lotteryCode 6 when the page becomes visible.
            // The else branch sends code 7 when it is hidden.
            intent = new Intent("MyAccountActivityOnActivityResult");
            intent.putExtra("lotteryCode", 6);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }else{
            intent = new Intent("MyAccountActivityOnActivityResult");
            intent.putExtra("lotteryCode", 7);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }
    /**
     * Reads login info only from the global cache, with no fallback to storage. uid is the only
     * form parameter, and tick is sent only as a header.
     */
    private void init(){
        GlobalVarManager gvm = GlobalVarManager.getInstance(getContext());
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        every_total= (LinearLayout) view.findViewById(R.id.every_total);
        AnsQusetion_total = (LinearLayout) view.findViewById(R.id.AnsQusetion_total);
        cattask_total = (LinearLayout) view.findViewById(R.id.cattask_total);
        consume_total = (LinearLayout) view.findViewById(R.id.consume_total);
        //总积分
        totalscore = (TextView) view.findViewById(R.id.totalscore);
        currentscore = (TextView) view.findViewById(R.id.currentscore);
        intergAmounted = (TextView) view.findViewById(R.id.intergAmounted);
        gift = (Button) view.findViewById(R.id.gift);
        Lottery = (Button) view.findViewById(R.id.Lottery);
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick= String.valueOf(userLoginResultInfo.getTick());
        mapParams = new HashMap<String, String>();
        mapParams.put("uid",userId);
        mapHeaders = new HashMap<>();
        mapHeaders.put("tick",tick);
    }
    private void initEvent() {
        every_total.setOnClickListener(this);
        AnsQusetion_total.setOnClickListener(this);
        cattask_total.setOnClickListener(this);
        consume_total.setOnClickListener(this);
        gift.setOnClickListener(this);
        Lottery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()){
            case R.id.gift:
                // Switches the main activity to page index 3, updating its view state before
                // moving the pager.
                MyAccountActivity.mainActivity.updateView(3);
                MyAccountActivity.mainActivity.myViewPager.setCurrentItem(3);
                break;
            case R.id.Lottery:
                // Broadcasts lotteryCode 5 on "IntegralMallActivityOnActivityResult" first, then
                // switches to the same page 3 as the gift button.
                intent = new Intent("IntegralMallActivityOnActivityResult");
                intent.putExtra("lotteryCode", 5);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    MyAccountActivity.mainActivity.updateView(3);
                    MyAccountActivity.mainActivity.myViewPager.setCurrentItem(3);

                break;
            case R.id.every_total://每日签到记录
                // Each record row opens MyAccount_scoreActivity with its own "type" code from 1 to
                // 4.
                intent.setClass(getActivity(), MyAccount_scoreActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.AnsQusetion_total://问卷答题积分记录
                intent.setClass(getActivity(), MyAccount_scoreActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.cattask_total://抢猫任务积分记录
                intent.setClass(getActivity(), MyAccount_scoreActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.consume_total://消费积分记录
                intent.setClass(getActivity(), MyAccount_scoreActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the same account-info endpoint as the bonus page, but with only uid as a parameter.
     */
    public void upDateAll(){
        //请求积分账户信息
        handlerAccInfo = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SendData.SUCCESS:
                        result = msg.getData().getString("result");
                        userAccount = GsonUtil.create().fromJson(result, UserAccount.class);
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json != null) {
                                String success = json.optString("success");
                                if (success != null && success.equals("true")) {
                                    // Used points are derived as total minus current. For example,
                                    // total 500 and current 320 show 180 as used.
                                    totalscore.setText(StringUtils.formatl(userAccount.getTotalScore()));
                                    currentscore.setText("可使用" + "\n" + (userAccount.getCurrentScore()));
                                    intergAmounted.setText("已使用" + "\n" + (userAccount.getTotalScore()-userAccount.getCurrentScore()));
                                    if (mainActivity != null) {
                                        // Passes the total score and the charged amount to the
                                        // main activity's achievement check, as the bonus page
                                        // does.
                                        float allScore = userAccount.getTotalScore();
                                        float allAmount = userAccount.getChargedAmount();

                                        mainActivity.checkAchievements(true, allScore, allAmount);
                                    }
                                } else {
                                    // When success is not "true", the server's msg is toasted only
                                    // if it is present and non-empty.
                                    String msg1 = json.optString("msg", null);
                                    if (msg1 != null && !msg1.isEmpty()) {
                                        ToastUtil.showToast(getActivity(), msg1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        SendData.post("http://accounts.example:8080/PTSERVICEV2/accinfo", mapParams, mapHeaders, handlerAccInfo);

    }

}
