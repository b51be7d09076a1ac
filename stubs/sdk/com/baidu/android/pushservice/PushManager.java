/* Stand-in for the Baidu push SDK (com.baidu.android.pushservice): starting, resuming and
 * stopping the push service do nothing. Written from the app's call sites; not the real SDK. */
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void resumeWork(Context context) {
    }

    public static void stopWork(Context context) {
    }
}
