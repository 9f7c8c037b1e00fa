// Stand-in for com.xh.xhcore.common.base.XhBaseFragment of the maker's core library (xhcore),
// written from its callers. onCreateView inflates layoutId() into mRootView, reads the arguments,
// makes the presenter and attaches this fragment to it, then calls initView; onDestroy detaches it.
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class XhBaseFragment<V, T extends XhBasePresenter<V>> extends Fragment {
    protected View mRootView;
    private T presenter;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(layoutId(), container, false);
        getBundleData();
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        initView();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract int layoutId();

    protected abstract void getBundleData();

    protected abstract T initPresenter();

    protected abstract void initView();

    public T getPresenter() {
        return presenter;
    }

    public void showProgress(String... args) {
    }

    public void hideProgress() {
    }

    public void showToast(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
