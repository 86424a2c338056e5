package com.core.flashlight.flashlight.v23;

class IdleState extends AbstractCameraDeviceState{
    @Override
    protected boolean isOn() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onTurnOn() {
        transitionTo(new CameraState());
    }

    @Override
    protected void onTurnOff() {

    }

    @Override
    protected void onResumed() {
        transitionTo(new FlashOnWaitState());
    }

    @Override
    public void onSessionInvalid() {

    }

}
