/*
 * Builds a dialog that back presses cannot cancel, holding one rectangle banner ad sized to fit
 * within 70% of the screen, plus a close button. The constructor does all the setup, so show only
 * displays the dialog. Ad loads and clicks are logged through UsageEvents.
 */
package com.fenrario.flashlight.pages.common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrario.flashlight.R;
import com.zenmeno.AdSize;
import com.zenmeno.BannerAD;
import com.zenmeno.BannerAdListener;

import app.flashlight.UsageEvents;

public class SelfAdDialog implements BannerAdListener {
    Activity activity;
    AlertDialog dialog;
    @BindView(R.id.closeIv)
    View closeIv;
    @BindView(R.id.selfAdFl)
    FrameLayout selfAdFl;

    public SelfAdDialog(Activity activity, View.OnClickListener onCloseClickListener) {
        this.activity = activity;

        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_self_ad, null, false);
        // The fields must be bound before closeIv is used on the next line.
        ButterKnife.bind(this, root);
        closeIv.setOnClickListener(view -> onCloseClicked(onCloseClickListener, view));
        BannerAD ad = new BannerAD(root.getContext(), AdSize.RECTANGLE);
        ad.setBannerADListener(this);
        DisplayMetrics dm = root.getContext().getResources().getDisplayMetrics();
        // The preferred ad size is 800 by 1040 pixels, since 650 × 1.6 = 1040.
        float defaultWidth = 800;
        float defaultHeight =  650F * 1.6F;
        float containerWidth = dm.widthPixels * 0.7F;
        float containerHeight = dm.heightPixels * 0.7F;
        // Example: on a 1080×1920 screen the container is 756×1344; 800 exceeds 756, so the scale
        // is min(0.945, 1.292) = 0.945, giving 756×982 after truncation.
        float[] size = fitSize(defaultWidth, defaultHeight, containerWidth, containerHeight);
        int width = (int) size[0];
        int height = (int) size[1];
        ad.setSize(width, height);
        selfAdFl.addView(ad);
        // Registered only after the ad has a size and a parent.
        ad.register();

        dialog = new AlertDialog.Builder(activity, R.style.SelfDialog)
                .setCancelable(false).create();
        dialog.setView(root);
    }

    private void onCloseClicked(View.OnClickListener listener, View view) {
        // The dialog is dismissed before the caller's listener is notified.
        dialog.dismiss();
        listener.onClick(view);
    }

    /**
     * Shrinks the image by the tighter of the two ratios to keep its aspect ratio; it never
     * enlarges, so a size that already fits comes back unchanged.
     */
    private static float[] fitSize(float imageWidth, float imageHeight, float containerWidth, float containerHeight) {
        if (imageWidth <= containerWidth && imageHeight <= containerHeight) {
            return new float[]{imageWidth, imageHeight};
        }

        float whRatio = Math.min(containerWidth / imageWidth, containerHeight / imageHeight);
        return new float[]{imageWidth * whRatio, imageHeight * whRatio};
    }

    public AlertDialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onBannerAdLoaded(String channelName) {
        UsageEvents.logAds(channelName);
    }

    @Override
    public void onBannerAdClicked(String channelName) {
        UsageEvents.logEarn(channelName);
        // A click on the ad also dismisses the dialog, but the close listener is not called.
        dialog.dismiss();
    }

    @Override
    public void onBannerAdClosed() {

    }
}
