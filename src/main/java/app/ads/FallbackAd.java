/*
 * Wraps two ad units and forwards each query, lifecycle call and identity getter to whichever one
 * the AdSelector picks at the moment of the call. Because currentAd is evaluated anew on each
 * call, successive calls can reach different units. Events come back through innerListener, which
 * passes load and close events on only when they come from the unit selected at that moment, or
 * from an ad nested in it when it is a PriorityAdGroup. Failure, click and show events pass on
 * whatever unit sent them. destroy is the only call that reaches both units.
 */
package app.ads;

import android.app.Activity;

import adcore.AdLog;
import adcore.AdSelector;

import adsdk.AdSdkInfo.AdProvider;

import java.lang.ref.WeakReference;

public class FallbackAd extends AdUnit {

    private final AdUnit primary;
    private final AdUnit secondary;
    private final AdSelector selector;
    private boolean started = false;
    private WeakReference activityRef;

    /**
     * selectMode is handed straight to the AdSelector; the hash codes only tag the log line with
     * the two wrapped units.
     */
    public FallbackAd(int selectMode, AdUnit primary, AdUnit secondary) {
        this.primary = primary;
        this.secondary = secondary;
        this.selector = new AdSelector(selectMode);
        AdLog.info(String.format("inter port:%d,land%d",
                primary.hashCode(), secondary.hashCode()));
    }

    @Override
    public void onNetworkChange() {
        AdUnit current = currentAd();
        current.onNetworkChange();
    }

    @Override
    public boolean canShow() {
        return currentAd().canShow();
    }

    @Override
    public boolean canShowFor(AdProvider provider) {
        return currentAd().canShowFor(provider);
    }

    @Override
    public boolean isReady() {
        return currentAd().isReady();
    }

    @Override
    public boolean isReadyFor(AdProvider provider) {
        return currentAd().isReadyFor(provider);
    }

    @Override
    public void detach(Activity activity) {
        super.detach(activity);
        activityRef = null;
        // Only the unit selected at this moment is detached; the other keeps whatever activity it
        // was given before.
        currentAd().detach(activity);
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        activityRef = new WeakReference(activity);
        currentAd().attach(activity);
    }

    // the selector decides whether the primary or the secondary ad is in use
    public AdUnit currentAd() {
        // Each call builds two fresh sources and lets the selector choose between them, so the
        // choice is not cached anywhere in this class.
        return (AdUnit) selector.select(new AdSelector.Source() {
            @Override
            public AdUnit get() {
                return primary;
            }
        }, new AdSelector.Source() {
            @Override
            public AdUnit get() {
                return secondary;
            }
        });
    }

    @Override
    public String getDescription() {
        AdUnit ad = currentAd();
        return ad.getDescription();
    }

    @Override
    public String getAdUnitId() {
        AdUnit ad = currentAd();
        return ad.getAdUnitId();
    }

    @Override
    public AdProvider getProvider() {
        AdUnit ad = currentAd();
        return ad.getProvider();
    }

    private AdListener listener = null;
    private final AdListener innerListener = new AdListener() {

        // A nested ad counts as current when the selected unit is a PriorityAdGroup whose
        // containsAd finds it, and containsAd searches nested groups recursively.
        boolean isCurrent(AdUnit ad) {
            AdUnit current = currentAd();
            if (ad == current) {
                return true;
            }
            if (current instanceof PriorityAdGroup) {
                PriorityAdGroup group = (PriorityAdGroup) current;
                return group.containsAd(ad);
            } else {
                return false;
            }
        }

        @Override
        public void onAdLoaded(AdUnit ad) {
            if (isCurrent(ad)) {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        }

        @Override
        public void onAdLoadFailed(AdUnit ad) {
            // Failures are forwarded without the isCurrent check, so the outer listener also hears
            // about the unit that is not selected.
            if (listener != null) {
                listener.onAdLoadFailed(ad);
            }
        }

        @Override
        public void onAdClosed(AdUnit ad) {
            if (isCurrent(ad)) {
                if (listener != null) {
                    listener.onAdClosed(ad);
                }
            }
        }

        @Override
        public void onAdClicked(AdUnit ad) {
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdShown(AdUnit ad, String application, String action) {
            if (listener != null) {
                listener.onAdShown(ad, application, action);
            }
        }
    };

    /**
     * innerListener goes only to the unit selected now; if the selector later switches, the other
     * unit has not been given this listener by this class. For a RetryingAd, setListener also
     * starts a load.
     */
    private void registerListener() {
        AdUnit current = currentAd();
        current.setListener(innerListener);
    }

    @Override
    public void setListener(AdListener listener) {
        // The listener must be stored before registerListener, because registering may start a
        // load whose callbacks read it.
        started = true;
        this.listener = listener;
        registerListener();
    }

    @Override
    public void destroy(Activity activity) {
        super.destroy(activity);
        activityRef = null;
        // Both units are destroyed, unlike attach and detach, which only reach the current one.
        primary.destroy(activity);
        secondary.destroy(activity);
    }
}
