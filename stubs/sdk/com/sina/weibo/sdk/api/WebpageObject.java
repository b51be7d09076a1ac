/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): the web page part of a Weibo share. Written
 * from the app's call sites; not the real SDK. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;

    private Bitmap thumbImage;

    public WebpageObject() {
    }

    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }
}
