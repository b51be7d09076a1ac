package com.Nk.cn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.elrono.GsonUtil;
import com.elrono.Md5Code;

import backend.BackendServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Test helpers: the backend stand-in and waiting for the app's network replies. */
public final class Backend {

    private Backend() {
    }

    /** Starts the stand-in once and puts its state back to the seed. */
    public static void fresh() {
        BackendServer.start();
        BackendServer.reset();
        try { // a new start of the app: FileProvider reads its roots (this test's storage folders) anew
            java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        org.robolectric.Robolectric.buildContentProvider(FileProvider.class).create();
    }

    /** Runs the main looper until the condition holds (replies come from worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in at the stand-in the way the app does (SendData, MD5 password, Gson reply). */
    public static UserLoginResultInfo login(String lgn, String pwd) {
        final Message[] reply = new Message[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("lgn", lgn);
        params.put("pd", Md5Code.Encryption(pwd));
        SendData.post("http://api.example:8080/PTSERVICEV2/login", params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        });
        waitFor(() -> reply[0] != null);
        return GsonUtil.create().fromJson(reply[0].getData().getString(SendData.RESULT), UserLoginResultInfo.class);
    }

    /** An account at the stand-in, logged in on the phone as LoginActivity leaves it (prefs and GlobalVarManager). */
    public static UserLoginResultInfo signIn(String lgn, String pwd) {
        BackendServer.state().addAccount(lgn, Md5Code.Encryption(pwd), lgn, null, null);
        UserLoginResultInfo info = login(lgn, pwd);
        info.setUserName(lgn);
        info.setUserPwd(pwd);
        info.setLoginType(1);
        LoginInfo.writeUserInfo(AppRunner.app(), info);
        GlobalVarManager.getInstance(AppRunner.app()).setUserLoginResultInfo(info);
        return info;
    }

    /** Posts as the logged-in user (param uid, header tick) the way the app does; returns the reply. */
    public static JSONObject call(String url, String... keysAndValues) throws Exception {
        UserLoginResultInfo user = GlobalVarManager.getInstance(AppRunner.app()).getUserLoginResultInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(user.getUserId()));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("tick", String.valueOf(user.getTick()));
        final Message[] reply = new Message[1];
        SendData.post(url, params, headers, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        });
        waitFor(() -> reply[0] != null);
        return new JSONObject(reply[0].getData().getString(SendData.RESULT));
    }

    /** Fetches a page as the app's web view does (its URL escaped); returns the page's text. */
    public static String page(String url) throws Exception {
        return new String(new java.net.URL(new java.net.URI(url.replace(" ", "%20")).toASCIIString()).openStream().readAllBytes(), "UTF-8");
    }

    /** Registers an account at the stand-in and logs in with it, kept as LoginActivity keeps a login. */
    public static UserLoginResultInfo signIn(String lgn) {
        UserLoginResultInfo info = signIn(lgn, "pass123");
        UseInfo.writeHasLogin(AppRunner.app(), true);
        return info;
    }
}
