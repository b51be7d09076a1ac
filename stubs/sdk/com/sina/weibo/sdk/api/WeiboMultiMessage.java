/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): a Weibo share made of a text and a web page.
 * Written from the app's call sites; not the real SDK. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public WebpageObject mediaObject;

    public WeiboMultiMessage() {
    }
}
