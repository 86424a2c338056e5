package com.android.common.util;

import android.os.SystemClock;

import androidx.lifecycle.Observer;

/**
 * Passes at most one value per interval to the wrapped observer: a value that comes sooner than
 * the interval after the last one passed on is dropped.
 */
public class SampleObserver<T> implements Observer<T> {

    private final long intervalMillis;
    private final Observer<T> observer;
    private boolean passedAny;
    private long lastPassedMillis;

    private SampleObserver(long intervalMillis, Observer<T> observer) {
        this.intervalMillis = intervalMillis;
        this.observer = observer;
    }

    public static <T> SampleObserver<T> create(long intervalMillis, Observer<T> observer) {
        return new SampleObserver<>(intervalMillis, observer);
    }

    @Override
    public void onChanged(T value) {
        long now = SystemClock.uptimeMillis();
        if (passedAny && now - lastPassedMillis < intervalMillis) {
            return;
        }
        passedAny = true;
        lastPassedMillis = now;
        observer.onChanged(value);
    }
}
