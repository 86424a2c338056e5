/*
 * Opens a hint activity when the flashlight is active, the battery is not charging and its level
 * has fallen to or below a configured percentage. It does so at most once until the app process
 * next goes to the background. Battery data comes from an ACTION_BATTERY_CHANGED receiver
 * registered in the constructor and, on each handled action, from the sticky battery broadcast.
 */
package com.core.flashlight.plugin.low.power.hint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import plugin.FlashlightAction;
import plugin.FlashlightPlugin;

public abstract class AbstractLowPowerHintFlashlightPlugin extends FlashlightPlugin {
    private final Context appContext;
    private boolean hintShown;
    private final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            hintShown = false;
        }
    };

    public AbstractLowPowerHintFlashlightPlugin(Context context) {
        appContext = context.getApplicationContext();
        // 注册生命周期监听
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        // 注册广播
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBatteryChanged(intent);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected boolean handleAction(@NonNull FlashlightAction action) {
        // A null receiver registers nothing and just returns the current sticky battery intent, or
        // null when none exists.
        Intent batteryStickyIntent = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStickyIntent == null) {
            return false;
        }
        onBatteryChanged(batteryStickyIntent);
        return false;
    }

    private void onBatteryChanged(Intent intent) {
        // A full battery counts as charging; a missing status defaults to -1, which matches
        // neither charging status.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fraction of full charge, e.g. level 15 of scale 100 gives 0.15.
        float batteryPct = level / (float) scale;
        // 获取阈值配置
        boolean hintEnabled = isHintEnabled();
        // The threshold is a percentage compared inclusively as a fraction: 15 becomes 0.15, so a
        // level of 0.15 triggers the hint and 0.16 does not.
        int threshold = getBatteryThreshold();
        // 低电量且未充电时提醒
        if (hintEnabled
                && !hintShown
                && !isCharging
                && (float) threshold / 100 >= batteryPct) {
            // Returns before setting hintShown, so a later battery broadcast can still show the
            // hint once the flashlight is active.
            if (!getFlashlight().isActive()) return;
            // Marked in the background too: the hint brings the app to the foreground, and leaving
            // it again (onStop) clears the mark.
            hintShown = true;
            Intent hintIntent = createHintIntent();
            // NEW_TASK is needed to start an activity from the application context;
            // EXCLUDE_FROM_RECENTS keeps the hint out of the recents list.
            hintIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            appContext.startActivity(hintIntent);
        }
    }

    @NonNull
    protected abstract Intent createHintIntent();

    protected abstract boolean isHintEnabled();

    /**
     * @return 低电量阈值（百分比）
     */
    protected abstract int getBatteryThreshold();

    protected Context getAppContext() {
        return appContext;
    }

}
