package plugin;

import androidx.annotation.NonNull;

/**
 * A part added to the PluginManager. Every hook runs on the main thread and does nothing unless
 * overridden.
 */
public abstract class FlashlightPlugin {
    private PluginManager flashlight;

    final void attach(PluginManager flashlight) {
        this.flashlight = flashlight;
    }

    protected PluginManager getFlashlight() {
        return flashlight;
    }

    /**
     * Called once, after every plugin of the manager has been attached.
     */
    protected void onAttached() {
    }

    /**
     * Called when an action starts, after it has become the active one. True consumes it, so the
     * later plugins are not offered it.
     */
    protected boolean handleAction(@NonNull FlashlightAction action) {
        return false;
    }

    /**
     * Only plugins enabled for the running action get its ticks.
     */
    protected boolean isEnabledFor(@NonNull FlashlightAction action) {
        return false;
    }

    /**
     * tickCount is the index of the segment in the action's pattern: even is on, odd is off.
     */
    protected void onTick(int tickCount) {
    }

    /**
     * Called when the action finishes and the torch is off.
     */
    protected void onReset() {
    }

    /**
     * A torch error while an action runs; the action is finished after every plugin is told.
     */
    protected void onError(@NonNull Throwable t) {
    }
}
