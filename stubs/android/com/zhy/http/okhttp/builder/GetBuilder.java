/*
 * Stand-in for okhttputils 2.6 (com.zhy.http.okhttp.builder.GetBuilder; the library is served by
 * no registry): collects what a GET request needs.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public final class GetBuilder {

    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url);
    }
}
