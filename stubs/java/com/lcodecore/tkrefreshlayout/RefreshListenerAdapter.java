// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter (com.lcodecore.tkrefreshlayout),
// which no package registry serves; written from the app's calls. Both callbacks do nothing unless
// overridden, so a screen without paging overrides onRefresh only.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
