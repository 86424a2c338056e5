/*
 * Groups several ad units and treats them as one, fanning lifecycle, network and listener calls
 * out to every child in list order. canShowFor walks the children either in list order or in the
 * order a sorter produces, and it stops at the first child that can show. When a sorter is in use,
 * the winning child is reported back to it with record. Child events are relayed unchanged through
 * childListener to the group's own listener. The group reports ADP_INNER as its provider, so a
 * check for that provider always answers false.
 */
package app.ads;

import android.app.Activity;

import adcore.AdLog;
import adcore.AdSorter;
import adcore.BidLevelSorter;
import adcore.IdLevelSorter;

import adsdk.AdSdkInfo.AdProvider;
import adsdk.ProviderLevelSorter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PriorityAdGroup extends AdUnit {

    /**
     * A private copy of the list given to the constructor, so later changes to the caller's list
     * do not affect the group.
     */
    private final List ads;
    private SortMode mode;
    private AdSorter sorter;
    private AdListener listener;

    /**
     * Each sorter is initialised with a snapshot of the current children, so it does not see
     * children added later. NONE drops the sorter, and canShowFor then uses plain list order.
     */
    public void setMode(SortMode mode) {
        this.mode = mode;
        switch (mode) {
            case NONE:
                sorter = null;
                break;
            case ID_LEVEL:
                sorter = new IdLevelSorter();
                sorter.init(new ArrayList(ads));
                break;
            case PROVIDER_LEVEL:
                sorter = new ProviderLevelSorter();
                sorter.init(new ArrayList(ads));
                break;
            case BID_LEVEL:
                sorter = new BidLevelSorter();
                sorter.init(new ArrayList(ads));
                break;
        }
    }

    /**
     * Depth-first identity search; a nested group is searched fully before the next sibling.
     */
    boolean containsAd(AdUnit ad) {
        Iterator each = ads.iterator();
        while (each.hasNext()) {
            AdUnit u = (AdUnit) each.next();
            if (u == ad) {
                return true;
            } else if (u instanceof PriorityAdGroup) {
                PriorityAdGroup group = (PriorityAdGroup) u;
                if (group.containsAd(ad)) {
                    return true;
                }
            }
        }
        return false;
    }

    public enum SortMode {
        NONE, ID_LEVEL, PROVIDER_LEVEL, BID_LEVEL,
    }

    @Override
    public void onNetworkChange() {
        Iterator iter = ads.iterator();
        while (iter.hasNext()) {
            AdUnit ad = (AdUnit) iter.next();
            ad.onNetworkChange();
        }
    }

    @Override
    public boolean canShow() {
        return canShowFor(null);
    }

    @Override
    public boolean canShowFor(AdProvider provider) {
        AdLog.logStart(true);
        // Asking for the group's own provider (ADP_INNER) always answers false; canShow passes
        // null, which never equals ADP_INNER, so it goes on.
        if (provider == getProvider()) {
            return false;
        }
        // only the first ad that can show is taken; the ones after it are just checked with isReadyFor
        boolean can = false;
        // Example with children A, B, C: A.canShowFor is false, B.canShowFor is true, and after
        // that C only gets isReadyFor, which for a RetryingAd may start a load so it is ready next
        // time.
        if (mode == SortMode.NONE) {
            Iterator iter = ads.iterator();
            while (iter.hasNext()) {
                AdUnit ad = (AdUnit) iter.next();
                if (!can) {
                    can = ad.canShowFor(provider);
                } else {
                    ad.isReadyFor(provider);
                }
            }
        } else {
            // The sorter orders a copy of the list; for any mode but NONE, setMode has set a
            // sorter.
            List sorted = sorter.sort(new ArrayList(ads));
            Iterator iter = sorted.iterator();
            while (iter.hasNext()) {
                AdUnit ad = (AdUnit) iter.next();
                if (!can) {
                    can = ad.canShowFor(provider);
                    if (can) {
                        // Only the first child that can show is recorded, and only once per call.
                        sorter.record(ad);
                    }
                } else {
                    ad.isReadyFor(provider);
                }
            }
        }
        AdLog.logCanShow(can);
        return can;
    }

    @Override
    public boolean isReady() {
        return isReadyFor(null);
    }

    @Override
    public boolean isReadyFor(AdProvider provider) {
        AdLog.logStart(true);
        if (provider == getProvider()) {
            return false;
        }
        // No short-circuit: each child is asked even after one is ready, because for a RetryingAd
        // the isReadyFor call itself can start or restart a load.
        boolean any = false;
        Iterator iter = ads.iterator();
        while (iter.hasNext()) {
            AdUnit ad = (AdUnit) iter.next();
            if (ad.isReadyFor(provider)) {
                any = true;
            }
        }
        AdLog.logIsReady(any);
        return any;
    }

    @Override
    public String getDescription() {
        return String.format("Priority Ad, count: %d", ads.size());
    }

    @Override
    public String getAdUnitId() {
        // A group has no unit id of its own.
        return "";
    }

    @Override
    public AdProvider getProvider() {
        return AdProvider.ADP_INNER;
    }

    @Override
    public void detach(Activity activity) {
        Iterator iter = ads.iterator();
        while (iter.hasNext()) {
            AdUnit ad = (AdUnit) iter.next();
            ad.detach(activity);
        }
        super.detach(activity);
    }

    @Override
    public void attach(Activity activity) {
        Iterator iter = ads.iterator();
        while (iter.hasNext()) {
            AdUnit ad = (AdUnit) iter.next();
            ad.attach(activity);
        }
        super.attach(activity);
    }

    /**
     * Indexes are set by position, so with three ads they are 0, 1 and 2; mode starts at NONE with
     * no sorter.
     */
    public PriorityAdGroup(List ads) {
        this.ads = new ArrayList(ads);
        mode = SortMode.NONE;
        sorter = null;
        for (int i = 0; i < this.ads.size(); i++) {
            AdUnit ad = (AdUnit) this.ads.get(i);
            ad.setIndex(i);
        }
    }

    /**
     * Relays every child event unchanged; the listener is read at event time, so a later
     * setListener takes effect for events already in flight.
     */
    private final AdListener childListener = new AdListener() {
        @Override
        public void onAdLoaded(AdUnit ad) {
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdLoadFailed(AdUnit ad) {
            if (listener != null) {
                listener.onAdLoadFailed(ad);
            }
        }

        @Override
        public void onAdClosed(AdUnit ad) {
            if (listener != null) {
                listener.onAdClosed(ad);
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
     * The listener is stored before the children are hooked up, because for a RetryingAd child
     * setListener starts a load whose callbacks read it.
     */
    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
        Iterator iter = ads.iterator();
        while (iter.hasNext()) {
            AdUnit ad = (AdUnit) iter.next();
            ad.setListener(childListener);
        }
    }

    @Override
    public void destroy(Activity activity) {
        Iterator iter = ads.iterator();
        while (iter.hasNext()) {
            AdUnit ad = (AdUnit) iter.next();
            ad.destroy(activity);
        }

        // After destroy the group is empty and unsorted, so canShow and isReady return false.
        ads.clear();
        setMode(SortMode.NONE);
        super.destroy(activity);
    }
}
