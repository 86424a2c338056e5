/*
 * Callbacks telling whether one size of an ad's image was cached or failed.
 */
package com.zenmeno;

public interface CacheListener {
	/**
	 * 对应的广告已经完成Cache
	 */
	void onAdCached(ImageAdCache cache, AdSize adSize);

	/**
	 * 对应的广告Cache失败
	 */
	void onAdCacheFailed(ImageAdCache cache, AdSize adSize);
}
