/* Stand-in for the Tencent X5 web view SDK (com.tencent.smtt.sdk): a client whose callbacks take
 * a com.tencent.smtt.sdk.WebView. The android.webkit callbacks of the hosted system web view are
 * bridged to them. Written from the app's call sites; not the real SDK. */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

@SuppressWarnings("deprecation")
public class WebViewClient extends android.webkit.WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        WebView host = hostOf(view);
        return host != null ? shouldOverrideUrlLoading(host, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        WebView host = hostOf(view);
        if (host != null) {
            onPageStarted(host, url, favicon);
        }
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        WebView host = hostOf(view);
        if (host != null) {
            onPageFinished(host, url);
        }
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
            String failingUrl) {
        WebView host = hostOf(view);
        if (host != null) {
            onReceivedError(host, errorCode, description, failingUrl);
        }
    }

    private static WebView hostOf(android.webkit.WebView view) {
        return view != null && view.getParent() instanceof WebView ? (WebView) view.getParent() : null;
    }
}
