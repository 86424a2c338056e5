/*
 * Background-close plugin configured from SettingsStore: closing is enabled unless the keep-open
 * setting is on, and no target component is ever treated as this app's own.
 */
package app.flashlight.plugins;

import android.content.ComponentName;

import app.flashlight.SettingsStore;
import com.core.flashlight.plugin.background.close.AbstractBackgroundCloseFlashlightPlugin;

public class BackgroundCloseFlashlightPlugin extends AbstractBackgroundCloseFlashlightPlugin {

    private final SettingsStore settings = SettingsStore.getInstance();

    @Override
    protected boolean isCloseEnabled() {
        return !settings.isKeepOpen();
    }

    @Override
    protected boolean isOwnComponent(ComponentName target) {
        return false;
    }
}
