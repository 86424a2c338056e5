/*
 * Process-wide singleton that starts the attribution lookup and keeps the offer-wall state in the
 * AttributionStatusUtil preference store. start() creates an AttributionStatus whose update
 * callback runs onAttributionChanged. The first known state is saved and logged together with the
 * platform; after that, an event is logged only when the stored offer-wall flag flips.
 */
package promo;

import app.flashlight.AttributionAnalytics;
import storage.PreferenceStore;

public class AttributionTracker {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile AttributionTracker instance = null;
    private AttributionStatus attribution;

    private AttributionTracker() {}

    public static AttributionTracker getInstance() {
        if (instance == null) {
            synchronized (AttributionTracker.class) {
                if (instance == null) {
                    instance = new AttributionTracker();
                }
            }
        }
        return instance;
    }

    private boolean hasFlag(String key) {
        return PreferenceStore.getInstance("AttributionStatusUtil").contains(key);
    }

    private boolean isOfferWallUser() {
        return PreferenceStore.getInstance("AttributionStatusUtil").getBoolean("is_offer_wall_user", false);
    }

    private void onAttributionChanged() {
        attribution.logStatus();
        boolean isOfferWallUserNow = attribution.isOfferWallNetwork();

        // Presence of the key, not its value, marks the first run, so a stored false still counts
        // as known.
        if (!hasFlag("is_offer_wall_user")) {
            saveOfferWallUser(isOfferWallUserNow);
            AttributionAnalytics.logOfferwallAttribution(isOfferWallUserNow);
            AttributionAnalytics.logAttributionPlatform(attribution.getNetwork());
        } else {
            boolean prevOfferWallUser = isOfferWallUser();
            // Example: stored true and network now Organic gives false, so false is saved and a
            // change event is logged; the platform is not logged again.
            if (prevOfferWallUser != isOfferWallUserNow) {
                saveOfferWallUser(isOfferWallUserNow);
                AttributionAnalytics.logOfferwallAttributionChanged(isOfferWallUserNow);
            }
        }
    }

    private void saveOfferWallUser(boolean isOfferWallUser)
    {
        PreferenceStore.getInstance("AttributionStatusUtil").putBoolean("is_offer_wall_user", isOfferWallUser);
    }

    public void start() {
        attribution = new AttributionStatus();
        attribution.initialize(new AttributionStatus.UpdateListener() {
            @Override
            public void onUpdate() {
                onAttributionChanged();
            }
        });
    }
}
