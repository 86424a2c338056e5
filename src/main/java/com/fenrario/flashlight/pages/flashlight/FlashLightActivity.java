/*
 * Hosts FlashLightFragment inside a banner page and manages ad state around launch, back press and
 * banner visibility. On a fresh launch, onCreate resets the flashing speed and the ad and self-ad
 * flags, then logs the open hour; a recreated activity keeps them. A back press first has the
 * fragment stop the flash, then may show an interstitial or a self-ad dialog before leaving. While
 * started, the activity is subscribed to EventBus and shows or hides the banner for each Flag
 * event.
 */
package com.fenrario.flashlight.pages.flashlight;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.fenrario.flashlight.R;
import com.fenrario.flashlight.pages.common.AbstractBannerActivity;

import adsdk.AdSdkInfo;

import ads.AdController;

import app.consent.ConsentUtil;
import app.consent.InstallUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.flashlight.SettingsStore;
import app.flashlight.UsageEvents;

import app.holder.Flag;

import org.greenrobot.eventbus.ThreadMode;

import promo.InterstitialAdManager;
import promo.SelfAdHelper;

public class FlashLightActivity extends AbstractBannerActivity {

    @BindView(R.id.fl_banner)
    FrameLayout flBanner;

    /**
     * Adds a fragment to fl_content only when none is there, so a recreated activity does not
     * stack a second FlashLightFragment.
     */
    private void addFragmentIfNeeded() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) != null) {
            return;
        }
        FlashLightFragment fragment = new FlashLightFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
    /**
     * Callback for the self-ad dialog; the view argument is unused, and the exit matches a plain
     * back press.
     */
    private void exitAfterAd(View view){
        UsageEvents.logExitByBack();

        super.onBackPressed();
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return flBanner;
    }

    /**
     * Every back press first stops the flash through the fragment, even when an ad then keeps the
     * activity open.
     */
    @Override
    public void onBackPressed() {
        ((FlashLightFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content)).handleBackPressed();
        AdController adController = AdController.getInstance();
        if (adController.isAdLoaded() && !adController.isAdShowing()) {
            adController.showAd(this);

            // showAd may display nothing; the exit is skipped only when an ad is actually showing
            // afterwards, which consumes this press.
            if(adController.isAdShowing()) { return; }
        }
        // Example: with getOpenCount() 2, a non-premium user, no ad showing and both self-ad flags
        // false, the self-ad dialog is tried; with getOpenCount() 1, the activity exits straight
        // away.
        boolean isOverBackPressedThreshold = adController.getOpenCount() > 1;
        boolean isPremium = adController.isPremium();
        boolean isAdShowing = adController.isAdShowing();
        boolean isSelfAdEnabled = SelfAdHelper.getSelfAdEnabled();
        boolean isSelfAdShown = SelfAdHelper.getSelfAdShown();

        if (isOverBackPressedThreshold && !isPremium && !isAdShowing && !isSelfAdEnabled && !isSelfAdShown)
        {
            // When the dialog is shown, the exit is left to its exitAfterAd callback, and the
            // shown flag blocks the dialog on later presses. If it cannot be shown, the activity
            // exits now.
            if(SelfAdHelper.showDialog(this,(view) -> exitAfterAd(view)))
                SelfAdHelper.setSelfAdShown(true);
            else {
                UsageEvents.logExitByBack();

                super.onBackPressed();
            }
        }
        else
        {
            UsageEvents.logExitByBack();

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state before super.onCreate reads it means no fragment is
        // restored; addFragmentIfNeeded then adds a new one.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);

        InterstitialAdManager.initialize();

        if (savedInstanceState == null) {
            SettingsStore.getInstance().setFlashingSpeed(0);
        }
        addFragmentIfNeeded();

        // Only on a fresh launch; after recreation these ad flags keep their values.
        if(null == savedInstanceState) {
            AdController adController = AdController.getInstance();
            adController.setAdEnabled(false);
            adController.setInterstitialEnabled(false);
            SelfAdHelper.setSelfAdShown(false);
            SelfAdHelper.setSelfAdEnabled(false);

            UsageEvents.logOpenAppHour();
        }


        // Hides the banner when the installed version code is at least 42, the launcher-open
        // setting is on and the app was installed today.
        if (InstallUtil.getInstalledVersionCode() >= 42
                && SettingsStore.getInstance().isLauncherOpen()
                && InstallUtil.isInstalledToday(this)) {
            getBannerContainer().setVisibility(View.GONE);
        }

        ConsentUtil.getInstance().requestConsentUpdate(this);
    }

    @Override
    protected void onDestroy() {
        // Counts each destruction in SettingsStore, the same store the fragment asks whether to
        // show the on/off text.
        SettingsStore.getInstance().incrementOnOffTextStatusCount();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Flag event) {
        // Premium always hides the banner. Otherwise, for version code 42 or above installed
        // today, the event value decides when native ads are off or the provider is ADP_ADMOB. In
        // every other case the banner is shown.
        if (AdController.getInstance().isPremium()) {
            getBannerContainer().setVisibility(View.GONE);
            return;
        }
        if ((InstallUtil.getInstalledVersionCode() >= 42)
                && InstallUtil.isInstalledToday(this)
                && (!AbstractBannerActivity.nativeAd.isNativeAdEnabled()
                || AbstractBannerActivity.nativeAd.getProvider().equals(AdSdkInfo.AdProvider.ADP_ADMOB))){
            getBannerContainer().setVisibility(event.getValue() ? View.VISIBLE : View.GONE);
        } else {
            getBannerContainer().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so Flag events are handled only while the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
