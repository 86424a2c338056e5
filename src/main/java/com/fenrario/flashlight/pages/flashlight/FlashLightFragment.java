/*
 * Drives the main flashlight screen: the torch toggle, a frequency selector, a compass, and
 * shortcuts to morse, color screen, map, settings and purchase. The fragment is the view side of
 * FlashLightContract. onCreate creates a presenter and attaches to it; clicks and user frequency
 * changes go to the presenter, which calls back through the View methods to update flash state,
 * glow, mode index and compass, or to open other screens. setCompassRotation turns each heading
 * the presenter passes in into a dial animation along the shorter way round, plus a label.
 * showHint shows a progress dialog, then after a delay dismisses it and shows an interstitial.
 */
package com.fenrario.flashlight.pages.flashlight;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.android.common.ui.BaseFragment;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.pages.color.ColorScreenActivity;
import com.fenrario.flashlight.pages.common.NoFlashlightDialog;
import com.fenrario.flashlight.pages.common.PurchaseDialog;
import com.fenrario.flashlight.pages.map.LightMapActivity;
import com.fenrario.flashlight.pages.morse.MorseActivity;
import com.fenrario.flashlight.pages.setting.SettingActivity;
import com.fenrario.flashlight.widget.SeekFrameLayout;

import java.util.Random;

import ads.AdController;

import ads.AdSettings;

import app.consent.DensityUtils;

import app.flashlight.SettingsStore;

import utils.PurchaseChecker;

import promo.InterstitialAdManager;

import ui.CompassHelpDialog;

public class FlashLightFragment extends BaseFragment implements FlashLightContract.View {

    private final Random random = new Random(System.currentTimeMillis());
    private FlashLightContract.Presenter presenter;

    /**
     * Maps a heading in degrees to a direction label. Range boundaries are shared and the first
     * match wins, so cardinal directions take them: 22.5 is north, 67.5 east, 292.5 west. Values
     * below 0 or above 360 fall into north; only NaN reaches the empty string.
     */
    private static String getCompassDirection(Context context, float absoluteDegree) {
        if (337.5 <= absoluteDegree || absoluteDegree <= 22.5) {
            return context.getString(R.string.north);
        } else if (157.5 <= absoluteDegree && absoluteDegree <= 202.5) {
            return context.getString(R.string.south);
        } else if (247.5 <= absoluteDegree && absoluteDegree <= 292.5) {
            return context.getString(R.string.west);
        } else if (67.5 <= absoluteDegree && absoluteDegree <= 112.5) {
            return context.getString(R.string.east);
        } else if (292.5 <= absoluteDegree && absoluteDegree <= 337.5) {
            return context.getString(R.string.north_west);
        } else if (22.5 <= absoluteDegree && absoluteDegree <= 67.5) {
            return context.getString(R.string.north_east);
        } else if (202.5 <= absoluteDegree && absoluteDegree <= 247.5) {
            return context.getString(R.string.south_west);
        } else if (112.5 <= absoluteDegree && absoluteDegree <= 157.5) {
            return context.getString(R.string.south_east);
        } else {
            return "";
        }
    }

    /**
     * The presenter hears only user-made position changes; a change reported with fromUser false
     * is dropped.
     */
    private void onFrequencyChanged(int position, boolean fromUser) {
        if (fromUser) {
            presenter.setFlashMode(position);
        }
    }


    @BindColor(R.color.color_hertz_selected)
    int hertzSelected;
    @BindColor(R.color.color_hertz_unselected)
    int hertzUnSelected;
    @BindDimen(R.dimen.popup_window_count_down_y_offset)
    int popUpMenuYOffset;
    @BindView(R.id.iv_no_ad)
    ImageView ivNoAd;
    @BindView(R.id.seekFl)
    SeekFrameLayout flSeek;
    @BindView(R.id.degreeTv)
    TextView tvDegree;
    @BindView(R.id.theCompassNotAvailableTv)
    TextView tvCompassNotAvailable;
    @BindView(R.id.compassIv)
    ImageView ivCompass;
    @BindView(R.id.flashToggleIv)
    ImageView ivFlashToggle;
    @BindView(R.id.onOffTv)
    TextView tvOnOff;
    @BindView(R.id.settingIv)
    ImageView ivSetting;
    @BindView(R.id.colorTv)
    TextView colorTv;

    @BindView(R.id.frequencyTextLl)
    LinearLayout llFrequencyText;
    @BindView(R.id.morseTv)
    TextView tvMorse;
    @BindView(R.id.v_circle_light)
    android.view.View vCircleLight;

    @OnClick({R.id.compassFl, R.id.flashToggleIv, R.id.iv_no_ad, R.id.morseTv, R.id.compassQuestionIv, R.id.settingIv, R.id.colorTv})
    void clickHandler(android.view.View view) {
        // Each id listed in @OnClick has a case here. Most delegate to the presenter, while the
        // no-ad icon and the compass help icon are handled directly.
        switch (view.getId()) {
            case R.id.compassFl:
                presenter.openMap();
                break;
            case R.id.flashToggleIv:
                presenter.toggle();
                break;
            case R.id.morseTv:
                presenter.openMorse();
                break;
            case R.id.iv_no_ad:
                showPurchaseDialog();
                break;
            case R.id.compassQuestionIv:
                new CompassHelpDialog().show(getActivity());
                break;
            case R.id.settingIv:
                presenter.openSettings();
                break;
            case R.id.colorTv:
                presenter.openColorScreen();
                break;
        }
    }

    /**
     * hasFlashlight answers from PurchaseChecker.isPurchased; when it is false, the no-flashlight
     * dialog opens instead. The purchase dialog is shown only while resumed, since committing a
     * fragment after state is saved throws.
     */
    private void showPurchaseDialog() {
        if (!hasFlashlight()) {
            showNoFlashlight();
            return;
        }

        if (!isResumed()) { return; }

        new PurchaseDialog().show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void setAdFree(boolean adFree) {
        ivNoAd.setVisibility(adFree ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    @Override
    public void setGlowVisible(boolean visible) {
        vCircleLight.setVisibility(visible?android.view.View.VISIBLE:android.view.View.INVISIBLE);
    }

    @Override
    public void showNoFlashlight() {
        NoFlashlightDialog.start(getContext());
    }


    /**
     * flSeek is null before binding and after unbind, so a call outside the view's lifetime is
     * skipped.
     */
    @Override
    public void setModeIndex(int index) {
        if (flSeek != null) {
            flSeek.setChildPosition(index);
        }
    }

    @Override
    public void showCompassNotAvailable() {
        tvCompassNotAvailable.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Returns when detached, since showAd needs an activity. Interstitials are enabled right after
     * the call, ending the disable that FlashLightActivity sets on a fresh launch.
     */
    @Override
    public void showAd() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AdController adController = AdController.getInstance();
        adController.showAd(activity);
        adController.setInterstitialEnabled(true);
    }

    @Override
    public void showColorScreen() {
        ColorScreenActivity.start(getContext());
    }

    @Override
    public void showMorse() {
        MorseActivity.start(getContext());
    }

    @Override
    public void showMap() {
        LightMapActivity.start(getContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made and attached once per fragment instance, so it outlives any single
        // view hierarchy of this fragment.
        presenter = FlashLightContract.createPresenter(getContext());
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flash_light, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.checkUpdate(getActivity(), true);
        flSeek.setOnPositionChangeListener(this::onFrequencyChanged);

        // Read once per view from the same store whose count FlashLightActivity.onDestroy
        // increments.
        tvOnOff.setVisibility(SettingsStore.getInstance().shouldShowOnOffText() ? android.view.View.VISIBLE : android.view.View.GONE);

        RelativeLayout.LayoutParams morseLayoutParams = (RelativeLayout.LayoutParams) tvMorse.getLayoutParams();
        RelativeLayout.LayoutParams colorTvLayoutParams = (RelativeLayout.LayoutParams) colorTv.getLayoutParams();
        // Example: with a 50 px banner and 5 dp equal to 15 px, both labels get a 65 px bottom
        // margin and sit above the banner. The casts hold only while the labels' parent is a
        // RelativeLayout.
        morseLayoutParams.bottomMargin = AdSettings.getBannerHeight() + DensityUtils.dpToPx(view.getContext(), 5.0F);
        colorTvLayoutParams.bottomMargin = AdSettings.getBannerHeight() + DensityUtils.dpToPx(view.getContext(), 5.0F);
        tvMorse.setLayoutParams(morseLayoutParams);
        colorTv.setLayoutParams(colorTvLayoutParams);
    }

    @Override
    public void setFlashState(boolean isFlashOn) {

        // The toggle's selected state and the label text both follow isFlashOn.
        ivFlashToggle.setSelected(isFlashOn);
        tvOnOff.setText(isFlashOn ? R.string.on : R.string.off);
    }

    @Override
    public void showSettings() {
        SettingActivity.start(getContext());
    }

    @Override
    public boolean hasFlashlight() {
        // requireContext throws when the fragment is not attached.
        return PurchaseChecker.isPurchased(requireContext());
    }

    @Override
    public void setCompassRotation(float degree) {
        // Converts the heading to a display angle: -30 becomes 330, then 360 - 330 = 30; a heading
        // of 0 gives 360.
        int currentDegree = (int) (360F - (degree < 0 ? degree + 360F : degree));
        // The dial's current rotation is put into the same measure, so a rotation of 10 gives 360
        // - 10 = 350 and a rotation of -30 gives 30.
        int previousAbsoluteDegree = (int) ivCompass.getRotation() % 360;
        previousAbsoluteDegree = 360 - (previousAbsoluteDegree < 0 ? previousAbsoluteDegree + 360 : previousAbsoluteDegree);
        float adjustAngle = (previousAbsoluteDegree - currentDegree);
        float absMinDegree = Math.abs(adjustAngle);
        // Picks the shorter way round: from 350 to 30 the difference is 320, which becomes 320 /
        // 320 * (320 - 360) = -40, a 40 degree turn instead of 320.
        if (absMinDegree > 180) {
            adjustAngle = adjustAngle / absMinDegree * (absMinDegree - 360F);
        }
        // The rotation read above may be mid-animation; cancelling keeps the dial there, so
        // rotationBy starts from that value.
        ivCompass.animate().cancel();
        ivCompass.animate().rotationBy(adjustAngle).setDuration(500).start();
        String direction = getCompassDirection(getContext(), currentDegree);
        tvDegree.setText(direction + currentDegree + "°");
    }

    @Override
    public void showHint() {
            android.view.View rootView = getView();
            // Bails out unless the fragment is resumed, has a view, and the interstitial manager
            // allows a show now.
            if (!isResumed() || rootView==null) { return; }

            if (!InterstitialAdManager.getInstance().canShow(getContext())) { return; }

            new ProgressDialog().show(getChildFragmentManager(), "dialog");

            // After 1.5 s the runnable checks the resumed state; while paused it re-posts itself
            // every 100 ms, so the ad waits until the user is back. If the child tagged "dialog"
            // is gone or is not a ProgressDialog, nothing is shown.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isResumed()) {
                        rootView.postDelayed(this, 100L);
                        return;
                    }
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("dialog");
                    if (!(fragment instanceof ProgressDialog)) { return; }
                    ((ProgressDialog) fragment).dismiss();

                    InterstitialAdManager.getInstance().show(getActivity());
                }
            }, 1500L);
    }

    /**
     * FlashLightActivity calls this on every back press, before deciding whether to exit.
     */
    public void handleBackPressed() {

        presenter.stopFlashIfActive();
    }
}
