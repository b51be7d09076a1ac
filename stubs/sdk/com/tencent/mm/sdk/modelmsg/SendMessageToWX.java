/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the share request holder
 * (SendMessageToWX.Req) with its scene constants, and the share result (SendMessageToWX.Resp).
 * Written from the app's call sites; not the real SDK. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        public Req() {
        }
    }

    public static class Resp extends BaseResp {

        public Resp() {
        }
    }
}
