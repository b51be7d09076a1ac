/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): the result of a share request as passed to
 * IWeiboHandler.Response. Written from the app's call sites; not the real SDK. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
