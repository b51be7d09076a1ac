/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the message shared to WeChat (a web page with
 * title, description and thumbnail bytes). Written from the app's call sites; not the real SDK. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;

    private final WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
