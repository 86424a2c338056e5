/*
 * Keeps a ButterKnife binding for the dialog fragment's view from onViewCreated to onDestroyView,
 * and an optional window animation style that onStart puts on the dialog's window.
 */
package com.android.common.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Binds the subclass's ButterKnife fields when its view is created; the window animation style
 * set here is applied when the dialog starts.
 */
public class BaseDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    /**
     * Zero, the default, means no style was set, and the window keeps its own animations.
     */
    private int animationStyle;

    public void setAnimationStyle(int styleRes) {
        animationStyle = styleRes;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // A style set after onStart reaches the window only at the next start.
        if (animationStyle != 0 && dialog != null) {
            dialog.getWindow().setWindowAnimations(animationStyle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
