/*
 * A normal fetch policy that delivers expired cache data only after the request fails.
 */
package com.bin.data;

/**
 * 先请求, 请求失败后再给缓存的过期数据
 */
class FailThenStaleFetchPolicy extends NormalFetchPolicy {

    public FailThenStaleFetchPolicy(DataMiner miner) {
        super(miner);
        this.allowStale = false;
    }
}
