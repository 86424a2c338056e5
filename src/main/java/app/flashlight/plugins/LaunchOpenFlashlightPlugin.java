/*
 * Supplies the launch-open base plugin with its settings: auto launch follows the launcher-open
 * flag in SettingsStore, and the open action is a steady FlashlightAction labelled "flashlight".
 */
package app.flashlight.plugins;

import android.content.Context;

import app.flashlight.SettingsStore;
import com.core.flashlight.plugin.launch.open.AbstractLaunchOpenFlashlightPlugin;
import plugin.FlashlightAction;

public class LaunchOpenFlashlightPlugin extends AbstractLaunchOpenFlashlightPlugin {

    private final SettingsStore settings = SettingsStore.getInstance();

    public LaunchOpenFlashlightPlugin(Context context) {
        super(context);
    }

    @Override
    protected FlashlightAction getOpenAction() {
        return FlashlightAction.steady("flashlight");
    }

    @Override
    protected boolean isAutoLaunchEnabled() {
        return settings.isLauncherOpen();
    }
}
