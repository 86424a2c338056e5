/*
 * Runnable that runs the AdManager server fetch, fetchAdsFromServer, on a separate thread.
 */
package com.zenmeno;

class LoadAdsTask implements Runnable
{
	final AdManager adManager;

	LoadAdsTask(AdManager adManager)
	{
		this.adManager = adManager;
	}

	@Override
	public void run()
	{
		adManager.fetchAdsFromServer();
	}
}
