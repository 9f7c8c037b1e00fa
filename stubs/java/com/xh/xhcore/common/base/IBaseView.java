// Stand-in for com.xh.xhcore.common.base.IBaseView of the maker's core library (xhcore), which is
// not published; written from its callers. The calls a presenter makes on its screen.
package com.xh.xhcore.common.base;

public interface IBaseView {
    void showProgress(String... args);

    void hideProgress();

    void showToast(String msg);
}
