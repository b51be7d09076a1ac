/* Stand-in for the JPush SDK (cn.jpush.android.api): the broadcast action and extra key a
 * receiver filters on when a notification is opened. Written from the app's call sites; not the
 * real SDK. */
package cn.jpush.android.api;

public final class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private JPushInterface() {
    }
}
