// Stand-in for com.xh.xhcore.common.base.XhBasePresenter of the maker's core library (xhcore),
// written from its callers. mView is the screen while it is alive: null before attach and after
// detach, which the presenters check before they touch it.
package com.xh.xhcore.common.base;

public class XhBasePresenter<V> implements IBasePresenter {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
