/* Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): the labels
 * of the header/footer indicators, as returned by PullToRefreshBase.getLoadingLayoutProxy().
 * Written from the app's call sites; not the real library. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);
}
