package ads;

import adevents.AdEventListener;
import app.ads.AdUnit;
import monetization.NetworkAds;

/**
 * Stand-in for the ad SDK's settings (not available here): the switch, the ad unit of each
 * placement and the banner slot. Banners come from an ad network, so with network ads off none is
 * shown and the slot takes no room.
 */
public class AdSettings {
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

    /**
     * Whatever the switch, ads here come only from the network, which is off.
     */
    public static void setEnabled(boolean enabled) {
    }

    public static AdUnit getAdUnit(String placement) {
        return new InterstitialAdUnit();
    }

    public static boolean isBannerEnabled() {
        return NetworkAds.isEnabled();
    }

    /**
     * Height in pixels of the banner shown at the bottom of the screen: none is shown here.
     */
    public static int getBannerHeight() {
        return 0;
    }
}
