/*
 * Serves banner ads from a list fetched from an ad server and saved to a file under the app's
 * files directory. initialize must run first: it loads the saved list and derives the ready
 * subset. After that, requestShowAd or requestAd pick a loaded ad or start background work, a
 * LoadAdsTask for the server fetch and a CacheAdsTask for image loading. Banners that find nothing
 * to show wait in per-size pending lists until onAdCached hands them an ad, or notifyPendingAds or
 * clearPendingAds close them. Show counts, clicks and the last shown id are written back after
 * each show and click, and after a fetch that changes the ready list.
 */
package com.zenmeno;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.safedk.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager implements CacheListener {
	private static AdManager instance;

	/**
	 * Every AdSize gets an empty pending list and loading set up front, so later get calls on
	 * these two maps do not return null.
	 */
	private AdManager() {
		ads = new ArrayList<>();
		readyAds = new ArrayList<>();
		showCounts = new HashMap<>();
		pendingAds = new HashMap<>();
		AdSize[] sizes = AdSize.values();
		for (int i = 0; i < sizes.length; i++) {
			pendingAds.put(sizes[i], new ArrayList<>());
		}
		loadingAds = new HashMap<>();
		sizes = AdSize.values();
		for (int i = 0; i < sizes.length; i++) {
			loadingAds.put(sizes[i], new HashSet<>());
		}

		serverHost = "www.adserver.example";

	}

	/**
	 * Runs cacheAds on a new thread, so the caller does not wait for image loading.
	 */
	private void startCaching() {
		Thread cacheThread = new Thread(new CacheAdsTask(this));
		cacheThread.start();
	}

	/**
	 * Closes pending banners beyond the number of ads still loading for this size, keeping one
	 * waiting banner per loading ad. Example: with three pending and one loading, indices 2 and 1
	 * are removed and closed and index 0 keeps waiting; when loading is at least as large as
	 * pending, nothing is removed. Banners are notified after the lock is released.
	 */
	private void notifyPendingAds(AdSize adSize) {
		List<BannerAD> ads = new ArrayList<BannerAD>();
		synchronized (pendingAds) {
			ArrayList<BannerAD> pending = pendingAds.get(adSize);
			HashSet<ImageAdCache> loading = loadingAds.get(adSize);
			for (int i = pending.size() - 1; i >= loading.size(); i--) {
				ads.add(pending.get(i));
				pending.remove(i);
			}
		}

		for (int i = 0; i < ads.size(); i++) {
			ads.get(i).notifyClosed();
		}
	}

	/**
	 * Registers each ready ad as loading for every enabled size before asking it to load, so
	 * onAdCached and onAdCacheFailed find an entry to remove. Afterwards each size releases the
	 * pending banners that no loading ad can serve.
	 */
	final synchronized void cacheAds() {
		Log.d("simple_ad_sdk", "start cache ad, ad count: " + readyAds.size());
		for (int i = 0; i < readyAds.size(); i++) {
			synchronized (loadingAds) {
				for (AdSize size : AdSize.values()) {
					if (isSizeFlagSet(sizeFlags, size)) {
						loadingAds.get(size).add(readyAds.get(i));
					}
				}
			}
			readyAds.get(i).loadAllSizes(sizeFlags);
		}

		for (AdSize size : AdSize.values()) {
			notifyPendingAds(size);
		}

	}

	/**
	 * Allows one server fetch at a time; fetchAdsFromServer clears the flag when it ends.
	 */
	private void requestAds() {
		if (requesting)
			return;

		// Set before the thread starts, so a second request meanwhile starts no second fetch.
		requesting = true;
		Thread loadAdThread = new Thread(new LoadAdsTask(this));
		loadAdThread.start();
	}

	/**
	 * Posts the app id and show counts, parses the reply and merges it into ads and showCounts. A
	 * known id updates the stored ad, and a new id is added with the count the server sent. Any
	 * failure skips the refresh, and requesting is cleared either way so a later request can
	 * retry.
	 */
	final void fetchAdsFromServer() {
		Log.d("simple_ad_sdk", "get ad data from server");
		boolean shouldRefresh = true;
		try {
			String serverUrl = "https://" + serverHost
					+ "/cgi-bin/zenmeno/request";
			if (debugMode) {
				serverUrl = "https://" + serverHost
						+ "/cgi-bin/zenmeno_debug/request_debug";
				Log.d("simple_ad_sdk", "Get Simple AD from server in DEBUG Mode");
			}
			URL url = new URL(serverUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			try {
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Connection", "close");
				writeRequest(urlConnection);

				InputStream in = new BufferedInputStream(
						urlConnection.getInputStream());
				// The whole reply, which may come in several reads.
				HashMap<ImageAdCache, Integer> mergedAds = parseAds(new String(ImageAdCache.readAllBytes(in)));
				// The lists are shared with the threads that search and show ads.
				synchronized (this) {
					for (ImageAdCache requestAd : mergedAds.keySet()) {
						int count = mergedAds.get(requestAd);
						String adId = requestAd.getAdId();
						if (showCounts.containsKey(adId)) {
							Log.e("simple_ad_sdk", "receive dumplicate ads");
							mergeAd(requestAd, count);
						} else {
							requestAd.setListener(this);
							ads.add(requestAd);
							showCounts.put(adId, count);
						}
					}
				}
				shouldRefresh = true;
			} catch (Exception e) {
				e.printStackTrace();
				shouldRefresh = false;
			} finally {
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			shouldRefresh = false;
		}

		requesting = false;
		if (shouldRefresh) {
			// Only a change in the number of ready ads counts as new data. In that case the list
			// is saved and images are cached; otherwise every waiting banner is closed, because
			// nothing new can serve it.
			int oldSize = readyAds.size();
			refreshReadyAds();
			if (oldSize != readyAds.size()) {
				saveAdsConfig();
				cacheAds();
			} else {
				Log.d("simple_ad_sdk", "no ad get from server");
				clearPendingAds();
			}
		}
	}

	/**
	 * Each handled size owns one bit: BANNER 1, SMART_BANNER 2, RECTANGLE 4, so BANNER plus
	 * RECTANGLE gives 5. Any other size leaves the flag unchanged.
	 */
	public static int setSizeFlag(int flag, final AdSize adSize) {
		if (adSize == AdSize.BANNER) {
			flag |= (1 << 0);
		} else if (adSize == AdSize.SMART_BANNER) {
			flag |= (1 << 1);
		} else if (adSize == AdSize.RECTANGLE) {
			flag |= (1 << 2);
		}
		return flag;
	}

	/**
	 * Clears the same bit that setSizeFlag sets; for 5 and BANNER the result is 4.
	 */
	public static int clearSizeFlag(int flag, final AdSize adSize) {
		if (adSize == AdSize.BANNER) {
			flag &= ~(1 << 0);
		} else if (adSize == AdSize.SMART_BANNER) {
			flag &= ~(1 << 1);
		} else if (adSize == AdSize.RECTANGLE) {
			flag &= ~(1 << 2);
		}
		return flag;
	}

	/**
	 * Reads the bit set by setSizeFlag; a size with no bit reports false.
	 */
	public static boolean isSizeFlagSet(int flag, final AdSize size) {
		switch (size) {
		case BANNER:
			return (flag & (1 << 0)) != 0;
		case SMART_BANNER:
			return (flag & (1 << 1)) != 0;
		case RECTANGLE:
			return (flag & (1 << 2)) != 0;
		}

		return false;
	}

	/**
	 * Creates the one shared instance lazily on the first call.
	 */
	public static AdManager getInstance() {
		if (instance == null)
			instance = new AdManager();
		return instance;
	}

	/**
	 * Closes and drops every waiting banner of every size; called when a fetch brought no new
	 * ready ads.
	 */
	private void clearPendingAds() {
		for (AdSize key : pendingAds.keySet()) {
			ArrayList<BannerAD> pending = pendingAds.get(key);
			for (int i = 0; i < pending.size(); i++) {
				pending.get(i).notifyClosed();
			}
			pending.clear();
		}
	}

	/**
	 * An ad with no recorded count is eligible. A known ad stays eligible while its show count is
	 * below getPriority and it is either not yet clicked (isCached) or its slot id is 2 or more.
	 * Example: count 3 with getPriority 5 and not clicked gives true; a click then gives false
	 * unless the slot id is at least 2; count 5 gives false.
	 */
	private boolean needsCaching(ImageAdCache requestAd) {
		if (showCounts.containsKey(requestAd.getAdId())) {
			boolean exceedMax = showCounts.get(requestAd.getAdId()) < requestAd
					.getPriority();
			return (exceedMax && (!requestAd.isCached() || requestAd
					.getSlotId() >= 2));
		} else {
			return true;
		}
	}

	/**
	 * Rebuilds readyAds from all known ads and clears the cached images of ads that are no longer
	 * eligible.
	 */
	private synchronized void refreshReadyAds() {
		readyAds.clear();
		for (int i = 0; i < ads.size(); i++) {
			ImageAdCache requestAd = ads.get(i);
			if (needsCaching(requestAd)) {
				readyAds.add(requestAd);
			} else {
				requestAd.clearCache();
			}
		}
	}

	/**
	 * Writes every known ad in the JSON shape parseAds reads: getPriority is stored as maxcount,
	 * getSlotId as priority, and local marks asset-backed ads. A JSON error leaves the previous
	 * file in place.
	 */
	private synchronized void saveAdsConfig() {
		String config;
		try {
			JSONArray adInfos = new JSONArray();
			for (int i = 0; i < ads.size(); i++) {
				JSONObject adInfo = new JSONObject();
				adInfo.put("targetid", ads.get(i).getAdId());
				adInfo.put("resources", buildResourcesJson(ads.get(i)));
				adInfo.put("maxcount", ads.get(i).getPriority());
				adInfo.put("priority", ads.get(i).getSlotId());

				String adId = ads.get(i).getAdId();
				if (showCounts.containsKey(adId)) {
					adInfo.put("count", showCounts.get(adId));
				} else {
					adInfo.put("count", 0);
				}
				if (ads.get(i) instanceof AssetAdCache) {
					adInfo.put("local", true);
				}
				adInfo.put("clicked", ads.get(i).isCached());
				adInfos.put(i, adInfo);
			}
			JSONObject json = new JSONObject();
			json.put("ads", adInfos);
			json.put("lastad", lastAdId);
			config = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		writeFile(filesDir, "ads/zenmeno.dat", config);
	}

	/**
	 * True when some ready ad has a resource for this size that is not marked failed, so caching
	 * alone may produce something to show.
	 */
	private synchronized boolean hasPreloadable(AdSize adSize) {
		if (readyAds.size() > 0) {
			for (int i = 0; i < readyAds.size(); i++) {
				DownloadItem req = readyAds.get(i).findRequest(adSize);
				if ((req != null) && !readyAds.get(i).isFailed(adSize)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears all lists and per-size entries but keeps the map keys, and clears initialized so
	 * initialize reloads the saved config.
	 */
	private void reset() {
		ads.clear();
		readyAds.clear();
		showCounts.clear();
		for (AdSize key : AdSize.values()) {
			pendingAds.get(key).clear();
		}
		for (AdSize key : AdSize.values()) {
			loadingAds.get(key).clear();
		}
		initialized = false;
	}

	/**
	 * Marks the ad clicked, drops it from ready ads once that makes it ineligible, opens its store
	 * page and saves the click.
	 */
	public synchronized void clickAd(Context context, ImageAdCache adToShow) {
		adToShow.setCached(true);
		if (!needsCaching(adToShow)) {
			readyAds.remove(adToShow);
			adToShow.clearCache();
		}
		openMarket(context, adToShow.getAdId());
		saveAdsConfig();
	}

	/**
	 * Opens the ad id as a store listing. When the platform store app can handle the market link,
	 * the intent targets it directly and falls back to the web listing if that start fails;
	 * without the store app, the web listing is opened.
	 */
	private void openMarket(Context context, String pkgName) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + pkgName));
		List<ResolveInfo> activities = context.getPackageManager()
				.queryIntentActivities(marketIntent,
						PackageManager.MATCH_DEFAULT_ONLY);
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i).activityInfo.packageName
					.equals("com.android.vending")) {
				marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + pkgName));
				marketIntent.setClassName(
						activities.get(i).activityInfo.packageName,
						activities.get(i).activityInfo.name);
				try {
					startActivitySafely(context, marketIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					marketIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ pkgName));
					startActivitySafely(context, marketIntent);
				}
				return;
			}
		}
		marketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://play.google.com/store/apps/details?id="
						+ pkgName));
		startActivitySafely(context, marketIntent);
	}

	// Logs the call and starts the activity unless the intent is null.
	public static void startActivitySafely(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	/**
	 * Size names here must match the ones parseResources accepts, so saved resources read back
	 * with the same sizes.
	 */
	private JSONArray buildResourcesJson(ImageAdCache ad)
			throws JSONException {
		ArrayList<DownloadItem> requests = ad.getRequests();
		JSONArray resources = new JSONArray();
		for (int i = 0; i < requests.size(); i++) {
			JSONObject res = new JSONObject();
			res.put("img", requests.get(i).getUrl());
			res.put("md5", requests.get(i).getMd5());
			switch (requests.get(i).getSize()) {
			case BANNER:
				res.put("size", "banner");
				break;
			case SMART_BANNER:
				res.put("size", "smart");
				break;
			case RECTANGLE:
				res.put("size", "rect");
				break;
			}
			resources.put(i, res);
		}
		return resources;
	}

	/**
	 * Folds a duplicate id into the ad already held. An asset-backed ad is replaced by the
	 * incoming one, keeping a click and the larger count: stored 3 and incoming 1 keeps 3. Any
	 * other ad is updated in place, taking the new getPriority and slot id and adding sizes it
	 * lacked.
	 */
	private void mergeAd(ImageAdCache requestAd, int count) {
		String adId = requestAd.getAdId();
		ImageAdCache ad = findAdById(adId);
		if (ad != null) {
			if (ad instanceof AssetAdCache) {
				ads.remove(ad);
				ad.setListener(null);
				ads.add(requestAd);
				requestAd.setListener(this);
				if (ad.isCached())
					requestAd.setCached(true);
				count = Math.max(count, showCounts.get(adId));
				showCounts.put(requestAd.getAdId(), count);
			} else {
				int maxCount = requestAd.getPriority();
				int slotId = requestAd.getSlotId();
				if (ad.getPriority() != maxCount)
					ad.setPriority(maxCount);
				if (ad.getSlotId() != slotId)
					ad.setSlotId(slotId);
				if (requestAd.isCached())
					ad.setCached(true);
				for (AdSize size : AdSize.values()) {
					DownloadItem oldReq = ad.findRequest(size);
					DownloadItem newReq = requestAd.findRequest(size);
					// A size that only one of the two has is kept, or taken over.
					if (oldReq == null) {
						if (newReq != null) {
							ad.addRequest(newReq.getUrl(), newReq.getMd5(), size);
						}
					} else if (newReq != null && !oldReq.getUrl().equals(newReq.getUrl())) {
						oldReq.setUrl(newReq.getUrl());
						oldReq.setMd5(newReq.getMd5());
						ad.deleteCache(size);
						ad.markFailed(size);
					}
				}
			}
		}
	}

	/**
	 * Creates the ad directory so later writes under ads/ have a parent.
	 */
	private void ensureAdDir() {
		File file = new File(adDir);
		if (!file.exists())
			file.mkdirs();
	}

	/**
	 * Leading and trailing slashes are stripped from the host, so "/host/" becomes "host" before
	 * the https URL is built. Because reset clears initialized, every call reloads the saved
	 * config and rebuilds the ready list for the new sizes.
	 */
	public synchronized void initialize(String serverHost, Context activity, AdSize[] sizes) {
		filesDir = activity.getFilesDir();
		appId = activity.getPackageName();
		adDir = filesDir + "/ads/";
		assets = activity.getAssets();
		this.serverHost = serverHost.replaceAll("^/+", "")
				.replaceAll("/+$", "");

		reset();
		ensureAdDir();
		setSizes(sizes);

		if (!initialized) {
			initialized = true;
			loadConfig();
			refreshReadyAds();
		}
	}

	/**
	 * Turns a server reply or the saved file into ads mapped to their show counts. Missing count,
	 * local and clicked default to 0, false and false, and local selects an asset-backed ad. A
	 * broken root or a missing ads array yields the entries parsed so far, possibly none. lastad
	 * is adopted only while no last id is set.
	 */
	private HashMap<ImageAdCache, Integer> parseAds(String content) {
		JSONObject json = null;
		HashMap<ImageAdCache, Integer> ads = new HashMap<>();
		try {
			json = new JSONObject(content);
			JSONArray adsInfo = json.getJSONArray("ads");
			for (int i = 0; i < adsInfo.length(); i++) {
				// A malformed entry is skipped, and the ads after it are kept.
				try {
					JSONObject adInfo = adsInfo.getJSONObject(i);
					String adId = adInfo.getString("targetid");
					int maxcount = adInfo.getInt("maxcount");
					int priority = adInfo.getInt("priority");
					int count = adInfo.has("count") ? adInfo.getInt("count") : 0;
					boolean asset = adInfo.has("local")
							&& adInfo.getBoolean("local");
					boolean cached = adInfo.has("clicked")
							&& adInfo.getBoolean("clicked");
					ImageAdCache ad;
					if (asset) {
						AssetAdCache assetAd = new AssetAdCache(adId, adDir);
						ad = assetAd;
						assetAd.setAssetManager(assets);
					} else {
						ad = new ImageAdCache(adId, adDir);
					}
					parseResources(adInfo, ad);
					ad.setPriority(maxcount);
					ad.setSlotId(priority);
					if (cached) {
						ad.setCached(true);
					}
					ads.put(ad, count);
					Log.d("simple_ad_sdk", "get ad: " + ad.getAdId());
				} catch (JSONException ae) {
					ae.printStackTrace();
				}
			}
			if (json.has("lastad")) {
				if (lastAdId == null
						|| lastAdId.equals("")) {
					lastAdId = json.getString("lastad");
				}
			}
		} catch (JSONException ae) {
			ae.printStackTrace();
		}
		return ads;
	}

	/**
	 * Ignores an id that is already known. Otherwise it copies the ad's resources into an
	 * asset-backed ad with a show count of 0 and recomputes the ready list.
	 */
	public synchronized void addLocalAd(ImageAdCache localAd, AssetManager assets) {
		if (showCounts.containsKey(localAd.getAdId())) {
			return;
		}

		AssetAdCache assetAd = new AssetAdCache(localAd.getAdId(), adDir);
		assetAd.setAssetManager(assets);
		ArrayList<DownloadItem> requests = localAd.getRequests();
		for (int i = 0; i < requests.size(); i++) {
			assetAd.addRequest(requests.get(i).getUrl(), requests.get(i)
					.getMd5(), requests.get(i).getSize());
		}
		assetAd.setListener(this);
		assetAd.setPriority(localAd.getPriority());
		assetAd.setSlotId(localAd.getSlotId());
		showCounts.put(localAd.getAdId(), 0);
		ads.add(assetAd);
		refreshReadyAds();
	}

	/**
	 * Rebuilds sizeFlags from scratch, so sizes from an earlier initialize do not linger.
	 */
	private void setSizes(AdSize[] sizes) {
		sizeFlags = 0;
		for (int i = 0; i < sizes.length; i++) {
			sizeFlags = setSizeFlag(sizeFlags, sizes[i]);
		}
	}

	/**
	 * Resources with an unknown size name are skipped; a missing img, md5 or size throws and drops
	 * the whole ad in parseAds.
	 */
	private void parseResources(JSONObject adInfo, ImageAdCache ad)
			throws JSONException {
		JSONArray resources = adInfo.getJSONArray("resources");
		for (int j = 0; j < resources.length(); j++) {
			JSONObject res = resources.getJSONObject(j);
			String url = res.getString("img");
			String md5 = res.getString("md5");
			String sizeStr = res.getString("size");
			AdSize size;
			if (sizeStr.equals("banner")) {
				size = AdSize.BANNER;
			} else if (sizeStr.equals("smart")) {
				size = AdSize.SMART_BANNER;
			} else if (sizeStr.equals("rect")) {
				size = AdSize.RECTANGLE;
			} else {
				continue;
			}
			ad.addRequest(url, md5, size);
		}
	}

	/**
	 * The buffer is sized from the file length, and a missing or empty file reads as 0 bytes, so
	 * nothing is loaded. Entries are merged the same way as a server reply.
	 */
	private void loadConfig() {
		byte[] tmpBuff = new byte[(int) new File(filesDir, "ads/zenmeno.dat").length()];
		int size = readFile(filesDir, "ads/zenmeno.dat", tmpBuff);
		if (size <= 0)
			return;
		HashMap<ImageAdCache, Integer> mergedAds = parseAds(new String(tmpBuff, 0, size));
		for (ImageAdCache requestAd : mergedAds.keySet()) {
			int count = mergedAds.get(requestAd);
			String adId = requestAd.getAdId();
			if (showCounts.containsKey(adId)) {
				Log.e("simple_ad_sdk", "load dumplicate ads from config");
				mergeAd(requestAd, count);
			} else {
				requestAd.setListener(this);
				ads.add(requestAd);
				showCounts.put(adId, count);
			}
		}
	}

	/**
	 * Returns the buffer length once the buffer is filled completely, or 0 if the file cannot be
	 * opened or read.
	 */
	private int readFile(File dir, String filename, byte[] buff) {
		int size = 0;
		File fileName;
		try {
			fileName = new File(dir + "/" + filename);

			FileInputStream inStream = new FileInputStream(fileName);
			// The whole buffer, which one read may not fill.
			new DataInputStream(inStream).readFully(buff);
			size = buff.length;
			inStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Replaces the file's contents with the string in the platform default charset, which matches
	 * the decoding in loadConfig.
	 */
	private void writeFile(File dir, String filename, String content) {
		File fileName;
		try {
            fileName = new File(dir + "/" + filename);

			FileOutputStream outStream = new FileOutputStream(fileName);
			byte[] buf = content.getBytes();
			outStream.write(buf, 0, buf.length);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends data= followed by a JSON object with the app id and, for each known ad, its show count
	 * capped at getPriority: count 7 with getPriority 5 is sent as 5. On a JSON error no body is
	 * written.
	 */
	private void writeRequest(HttpURLConnection urlConnection) throws IOException {
		String requestData = "";
		try {
			JSONObject rootJson = new JSONObject();
			rootJson.put("appid", appId);
			JSONArray allShows = new JSONArray();
			for (int i = 0; i < ads.size(); i++) {
				JSONObject showJson = new JSONObject();
				String targetId = ads.get(i).getAdId();
				showJson.put("targetid", targetId);
				if (showCounts.containsKey(targetId)) {
					showJson.put("count", Math.min(showCounts.get(targetId), ads.get(i).getPriority()));
				} else {
					showJson.put("count", 0);
				}
				allShows.put(i, showJson);
			}
			rootJson.put("showed", allShows);
			requestData = "data=" + rootJson.toString();
			if (debugMode) {
				Log.d("simple_ad_sdk", "Request AD with Data: " + requestData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		OutputStreamWriter outStream = new OutputStreamWriter(
				urlConnection.getOutputStream());
		outStream.write(requestData);
		outStream.flush();
	}

	/**
	 * Counts the show, remembers the id so the next pick skips it, and drops the ad from ready ads
	 * once it is exhausted. The banner is shown through its handler when it has one; otherwise the
	 * ad is handed over directly.
	 */
	private synchronized void showAd(ImageAdCache adToShow, BannerAD ad) {
		String adId = adToShow.getAdId();
		int showCount;
		if (showCounts.containsKey(adId)) {
			showCount = showCounts.get(adId) + 1;
		} else {
			showCount = 1;
		}
		showCounts.put(adToShow.getAdId(), showCount);
		lastAdId = adToShow.getAdId();
		if (!needsCaching(adToShow))
			readyAds.remove(adToShow);
		Log.d("simple_ad_sdk", String.format("show ad, id: %s, %d",
				adToShow.getAdId(), showCounts.get(adToShow.getAdId())));
		if (ad.getHandler() != null) {
			ad.getHandler()
					.post(new ShowAdTask(this, ad, adToShow));
		} else {
			ad.setAdToShow(adToShow);
		}
		saveAdsConfig();
	}

	/**
	 * True when at most one ready ad is loaded for this size; two or more means no preload is
	 * needed yet.
	 */
	private synchronized boolean needsMoreAds(AdSize size) {
		int sizeCount = 0;
		for (int i = 0; i < readyAds.size(); i++) {
			if (readyAds.get(i).isLoaded(size)) {
				sizeCount++;
			}
		}
		return sizeCount <= 1;
	}

	/**
	 * Goes to the server when more ads are wanted or no ready ad has a usable resource for the
	 * size; otherwise loads images for the ads already known.
	 */
	private void preloadAds(AdSize size, boolean needsMore) {
		if (needsMore || !hasPreloadable(size)) {
			requestAds();
		} else {
			startCaching();
		}
	}

	/**
	 * Queues the banner under its size unless that same object is already waiting.
	 */
	private void addPendingAd(BannerAD ad) {
		synchronized (pendingAds) {
			ArrayList<BannerAD> adPending = pendingAds.get(ad.adSize);
			for (int i = 0; i < adPending.size(); i++) {
				if (adPending.get(i) == ad)
					return;
			}
			adPending.add(ad);
		}
	}

	/**
	 * Among ready ads loaded for the size, skipping the last shown id, a slot id of 2 wins at
	 * once, then the first with slot id 1, then the first found. Example: A slot 0, B slot 1, C
	 * slot 1 gives B. Returns null when only the last shown ad is loaded.
	 */
	private synchronized ImageAdCache findAdToShow(AdSize size) {
		ImageAdCache singleAd = null;
		ImageAdCache multiAd = null;
		ImageAdCache adToShow = null;
		for (int i = 0; i < readyAds.size(); i++) {
			ImageAdCache ad = readyAds.get(i);
			if (ad.isLoaded(size) && !ad.getAdId().equals(lastAdId)) {
				if (ad.getSlotId() == 2) {
					return ad;
				}
				if (ad.getSlotId() == 1) {
					if (singleAd == null)
						singleAd = ad;
				}
				if (multiAd == null) {
					multiAd = ad;
				}
			}
		}
		if (singleAd != null) {
			adToShow = singleAd;
		} else {
			adToShow = multiAd;
		}

		return adToShow;
	}

	private ImageAdCache findAdById(String adId) {
		for (int i = 0; i < ads.size(); i++) {
			if (ads.get(i).getAdId().equals(adId)) {
				return ads.get(i);
			}
		}

		return null;
	}

	/**
	 * Shows a loaded ad right away, or queues the banner to be served later. Either way a preload
	 * follows, unless the show left two or more loaded ads of that size.
	 */
	public void requestShowAd(BannerAD ad) {		
		if (!initialized) {
			Log.e("simple_ad_sdk", "ZenmeNo Not Initialed, need call initialize first");
			return;
		}
		
		ImageAdCache adToShow = findAdToShow(ad.adSize);
		boolean needsMore = false;
		if (adToShow != null) {
			showAd(adToShow, ad);
			if (!needsMoreAds(ad.adSize))
				return;
			Log.d("simple_ad_sdk", "need preload ad");
			needsMore = true;

		} else {
			addPendingAd(ad);
		}

		preloadAds(ad.adSize, needsMore);
	}

	public boolean hasAd(AdSize size) {
		return findAdToShow(size) != null;
	}
	
	/**
	 * Preloads only when nothing is showable yet, and then prefers caching known ads over a server
	 * fetch.
	 */
	public void requestAd(AdSize size) {
		if (!initialized) {
			Log.e("simple_ad_sdk", "ZenmeNo Not Initialed, need call initialize first");
			return;
		}
		
		if (findAdToShow(size) != null) {
			Log.e("simple_ad_sdk", "fubd a ad quit preload");
			return;
		}
		
		Log.d("simple_ad_sdk", "try start request");
		preloadAds(size, false);
	}


	/**
	 * Removes the ad from the loading set and gives it to the first banner waiting for this size.
	 * The last shown ad is not handed out, which keeps the same ad from being shown twice in a
	 * row.
	 */
	@Override
	public void onAdCached(ImageAdCache ad, AdSize adSize) {
		Log.d("simple_ad_sdk", "ad successfull cached, ad id: "
				+ ad.getAdId());
		BannerAD bannerToNotify = null;
		synchronized (loadingAds) {
			loadingAds.get(adSize).remove(ad);
		}

		if (ad.getAdId().equals(lastAdId)) {
			return;
		}

		ArrayList<BannerAD> pending = pendingAds.get(adSize);
		if (pending.size() > 0) {
			synchronized (pendingAds) {
				for (int i = 0; i < pending.size(); i++) {
					if (pending.get(i).adSize == adSize) {
						bannerToNotify = pending.get(i);
						pending.remove(i);
						break;
					}
				}
			}
			if (bannerToNotify != null) {
				showAd(ad, bannerToNotify);
			}
		}
	}

	/**
	 * A failed load removes the ad from the loading set, then closes pending banners that the
	 * remaining loads cannot serve.
	 */
	@Override
	public void onAdCacheFailed(ImageAdCache ad, AdSize adSize) {
		Log.d("simple_ad_sdk", "ad failed to cached, ad id: "
				+ ad.getAdId());
		synchronized (loadingAds) {
			loadingAds.get(adSize).remove(ad);
		}
		notifyPendingAds(adSize);
	}

	private String adDir;
	private boolean initialized;
	/**
	 * Every known ad, whether from the saved file, the server or addLocalAd.
	 */
	private ArrayList<ImageAdCache> ads;
	/**
	 * Subset of ads still eligible under needsCaching; the only list searched when picking an ad
	 * to show.
	 */
	private ArrayList<ImageAdCache> readyAds;
	/**
	 * Show count per ad id; a key here also marks the id as known, which decides whether an
	 * incoming ad is merged.
	 */
	private HashMap<String, Integer> showCounts;
	/**
	 * Banners waiting for an ad, per size, in arrival order.
	 */
	private HashMap<AdSize, ArrayList<BannerAD>> pendingAds;
	/**
	 * Ads whose image for the size is still loading; its size caps how many pending banners keep
	 * waiting.
	 */
	private HashMap<AdSize, HashSet<ImageAdCache>> loadingAds;
	private String appId;
	private File filesDir;
	/**
	 * Id of the last shown ad, skipped by findAdToShow and saved as lastad.
	 */
	private String lastAdId;
	private String serverHost;
	private AssetManager assets;
	/**
	 * Bit set of enabled sizes, built by setSizes.
	 */
	private int sizeFlags;
	/**
	 * Volatile because it is set on the caller's thread and cleared on the fetch thread.
	 */
	private volatile boolean requesting;
	/**
	 * Switches to the debug endpoint and logs request bodies.
	 */
	private boolean debugMode = false;
}
