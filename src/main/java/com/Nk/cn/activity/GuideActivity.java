/*
 * Shows five swipeable intro pages with a dot indicator and a start button on the last page.
 * Tapping start marks the app as no longer first-use. If the user was logged in and online before,
 * it logs in again with the stored name and MD5-hashed password; otherwise it goes to the login
 * screen. The login handler copies the server's user id and tick into the cached login info, saves
 * it and opens the main screen, falling back to login on any failure. Each screen switch goes
 * through startActivity(Class), which also finishes this activity.
 */
package com.Nk.cn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.GuidePagerAdapter;
import com.Nk.cn.widget.ProgressD;
import com.elrono.GsonUtil;
import com.elrono.Md5Code;
import com.google.gson.JsonSyntaxException;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.nankang.surveyapp.R;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class GuideActivity extends Activity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Tag for the crash-report log entries written when the login reply cannot be parsed.
     */
    private static final String TAG = GuideActivity.class.getSimpleName();

    /**
     * 用户首次打开应用时的引导页
     */

    private ArrayList<ImageView> ivDots;
    /**
     * ivDots and vGuides are built in the same order with five entries each, so page index i
     * matches dot index i.
     */
    private ArrayList<View> vGuides;
    private ViewPager vpGuide;
    private Button btnStart;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        init();
    }

    private void init() {
        //创建登录动画
        loadingDialog = ProgressD.createLoadingDialog(GuideActivity.this);
        //界面跳转指示图标
        ImageView dot0 = (ImageView) findViewById(R.id.guide_dot_0);
        ImageView dot1 = (ImageView) findViewById(R.id.guide_dot_1);
        ImageView dot2 = (ImageView) findViewById(R.id.guide_dot_2);
        ImageView dot3 = (ImageView) findViewById(R.id.guide_dot_3);
        ImageView dot4 = (ImageView) findViewById(R.id.guide_dot_4);
        ivDots = new ArrayList<ImageView>(5);
        ivDots.add(dot0);
        ivDots.add(dot1);
        ivDots.add(dot2);
        ivDots.add(dot3);
        ivDots.add(dot4);
        vpGuide = (ViewPager) findViewById(R.id.vpGuide);
        LayoutInflater inflater = getLayoutInflater();
        //五个引导页面
        View guide0 = inflater.inflate(R.layout.guide_0, vpGuide, false);
        View guide1 = inflater.inflate(R.layout.guide_1, vpGuide, false);
        View guide2 = inflater.inflate(R.layout.guide_2, vpGuide, false);
        View guide3 = inflater.inflate(R.layout.guide_3, vpGuide, false);
        // The fifth page uses the guide_5 layout, which holds the start button looked up below.
        View guide4 = inflater.inflate(R.layout.guide_5, vpGuide, false);
        vGuides = new ArrayList<View>(5);
        vGuides.add(guide0);
        vGuides.add(guide1);
        vGuides.add(guide2);
        vGuides.add(guide3);
        vGuides.add(guide4);
        GuidePagerAdapter adapter = new GuidePagerAdapter(vGuides);
        vpGuide.setAdapter(adapter);
        btnStart = (Button) guide4.findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        // The page listener is added only after this call, so selecting the first page here does
        // not run onPageSelected.
        vpGuide.setCurrentItem(0);
        vpGuide.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        //点击开启，标志不是第一次使用，若账号密码为保存直接跳转至登录页面
        UseInfo.writeFirstUse(GuideActivity.this, false);
        // Both flags must be true for automatic login; if either is false the user goes to the
        // login screen.
        boolean hasLogin = UseInfo.readHasLogin(GuideActivity.this);
        boolean isOnline = UseInfo.readIsOnline(GuideActivity.this);

        if (hasLogin && isOnline) {
            // The enabled check blocks a second login request while one is pending; the button is
            // disabled right after.
            if (btnStart.isEnabled()) {
                loadingDialog.show();
                btnStart.setEnabled(false);
                GlobalVarManager gvm = GlobalVarManager.getInstance(this);
                UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
                // The cached login info must be present here; its stored password is hashed with
                // MD5 and sent as pd.
                String encryptedPassword = Md5Code.Encryption(userLoginResultInfo.getUserPwd());
                HashMap<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("lgn", userLoginResultInfo.getUserName());
                mapParams.put("pd", encryptedPassword);
                SendData.post("http://api.example:8080/PTSERVICEV2/login", mapParams, handleUserLogin);
            }
        } else {
            btnStart.setEnabled(false);
            startLoginActivity();
        }
    }

    /**
     * Any message other than SUCCESS, or a reply that fails to parse, leaves the server info null,
     * which leads to the login screen.
     */
    Handler handleUserLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserLoginResultInfo serverUserLoginResultInfo = null;
            GuideActivity thiz = GuideActivity.this;
            switch (msg.what) {
                case SendData.SUCCESS:
                     Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String result = bundle.getString("result");
                        if (result != null) {
                            try {
                                // Parse errors are logged together with the raw reply and then
                                // swallowed, leaving the result null.
                                serverUserLoginResultInfo = GsonUtil.create().fromJson(result, UserLoginResultInfo.class);
                            } catch (JsonSyntaxException e) {
                                BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
                                BuglyLog.e(TAG, "Result:\n" + result);
                            }  catch (Exception e) {
                                BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // Dismissed before either screen switch so the dialog is not left showing over the
            // next screen.
            loadingDialog.dismiss();
            if (serverUserLoginResultInfo != null && serverUserLoginResultInfo.isSuccess()){

                    //用户获取登录信息成功
                    //设置为已登录
                    UseInfo.writeHasLogin(thiz, true);
                    GlobalVarManager gvm = GlobalVarManager.getInstance(thiz);
                    //登录信息传入本地
                    UserLoginResultInfo localUserLoginResultInfo = gvm.getUserLoginResultInfo();
                    // Only the user id and tick from the server replace the local values; the
                    // locally kept name and password stay as they were.
                    localUserLoginResultInfo.setUserId(serverUserLoginResultInfo.getUserId());
                    localUserLoginResultInfo.setTick(serverUserLoginResultInfo.getTick());
                    //持久化本地登录信息
                    LoginInfo.writeUserInfo(thiz, localUserLoginResultInfo);
                    //第一次切换调入，我的任务
                    IndexActivity.showSurveyListByGuide = true;
                    //告诉友盟用户登录
                    MobclickAgent.onProfileSignIn(String.valueOf(localUserLoginResultInfo.getUserId()));
                    startMainActivity();

            } else {
                //登录失败跳转登录界面
                startLoginActivity();
            }
        }
    };



    private void startLoginActivity() {
        startActivity(LoginActivity.class);
    }

    private void startMainActivity() {
        startActivity(MainActivity.class);
    }

    /**
     * Posts the switch to the main looper, then finishes this activity so that going back does not
     * return to the guide.
     */
    private void startActivity(final Class<?> clazz) {
        Looper mainLooper = this.getMainLooper();
        Handler handler = new Handler(mainLooper);
        Runnable startTask = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GuideActivity.this, clazz);
                startActivity(intent);
                finish();
            }
        };
        handler.post(startTask);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights only the dot matching the selected page, e.g. position 2 lights dot 2 and
        // resets the other four.
        int count = ivDots.size();
        for (int i = 0; i < count; i++) {
            int dotRes = position == i ? R.drawable.guide_dot_highlight : R.drawable.guide_dot;
            ImageView dot = ivDots.get(i);
            dot.setImageResource(dotRes);
        }
    }

}
