/*
 * Starting torch state, which reports off and ignores torch callbacks. The first turn-on or
 * turn-off request goes to TorchOnState or TorchOffState, or fails with UnsupportedEvent when
 * there is no camera id.
 */
package com.core.flashlight.flashlight.v23;

import events.UnsupportedEvent;

class TorchInitState extends TorchState {

    @Override
    protected boolean isOn() {
        return false;
    }

    @Override
    protected void onTorchStateChanged() {
    }

    @Override
    protected void onTurnOff() {
        if (getCameraId() == null) {
            fail(new UnsupportedEvent());
        } else {
            transitionTo(new TorchOffState());
        }
    }

    @Override
    protected void onTurnOn() {
        if (getCameraId() == null) {
            fail(new UnsupportedEvent());
        } else {
            transitionTo(new TorchOnState());
        }
    }
}
