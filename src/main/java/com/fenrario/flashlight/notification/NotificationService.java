/*
 * Keeps one ongoing notification that mirrors whether the light is on and lets the user toggle it.
 * Each start command registers the service as a PluginManager listener and posts the notification.
 * Every onActiveChanged call rebuilds it and re-posts it under id 10, which replaces the previous
 * one. Tapping it fires FlashLightBroadcastReceiver, which flips the state and so calls back here.
 * onDestroy unregisters and removes the notification, using the same id.
 */
package com.fenrario.flashlight.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;

import com.fenrario.flashlight.R;

import app.flashlight.plugins.PluginRegistry;
import plugin.PluginManager;

public class NotificationService extends LifecycleService implements PluginManager.Listener {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // LifecycleService.onBind dispatches a lifecycle event, so super is called even though no
        // binding is offered.
        super.onBind(intent);
        return null;
    }

    @Override
    public void onDestroy() {
        PluginManager controller = PluginRegistry.getPluginManager(this);
        // Removing the listener before cancelling keeps a late state change from posting the
        // notification again.
        controller.removeListener(this);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PluginManager controller = PluginRegistry.getPluginManager(this);
        // This runs on every start command; the controller holds the listener once. The
        // notification shows the current state at once, as the controller tells changes only.
        controller.addListener(this);
        onActiveChanged(controller.isActive());
        return super.onStartCommand(intent, flags, startId);
    }

    private Notification buildNotification(boolean isActive) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_flashlight);
        // The hint uses the _off string while active and the _on string otherwise, while the icon
        // follows the current state.
        views.setTextViewText(R.id.tv_hint, isActive ? getString(R.string.notification_hint_off) : getString(R.string.notification_hint_on));
        views.setImageViewResource(R.id.iv_flashlight, isActive ? R.drawable.ic_notification_flashlight_on : R.drawable.ic_notification_flashlight_off);
        Intent broadcastIntent = new Intent(this, FlashLightBroadcastReceiver.class);
        // Request code 10 with FLAG_CANCEL_CURRENT replaces the previous PendingIntent on every
        // rebuild. Android 12 and later require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.container, pendingIntent);
        ensureChannel();
        // This channel id must match the one created in ensureChannel. Sound and vibration are
        // cleared here for versions without channels.
        return new NotificationCompat.Builder(getApplicationContext(), "notification")
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setSound(null)
                .setVibrate(null)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_flashlight)
                .setCustomContentView(views)
                .build();
    }

    private void ensureChannel() {
        // Channels exist only from Android 8.0. Creating an existing channel again leaves its
        // sound and vibration as first set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String name = getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel("notification", name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.setVibrationPattern(null);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onActiveChanged(boolean isOn) {
        Log.i("Flashlight", "on change: " + isOn);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(10, buildNotification(isOn));
    }
}
