/*
 * Drives the hint by scheduling itself as a Runnable. start sets no circle lit and schedules the
 * first step. Each run lights one more circle and schedules the next, and the run after the fifth
 * calls stop. draw colours the lit circles with litColor and the rest with darkColor. start and
 * stop return early when already in the requested state, so the listener hears each change once.
 */
package com.fenrario.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.fenrario.flashlight.R;

/**
 * The hint drawn over the rating bar: its five stars light up one after another, then the hint
 * ends. The listener hears true when the hint starts and false when it ends or is stopped.
 */
public class RateAnimationDrawable extends Drawable implements Animatable, Runnable {

    private static final int STARS = 5;
    /**
     * With five circles the hint takes six steps, about 1.5 seconds from start to stop.
     */
    private static final long STEP_MILLIS = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int litColor;
    private final int darkColor;
    private OnVisibilityChangeListener listener;
    private boolean running;
    /**
     * How many circles are lit, from 0 at start up to 5; run takes it to 6 only to end the hint.
     */
    private int lit;

    public RateAnimationDrawable(Context context) {
        litColor = ContextCompat.getColor(context, R.color.color_hertz_selected);
        darkColor = ContextCompat.getColor(context, R.color.color_hertz_unselected);
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        lit = 0;
        listener.onVisibilityChange(true);
        // scheduleSelf goes through the drawable's callback, so the steps run only while a
        // callback, such as the host view, is set.
        scheduleSelf(this, SystemClock.uptimeMillis() + STEP_MILLIS);
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Removes the pending step, so stopping before the sixth step leaves nothing to run later.
        unscheduleSelf(this);
        listener.onVisibilityChange(false);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * One step: one more star lit; the step after the fifth star ends the hint.
     */
    @Override
    public void run() {
        if (++lit > STARS) {
            stop();
            return;
        }
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + STEP_MILLIS);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cell = bounds.width() / (float) STARS;
        // A third of the smaller of the cell width and the height, so each circle's diameter is
        // two-thirds of that and gaps remain: in 250x30 bounds the cell is 50 and the radius is
        // 10.
        float radius = Math.min(cell, bounds.height()) / 3f;
        for (int i = 0; i < STARS; i++) {
            paint.setColor(i < lit ? litColor : darkColor);
            canvas.drawCircle(bounds.left + cell * (i + 0.5f), bounds.exactCenterY(), radius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }
}
