package ads;

import app.ads.AdListener;
import app.ads.AdUnit;

import adsdk.AdSdkInfo.AdProvider;

/**
 * Stand-in for the ad SDK's interstitial unit (not available here). No ad network is reachable,
 * so it never loads, is never ready or showable, and has no event for its listener.
 */
public class InterstitialAdUnit extends AdUnit {

    @Override
    public boolean canShow() {
        return false;
    }

    @Override
    public boolean canShowFor(AdProvider provider) {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isReadyFor(AdProvider provider) {
        return false;
    }

    @Override
    public void setListener(AdListener listener) {
    }

    @Override
    public void onNetworkChange() {
    }
}
