/*
 * Camera state with no camera activity: turning on goes to FlashOnWaitState, a process resume goes
 * to CameraState, and turn-off or session loss do nothing.
 */
package com.core.flashlight.flashlight.v23;

class CameraIdleState extends AbstractCameraDeviceState {
    @Override
    protected boolean isOn() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onTurnOff() {
    }

    @Override
    protected void onTurnOn() {
        transitionTo(new FlashOnWaitState());
    }

    @Override
    protected void onResumed() {
        transitionTo(new CameraState());
    }

    @Override
    public void onSessionInvalid() {

    }
}
