/*
 * Exposes a LiveData flag that alternates with each tick; a reset sets it false, and the plugin
 * accepts every action.
 */
package app.flashlight.plugins;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import plugin.FlashlightAction;
import plugin.FlashlightPlugin;

public class ToggleStatePlugin extends FlashlightPlugin {

    private final MutableLiveData<Boolean> state = new MutableLiveData<>();

    @Override
    protected boolean isEnabledFor(@NonNull FlashlightAction action) {
        return true;
    }

    @Override
    protected void onReset() {
        state.setValue(false);
    }

    @Override
    protected void onTick(int tickCount) {
        // Tick 0 gives true, tick 1 false, tick 2 true; setValue requires the main thread, so both
        // onTick and onReset must run there.
        state.setValue(tickCount % 2 == 0);
    }

    public LiveData<Boolean> getState() {
        return state;
    }
}
