/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): the error passed to
 * WeiboAuthListener.onWeiboException. Written from the app's call sites; not the real SDK. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
