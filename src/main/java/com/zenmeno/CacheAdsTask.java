/*
 * Runnable that lets AdManager run cacheAds on its own thread.
 */
package com.zenmeno;

class CacheAdsTask implements Runnable
{
	final AdManager adManager;

	CacheAdsTask(AdManager adManager)
	{
		this.adManager = adManager;
	}

	@Override
	public void run()
	{
		adManager.cacheAds();
	}
}
