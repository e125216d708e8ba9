/*
 * Runs the remote-first fetch but never falls back to cached data on failure.
 */
package com.bin.data;

class OnlyRemoteFetchPolicy extends PreferRemoteFetchPolicy {

	public OnlyRemoteFetchPolicy(DataMiner miner) {
		super(miner);
		cacheFallback = false; //禁止读取缓存数据
	}

}
