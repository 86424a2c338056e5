/*
 * A row whose inflated children act as rating steps: clicking child i sets the rating to i + 1,
 * and setRating marks the children before the rating as selected and tells the listener.
 */
package com.fenrario.flashlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fenrario.flashlight.R;

public class RatingBar extends LinearLayout {

    /**
     * Starts at 5 so that setRating(0) in init differs from it and runs, deselecting every child.
     */
    private int rating = 5;
    private OnRatingChangeListener listener;

    public RatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_rating_bar, this);
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View v = getChildAt(i);
            // Captured per child as the 1-based rating the click stands for.
            int index = i + 1;
            v.setOnClickListener(view -> onChildClicked(index, view));
        }
        setRating(0);
    }

    private void onChildClicked(int index, View view){
        setRating(index);
    }

    public int getRating() {
        return rating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(int rating) {
        // Valid ratings run from 0 to the child count; an equal value returns early with no
        // listener call.
        if (rating < 0 || rating > getChildCount()) {
            throw new IllegalArgumentException("invalid rating: " + rating);
        }
        if (this.rating == rating) {
            return;
        }
        for (int i = 0, l = getChildCount(); i < l; i++) {
            // With rating 3, children 0, 1 and 2 are selected and the rest deselected.
            getChildAt(i).setSelected(i < rating);
        }
        this.rating = rating;
        if (listener != null) {
            listener.onRatingChanged(rating);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }
}
