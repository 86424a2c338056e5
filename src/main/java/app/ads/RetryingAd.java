/*
 * Base for ad units that load by themselves and keep reloading. Subclasses supply doLoad and
 * hasCachedAd, and they report their results through the AdListener methods here, which update the
 * retry state and then pass the event on to listener. isReady doubles as a trigger: when nothing
 * is cached it starts a load, restarts one stuck for over 120 seconds, or starts over after the
 * retries ran out. After each load a Handler task runs 30 seconds later and reloads, up to
 * maxRetries times. While the unit is detached, the task re-posts itself every 30 seconds instead.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;

import adcore.AdLog;

import adconfig.AdSettings;

import adsdk.AdSdkInfo.AdProvider;

public abstract class RetryingAd extends AdUnit implements AdListener {

    private int maxRetries = 3;
    private int retryCount = 0;
    private Handler retryHandler;
    /**
     * True until attach; while paused, the retry task defers instead of loading.
     */
    private boolean paused = true;
    protected AdListener listener;
    /**
     * Time of the last load completion or close; 0 until the first one, which keeps the timeout
     * check in isReady off.
     */
    private long loadStartTime = 0;
    private Runnable retryTask;
    private boolean loading = false;
    private boolean retriesExhausted;
    protected abstract void doLoad();
    protected abstract boolean hasCachedAd();

    private void resetRetry() {
        retriesExhausted = false;
        retryCount = 0;
    }

    /**
     * Returns true only when an ad is cached; every other path returns false, even after it starts
     * a load.
     */
    public final boolean isReady() {
        if (hasCachedAd()) {
            return true;
        }
        if (retriesExhausted) {
            resetRetry();
            loadAd();
        } else if (loading || retryHandler != null) {
            if (loadStartTime > 0) {
                long now = System.currentTimeMillis();
                long loadTime = now - loadStartTime;
                AdLog.logDuration(getAdUnitId(), index, "isLoaded", loadTime);
                // The integer division truncates, so 120999 ms counts as 120 s and does not time
                // out, while 121000 ms does.
                long laodSeconds = loadTime / 1000;
                if (laodSeconds > 120) {
                    // The stuck load is restarted only when a retry is scheduled; a load in flight
                    // with no scheduled task is left alone.
                    if (retryHandler != null && retryTask != null) {
                        retryHandler.removeCallbacks(retryTask);
                        retryHandler = null;
                        retryTask = null;
                        loadAd();
                        AdLog.logEvent(getAdUnitId(), index, "LoadTimeout");
                    }
                }
            }
        } else {
            // The unit is idle with nothing cached, so a new round starts with a fresh retry
            // count.
            resetRetry();
            loadAd();
            AdLog.logEvent(getAdUnitId(), index, "isLoaded");
        }
        return false;
    }

    public final boolean isReadyFor(AdProvider provider) {
        if (provider == getProvider()) {
            return false;
        }
        return isReady();
    }

    public void onNetworkChange() {
        if (hasCachedAd()) {
            return;
        }
        // Exhausted or idle falls through to a fresh load. When busy, it reloads only if a
        // scheduled retry could be cancelled, and returns without reloading while a load is in
        // flight with nothing scheduled.
        if (retriesExhausted || (!loading && retryHandler == null)) {
            // do nothing
        } else {
            if (retryHandler == null) {
                return;
            }
            if (retryTask == null) {
                return;
            }

            retryHandler.removeCallbacks(retryTask);
            retryHandler = null;
            retryTask = null;
        }
        resetRetry();
        loadAd();
        AdLog.logEvent(getAdUnitId(), index, "NetworkChange");
    }

    @Override
    public void detach(Activity activity) {
        super.detach(activity);
        paused = true;
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        paused = false;
    }

    /**
     * A scheduled reload is cancelled, so it no longer re-posts itself for a destroyed unit.
     */
    @Override
    public void destroy(Activity activity) {
        super.destroy(activity);
        // A scheduled reload is cancelled, so it no longer re-posts itself for a destroyed unit.
        if (retryHandler != null && retryTask != null) {
            retryHandler.removeCallbacks(retryTask);
        }
        retryHandler = null;
        retryTask = null;
    }

    public final boolean canShowFor(AdProvider provider) {
        if (provider == getProvider()) {
            return false;
        }
        return canShow();
    }

    public final void loadAd() {
        // loading stays true until onAdLoaded or onAdClosed clears it; a failure calls loadAd
        // again and so leaves it set.
        loading = true;
        doLoad();
    }

    public void onAdLoaded(AdUnit ad) {
        String application = getAdUnitId();
        AdLog.logLoadStart(application, index);
        try {
            // At most one retry is scheduled at a time; a load that completes while one is pending
            // does not add another.
            if (retryHandler == null) {
                // new Handler() binds to the looper of the calling thread, so onAdLoaded must run
                // on a thread that has one.
                retryHandler = new Handler();
                // reloads after a delay until the retries are used up; waits while paused
                retryTask = new Runnable() {
                    @Override
                    public void run() {
                        retryTask = null;
                        if (retriesExhausted) {
                            retryHandler = null;
                            return;
                        }
                        String message = null;
                        if (paused) {
                            retryTask = this;
                            retryHandler.postDelayed(this, 30 * 1000); // seconds to ms.
                            message = String.format("InterAD paused and don't retry load %d", RetryingAd.this.hashCode());
                            AdLog.info(message);
                            return;
                        }
                        // With maxRetries 3, the first three runs reload and raise retryCount to
                        // 1, 2 and 3; the fourth resets it to 0 and sets retriesExhausted. Each
                        // run needs another onAdLoaded before the next one is scheduled.
                        if (retryCount < maxRetries) {
                            retryCount += 1;
                            loadAd();
                            message = String.format("InterAD retry load %d times, desc %s", retryCount, getDescription());
                        } else {
                            retryCount = 0;
                            retriesExhausted = true;
                            message = String.format("InterAD retry load final, desc %s", getDescription());
                        }
                        AdLog.info(message);
                        // Clearing the handler lets the next onAdLoaded schedule a new task.
                        retryHandler = null;
                    }
                };
                retryHandler.postDelayed(retryTask, 30 * 1000); // seconds to ms.
            }

        } catch (Exception e) {
            AdLog.logError("InterAdRetry", e);
        }
        loading = false;
        loadStartTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdLoadFailed(AdUnit ad) {
        // A failed load is retried at once, with no delay and no count limit.
        loadAd();
        if (listener != null) {
            listener.onAdLoadFailed(ad);
        }
    }

    @Override
    public void onAdClosed(AdUnit ad) {
        loading = false;
        loadStartTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdClosed(ad);
        }
        // A closed ad starts a fresh retry round.
        retriesExhausted = false;
        retryCount = 0;
        AdLog.logClosed(getAdUnitId(), index);
    }

    @Override
    public void onAdClicked(AdUnit ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
        AdLog.logClicked(getAdUnitId(), index, AdSettings.TYPE);
    }

    @Override
    public void onAdShown(AdUnit ad, String application, String action) {
        if (listener != null) {
            listener.onAdShown(ad, application, action);
        }
        String message = String.format("Interad %d show", ad.hashCode());
        AdLog.info(message);
        AdLog.logShown(getAdUnitId(), index, AdSettings.TYPE);
        // Time since the last load completion or close, not since the load started.
        long showTime = System.currentTimeMillis() - loadStartTime;
        AdLog.logShowTime(getAdUnitId(), index, null, showTime);
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
        // Setting a listener always starts a fresh load with the retry count reset.
        resetRetry();
        loadAd();
    }

}
