/*
 * Base for ads that receive activity lifecycle callbacks; its create, resume and pause hooks do
 * nothing unless a subclass overrides them.
 */
package app.ads.nativead;

import android.app.Activity;

import adsdk.AdSdkInfo;

public abstract class ActivityAwareAdBase extends AdSdkInfo {

    protected int adSlot;

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onCreate(Activity activity) {

    }
}
