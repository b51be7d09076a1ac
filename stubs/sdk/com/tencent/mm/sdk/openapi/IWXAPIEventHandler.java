/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the callback that IWXAPI.handleIntent calls
 * with the request or result carried by an Intent from WeChat. Written from the app's call sites;
 * not the real SDK. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
