/*
 * Forwards ad events to an optional delegate, logs each to AdAnalytics, and retries loading after
 * failures. A failure posts one delayed check on a Handler bound to the calling thread's looper.
 * While paused, the check re-posts itself every 30 seconds; otherwise it calls the subclass's
 * loadAd until maxRetries reloads have run, then sets stopped. onPause and onResume toggle paused,
 * and onAdClosed and stopRetry reset the counter.
 */
package app.ads.nativead;

import android.app.Activity;
import android.os.Handler;

import adconfig.AdSettings;
import analytics.AdAnalytics;

public abstract class NativeAdRetryController extends ActivityAwareAdBase implements
        AdEventListener {

    protected AdEventListener delegate;

    private boolean stopped;
    private int maxRetries = 3;
    private int retryCount = 0;
    private Handler retryHandler;

    /**
     * Starts true, so failures before the first onResume wait instead of reloading.
     */
    private boolean paused = true;

    private void resetRetry() {
        this.stopped = false;
        retryCount = 0;
    }

    protected void stopRetry() {
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
        resetRetry();
    }

    @Override
    public void onAdShown(ActivityAwareAdBase ad) {
        if (delegate != null) {
            delegate.onAdShown(ad);
        }
        AdAnalytics.trackShown(getPlacement(), adSlot, AdSettings.defaultSettings);
    }

    @Override
    public void onAdClosed(ActivityAwareAdBase ad) {
        if (delegate != null) {
            delegate.onAdClosed(ad);
        }
        stopped = false;
        retryCount = 0;
        AdAnalytics.trackClosed(getPlacement(), adSlot);
    }

    @Override
    public void onAdClicked(ActivityAwareAdBase ad) {
        if (delegate != null) {
            delegate.onAdClicked(ad);
        }
        AdAnalytics.trackClicked(getPlacement(), adSlot, AdSettings.defaultSettings);
    }

    @Override
    public void onAdFailed(ActivityAwareAdBase ad, String reason) {
        if (delegate != null) {
            delegate.onAdFailed(ad, reason);
        }
        AdAnalytics.trackFailed(getPlacement(), adSlot);

        // Only one check is pending at a time; failures that arrive meanwhile are tracked but
        // schedule nothing.
        if (retryHandler != null) {
            return;
        }
        retryHandler = new Handler();
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    retryHandler = null;
                    return;
                }

                if (paused) {
                    retryHandler.postDelayed(this, 30000);
                    return;
                }

                String logMsg;
                if (retryCount < maxRetries) {
                    retryCount++;
                    loadAd();
                    logMsg = String
                            .format("NativeAd retry load %d times, desc %s", retryCount,
                                    getDescription());
                } else {
                    // With maxRetries 3, the check after the third reload lands here: the counter
                    // resets and stopped stays set, so later checks return early until onAdClosed
                    // or stopRetry clears it.
                    retryCount = 0;
                    stopped = true;
                    logMsg = String
                            .format("NativeAd retry load final, desc %s", getDescription());
                }
                AdAnalytics.logRetry(logMsg);

                // Clearing the handler lets the next failure schedule a fresh check.
                retryHandler = null;
            }
        }, 30000);
    }

    protected abstract void loadAd();

    @Override
    public double getPriority() {
        return 0;
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        paused = true;
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        paused = false;
    }
}
