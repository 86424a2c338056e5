package com.fenrario.flashlight.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Hosts one child that slides horizontally across `count` equal slots. Dragging moves it freely,
 * and releasing snaps it to the slot under the finger.
 */
public class SeekFrameLayout extends FrameLayout {

    int position;
    /**
     * Default of 11 slots, changeable with setCount.
     */
    int count = 11;
    OnPositionChangeListener positionListener;
    GestureDetector gestureDetector;
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        // distanceX is the previous x minus the current x, so it is negated to make the child
        // follow the finger.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // be sure to stop any running animation
            getChildAt(0).animate().cancel();
            // scroll the view!
            scrollBy(-distanceX);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // always return true to indicate that we care about the remaining
            // gesture data
            return true;
        }
    };
    public interface OnPositionChangeListener {
        void onPositionChanged(int position, boolean userDriven);
    }
    DecelerateInterpolator interpolator = new DecelerateInterpolator();
    boolean userDriven = false;

    AnimatorListenerAdapter scrollEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (positionListener != null) {
                // Notifies 300 ms after the snap animation ends. Any pending notification is
                // dropped on detach.
                postDelayed(notifyRunnable, 300);
            }
        }
    };
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads position and userDriven when it runs, so values from a later snap take
            // precedence.
            positionListener.onPositionChanged(position, userDriven);
        }
    };

    public SeekFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }


    int positionForX(float x)
    {
        // Example: width 1100 with 11 slots gives a unit of 100. x=250 maps to slot 2, and x=1150
        // clamps to slot 10.
        float unit = (float) getWidth() / count;
        int result = (int) (x / unit);
        // ensure we're always between 0 and count - 1
        return Math.min(Math.max(result, 0), count - 1);
    }

    float offsetForPosition(float width, int forPosition)
    {
        // Example: width 1100, 11 slots, slot 3, leftMargin 0, child width 40. The offset is 300 +
        // 50 − 20 = 330.
        float unit = width / count;
        View view = getChildAt(0);
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        // the basic value we want is position times the size of one unit
        // we add half a unit to make the centers line up and then offset
        // that by the margins and half the child width
        return (unit * forPosition) + (unit / 2) - (lp.leftMargin + view.getMeasuredWidth() / 2.0f);
    }

    void initGestureDetector()
    {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }


    void snapTo(float width, int snapToPosition, boolean animated, boolean byUser)
    {
        // remember if this was a user-generated scroll
        this.userDriven = byUser;

        View child = getChildAt(0);

        float offset = offsetForPosition(width, snapToPosition);
        // save our new position
        position = snapToPosition;
        // position is already updated here, so an early return still changes it. No listener is
        // called in that case.
        if(offset <= 0){
            // nothing to move for a non-positive offset
            return;
        }
        if (animated) {
            child.animate().setInterpolator(interpolator)
                    .translationX(offset)
                    .setDuration(300)
                    .setListener(scrollEndListener);
        } else {
            // The immediate path notifies at once. The animated path notifies 300 ms after the
            // animation ends.
            child.setTranslationX(offset);
            if (positionListener != null) {
                positionListener.onPositionChanged(snapToPosition, byUser);
            }
        }
    }

    public SeekFrameLayout setOnPositionChangeListener(OnPositionChangeListener positionListener) {
        this.positionListener = positionListener;
        return this;
    }


    void scrollBy(float distance)
    {
        View child = getChildAt(0);
        // move the child by its translation x, clamped between the offsets
        // of the first and the last position
        float proposed = child.getTranslationX() + distance;
        float minimum = offsetForPosition(getWidth(), 0);
        if(proposed < minimum){
            // at left end
            child.setTranslationX(minimum);
        }else{
            float max = offsetForPosition(getWidth(), count - 1);
            if(proposed > max){
                // at right end
                child.setTranslationX(max);
            }else{
                // within bounds, safe to scroll
                child.setTranslationX(proposed);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a delayed notification from reaching the listener after the view leaves the
        // window.
        removeCallbacks(notifyRunnable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The child is measured at full size so offsetForPosition sees a real measured width.
        if(getChildCount() > 0){
            View v = getChildAt(0);
            measureChild(v,
                    MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        // size has changed (perhaps just first layout). Snap to position.
        snapTo(w, position, false, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The snap target is the slot under the release point, not the child's dragged position,
        // and it is marked as user driven.
        if(event.getActionMasked() == MotionEvent.ACTION_UP){
            // touch released. Snap to position.
            snapTo(getWidth(), positionForX(event.getX()), true, true);
        }
        // Always consumed, otherwise later events of the gesture would not arrive.
        return true;
    }

    /**
     * Before the first layout, width is 0 and the offset is negative. Only position is stored
     * then, and onSizeChanged later snaps the child to it.
     */
    public void setChildPosition(int pos){
        snapTo(getWidth(), pos, true, false);
    }

    /**
     * Does not move the child. The new count takes effect at the next snap or drag.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public SeekFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }
}
