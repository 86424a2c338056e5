/*
 * Keeps one process-wide flag that is set back to false each time the whole app process reaches
 * ON_STOP, that is, goes to the background.
 */
package com.android.common.rate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class InviteRateRecorder implements LifecycleObserver {

    private static final InviteRateRecorder instance;
    private boolean inviteShown;

    static {
        // The single instance is built and registered with the process lifecycle in the static
        // block, so the reset is wired up when the class is first loaded.
        instance = new InviteRateRecorder();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
    }

    private InviteRateRecorder() {
        inviteShown = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void reset() {
        inviteShown = false;
    }
}
