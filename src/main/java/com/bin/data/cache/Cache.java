package com.bin.data.cache;

public class Cache {
    /**
     * Text read from the cache file; never empty when returned by getCache.
     */
    public String content;
    // true once the soft expiry time (t1) has passed; the content is still usable
    public boolean expired;
}
