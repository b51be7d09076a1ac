/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): common base of the results WeChat hands back
 * to the app's IWXAPIEventHandler.onResp (errCode 0 = success). Written from the app's call sites;
 * not the real SDK. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
}
