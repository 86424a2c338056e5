package com.fenrario.flashlight.pages.flashlight;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenrario.flashlight.R;

/**
 * A spinning wheel shown while the flashlight screen waits to show an interstitial.
 */
public class ProgressDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.SelfDialog);
        dialog.setContentView(new ProgressBar(requireContext()));
        return dialog;
    }
}
