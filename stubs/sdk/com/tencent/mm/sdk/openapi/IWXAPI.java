/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the API handle the app gets from
 * WXAPIFactory. Written from the app's call sites; not the real SDK. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
