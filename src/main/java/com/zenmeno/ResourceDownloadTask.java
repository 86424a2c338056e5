/*
 * Runnable that downloads one resource of an ad by calling its downloadAd method on whichever
 * thread runs it.
 */
package com.zenmeno;

class ResourceDownloadTask implements Runnable
{
	final ImageAdCache ad;
	final DownloadItem resource;

	ResourceDownloadTask(ImageAdCache ad, DownloadItem resource)
	{
		this.ad = ad;
		this.resource = resource;
	}

	@Override
	public void run()
	{
		ad.downloadAd(resource);
	}
}
