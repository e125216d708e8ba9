/*
 * Base of the fetch strategies, whose subclasses implement fetch. A policy runs either on a shared
 * pool of named worker threads through execute, which calls run and so fetch(true), or on the
 * caller's thread through fetchSync, which calls fetch(false). The request helpers send the
 * miner's request through one shared OkHttpImp, add the query string to the URL for GET, and log
 * the elapsed time when BiData.debug is set.
 */
package com.bin.data;

import android.net.Uri;
import android.util.Log;

import com.bin.util.StringUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

abstract class FetchPolicy implements Runnable {

    /**
     * With an unbounded queue, tasks beyond the three core threads wait in the queue, so the pool
     * does not grow past three; any extra idle thread would expire after one second.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            3, 10, 1L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
            new ThreadFactory() {
                // Numbers threads from 1, e.g. "DataMiner #1", then "DataMiner #2".
                private final AtomicInteger counter = new AtomicInteger(1);
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "DataMiner #" + counter.getAndIncrement());
                }
            });

    private static final HttpImp httpImp = new OkHttpImp();

    DataMiner miner;

    FetchPolicy(DataMiner miner) {
        this.miner = miner;
    }


    /**
     * Joins entries as key=value with '&' and skips empty values; e.g. {a=1, b=""} gives "a=1".
     * Keys and values are percent-encoded (UTF-8), e.g. {q="a b&c"} gives "q=a%20b%26c".
     */
    private static String buildQuery(Map<String, String> queryMap) {
        StringBuilder builder = new StringBuilder();
        for (String key : queryMap.keySet()) {
            String value = queryMap.get(key);
            if (StringUtil.isEmpty(value)) continue;
            if (builder.length() > 0) builder.append("&");
            builder.append(Uri.encode(key)).append("=").append(Uri.encode(value));
        }
        return builder.toString();
    }

    /**
     * For GET the query map becomes part of the URL, joined with '&' when the URL already has '?',
     * e.g. "a?x=1" with {y=2} gives "a?x=1&y=2". Other methods get the URL unchanged and send the
     * map separately.
     */
    private static String buildUrl(DataMiner miner) {
        String url = miner.getUrl();
        if ("GET".equals(miner.getHttpMethod())) {
            Map<String, String> queryMap = miner.getQueryMap();
            if (queryMap == null) return url;
            String query = buildQuery(queryMap);
            if (url.contains("?")) {
                return url + "&" + query;
            } else {
                return url + "?" + query;
            }
        }
        return url;
    }

    protected StringResponse requestString(final DataMiner miner) throws IOException {
        long tTemp = System.currentTimeMillis();
        try {
            // Timing is logged in finally, so it is logged also when the request throws.
            return httpImp.request(miner.getHttpMethod(), buildUrl(miner), miner.getQueryMap(),
                    miner.getHeaderMap(), miner.getFileMap(), miner.getJsonData());
        } finally {
            if (BiData.debug) {
                Log.i("DataMiner", "http use: " + (System.currentTimeMillis() - tTemp) + "ms");
            }
        }
    }

    protected StreamResponse requestStream(final DataMiner miner) throws IOException {
        long tTemp = System.currentTimeMillis();
        try {
            return httpImp.request(miner.getHttpMethod(), buildUrl(miner),
                    miner.getQueryMap(), miner.getHeaderMap());
        } finally {
            if (BiData.debug) {
                Log.i("DataMiner", "http use: " + (System.currentTimeMillis() - tTemp) + "ms");
            }
        }
    }

    /**
     * Returns at once; the pool later calls run, which fetches with async set to true.
     */
    void execute() {
        executor.execute(this);
    }

    void fetchSync() {
        fetch(false);
    }

    protected abstract void fetch(boolean async);

    @Override
    public void run() {
        fetch(true);
    }
}
