/*
 * Drives the compass screen. In a, it subscribes a handler to CompassSensor, wrapped by
 * Debouncer.create with 200L, which forwards the azimuth of each non-null reading to the view. In
 * c, it reports a missing sensor. Between b and e, it listens to the FlashlightController so that
 * torch changes reach the view.
 */
package com.core.flashlight.contract.compass;

import android.arch.lifecycle.h;

import com.core.flashlight.util.CompassSensor;
import com.core.flashlight.util.Debouncer;
import com.core.flashlight.contract.base.BasePresenter;
import com.core.flashlight.flashlight.controller.FlashlightController;

public class CompassPresenter extends BasePresenter<CompassContract.View2> implements CompassContract.Presenter, FlashlightController.StateListener {

    private FlashlightController lightSource;
    private CompassSensor compassSensor;
    /**
     * This is set after the first inaccurate reading, so the accuracy warning appears at most once
     * for each presenter instance, even if accuracy drops again later.
     */
    private boolean warned;

    @Override
    public void a(h owner) {
        super.a(owner);
        compassSensor.observe(owner, Debouncer.create(
                200L, reading -> {
                    // A null reading is skipped entirely, which leaves the last shown azimuth on
                    // screen.
                    if (reading != null) {
                        if (!warned && !reading.isAccurate()) {
                            view.showAccuracyWarning();
                            warned = true;
                        }

                        view.showAzimuth(reading.getAzimuth());
                    }
                }));
    }

    @Override
    public void b(h owner) {
        super.b(owner);
        lightSource.addStateListener(this); //this come with a lightsource a callback when state change
    }

    @Override
    public void e(h owner) {
        super.e(owner);
        // Removing the listener here pairs with adding it in b, which limits torch callbacks to
        // the window between those two callbacks.
        lightSource.removeStateListener(this);
    }

    @Override
    public void c(h owner) {
        super.c(owner);
        if (!compassSensor.isAvailable()) {
            view.showSensorUnavailable();
        }
    }

    @Override
    public void onTorchToggled(boolean on) {
        view.showTorchState(on);
    }
}
