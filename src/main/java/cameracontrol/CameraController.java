package cameracontrol;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import morsecode.MorseTransmitter;
import plugin.FlashlightAction;
import plugin.FlashlightPlugin;

/**
 * Publishes where a running Morse action is: each on segment of a Morse pattern sets the progress.
 * The last value stays after the action ends.
 */
public class CameraController extends FlashlightPlugin {

    private final MutableLiveData<MorseTransmitter.Progress> progress = new MutableLiveData<>();

    @Override
    protected boolean isEnabledFor(@NonNull FlashlightAction action) {
        return action.getProgress(0) != null;
    }

    @Override
    protected void onTick(int tickCount) {
        MorseTransmitter.Progress current = getFlashlight().getAction().getProgress(tickCount);
        if (current != null) progress.setValue(current);
    }

    public LiveData<MorseTransmitter.Progress> getProgress() {
        return progress;
    }
}
