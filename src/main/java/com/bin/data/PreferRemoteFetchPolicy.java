/*
 * Fetches from the network first and falls back to the disk cache. When a connection is reported,
 * a response that NetworkError.isHttpSuccess accepts goes to the miner. Its body is saved to
 * DiskCache only if miner.cacheEnabled is set and miner.isSuccess holds after delivery. Without
 * such a response, a cached entry is delivered when cacheFallback allows; otherwise the miner gets
 * an error code and a null body.
 */
package com.bin.data;

import android.util.Log;

import com.bin.data.cache.Cache;
import com.bin.data.cache.DiskCache;
import com.bin.data.util.NetworkStatus;

class PreferRemoteFetchPolicy extends FetchPolicy {

	/**
	 * Subclasses set this to false to skip the cache read on failure. Successful results are still
	 * written to the cache either way.
	 */
	protected boolean cacheFallback = true; // 请求失败时是否尝试读取缓存数据

	public PreferRemoteFetchPolicy(DataMiner miner) {
		super(miner);
	}

	@Override
	protected void fetch(boolean async) {
		// Stays false when offline, on a rejected status code and on an exception before delivery,
		// so each of those paths reaches the fallback block.
		boolean remotSuccess = false;
		boolean isConnected = NetworkStatus.isNetworkConnected(BiData.getApplicationContext()); // 判断是否有网络连接
		// Declared outside the try so the error code below can use a received, rejected response.
		StringResponse response = null;
		if (isConnected) { // 1、网络可用
			try {
				response = requestString(miner); // 请求网络
				remotSuccess = NetworkError.isHttpSuccess(response.code);
				if (remotSuccess) { // 接口层请求成功
					// The result is delivered before the cache write, so miner.isSuccess is read
					// only after notifyResult has run.
					miner.notifyResult(response.code, response.body); // handler
					if(BiData.debug){
						Log.d(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "请求到最新数据");
					}

					if (async) { // 让出时间片
						Thread.yield();
					}

					if (miner.cacheEnabled) {
						if (miner.isSuccess()) { // 接口测数据返回success
							String cacheKey = miner.getCacheKey();
							// The key from miner.getCacheKey is the same one the fallback path
							// reads later. maxAge and maxStale also come from the miner.
							DiskCache.getInstance().updateCache(cacheKey, response.body, miner.maxAge, miner.maxStale);
							if(BiData.debug){
								Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "请求成功，保存/更新缓存数据");
							}
						} else {
							// 业务层错误，不做缓存
							if(BiData.debug){
								Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "有网络，请求失败，不保存缓存");
							}
						}
					}
				}
			} catch (Exception e) {
				if(BiData.debug){
					Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "[" + Thread.currentThread().getName() + "] 请求网络失败", e);
				}
			}

		} else { // 2. 无可用网络
			if(BiData.debug){
				Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "当前无网络连接");
			}
			// In async mode there is a short pause before the cache read. An interrupt only ends
			// the pause early.
			if (async) {
				try {
					Thread.sleep(400L);
				} catch (InterruptedException e) {
				}
			}
		}

		// 情况3. 网络错误
		if (!remotSuccess) {
			if (cacheFallback) {
				String cacheKey = miner.getCacheKey(); //获取当前接口的cacheKey
				Cache cache = DiskCache.getInstance().getCache(cacheKey); //取缓存
				if (null != cache) {
					// Cached content is always reported as 200, whatever the failure was, and the
					// return stops the error notification.
					miner.notifyResult(200, cache.content);
					if(BiData.debug) {
						Log.i(DataMiner.class.getSimpleName() + " - " + getClass().getSimpleName(), "请求失败, 通知缓存的老数据");
					}
					return;
				}
			}
			// Error code: the HTTP code if a response arrived (for example 500), 2 if connected
			// but the request threw, and 1 if offline.
			int error = (response != null) ? response.code : isConnected ? 2 : 1;
			miner.notifyResult(error, null);
		}
	}

}
