/* Stand-in for the QQ open SDK (com.tencent.connect.share): the keys of the Bundle that
 * Tencent.shareToQzone takes (share type, title, summary, target URL). Written from the app's call
 * sites; not the real SDK. */
package com.tencent.connect.share;

public final class QzoneShare {

    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";

    private QzoneShare() {
    }
}
