// Stand-in for com.xh.xhcore.common.base.XhBaseActivity of the maker's core library (xhcore),
// written from its callers. onCreate applies the density config, makes the presenter and attaches
// this screen to it, sets the content view, then calls initView; onDestroy detaches it.
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.xh.xhcore.common.config.BaseXHActivityConfig;

public abstract class XhBaseActivity<V, T extends XhBasePresenter<V>> extends FragmentActivity {
    private T presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stand-in keeps the platform's density whatever mode the config asks for.
        getActivityConfig().getDensityAdaptationMode();
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        setXHContentView();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract int getLayoutResId();

    protected abstract T initPresenter();

    protected abstract void initView();

    public T getPresenter() {
        return presenter;
    }

    protected void setXHContentView() {
        setContentView(getLayoutResId());
    }

    public BaseXHActivityConfig getActivityConfig() {
        return new BaseXHActivityConfig();
    }

    public void showProgress(String... args) {
    }

    public void hideProgress() {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
