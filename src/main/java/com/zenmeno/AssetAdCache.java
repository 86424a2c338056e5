/*
 * Serves ad images bundled in the app's assets instead of fetching them over HTTP. downloadAd
 * treats the request's url as an asset path and copies that asset into the same per-size cache
 * file the parent class uses. It marks the size loaded only when the copy's MD5 matches the
 * request. The downloading flag and the listener callbacks work as in ImageAdCache.
 */
package com.zenmeno;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetAdCache  extends ImageAdCache {

	public AssetAdCache(String adId,String dir) {
		super(adId,dir);
	}

	/**
	 * Must be set through setAssetManager before any download runs, because downloadAd uses it
	 * without a check.
	 */
	AssetManager assetManager;

	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	@Override
	protected void downloadAd(final DownloadItem item) {
		loadedMask = AdManager.clearSizeFlag(loadedMask, item.getSize());
		// 从assets中读取广告图片
		final String url = item.getUrl();
		InputStream ips = null;
		try {
			ips = assetManager.open(url);
			File localOutput = getCacheFile(item.getSize());
			if (!localOutput.exists()) {
				localOutput.createNewFile();
			}
			// Both streams are closed also when the read or the write fails.
			try (InputStream asset = ips; FileOutputStream fops = new FileOutputStream(localOutput)) {
				final byte[] buffer = new byte[1024];
				int size = 0;
				while ((size = asset.read(buffer)) > 0) {
					fops.write(buffer, 0, size);
				}
				fops.flush();
			}
			final String md5 = computeMd5(localOutput);
			// On a mismatch the copied file stays on disk, but the loaded flag cleared at the top
			// stays clear, so the listener gets onAdCacheFailed.
			if (md5.equals(item.getMd5())) {
				// Mark success
				loadedMask = AdManager.setSizeFlag(loadedMask, item.getSize());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		downloading = false;
		if (listener != null) {
			if (isLoaded(item.getSize())) {
				listener.onAdCached(this, item.getSize());
			} else {
				listener.onAdCacheFailed(this, item.getSize());
			}
		}
	}

}
