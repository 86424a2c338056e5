/*
 * A view that erases the pixels inside clipBounds to transparent after drawing its background,
 * leaving a hole through which what lies beneath shows.
 */
package com.fenrario.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PiercedView extends View {

    private final Rect clipBounds = new Rect();

    public PiercedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        useHardwareLayer();
    }

    public PiercedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        useHardwareLayer();
    }

    private void useHardwareLayer() {
        // With its own layer, the CLEAR in onDraw erases only this layer's pixels, which are then
        // composited over the views behind.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int save = canvas.save();
        canvas.clipRect(clipBounds);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.restoreToCount(save);
    }

}
