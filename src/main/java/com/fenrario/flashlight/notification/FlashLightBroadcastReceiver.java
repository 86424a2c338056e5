/*
 * Toggles the light each time the notification's broadcast arrives. When the plugin manager
 * reports it active, it logs the event and finishes it; otherwise it logs the event and starts a
 * steady action tagged "broadcast".
 */
package com.fenrario.flashlight.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.flashlight.UsageEvents;
import app.flashlight.plugins.PluginRegistry;
import plugin.FlashlightAction;
import plugin.PluginManager;

/**
 * Receive the broadcast from the notification
 */
public class FlashLightBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PluginManager controller = PluginRegistry.getPluginManager(context);
        // Only the current state decides the branch, so each tap flips it.
        if (controller.isActive()) {
            UsageEvents.logCloseNotificationLight();
            controller.finish();
        } else {
            UsageEvents.logOpenNotificationLight();
            controller.start(FlashlightAction.steady("broadcast"));
        }
    }
}
