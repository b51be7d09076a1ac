/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the web page payload of a WeChat share.
 * Written from the app's call sites; not the real SDK. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }
}
