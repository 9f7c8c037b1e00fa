/*
 * RecyclerView that checks the tool type of the first pointer before intercepting. Finger and
 * mouse events go through normal RecyclerView interception, so drags scroll the list. Stylus
 * events are never intercepted, so they reach the child views. Only pointer index 0 is checked.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that does not intercept stylus touches, so children can receive pen input
 */
public class RecyclerViewExt extends RecyclerView {

    public RecyclerViewExt(Context context) {
        super(context);
    }

    public RecyclerViewExt(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewExt(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean canScroll = event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS;
        if (canScroll) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
