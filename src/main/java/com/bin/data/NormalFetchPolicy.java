/*
 * Fetches a string response with a disk cache in front. A fresh cache entry is delivered and ends
 * the fetch, while an expired one is delivered first when running async with allowStale, and the
 * request still follows. A successful HTTP answer is delivered unless it equals that stale copy
 * just sent. If the miner then reports success, the cache is rewritten, or only its times are
 * refreshed when the body is unchanged. On failure the cached copy is delivered if it was not
 * already sent; otherwise a code from the response, or 1 or 2 for no network or no response, is
 * reported.
 */
package com.bin.data;

import android.util.Log;

import com.bin.data.cache.Cache;
import com.bin.data.cache.DiskCache;
import com.bin.data.util.NetworkStatus;
import com.bin.util.StringUtil;

/**
 * 优先给缓存的过期数据, 同时再请求, 覆盖旧数据
 */
class NormalFetchPolicy extends FetchPolicy {

    /**
     * Subclasses set this to false so an expired entry is delivered only after the request fails.
     */
    protected boolean allowStale = true;

    public NormalFetchPolicy(DataMiner miner) {
        super(miner);
    }

    @Override
    protected void fetch(boolean async) {
        Cache cache = null;
        String cacheKey = null;

        long tTemp = System.currentTimeMillis();
        long tt = 0;
        // When caching is disabled, cacheKey and cache stay null, and that skips every cache step
        // below.
        if (miner.cacheEnabled) {
            cacheKey = miner.getCacheKey();
            cache = DiskCache.getInstance().getCache(cacheKey);

            tt = System.currentTimeMillis() - tTemp;
            if (BiData.debug) {
                Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                        "getCache use: " + tt);
            }

            if (cache != null) {
                // Cache hits are always reported with code 200.
                if (cache.expired == false) {
                    miner.notifyResult(200, cache.content);
                    if (BiData.debug) {
                        Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                                "缓存没有过期, 直接返回数据");
                    }
                    return;
                } else if (async && allowStale) {
                    miner.notifyResult(200, cache.content);
                    if (BiData.debug) {
                        Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                                "缓存过期, FetchType=Normal 允许先通知老数据");
                    }

                    Thread.yield();
                }
            }
        }

        boolean httpSuccess = false;
        // The network state is checked first; when offline, no request is attempted at all.
        boolean connected = NetworkStatus.isNetworkConnected(BiData.getApplicationContext());
        StringResponse response = null;
        if (connected) {
            try {
                response = requestString(miner);

                httpSuccess = NetworkError.isHttpSuccess(response.code);
                if (httpSuccess) {
                    // Skips a second delivery only when the same body was just sent as stale data
                    // in this run; the last three conditions match the stale branch above.
                    if (cache != null && async && allowStale && StringUtil.equal(cache.content, response.body)) {
                        if (BiData.debug) {
                            Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                                    "最新请求到到数据和本地缓存相同, 不再重复通知");
                        }
                    } else {
                        miner.notifyResult(response.code, response.body);
                        if (BiData.debug) {
                            Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                                    "请求到最新数据");
                        }

                        if (async) Thread.yield();
                    }

                    if (miner.cacheEnabled) {
                        // isSuccess is read after any notifyResult above, and the cache is written
                        // only when it is true.
                        if (miner.isSuccess()) {
                            if (cache != null && StringUtil.equal(cache.content, response.body)) {
                                DiskCache.getInstance().updateCacheJustTime(cacheKey, miner.maxAge, miner.maxStale);
                                if (BiData.debug) {
                                    Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                                            "请求成功，新老数据相同, 仅更新缓存时间");
                                }
                            } else {
                                DiskCache.getInstance().updateCache(cacheKey, response.body, miner.maxAge, miner.maxStale);
                                if (BiData.debug) {
                                    Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                                            "请求成功，保存/更新缓存数据");
                                }
                            }
                        } else {
                            if (BiData.debug) {
                                Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                                        "有网络，请求失败，不保存缓存");
                            }
                        }
                    }
                }

            } catch (Exception e) {
                if (BiData.debug) {
                    Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                            "[" + Thread.currentThread().getName() + "] 请求网络失败", e);
                }
            }

        } else {
            if (BiData.debug) {
                Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                        "当前无网络连接");
            }

            if (async) {
                try {
                    // When offline, an async fetch waits 400 ms before reporting; an interrupt
                    // only ends the wait early.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                }
            }
        }

        if (httpSuccess == false) {
            if (cache != null) {
                // Async with allowStale already sent this entry above, so nothing more is sent.
                if (async && allowStale) {
                } else {
                    miner.notifyResult(200, cache.content);
                    if (BiData.debug) {
                        Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(),
                                "请求失败, 通知缓存的老数据");
                    }
                }
            } else {
                // With no cache entry, the failure is reported with a null body and the HTTP code
                // when a response arrived, e.g. a 403 reply that throws no exception is delivered
                // as success above, but a 500 reply gives 500.
                final int code;
                if (response != null) {
                    code = response.code;
                } else {
                    if (connected) {
                        code = 2; // connected, but no response
                    } else {
                        code = 1; // no network
                    }
                }

                miner.notifyResult(code, null);
            }
        }
    }
}
