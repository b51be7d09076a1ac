/* Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): a layout
 * hosting a scrollable view. A vertical drag past a threshold at the start (top) or end (bottom)
 * of that view calls the OnRefreshListener2 on release, and a small header or footer text shows
 * while pulling and refreshing until onRefreshComplete(). Written from the app's call sites; not
 * the real library. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull indicator is a plain text row that is shown or hidden, with no loading layout scrolling
 * in with the finger as in the library; its refreshing text cannot be changed and no refresh can
 * be started from code.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only three modes exist here, while the library's Mode also offers DISABLED and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean allowsStart() {
            return this != PULL_FROM_END;
        }

        boolean allowsEnd() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NO_DRAG = 0;
    private static final int DRAG_START = 1;
    private static final int DRAG_END = 2;

    private final T refreshableView;
    private final TextView headerText;
    private final TextView footerText;
    private final int touchSlop;
    private final int threshold;
    private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
            if (dragState != NO_DRAG) {
                showIndicator(dragState == DRAG_END, currentPullLabel());
            }
        }
    };

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private CharSequence pullLabel;
    private boolean refreshing;
    private float downY;
    private int dragState = NO_DRAG;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = Math.round(60 * getResources().getDisplayMetrics().density);
        headerText = newIndicator(context);
        footerText = newIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addIndicators((View) headerText.getParent(), (View) footerText.getParent());
    }

    /** Creates the hosted scrollable view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the header and footer indicator views (each a holder that collapses when hidden). */
    protected abstract void addIndicators(View header, View footer);

    /** Whether the hosted view is scrolled to its start, so a drag down may pull. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the hosted view is scrolled to its end, so a drag up may pull. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        if (dragState == NO_DRAG) {
            hideIndicators();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragState = NO_DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragState == NO_DRAG) {
                    startDragIfPulled(event.getY());
                }
                break;
            default:
                break;
        }
        return dragState != NO_DRAG;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragState = NO_DRAG;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragState == NO_DRAG) {
                    startDragIfPulled(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                endDrag(event.getY(), false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag(event.getY(), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startDragIfPulled(float y) {
        if (refreshing) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
            dragState = DRAG_START;
        } else if (-dy > touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
            dragState = DRAG_END;
        }
        if (dragState != NO_DRAG) {
            showIndicator(dragState == DRAG_END, currentPullLabel());
        }
    }

    private void endDrag(float y, boolean cancelled) {
        int state = dragState;
        dragState = NO_DRAG;
        if (state == NO_DRAG) {
            return;
        }
        float distance = state == DRAG_START ? y - downY : downY - y;
        if (cancelled || refreshing || distance < threshold) {
            if (!refreshing) {
                hideIndicators();
            }
            return;
        }
        boolean fromEnd = state == DRAG_END;
        refreshing = true;
        // These refreshing texts are fixed in this stub, unlike the library, whose loading layout
        // proxy also takes a refreshing label.
        showIndicator(fromEnd, fromEnd ? "正在加载..." : "正在刷新...");
        if (onRefreshListener != null) {
            if (fromEnd) {
                onRefreshListener.onPullUpToRefresh(this);
            } else {
                onRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    private CharSequence currentPullLabel() {
        if (pullLabel != null) {
            return pullLabel;
        }
        return dragState == DRAG_END ? "上拉加载" : "下拉刷新";
    }

    private void showIndicator(boolean atEnd, CharSequence text) {
        final TextView shown = atEnd ? footerText : headerText;
        (atEnd ? headerText : footerText).setVisibility(GONE);
        shown.setText(text);
        shown.setVisibility(VISIBLE);
        if (atEnd) {
            // Scroll the host so the footer, which appears below the last row, comes into view.
            shown.post(new Runnable() {
                @Override
                public void run() {
                    shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()));
                }
            });
        }
    }

    private void hideIndicators() {
        headerText.setVisibility(GONE);
        footerText.setVisibility(GONE);
    }

    private static TextView newIndicator(Context context) {
        int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding, padding, padding, padding);
        text.setVisibility(GONE);
        FrameLayout holder = new FrameLayout(context);
        holder.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return text;
    }
}
