/*
 * A LinearLayout subclass that adds no behaviour; its constructors only pass through, so it can be
 * built in code or inflated from XML.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 子题区域的容器, 在布局文件中使用; 排列方式同 LinearLayout
 */
public class ScrollLinearLayout extends LinearLayout {

    public ScrollLinearLayout(Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this constructor when the view is declared in a layout file.
     */
    public ScrollLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
