/*
 * Splash screen that first asks for each missing runtime permission one at a time, then starts a
 * background thread that checks the stored version and picks the next screen. If the stored
 * version differs from the current version code, it wipes shared preferences and databases. After
 * 500 ms it opens, in order of priority, the guide on first use, a random ad if one exists, or an
 * automatic login when the saved login and online flags are both set, and otherwise the login
 * screen. The login reply arrives in a handler that saves the server's user id and tick and opens
 * the main screen, or falls back to login. Every screen change is posted to the main looper and
 * finishes this activity.
 */
package com.Nk.cn.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.db.Version;
import com.Nk.cn.util.APIHelper;
import com.Nk.cn.util.AdManager;
import com.Nk.cn.util.CommonUtils;
import com.Nk.cn.util.DataCleanManager;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.elrono.AppUtil;
import com.elrono.GsonUtil;
import com.elrono.Md5Code;
import com.google.gson.JsonSyntaxException;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Ad;
import com.nankang.surveyapp.R;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.HashMap;

public class LogoAcitivity extends BaseActivity {

    private static final String TAG = LogoAcitivity.class.getSimpleName();

    /**
     * The permissions still to be asked for, with the index of the one in progress; -1 means none,
     * so the first requestNextPermission call moves to 0.
     */
    private String[] permissions = null;
    private int currentPermissionIndex = -1;

    Runnable checkAppVersion = new Runnable() {
        @Override
        public void run() {
            //后台线程需要自己的Looper才能创建Handler
            Looper.prepare();
            // The stored version is a string, so the version code is turned into text before
            // comparing, e.g. stored "12" with code 13 gives "13", which differs and triggers the
            // wipe.
            String versionName = Version.readVersion(LogoAcitivity.this);
            int version = AppUtil.getVersionCode(LogoAcitivity.this);
            String versionInt = String.valueOf(version);
            //如果版本号发生变化，则清空所有的数据
            if (!versionName.equals(versionInt)) {//初始化设置
                //清空Preference和SQLite3的数据
                DataCleanManager.cleanSharedPreference(LogoAcitivity.this);
                // The wipe comes before the new version is written, so a later launch with the
                // same code finds a match and keeps its data.
                DataCleanManager.cleanDatabases(LogoAcitivity.this);
                //再把版本号设置上去
                Version.writeVersion(LogoAcitivity.this, versionInt);
            }
            // This Handler is bound to the background thread's own looper, so
            // checkUserLoginStatusRunnable also runs off the main thread; that is why every
            // navigation goes through the main looper.
            Handler handler = new Handler();
            handler.postDelayed(checkUserLoginStatusRunnable, 500L);
            Looper.loop();
        }
    };


    /**
     * Chooses the next screen: the guide wins over an ad, an ad over login, and auto-login needs
     * both saved flags.
     */
    Runnable checkUserLoginStatusRunnable = new Runnable() {
        @Override
        public void run() {
            LogoAcitivity self = LogoAcitivity.this;
            GlobalVarManager gvm = GlobalVarManager.getInstance(self);
            //读取用户信息
            UserLoginResultInfo userLoginResultInfo = LoginInfo.readUserInfo(self);
            // The stored user info is placed in the global manager so handleUserLogin can later
            // update this same object.
            gvm.setUserLoginResultInfo(userLoginResultInfo);

            boolean firstUse = UseInfo.readFirstUse(self);
            if (firstUse) {
                self.startGuideActivity();
            } else {
                //获取启动广告
                if (gvm != null) {
                    AdManager adManager = gvm.getAdManager();
                    if (adManager != null) {
                        Ad ad = adManager.randomAd();
                        if (ad != null) {
                            // Returning here skips the login check entirely; the ad screen is
                            // opened instead.
                            self.startAdActivity(ad);
                            return;
                        }
                    }
                }

                //读取登录状态
                boolean hasLogin = UseInfo.readHasLogin(self);
                //读取网络连接状态
                boolean isOnline = UseInfo.readIsOnline(self);

                if (hasLogin && isOnline) {//已经登录成功且保持了在线状态
                    //加密密码
                    String pwdMd5 = Md5Code.Encryption(userLoginResultInfo.getUserPwd());
                    // The stored password is sent as its MD5 under "pd", with the user name under
                    // "lgn"; the reply is delivered to handleUserLogin.
                    mapParams = new HashMap<String, String>();
                    mapParams.put("lgn", userLoginResultInfo.getUserName());
                    mapParams.put("pd", pwdMd5);
                    SendData.post("http://api.example:8080/PTSERVICEV2/login", mapParams, handleUserLogin);
                } else {
                    self.startLoginActivity();
                }
            }
        }
    };

    //登录处理
    Handler handleUserLogin = new Handler() {
        // Built during activity construction with no explicit Looper, so the Handler belongs to
        // the main thread and this method runs there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogoAcitivity self = LogoAcitivity.this;

            // Stays null for a non-success message, a missing bundle or result, or a reply that
            // fails to parse, and any of these sends the user to the login screen.
            UserLoginResultInfo serverUserLoginResultInfo = null;
            if (msg.what == SendData.SUCCESS) {
                Bundle b = msg.getData();
                if (b != null) {
                    String result = b.getString("result");
                    if (result != null) {
                        try {
                            serverUserLoginResultInfo = GsonUtil.create().fromJson(result, UserLoginResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
                            // On a JSON syntax error the raw reply is logged as well as the stack
                            // trace.
                            BuglyLog.e(TAG, "Result:\n" +
                                    result);
                        } catch (Exception e) {
                            BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
                        }
                    }
                }
            }

            if (serverUserLoginResultInfo != null && serverUserLoginResultInfo.isSuccess()) {
                UseInfo.writeHasLogin(self, true);
                GlobalVarManager gvm = GlobalVarManager.getInstance(self);

                // Only the user id and tick come from the server; the rest of the locally stored
                // info is kept and then written back.
                UserLoginResultInfo localUserLoginResultInfo = gvm.getUserLoginResultInfo();
                localUserLoginResultInfo.setUserId(serverUserLoginResultInfo.getUserId());
                localUserLoginResultInfo.setTick(serverUserLoginResultInfo.getTick());

                LoginInfo.writeUserInfo(self, localUserLoginResultInfo);

                self.startMainActivity();
            } else {
                self.startLoginActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logo);

        initViews();

        //check permission
        checkPermissions();
    }

    /**
     * Starts the version check on a new thread; reached once every permission has been granted,
     * answered, or declined.
     */
    public void init() {
        Thread threadUpdate = new Thread(checkAppVersion);
        threadUpdate.start();
    }

    public void initViews() {
        TextView tvVersionName = (TextView) findViewById(R.id.tvVersionName);
        tvVersionName.setText(CommonUtils.getAppVersionName(this));
        tvVersionName.setVisibility(View.VISIBLE);
    }

    //权限校验
    private void checkPermissions() {
        String[] permissions = APIHelper.permissions();
        if (APIHelper.hasPermissions(this, permissions)) {//当检测到本应用已获得权限，可直接进行相关操作
            // Codes 1, 2 and 3 are the same codes savePermissionState maps to phone state, storage
            // and location.
            savePermissionState(1, true);
            savePermissionState(2, true);
            savePermissionState(3, true);
            init();
        } else {
            //缓存权限
            this.permissions = permissions;
            this.currentPermissionIndex = -1;
            requestNextPermission();
        }
    }

    /**
     * Moves to the next cached permission or, past the end, starts init; with three permissions,
     * indexes 0, 1 and 2 are requested and the fourth call (index 3) calls init.
     */
    private void requestNextPermission() {
        currentPermissionIndex++;
        if (permissions != null && currentPermissionIndex < permissions.length) {
            String permission = permissions[currentPermissionIndex];
            requestPermission(permission);
        } else {
            init();
        }
    }

    private void requestPermission(final String permission) {
        // When the rationale dialog is shown, the real request is left to its buttons; otherwise
        // the permission is requested here directly.
        boolean isRequested = false;
        //检测是否需要提示用户需要权限
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            if (showPermissionRationale(this, permission)) {
                isRequested = true;
            }
        }

        if (!isRequested) {
            String[] requestPermissions = APIHelper.getPermissions(permission);
            // The request code from APIHelper comes back in onRequestPermissionsResult and is
            // passed to savePermissionState.
            int requestCode = APIHelper.getPermissionID(permission);
            ActivityCompat.requestPermissions(this, requestPermissions, requestCode);
        }
    }

    //向用户说明为什么需要申请权限
    private boolean showPermissionRationale(Context context, final String permission) {
        String rationale = APIHelper.getPermissionRationale(permission);
        // A null rationale means no dialog is shown and false is returned, so the caller requests
        // the permission itself.
        if (rationale != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the chain can only go on through one of the two buttons.
            builder.setCancelable(false);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.setContentView(R.layout.alert_dialog);

            TextView tvAlertDialogMessage = (TextView) alertDialog.findViewById(R.id.tvAlertDialogMessage);
            tvAlertDialogMessage.setText(rationale);
            Button btnOK = (Button) alertDialog.findViewById(R.id.sure);
            btnOK.setText("朕知道了");
            Button btnCancel = (Button) alertDialog.findViewById(R.id.cancel);
            btnCancel.setText("朕拒绝");
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                    String[] requestPermissions = APIHelper.getPermissions(permission);
                    int requestCode = APIHelper.getPermissionID(permission);
                    ActivityCompat.requestPermissions(LogoAcitivity.this, requestPermissions, requestCode);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                    // Declining records the permission as denied and moves on without asking the
                    // system.
                    int requestCode = APIHelper.getPermissionID(permission);
                    savePermissionState(requestCode, false);
                    requestNextPermission();
                }
            });

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The chain only advances when results are present, and only the first result is read.
        if (grantResults.length != 0 && grantResults != null) {
            boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            String permissionState = granted ? "GRANTED" : "DENIED";
            String msg = permissions[0] + " " + permissionState;
            if (granted) {
                Log.i(TAG, msg);
            } else {
                Log.w(TAG, msg);
            }
            savePermissionState(requestCode, granted);
            requestNextPermission();
        }
    }

    /**
     * Codes other than 1, 2 and 3 change nothing.
     */
    private void savePermissionState(int permissionCode, boolean permissionAllowed) {
        GlobalVarManager gvm = GlobalVarManager.getInstance(this);
        //保存权限信息
        if (permissionCode == 1) {
            gvm.setPermissionReadPhoneStateAllowed(permissionAllowed);
        } else if (permissionCode == 2) {
            gvm.setPermissionWriteExternalStorageAllowed(permissionAllowed);
        } else if (permissionCode == 3) {
            gvm.setPermissionAccessLocationAllowed(permissionAllowed);
        }
    }

    //进入广告界面
    private void startAdActivity(final Ad ad) {
        // Posted to the main looper because the caller runs on the background thread; finishing
        // removes the splash from the back stack.
        Looper mainLooper = LogoAcitivity.this.getMainLooper();
        Handler handler = new Handler(mainLooper);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LogoAcitivity.this, AdActivity.class);
                intent.putExtra("ad", ad);
                startActivity(intent);
                finish();
            }
        };
        handler.post(task);
    }

    //进入引导界面
    private void startGuideActivity() {
        startActivity(GuideActivity.class);
    }

    //进入登录界面
    private void startLoginActivity() {
        startActivity(LoginActivity.class);
    }

    //进入主界面
    private void startMainActivity() {
        startActivity(MainActivity.class);
    }

    /**
     * Shared by the guide, login and main transitions, which need no extras.
     */
    private void startActivity(final Class<?> clazz) {
        Looper mainLooper = LogoAcitivity.this.getMainLooper();
        Handler handler = new Handler(mainLooper);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LogoAcitivity.this, clazz);
                startActivity(intent);
                finish();
            }
        };
        handler.post(task);
    }

}
