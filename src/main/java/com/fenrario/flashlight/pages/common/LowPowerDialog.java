package com.fenrario.flashlight.pages.common;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenrario.flashlight.R;

/**
 * Warns that the battery is low while the light is on.
 */
public class LowPowerDialog extends CommonDialog {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHint(R.drawable.ic_flashlight_on, R.string.dialog_low_power_message, R.string.ok);
    }
}
