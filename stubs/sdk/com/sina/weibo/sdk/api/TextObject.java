/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): the text part of a Weibo share. Written from
 * the app's call sites; not the real SDK. */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;

    public TextObject() {
    }
}
