/*
 * Holds an idle camera session: when it resumes, the torch request starts in FlashOnWaitState,
 * turning off moves to CameraState, and other events are ignored.
 */
package com.core.flashlight.flashlight.v23;

class IdleState extends AbstractCameraDeviceState{
    @Override
    protected boolean isOn() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onTurnOff() {
        transitionTo(new CameraState());
    }

    @Override
    protected void onTurnOn() {

    }

    @Override
    protected void onResumed() {
        transitionTo(new FlashOnWaitState());
    }

    @Override
    public void onSessionInvalid() {

    }

}
