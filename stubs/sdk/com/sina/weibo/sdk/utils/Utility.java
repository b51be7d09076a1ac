/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): helper giving a fresh identifier for a shared
 * object. Written from the app's call sites; not the real SDK. */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
