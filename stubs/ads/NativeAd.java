package ads;

import adsdk.AdSdkInfo.AdProvider;

/**
 * Stand-in for the ad SDK's native ad (not available here): no ad network is reachable, so it is
 * never enabled, and it is the SDK's own (inner) ad rather than one from AdMob.
 */
public class NativeAd {

    public boolean isNativeAdEnabled() {
        return false;
    }

    public AdProvider getProvider() {
        return AdProvider.ADP_INNER;
    }
}
