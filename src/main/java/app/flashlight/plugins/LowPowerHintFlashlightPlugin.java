/*
 * Feeds the low-power hint base plugin from SettingsStore: the battery-control flag enables the
 * hint, and the stored battery-control value sets its threshold. The hint opens LowPowerDialog
 * through an intent built on the plugin's app context. The store is queried on each call rather
 * than cached, so changed settings take effect without rebuilding the plugin.
 */
package app.flashlight.plugins;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.flashlight.SettingsStore;
import com.core.flashlight.plugin.low.power.hint.AbstractLowPowerHintFlashlightPlugin;
import com.fenrario.flashlight.pages.common.LowPowerDialog;

public class LowPowerHintFlashlightPlugin extends AbstractLowPowerHintFlashlightPlugin {

    private final SettingsStore settings = SettingsStore.getInstance();

    public LowPowerHintFlashlightPlugin(Context context) {
        super(context);
    }

    @Override
    @NonNull
    protected Intent createHintIntent() {
        return new Intent(getAppContext(), LowPowerDialog.class);
    }

    @Override
    protected int getBatteryThreshold() {
        return settings.getBatteryControlValue();
    }

    @Override
    protected boolean isHintEnabled() {
        return settings.isBatteryControlEnabled();
    }
}
