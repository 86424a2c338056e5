/*
 * Starts the flashlight with the subclass's open action when the app process comes to the
 * foreground with the package's launcher activity on top. The launcher component is looked up once
 * in the constructor. The process-lifecycle observer is added only in onAttached, so nothing fires
 * before the plugin is attached.
 */
package com.core.flashlight.plugin.launch.open;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import plugin.FlashlightAction;
import plugin.FlashlightPlugin;

import utils.ActivityTracker;
import utils.PurchaseChecker;

public abstract class AbstractLaunchOpenFlashlightPlugin extends FlashlightPlugin {
    private final Context appContext;
    private final ComponentName launchComponent;
    private final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            if(!PurchaseChecker.isPurchased(appContext))return;
            if (!isAutoLaunchEnabled())
                return;
            if (!isLaunchActivityForeground()) return;
            if (getFlashlight().isActive()) return;

            getFlashlight().start(getOpenAction());
        }
    };

    public AbstractLaunchOpenFlashlightPlugin(Context context) {
        appContext = context.getApplicationContext();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package declares no launch activity; then isLaunchActivityForeground is
        // always false and this plugin never starts the flashlight.
        launchComponent = launchIntent != null ? launchIntent.getComponent() : null;
    }

    private boolean isLaunchActivityForeground() {
        ComponentName component = ActivityTracker.getTopComponent();
        // Called on launchComponent so a null top component simply compares unequal.
        return launchComponent != null && launchComponent.equals(component);
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    protected abstract boolean isAutoLaunchEnabled();

    protected abstract FlashlightAction getOpenAction();

}
