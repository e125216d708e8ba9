/*
 * Stand-in for okhttputils 2.6 (com.zhy.http.okhttp.OkHttpUtils; the library is served by no
 * registry). Requests are handed on to okhttp3; only the GET entry point the app uses is here.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

public final class OkHttpUtils {

    private OkHttpUtils() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
