// Stand-in for com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy of the maker's core
// library (xhcore), written from its callers (BaseModel): the factory of request builders.
package com.xh.xhcore.common.http.strategy.xh.request;

public class XHRequestProxy {
    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }
}
