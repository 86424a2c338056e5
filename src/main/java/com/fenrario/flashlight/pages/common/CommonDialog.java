package com.fenrario.flashlight.pages.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.common.ui.BaseActivity;
import com.fenrario.flashlight.R;

/**
 * A dialog-styled activity on dialog_common: a title, an icon, a message and two buttons, with a
 * close icon that is hidden unless a subclass shows it. Close calls onCloseClicked and finishes.
 */
public abstract class CommonDialog extends BaseActivity {
    ImageView ivClose;
    TextView tvTitle;
    ImageView ivIcon;
    TextView tvMessage;
    TextView tvPositive;
    TextView tvNegative;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
    }

    /**
     * Shows a hint with one button, which calls onPositiveClicked.
     */
    protected void showHint(int iconRes, int messageRes, int positiveRes) {
        tvTitle.setText(R.string.common_dialog_title_hint);
        ivIcon.setImageResource(iconRes);
        tvMessage.setText(messageRes);
        tvPositive.setText(positiveRes);
        tvPositive.setOnClickListener(view -> onPositiveClicked());
        tvNegative.setVisibility(View.GONE);
    }

    protected void onPositiveClicked() {
        finish();
    }

    protected void onCloseClicked() {
    }

    void close() {
        onCloseClicked();
        finish();
    }
}
