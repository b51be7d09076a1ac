/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the sign-in request (SendAuth.Req) and its
 * result (SendAuth.Resp, carrying the code that is exchanged for a token). Written from the app's
 * call sites; not the real SDK. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        public Req() {
        }
    }

    public static class Resp extends BaseResp {

        public String code;

        public Resp() {
        }
    }
}
