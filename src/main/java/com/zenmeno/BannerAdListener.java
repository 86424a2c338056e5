package com.zenmeno;

/**
 * The ad ids passed to these callbacks come from ImageAdCache.getAdId.
 */
public interface BannerAdListener {

	/**
	 * Called when an ad is loaded and ready to be displayed.
	 */
	void onBannerAdLoaded(String adId);

	/**
	 * Called when an ad is clicked
	 */
	void onBannerAdClicked(String adId);

	/**
	 * Called when the ad is closed
	 */
	void onBannerAdClosed();

}
