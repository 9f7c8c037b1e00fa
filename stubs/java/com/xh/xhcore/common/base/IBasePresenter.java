// Stand-in for com.xh.xhcore.common.base.IBasePresenter of the maker's core library (xhcore),
// written from its callers: the app's presenter interfaces extend it and add their own members.
package com.xh.xhcore.common.base;

public interface IBasePresenter {
}
