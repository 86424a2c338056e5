/*
 * Decides whether and how to show an interstitial: a network ad unit from AdSettings, or a
 * self-promotion dialog from SelfAdHelper. initialize() must be called first, because
 * getInstance() returns null until then. The manager registers itself as the unit's listener and
 * keeps a 90-second gap after the network path is taken.
 */
package promo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.ads.AdListener;
import app.ads.AdUnit;
import ads.AdSettings;
import app.flashlight.UsageEvents;
import ads.AdController;
import monetization.NetworkAds;

public class InterstitialAdManager implements AdListener
{
    private static InterstitialAdManager instance;
    private final AdController adProvider;
    private final AdUnit interstitialAd;
    /**
     * Stays zero until the network path runs, so the first call is never held back by the
     * cooldown.
     */
    private long lastShownTime = 0;

    private InterstitialAdManager(AdController adProvider, AdUnit interstitialAd)
    {
        this.adProvider = adProvider;
        this.interstitialAd = interstitialAd;
        this.interstitialAd.setListener(this);
    }

    public static InterstitialAdManager getInstance() { return instance; }

    public static void initialize() {
        instance = new InterstitialAdManager(AdController.getInstance(), AdSettings.getAdUnit("interstitial"));
    }

    private boolean isCooldownOver()
    {
        // The check is strictly greater than 90,000 ms, so exactly 90 seconds after lastShownTime
        // the cooldown still holds.
        return System.currentTimeMillis() - lastShownTime > 90 * 1000;
    }

    public enum AdResult{
        NONE,
        LOCAL,
        OTHER
    }

    /**
     * NONE when ad-free, cooling down, or nothing is ready or shown. OTHER only stamps the time and
     * sets the self-ad flag. LOCAL means the self-ad dialog was shown.
     */
    public AdResult show(Activity activity) {
        if (!canShow(activity)) {
            return AdResult.NONE;
        }

        // A network unit that can show takes precedence over the dialog. Only this path stamps the
        // time, so showing the dialog leaves the cooldown untouched.
        if (NetworkAds.isEnabled() && interstitialAd.canShow()) {
            lastShownTime = System.currentTimeMillis();
            SelfAdHelper.setSelfAdEnabled(true);
            return AdResult.OTHER;
        }

        // Can still yield NONE when canShow passed only because the network unit reported isReady
        // while no self ad is available.
        if (!SelfAdHelper.showDialog(activity,
                v -> InterstitialAdManager.onDialogClicked(v))) {
            return AdResult.NONE;
        }
        SelfAdHelper.setSelfAdShown(true);
        return AdResult.LOCAL;
    }

    public boolean canShow(Context context) {
        if (adProvider.isAdFree() || !isCooldownOver()) {
            return false;
        }

        // With network ads disabled only the self ad counts; when they are enabled, either source
        // is enough.
        if (NetworkAds.isEnabled()) {
            return interstitialAd.isReady() || SelfAdHelper.isReady(context);
        }
        return SelfAdHelper.isReady(context);
    }

    private static void onDialogClicked(View v)
    {

    }

    @Override
    public void onAdLoaded(AdUnit adUnit) {

    }

    @Override
    public void onAdLoadFailed(AdUnit adUnit) {

    }

    @Override
    public void onAdShown(AdUnit adUnit, String application, String action) {
        // Logs an earning event each time the unit reports an ad shown.
        UsageEvents.logEarnAdmob();
    }

    @Override
    public void onAdClosed(AdUnit adUnit) {

    }

    @Override
    public void onAdClicked(AdUnit adUnit) {

    }
}
