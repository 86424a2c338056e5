/*
 * Caches one ad's images on disk, one file per AdSize, and tracks state per size in two flag
 * masks. addRequest gives each size a source and an expected MD5. loadAllSizes then checks any
 * existing file against that hash and otherwise calls startDownload, which runs a
 * ResourceDownloadTask on a new thread. downloadAd streams the source into the cache file, sets
 * the size's loaded flag only when the written file's MD5 matches, clears the downloading guard
 * and reports to the CacheListener. loadBitmap later decodes the cached file for display.
 */
package com.zenmeno;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 保存图片广告的资源缓存，以及过程 如果尺寸缓存有问题，则会再次缓存
 * 
 */
public class ImageAdCache {
	// 缓存文件导出文件
	private String cacheDir;
	// 缓存listener
	protected CacheListener listener;
	private boolean cached;
	/**
	 * Volatile because the download thread resets it while other threads read it in startDownload;
	 * it admits one download per cache at a time, across all sizes.
	 */
	protected volatile boolean downloading;
	/**
	 * findRequest returns the first item for a size, so a later duplicate for that size is never
	 * used.
	 */
	private ArrayList<DownloadItem> requests;
	private String adId;
	// priority越高，优先级越高
	private int priority;
	private int slotId;
	// 已经缓存的广告bitmap mask标记
	protected int loadedMask;
	/**
	 * Set in downloadAd on FileNotFoundException, cleared by markFailed.
	 */
	protected int failedMask;

	public ImageAdCache(final String adId, final String dir) {
		this.adId = adId;
		this.priority = 2;
		this.cacheDir = dir;
		this.listener = null;
		this.downloading = false;
		this.requests = new ArrayList<>();
		this.loadedMask = 0;
		this.failedMask = 0;
	}

	/**
	 * Uses the smaller of the rounded ratios; a 1000x300 image for 320x50 gives height ratio 6 and
	 * width ratio round(3.125) = 3, so 3.
	 */
	private int calculateSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
		int sampleSize;
		final int height = options.outHeight;
		final int width = options.outWidth;
		if (height <= reqHeight && width <= reqWidth) {
			sampleSize = 1;
		} else {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return sampleSize;
	}

	private Bitmap decodeStream(final InputStream ips, int width, int height) {
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		try {
			// conver stream to byte array
			final byte[] bytes = readAllBytes(ips);
			if (width > 0 && height > 0) {
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
				opt.inSampleSize = calculateSampleSize(opt, width, height);
			}
			opt.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads until -1 and leaves the stream open for the caller to close.
	 */
	static byte[] readAllBytes(final InputStream ips) throws IOException {
		final ByteArrayOutputStream bout = new ByteArrayOutputStream();
		final byte[] temp = new byte[1024];
		while (true) {
			final int size = ips.read(temp, 0, 1024);
			if (size == -1) {
				break;
			}
			bout.write(temp, 0, size);
			bout.flush();
		}
		return bout.toByteArray();
	}

	/**
	 * 加载指定尺寸的广告，已有合法缓存时直接通知，否则开始下载
	 * 
	 * @param adSize
	 *            广告的尺寸
	 */
	private void loadAd(final AdSize adSize) {
		// hasValidCache also rewrites this size's loaded flag; a hit is reported at once on the
		// calling thread.
		if (hasValidCache(adSize)) {
			Log.d("simple_ad_sdk", String.format("has already cached ad, ad id: %s, size: %s", getAdId(), adSize.toString()));
			if (listener != null) {
				listener.onAdCached(this, adSize);
			}
		} else {
			startDownload(adSize);
		}
	}

	private String buildFileName(final AdSize adSize) {
		// For adId "a1" and BANNER this yields "a1.bn.jpg".
		return String.format("%s.%s.jpg", adId, sizeCode(adSize));
	}

	private String sizeCode(final AdSize adSize) {
		switch (adSize) {
		case BANNER:
			return "bn";
		case SMART_BANNER:
			return "sm";
		case RECTANGLE:
			return "rc";
		}
		// Reached only for a value outside these three sizes.
		return "unknown";
	}

	/**
	 * 设置缓存的优先级
	 */
	public void setPriority(final int n) {
		priority = n;
	}

	/**
	 * 设置广告的slotId
	 */
	public void setSlotId(final int n) {
		slotId = n;
	}

	/**
	 * 加载指定尺寸广告
	 * 
	 * @param sizeFlags
	 *            标识
	 */
	public void loadAllSizes(final int sizeFlags) {
		// Since startDownload returns quietly while a download runs, only the first size that
		// needs a download gets one in a single call.
		if (AdManager.isSizeFlagSet(sizeFlags, AdSize.BANNER)) {
			loadAd(AdSize.BANNER);
		}
		if (AdManager.isSizeFlagSet(sizeFlags, AdSize.SMART_BANNER)) {
			loadAd(AdSize.SMART_BANNER);
		}
		if (AdManager.isSizeFlagSet(sizeFlags, AdSize.RECTANGLE)) {
			loadAd(AdSize.RECTANGLE);
		}
	}

	/**
	 * 获取本地缓存文件
	 */
	protected File getCacheFile(final AdSize adSize) {
		return new File(cacheDir, buildFileName(adSize));
	}

	/**
	 * 计算指定路径图片的MD5值
	 */
	protected String computeMd5(final File file) {
		MessageDigest digestItem;
		String errMsg = "no md5 supported";
		try {
			digestItem = MessageDigest.getInstance("MD5");
			// errMsg now names the next stage, so each failure logs the step it reached.
			errMsg = "can't open file";
		} catch (NoSuchAlgorithmException e) {
			Log.e("simple_ad_sdk", errMsg);
			return "";
		}
		FileInputStream ips = null;
		try {
			ips = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Log.e("simple_ad_sdk", errMsg);
			return "";
		}
		try {
			// READ FILE stream and compute MD5
			byte[] data = new byte[1024];
			int nread = 0;
			while ((nread = ips.read(data)) > 0) {
				digestItem.update(data, 0, nread);
			}
			byte[] digest = digestItem.digest();
			BigInteger bi = new BigInteger(1, digest);
			// BigInteger with signum 1 stays positive and drops leading zeros; "%32s" pads with
			// spaces, which become '0', so a 31-digit hex gets one leading zero.
			return String.format("%32s", bi.toString(16)).replace(' ', '0');
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				ips.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据广告尺寸进行缓存 另外一个需要注意的是，如果一个尺寸的图片overwrite了以前的图片，
	 * 但是没有更新对应的md5值，那么之前单独的md5将没有效果
	 * 
	 * @param item
	 *            下载项
	 */
	protected void downloadAd(final DownloadItem item) {
		// Cleared first so that any failure below reports onAdCacheFailed instead of a stale
		// success.
		loadedMask = AdManager.clearSizeFlag(loadedMask, item.getSize());
		try {
			final URL url = new URL(item.getUrl());
			final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream ips = null;
			try {
				conn.setRequestProperty("Connection", "close");
				ips = new BufferedInputStream(conn.getInputStream());
				File localOutput = getCacheFile(item.getSize());
				if (!localOutput.exists()) {
					localOutput.createNewFile();
				}
				// Closed also when the read or the write fails.
				try (FileOutputStream fops = new FileOutputStream(localOutput)) {
					final byte[] buffer = new byte[1024];
					int size = 0;
					while ((size = ips.read(buffer)) > 0) {
						fops.write(buffer, 0, size);
					}
					fops.flush();
				}
				final String md5 = computeMd5(localOutput);
				if (md5.equals(item.getMd5())) {
					// Mark success
					loadedMask = AdManager.setSizeFlag(loadedMask, item.getSize());
				}
			} catch (final FileNotFoundException ex) {
				ex.printStackTrace();
				failedMask = AdManager.setSizeFlag(failedMask, item.getSize());
			} catch (final Exception ex) {
				ex.printStackTrace();
			} finally {
				conn.disconnect();
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		// Reset before the callback so the listener can start the next download from within it.
		downloading = false;
		if (listener != null) {
			if (isLoaded(item.getSize())) {
				listener.onAdCached(this, item.getSize());
			} else {
				listener.onAdCacheFailed(this, item.getSize());
			}
		}
	}

	public void addRequest(final String url, final String md5, final AdSize adSize) {
		// Adds without checking for an existing item of the same size.
		final DownloadItem item = new DownloadItem(url, md5, adSize);
		requests.add(item);
	}

	DownloadItem findRequest(final AdSize adSize) {
		for (int i = 0; i < requests.size(); ++i) {
			if (requests.get(i).getSize() == adSize) {
				return requests.get(i);
			}
		}
		return null;
	}

	/**
	 * 删除文件，并且更新标记值
	 */
	void deleteCache(final AdSize adSize) {
		final File file = getCacheFile(adSize);
		if (file.exists()) {
			file.delete();
		}
		// Cleared even when no file existed.
		loadedMask = AdManager.clearSizeFlag(loadedMask, adSize);
	}

	/**
	 * 检测该cache的缓存是否合法
	 */
	public boolean hasValidCache(final AdSize adSize) {
		// Cleared first so every false return leaves the size unloaded; a file without a matching
		// request never counts.
		loadedMask = AdManager.clearSizeFlag(loadedMask, adSize);
		DownloadItem item = findRequest(adSize);
		if (item == null) {
			return false;
		}
		final File file = getCacheFile(adSize);
		if (file.exists()) {
			final String md5 = computeMd5(file);
			if (md5.equals(item.getMd5())) {
				loadedMask = AdManager.setSizeFlag(loadedMask, adSize);
				return true;
			}
		}
		return false;
	}

	/**
	 * 清空缓存图片
	 */
	public void clearCache() {
		// failedMask is left as it is.
		deleteCache(AdSize.BANNER);
		deleteCache(AdSize.SMART_BANNER);
		deleteCache(AdSize.RECTANGLE);
	}

	/**
	 * 清除该尺寸的失败标记
	 */
	public void markFailed(final AdSize adSize) {
		failedMask = AdManager.clearSizeFlag(failedMask, adSize);
	}

	public void startDownload(final AdSize adSize) {
		if(downloading) {
			// has already downloading
			return;
		}
		DownloadItem item = findRequest(adSize);
		if (item == null) {
			// With no request for this size, failure is reported at once on the caller's thread.
			if (listener != null) {
				listener.onAdCacheFailed(this, adSize);
			}
			return;
		}
		// Set before the thread starts, so no second download starts on this cache meanwhile.
		downloading = true;
		new Thread(new ResourceDownloadTask(this, item)).start();
	}

	// Getters and Setters
	public ArrayList<DownloadItem> getRequests() {
		// Returns the live list, so callers' changes affect findRequest.
		return requests;
	}

	public int getPriority() {
		return priority;
	}

	public int getSlotId() {
		return slotId;
	};

	public String getAdId() {
		return adId;
	}

	public boolean isLoaded(final AdSize adSize) {
		return AdManager.isSizeFlagSet(loadedMask, adSize);
	}

	public boolean isCached() {
		return cached;
	}

	public boolean isFailed(final AdSize adSize) {
		return AdManager.isSizeFlagSet(failedMask, adSize);
	}

	public Bitmap loadBitmap(final AdSize adSize) {
		Log.d("simple_ad_sdk", "load ad img with adsize: " + adSize.toString());
		Bitmap bitmap = null;
		File file = getCacheFile(adSize);
		// A missing file raises FileNotFoundException, caught here, giving null; the image is
		// decoded at full size because of 0,0.
		try (FileInputStream ips = new FileInputStream(file)) {
			bitmap = decodeStream(ips,0,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void setListener(final CacheListener listener) {
		this.listener = listener;
	}

	public void setCached(final boolean value) {
		cached = value;
	}
}
