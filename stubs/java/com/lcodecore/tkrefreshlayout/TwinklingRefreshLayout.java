// Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout, which no package registry
// serves; written from the app's calls. It wraps one scrolling child: dragging down while the child
// is at its top, or up while it is at its end (when load more is on), past PULL_DISTANCE calls
// onRefresh or onLoadMore; the content then stays shifted until finishRefreshing/finishLoadmore.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    /** How far, in dp, the content must be dragged to refresh or load more. */
    private static final int PULL_DISTANCE = 60;

    private final int touchSlop;
    private final float pullDistance;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pulling;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void finishRefreshing() {
        refreshing = false;
        settle();
    }

    public void finishLoadmore() {
        loadingMore = false;
        settle();
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void settle() {
        View content = content();
        if (content != null && !refreshing && !loadingMore) {
            content.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content() == null || refreshing || loadingMore) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            detect(ev.getY() - downY);
        }
        return pulling != 0;
    }

    /** Starts a pull when the drag passes the slop towards an edge the content has reached. */
    private void detect(float dy) {
        View content = content();
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
            pulling = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || refreshing || loadingMore) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    detect(dy);
                }
                if (pulling != 0) {
                    content.setTranslationY(pulling > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
                int direction = pulling;
                pulling = 0;
                if (direction == 0 || Math.abs(dy) / 2 < pullDistance || listener == null) {
                    content.setTranslationY(0);
                } else if (direction > 0) {
                    refreshing = true;
                    content.setTranslationY(pullDistance);
                    listener.onRefresh(this);
                } else {
                    loadingMore = true;
                    content.setTranslationY(-pullDistance);
                    listener.onLoadMore(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                content.setTranslationY(0);
                return true;
            default:
                return true;
        }
    }
}
