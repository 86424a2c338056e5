/*
 * Injected holder of a Context and two NetworkConfig values that creates DownloadTask instances.
 * It passes all three along with the per-call appInfo string.
 */
package app.flashlight.inject;

import android.content.Context;

import javax.inject.Inject;

import config.NetworkConfig;

class ScopedFlashlightFactory {

    private final Context context;
    private final NetworkConfig config;
    private final NetworkConfig fallbackConfig;

    @Inject
    ScopedFlashlightFactory(Context context, NetworkConfig config, NetworkConfig fallbackConfig) {
        this.context = context;
        this.config = config;
        this.fallbackConfig = fallbackConfig;
    }

    DownloadTask create(String appInfo) {
        return DownloadTask.create(context, config, fallbackConfig, appInfo);
    }
}
