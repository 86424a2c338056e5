/*
 * Builds the screen light from the stored colour. onCreate forces full window brightness, paints
 * fl_screen with SettingsStore's colour, and adds one equal-width swatch per entry of COLORS to
 * ll_colors. Each tap writes the colour back to the store before repainting, so the next opening
 * starts in that colour.
 */
package com.fenrario.flashlight.pages.color;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.android.common.ui.BaseActivity;
import com.fenrario.flashlight.R;

import app.flashlight.SettingsStore;

/**
 * The screen light: the whole window in the stored colour at full brightness. Tapping a colour
 * below repaints the window and stores the colour; back closes.
 */
public class ColorScreenActivity extends BaseActivity {

    /**
     * One swatch per entry, placed left to right in this order.
     */
    private static final int[] COLORS = {Color.WHITE, 0xFFFFE0B2, Color.RED, Color.GREEN, Color.BLUE};

    public static void start(Context context) {
        context.startActivity(new Intent(context, ColorScreenActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_screen);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Overrides the system brightness for this window only.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(params);
        SettingsStore store = SettingsStore.getInstance();
        View screen = findViewById(R.id.fl_screen);
        screen.setBackgroundColor(store.getScreenLightColor());
        ViewGroup choices = findViewById(R.id.ll_colors);
        for (int color : COLORS) {
            View choice = new View(this);
            choice.setBackgroundColor(color);
            choice.setOnClickListener(v -> {
                store.setScreenLightColor(color);
                screen.setBackgroundColor(color);
            });
            // A width of 0 with weight 1 splits the row evenly, so each of the five colours takes
            // a fifth.
            choices.addView(choice, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
