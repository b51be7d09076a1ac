/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): a share request holding a WeiboMultiMessage.
 * Written from the app's call sites; not the real SDK. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

    public String transaction;
    public WeiboMultiMessage multiMessage;

    public SendMultiMessageToWeiboRequest() {
    }
}
