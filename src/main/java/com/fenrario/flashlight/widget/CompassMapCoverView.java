package com.fenrario.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A compass ring drawn over the map. The four direction labels sit on the ring, turned about its
 * centre by the compass rotation (degrees, clockwise), and stay upright to be read.
 */
public class CompassMapCoverView extends View {

    /**
     * Where north, east, west and south sit on the ring before turning, clockwise from the top.
     */
    private static final float[] ANGLES = {0, 90, 270, 180};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] directions = new String[0];
    private float rotation;

    public CompassMapCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.argb(160, 255, 255, 255));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
    }

    /**
     * The labels of north, east, west and south, in that order.
     */
    public void setDirections(String[] directions) {
        this.directions = directions;
        invalidate();
    }

    public void setCompassRotation(float rotation) {
        this.rotation = rotation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        float radius = Math.min(centreX, centreY) - textPaint.getTextSize();
        canvas.drawCircle(centreX, centreY, radius, ringPaint);
        for (int i = 0; i < directions.length; i++) {
            double angle = Math.toRadians(ANGLES[i] + rotation);
            float x = centreX + radius * (float) Math.sin(angle);
            float y = centreY - radius * (float) Math.cos(angle);
            // The baseline is lowered by a third of the text size to centre the letter vertically.
            canvas.drawText(directions[i], x, y + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
