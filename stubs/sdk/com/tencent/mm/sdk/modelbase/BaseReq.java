/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): common base of the request objects the app
 * hands to IWXAPI.sendReq. Written from the app's call sites; not the real SDK. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
