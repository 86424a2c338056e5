/*
 * Hosts the morse fragment in fl_content and hands its banner frame to AbstractBannerActivity
 * through getBannerContainer. onCreate hides that frame when banners are disabled. It then adds
 * the fragment and logs the page open only if the container is still empty.
 */
package com.fenrario.flashlight.pages.morse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.flashlight.UsageEvents;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.pages.common.AbstractBannerActivity;
import com.safedk.android.utils.Logger;
import ads.AdSettings;

public class MorseActivity extends AbstractBannerActivity {
    @BindView(R.id.fl_banner)
    FrameLayout flBanner;

    /**
     * Launches this screen through startActivityWithLog, which logs the launch before starting it.
     */
    public static void start(Context context) {
        startActivityWithLog(context, new Intent(context, MorseActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morse);
        // Hiding the frame with GONE also gives its space back to the content area.
        if (!AdSettings.isBannerEnabled()) {
            flBanner.setVisibility(View.GONE);
        }
        // When the activity is recreated, the fragment manager restores the earlier fragment;
        // adding another would stack a duplicate and log the page open twice.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new FlashLightMorseFragment()).commit();
        UsageEvents.logOpenMorsePage();
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return flBanner;
    }

    // Logs the call, then starts the activity if there is an intent.
    public static void startActivityWithLog(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
