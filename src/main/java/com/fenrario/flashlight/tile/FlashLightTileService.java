/*
 * A flashlight quick settings tile that swaps its icon as the base service reports the light on,
 * off or reset, and answers shouldHandleInBackground with true only when the process is not in the
 * foreground and AppState reports ad-free.
 */
package com.fenrario.flashlight.tile;

import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.core.flashlight.tile.AbstractFlashLightTileService;
import com.fenrario.flashlight.R;

import util.AppState;

/**
 * Quick settings tiles exist from API 24 (N) on.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class FlashLightTileService extends AbstractFlashLightTileService {

    private boolean isAppInForeground() {
        Lifecycle.State state = ProcessLifecycleOwner.get()
                .getLifecycle()
                .getCurrentState();

        // The process lifecycle is at least STARTED while any of the app's activities is started.
        return state.isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    protected boolean shouldHandleInBackground() {
        if (isAppInForeground()) return false;
        else return AppState.isAdFree(getApplicationContext());
    }

    @Override
    protected void onLightOff() {
        super.onLightOff();
        Tile tile = getQsTile();
        // updateTile pushes the new icon; without it the tile keeps the old one.
        tile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_flashlight_off));
        tile.updateTile();
    }


    @Override
    protected void onLightOn() {
        super.onLightOn();
        Tile tile = getQsTile();
        tile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_flashlight_on));
        tile.updateTile();
    }

    @Override
    protected void onLightReset() {
        super.onLightReset();
        Tile tile = getQsTile();
        tile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_flashlight_off));
        tile.updateTile();
    }
}
