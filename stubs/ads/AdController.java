package ads;

import android.app.Activity;

import billing.BillingManager;

/**
 * Stand-in for the ad SDK's interstitial controller (not available here). No network ad loads,
 * so none is loaded, showing or shown. Premium is the app's ad-free flag. The hint after the light
 * goes off stays blocked until interstitials are enabled.
 */
public class AdController {
    private static final AdController instance = new AdController();
    private boolean interstitialEnabled;

    public static AdController getInstance() {
        return instance;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdShowing() {
        return false;
    }

    /**
     * Nothing is loaded, so there is nothing to show.
     */
    public void showAd(Activity activity) {
    }

    /**
     * Network ads are off here, so there is nothing to switch on or off.
     */
    public void setAdEnabled(boolean enabled) {
    }

    public void setInterstitialEnabled(boolean enabled) {
        interstitialEnabled = enabled;
    }

    public boolean isHintBlocked() {
        return !interstitialEnabled;
    }

    public boolean isPermissionRequestBlocked() {
        return false;
    }

    public int getOpenCount() {
        return AdsManager.getInstance().getOpenCount();
    }

    public boolean isPremium() {
        return isAdFree();
    }

    public boolean isAdFree() {
        return BillingManager.isAdFree(AdsManager.getInstance().getApplication());
    }
}
