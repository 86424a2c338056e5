/*
 * Runnable that AdManager posts to a banner's handler, so showAd with the chosen ad runs on that
 * handler's thread.
 */
package com.zenmeno;

class ShowAdTask implements Runnable
{
	final AdManager adManager;
	final BannerAD ad;
	final ImageAdCache adToShow;

	ShowAdTask(AdManager adManager, BannerAD ad, ImageAdCache adToShow)
	{
		this.adManager = adManager;
		this.ad = ad;
		this.adToShow = adToShow;
	}

	@Override
	public void run()
	{
		ad.showAd(adToShow);
	}
}
