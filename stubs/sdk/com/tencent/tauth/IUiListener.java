/* Stand-in for the QQ open SDK (com.tencent.tauth): the callback of a QQ sign-in or share.
 * onComplete gets the result (for a sign-in, a JSONObject holding "openid"). Written from the app's
 * call sites; not the real SDK. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
