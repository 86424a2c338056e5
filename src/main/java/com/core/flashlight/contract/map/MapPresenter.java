/*
 * Drives the map screen. In a, it subscribes a compass handler wrapped by Debouncer.create with
 * 200L and a location handler, both observed against the view rather than the owner. It also
 * reports a missing compass in a itself, whereas the compass screen does this in c. Between b and
 * e, it listens to the FlashlightController so that torch changes reach the view.
 */
package com.core.flashlight.contract.map;

import android.arch.lifecycle.h;

import com.core.flashlight.util.CompassSensor;
import com.core.flashlight.util.Debouncer;
import com.core.flashlight.util.LocationProvider;
import com.core.flashlight.contract.base.BasePresenter;
import com.core.flashlight.flashlight.controller.FlashlightController;

public class MapPresenter extends BasePresenter<MapContract.View2> implements MapContract.Presenter, FlashlightController.StateListener {

    private FlashlightController lightSource;

    private CompassSensor compassSensor;

    private LocationProvider locationProvider;

    /**
     * This limits the compass accuracy warning to at most once for each presenter instance.
     */
    private boolean warned;

    @Override
    public void a(h owner) {
        super.a(owner);
        compassSensor.observe(view, Debouncer.create(200L,
                reading -> {
                    if (reading != null) {
                        if (!warned && !reading.isAccurate()) {
                            view.showAccuracyWarning();
                            warned = true;
                        }

                        view.showAzimuth(reading.getAzimuth());
                    }
                }));

        if (!compassSensor.isAvailable()) {
            view.showSensorUnavailable();
        }

        locationProvider.observe(view, location -> {
            // A null location is reported to the view as unavailable, whereas a null compass
            // reading is simply skipped.
            if (location == null) {
                view.showLocationUnavailable();
            } else {
                view.showLocation(location);
            }
        });
    }

    @Override
    public void b(h owner) {
        super.b(owner);
        lightSource.addStateListener(this);
    }

    @Override
    public void e(h owner) {
        super.e(owner);
        lightSource.removeStateListener(this);
    }

    @Override
    public void onTorchToggled(boolean on) {
        view.showTorchState(on);
    }
}
