/*
 * Base for flashlight states that drive the camera through a shared CameraSession. Entering a
 * state subscribes it to session invalidation and to process-resume events, and exiting undoes
 * both. The session is created lazily on first use and handed to the next camera-device state
 * during transitionThen, so the opened camera carries across those states.
 */
package com.core.flashlight.flashlight.v23;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.core.flashlight.flashlight.v23.CameraFlashlight.FlashlightState;

abstract class AbstractCameraDeviceState extends FlashlightState implements CameraSession.SessionListener {
    /**
     * Created by getSession and passed along by transitionThen; guarded by this state's monitor.
     */
    @GuardedBy("this")
    private CameraSession session;
    private final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            onResumed();
        }
    };

    @Override
    protected void onEnter() {
        getSession().addListener(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    protected void onExit() {
        getSession().removeListener(this);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
    }


    /**
     * Hook for when the app process resumes while this state is entered; it does nothing unless
     * overridden.
     */
    protected void onResumed() {

    }

    protected final synchronized CameraSession getSession() {
        if (session == null) {
            String cameraId = getCameraId();
            session = new CameraSession(getCameraManager(), cameraId);
        }
        return session;
    }

    @Override
    protected void transitionThen(FlashlightState destination, Runnable action) {
        synchronized (this) {
            // Copying the reference lets the destination's getSession return this same session
            // instead of building a new one; other destination types do not receive it.
            if (destination instanceof AbstractCameraDeviceState) {
                ((AbstractCameraDeviceState) destination).session = session;
            }
        }
        super.transitionThen(destination, action);
    }
}
