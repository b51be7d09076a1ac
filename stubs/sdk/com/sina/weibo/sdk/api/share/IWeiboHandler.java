/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): the callback for share results. Written from
 * the app's call sites; not the real SDK. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {

        void onResponse(BaseResponse baseResponse);
    }
}
