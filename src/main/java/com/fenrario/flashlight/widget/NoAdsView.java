/*
 * A text view that strokes a white slashed circle over its text, with the geometry recomputed on
 * each size change.
 */
package com.fenrario.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenrario.flashlight.R;

public class NoAdsView extends AppCompatTextView {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;

    float lineStartX, lineStartY, lineEndX, lineEndY;

    public NoAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    void initPaint(Context context){
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.mdp2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the text first, so the shape sits on top.
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so a width of 101 gives centerX 50. The radius follows width only, and
        // the line joins opposite points of the circle 36 degrees (0.2π) off horizontal: for 100
        // by 80, radius is 32.5 and the line runs from about (23.7, 20.9) to (76.3, 59.1).
        centerX = w/2;
        centerY = h/2;
        radius = 0.65f * centerX;
        double angle = (float) (Math.PI * 0.2);
        float cosA = (float) Math.cos(angle);
        float sinA = (float) Math.sin(angle);
        lineStartX = centerX - cosA * radius;
        lineStartY = centerY - sinA * radius;
        lineEndX = centerX + cosA * radius;
        lineEndY = centerY + sinA * radius;
    }

    public NoAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

}
