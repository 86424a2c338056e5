/*
 * Turns the flashlight off when the whole app process goes to the background, if closing is
 * enabled, the flashlight is active, and the activity recorded at the last process resume is not
 * one the subclass claims as its own. The observer is registered on the process lifecycle in the
 * constructor.
 */
package com.core.flashlight.plugin.background.close;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import plugin.FlashlightPlugin;

import utils.ActivityTracker;

public abstract class AbstractBackgroundCloseFlashlightPlugin extends FlashlightPlugin {
    private ComponentName foregroundComponent = null;

    public AbstractBackgroundCloseFlashlightPlugin() {
        DefaultLifecycleObserver observer = new DefaultLifecycleObserver() {
            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                // No resume has been recorded since the last stop, so there is nothing to judge.
                if (foregroundComponent == null) {
                    return;
                }
                if (!isOwnComponent(foregroundComponent)) {
                    if (isCloseEnabled() && getFlashlight().isActive()) {
                        getFlashlight().finish();
                    }
                }
                // Cleared on every stop so the next decision uses only the component seen at the
                // next resume.
                foregroundComponent = null;
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                foregroundComponent = ActivityTracker.getTopComponent();
            }
        };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
    }

    protected abstract boolean isOwnComponent(ComponentName componentName);

    protected abstract boolean isCloseEnabled();

}
