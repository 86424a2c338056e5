/*
 * A one-button hint with the flash-off icon. start opens it from the given context, and OK goes
 * through CommonDialog's onPositiveClicked, which only finishes.
 */
package com.fenrario.flashlight.pages.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenrario.flashlight.R;

/**
 * Tells that the device has no camera flash.
 */
public class NoFlashlightDialog extends CommonDialog {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoFlashlightDialog.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showHint hides the negative button, so OK is the only button.
        showHint(R.drawable.ic_flashlight_off, R.string.dialog_no_flashlight_message, R.string.ok);
    }
}
