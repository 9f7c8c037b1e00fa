// Stand-in for com.xh.xhcore.common.util.XHScreenUtil of the maker's core library (xhcore): the
// screen size in pixels from the application Context's display metrics.
package com.xh.xhcore.common.util;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHScreenUtil {
    public static int getScreenWidth() {
        return XhBaseApplication.mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return XhBaseApplication.mContext.getResources().getDisplayMetrics().heightPixels;
    }
}
