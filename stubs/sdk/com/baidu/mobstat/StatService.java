/* Stand-in for the Baidu statistics SDK (com.baidu.mobstat): page tracking calls that record
 * nothing. Written from the app's call sites; not the real SDK. */
package com.baidu.mobstat;

import android.support.v4.app.Fragment;

public final class StatService {

    private StatService() {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }
}
