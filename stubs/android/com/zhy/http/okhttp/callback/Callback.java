/*
 * Stand-in for okhttputils 2.6 (com.zhy.http.okhttp.callback.Callback; the library is served by
 * no registry): what RequestCall reports a request's outcome to.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * RequestCall calls parseNetworkResponse on okhttp3's thread, and onResponse, onError and
 * inProgress on the main thread. The id is the request's id, always 0 here.
 */
public abstract class Callback<T> {

    /** Turns a successful response into the result; an exception goes to onError instead. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * Download progress: the fraction done (0 to 1) of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }
}
