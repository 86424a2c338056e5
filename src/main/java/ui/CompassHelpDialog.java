/*
 * A dialog fragment that shows compass calibration help in an alert with a title, a message and an
 * OK button.
 */
package ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenrario.flashlight.R;

/**
 * Tells how to calibrate the compass.
 */
public class CompassHelpDialog extends DialogFragment {

    public void show(FragmentActivity activity) {
        // The tag lets the fragment manager find the dialog again.
        show(activity.getSupportFragmentManager(), "compass_help");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A null listener on the positive button means a tap only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.compass_help_title)
                .setMessage(R.string.compass_help_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
