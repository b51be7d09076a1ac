/*
 * Shows the user's cash reward account and links to its record screens. The view is inflated and
 * bound once per fragment instance and reused afterwards; init fills the request parameter maps
 * from cached or stored login data. upDateAll runs on first attach and each time the page becomes
 * visible. It posts one request that fills the balance labels. It also starts a two-step chain:
 * the order sum, then summq, whose combined result fills the consumed label. Clicks open the
 * record list with a type code, or open ChargeActivity when the chargeable amount reaches the
 * minimum; returning from it refreshes everything.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UserDetail;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.SysInfoResultInfo;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.UserAccount;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBonusFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Copied from the static field of MyAccountActivity when the fragment is constructed, so it
     * can be null; it is checked before checkAchievements and can be replaced through
     * setMainActivity.
     */
    private MainActivity mainActivity = MyAccountActivity.mainActivity;
    private View view;
    /**
     * Parsed from the latest account-info response and null until the first one arrives; the
     * charge button shows the error toast while it is null, and otherwise passes it to
     * ChargeActivity as the "userAccount" extra.
     */
    private UserAccount userAccount;
    //红包账号详细信息参数 mapParams，mapHeaders
    private TextView totalAmount;//爱赚账户总额
    private TextView chargeAmount;//可使用体现现金
    private TextView chargedAmount;//已提现金额
    private TextView auditAmount;//提现审核金额
    private TextView consume;//消费

    private LinearLayout AnsQusetion_record, chargeAmount_record,cattask_record,consume_record,team_record,invitee_record,daytask_record;
    private Button charge;

    private Intent intent;
    /**
     * Matched in onActivityResult so that coming back from ChargeActivity triggers a full refresh.
     */
    public static final int CHARGE_REQUEST_CODE = 1;

    /**
     * Each upDateAll or summq call creates new Handler objects that replace these. The no-argument
     * Handler binds to the looper of the thread that creates it, which is the main thread in these
     * lifecycle callbacks, so handleMessage can set view text directly.
     */
    private Handler handlerAccInfo,handlerconsume,handlerconsumq;
    /**
     * cs holds the order sum and cd holds the SumMQ value. Each falls back to 0.0 when its extInfo
     * field is missing or not numeric, and summq adds them for the consumed label.
     */
    private double cs,cd;

    /**
     * The section number goes into the arguments bundle, so it survives when the system recreates
     * the fragment.
     */
    public static MyBonusFragment newInstance(int sectionNumber) {
        MyBonusFragment fragment = new MyBonusFragment();
        Bundle args = new Bundle();
        args.putInt("sectionNumber", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the pager destroys and recreates this page, the existing view is detached from its
        // old parent and returned. Because of this, init and initEvents run only once per fragment
        // instance, and the bound widget fields stay valid.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.my_bonus, container, false);
            init();
            initEvents();
        }
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Does the first refresh once the host activity exists. setUserVisibleHint also refreshes
        // each time the page becomes visible, so opening the page can send the requests twice.
        upDateAll();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            upDateAll();
        }
    }

    /**
     * If the global cache holds no login or detail info, it is read from storage and written back
     * into GlobalVarManager so later readers get it from the cache.
     */
    public void init(){
        GlobalVarManager gvm = GlobalVarManager.getInstance(getContext());
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        UserDetailResultInfo userDetailResultInfo = gvm.getUserDetailResultInfo();

        //登录信息初始化
        if (userLoginResultInfo == null){
            userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
            gvm.setUserLoginResultInfo(userLoginResultInfo);
        }
        //用户资料初始化
        if (userDetailResultInfo == null){
            userDetailResultInfo = UserDetail.readUserDetail(getActivity());
            gvm.setUserDetailResultInfo(userDetailResultInfo);
        }
        //爱赚账户
        totalAmount = (TextView) view.findViewById(R.id.totalAmount);
        chargeAmount = (TextView) view.findViewById(R.id.chargeAmount);
        chargedAmount = (TextView) view.findViewById(R.id.chargedAmount);
        auditAmount = (TextView) view.findViewById(R.id.auditAmount);
        consume = (TextView) view.findViewById(R.id.consume);
        AnsQusetion_record = (LinearLayout) view.findViewById(R.id.AnsQusetion_record);
        chargeAmount_record = (LinearLayout) view.findViewById(R.id.chargeAmount_record);
        cattask_record = (LinearLayout) view.findViewById(R.id.cattask_record);
        charge = (Button) view.findViewById(R.id.charge);
        consume_record = (LinearLayout) view.findViewById(R.id.consume_record);
        team_record = (LinearLayout) view.findViewById(R.id.team_record);
        invitee_record = (LinearLayout) view.findViewById(R.id.invitee_record);
        daytask_record = (LinearLayout) view.findViewById(R.id.daytask_record);

        // uid and tick go into the form parameters, and tick is also sent as a header. All three
        // requests in this fragment share these two inherited maps.
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick = String.valueOf(userLoginResultInfo.getTick());
        mapParams = new HashMap<String, String>();
        mapParams.put("uid",userId);
        mapParams.put("tick",tick);
        mapHeaders = new HashMap<>();
        mapHeaders.put("tick",tick);
        //判断是否为组长
        if (userDetailResultInfo.getIsLeader() ==1) {
            team_record.setVisibility(View.VISIBLE);
        }
    }

    private void initEvents() {
        AnsQusetion_record.setOnClickListener(this);
        chargeAmount_record.setOnClickListener(this);
        cattask_record.setOnClickListener(this);
        charge.setOnClickListener(this);
        team_record.setOnClickListener(this);
        invitee_record.setOnClickListener(this);
        consume_record.setOnClickListener(this);
        daytask_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built on every click, so extras from an earlier click never carry
        // over.
        intent = new Intent();
        switch (v.getId()){
            case R.id.charge://转出
                GlobalVarManager gvm = GlobalVarManager.getInstance(getContext());
                SysInfoResultInfo sysInfoResultInfo = gvm.getSysInfoResultInfo();
                // Charging needs both the version info from the system info and a loaded account,
                // otherwise a parameter-error toast is shown. For example, with exchangeMin 10 and
                // chargeAmount 9.5 the "not enough yet" toast appears; with chargeAmount 10
                // ChargeActivity opens for a result.
                if (sysInfoResultInfo.getVerInfo() != null && userAccount != null) {
                    if (userAccount.getChargeAmount() < sysInfoResultInfo.getVerInfo().getExchangeMin()) {
                        ToastUtil.showToast(getActivity(), "可兑换金额还没到" + sysInfoResultInfo.getVerInfo().getExchangeMin() + "元，加油吧！");
                    } else {
                        intent = new Intent(getActivity(), ChargeActivity.class);
                        intent.putExtra("userAccount", userAccount);
                        startActivityForResult(intent, CHARGE_REQUEST_CODE);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "参数错误!");
                }
                break;
            // Each record row opens MyAccount_BonusActivity with its own integer "type" extra,
            // which that screen uses to pick the list; the codes run 1 to 7 across the seven rows.
            case R.id.AnsQusetion_record://问卷答题记录
                intent.setClass(getActivity(), MyAccount_BonusActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.cattask_record://抢猫任务收入记录
                intent.setClass(getActivity(), MyAccount_BonusActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.chargeAmount_record://提现记录
                intent.setClass(getActivity(), MyAccount_BonusActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.invitee_record://邀请记录
                intent.setClass(getActivity(), MyAccount_BonusActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.team_record://团队收入
                intent.setClass(getActivity(), MyAccount_BonusActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
            case R.id.consume_record://消费记录
                intent.setClass(getActivity(), MyAccount_BonusActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            case R.id.daytask_record://今日任务
                intent.setClass(getActivity(), MyAccount_BonusActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Both requests are in flight at once and their responses arrive in any order. The first
     * updates the balance labels; the second only feeds summq, so the consumed label changes after
     * two round trips.
     */
    public void upDateAll(){
        //请求爱赚账户信息
        handlerAccInfo = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SendData.SUCCESS:
                        // The body goes into the inherited result field and is mapped to
                        // userAccount before the success flag is checked; the labels change only
                        // when success is the string "true".
                        result = msg.getData().getString("result");
                        userAccount = GsonUtil.create().fromJson(result, UserAccount.class);
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json != null) {
                                String success = json.optString("success");
                                // optString returns an empty string for a missing key, so a
                                // response without "success" leaves the labels as they were.
                                if (success != null && success.equals("true")) {
                                    totalAmount.setText("￥" + StringUtils.format(userAccount.getAllAmount()));
                                    chargeAmount.setText("可使用" + "\n￥" + StringUtils.format(userAccount.getChargeAmount()));
                                    chargedAmount.setText("已提现" + "\n￥" + StringUtils.format(userAccount.getChargedAmount()));
                                    auditAmount.setText("审核中" + "\n￥" + StringUtils.format(userAccount.getAuditAmount()));



                                    if (mainActivity != null) {
                                        float allScore = userAccount.getTotalScore();
                                        float allAmount = userAccount.getChargedAmount();
                                        // Passes the total score and the charged amount, as
                                        // floats, to the main activity's achievement check.
                                        mainActivity.checkAchievements(true, allScore, allAmount);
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
        handlerconsume = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SendData.SUCCESS:
                        result = msg.getData().getString("result");
                        try {
                            JSONObject json = new JSONObject(result);
                            // getString throws when "success" is absent, which ends in the printed
                            // stack trace. If success is anything but "true", summq is not called
                            // and the consumed label stays unchanged.
                            if (json.getString("success").equals("true")) {
                                try {
                                    JSONObject extInfo = json.getJSONObject("extInfo");
                                    // The sum arrives as text and is parsed. For example, extInfo
                                    // {"sum":"12.5"} gives cs 12.5, while a missing extInfo, a
                                    // missing key or non-numeric text gives 0.0, so summq still
                                    // runs.
                                    cs=Double.valueOf(extInfo.getString("sum")).doubleValue();


                                } catch (Exception e) {
                                    cs = 0.0;
                                }
                                summq(cs);
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        SendData.post("http://shop.example/APPMarket/getSumOrder", mapParams, mapHeaders, handlerconsume);
    }
    /**
     * The parameter cs shadows the field and is captured by the handler. The second sum is
     * requested only after the order-sum response has reported success.
     */
    private void summq(final double cs){
        handlerconsumq = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SendData.SUCCESS:
                        result = msg.getData().getString("result");
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getString("success").equals("true")) {
                                try {
                                    JSONObject extInfo = json.getJSONObject("extInfo");
                                    // Same parsing as the order sum: SumMQ text becomes a double,
                                    // and any failure sets cd to 0.0.
                                    cd=Double.valueOf(extInfo.getString("SumMQ")).doubleValue();


                                } catch (Exception e) {
                                    cd = 0.0;
                                }
                            }else{
                                // On failure the server message is toasted if it is non-empty. cd
                                // is not reset here, so it keeps its value from an earlier
                                // response, or 0.0 initially, and the label is still written
                                // below.
                                String msg1 = json.optString("msg", null);
                                if (msg1 != null && !msg1.isEmpty()) {
                                    ToastUtil.showToast(getActivity(), msg1);
                                }
                            }
                            // Example: cs 12.5 and cd 3.0 give 15.5, which is formatted behind the
                            // consumed prefix.
                            double  STRING1 = cs + cd;
                            Log.e("STRING1", STRING1+"");
                            consume.setText("已消费" + "\n￥" + StringUtils.format(STRING1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        SendData.post("http://csurvey.example:82/MemberQuestionnaire/getSumMQ", mapParams, mapHeaders, handlerconsumq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the charge request code is handled, and it refreshes regardless of resultCode,
        // including a cancelled charge.
        switch (requestCode){
            case CHARGE_REQUEST_CODE:
                upDateAll();
                break;
            default:
                break;
        }
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

}
