package ads;

import java.util.HashMap;
import java.util.Map;

import adevents.AdEventListener;
import app.ads.AdUnit;
import monetization.NetworkAds;

/**
 * Stand-in for the ad SDK's settings (not available here): the switch, the ad unit of each
 * placement and the banner slot. Banners come from an ad network, so with network ads off none is
 * shown and the slot takes no room.
 */
public class AdSettings {
    private static final Map<String, AdUnit> adUnits = new HashMap<>();
    private static boolean enabled;

    /**
     * The stand-in writes no log of its own.
     */
    public static void setLogLevel(int level) {
    }

    /**
     * The stand-in shows no network ads, so it has no events for the listener.
     */
    public static void setEventListener(AdEventListener listener) {
    }

    public static void setEnabled(boolean enabled) {
        AdSettings.enabled = enabled;
    }

    public static synchronized AdUnit getAdUnit(String placement) {
        AdUnit adUnit = adUnits.get(placement);
        if (adUnit == null) {
            adUnit = new InterstitialAdUnit();
            adUnits.put(placement, adUnit);
        }
        return adUnit;
    }

    public static boolean isBannerEnabled() {
        return enabled && NetworkAds.isEnabled();
    }

    /**
     * Height in pixels of the banner shown at the bottom of the screen: none is shown here.
     */
    public static int getBannerHeight() {
        return 0;
    }
}
