/*
 * WebView that, while the user drags inside an editable field of the page, asks the enclosing
 * ViewPager not to intercept the touch stream, so the drag is not turned into a page swipe.
 * onTouchEvent lets the WebView handle each event first, then checks the hit test result on move
 * events. The ViewPager is found by walking up the parent chain and is cached in mParentViewPager;
 * release() drops that cache.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;

/**
 * WebView For QuestionType Module
 */
public class QTWebView extends WebView {
    private static final String TAG = "QTWebView";

    //可能要去请求控制一个父容器的事件流
    private ViewPager mParentViewPager;

    public QTWebView(Context context) {
        super(context);
    }

    public QTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;

        int actionMasked = event.getActionMasked();
        result = super.onTouchEvent(event);
        WebView.HitTestResult hitTestResult = getHitTestResult();

        //moving inside an edit text keeps the parent ViewPager from taking the gesture
        if (hitTestResult != null && actionMasked == MotionEvent.ACTION_MOVE) {
            int hitTestResultType = hitTestResult.getType();
            if (hitTestResultType == HitTestResult.EDIT_TEXT_TYPE) {
                disallowViewPagerInterceptTouchEvent(getParent(), true);
            }
        }


        if (QTUtils.IS_DEBUG && hitTestResult != null) {
            QTLogUtils.i(TAG, "actionMasked = [" + actionMasked + "], result = [" + result + "], hitTestResult = [" + hitTestResult.getType() + "]");
        }

        return result;
    }

    /**
     * Once a pager is cached, the request goes to the direct parent, relying on ViewGroup to pass
     * requestDisallowInterceptTouchEvent up to the pager. Until then, it recurses up the parents
     * until it finds a ViewPager, caches it and asks it directly. A null parent ends the search
     * with no request made. The flag is only ever set here; the framework clears it when a new
     * gesture starts.
     */
    private void disallowViewPagerInterceptTouchEvent(ViewParent parent, boolean isScroll) {
        if (mParentViewPager != null) {
            parent.requestDisallowInterceptTouchEvent(isScroll);
        } else {
            if (parent == null) {
                return;
            }
            if (parent instanceof ViewPager) {
                mParentViewPager = (ViewPager) parent;
                parent.requestDisallowInterceptTouchEvent(isScroll);
            } else {
                //递归去寻找
                disallowViewPagerInterceptTouchEvent(parent.getParent(), isScroll);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the cached pager, so the next move inside an edit text searches the parents again.
     */
    public void release() {
        mParentViewPager = null;
    }
}
