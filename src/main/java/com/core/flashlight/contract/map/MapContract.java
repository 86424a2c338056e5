/*
 * Lists what the map screen can be told: the compass azimuth, the torch state, a missing sensor, a
 * missing location, a compass accuracy warning and a location fix, plus an empty presenter type
 * bound to that view.
 */
package com.core.flashlight.contract.map;

import android.location.Location;

import com.core.flashlight.contract.base.BaseContract;

public interface MapContract {
    interface View2 extends BaseContract.View2 {
        void showAzimuth(double azumith);

        void showTorchState(boolean on);

        void showSensorUnavailable();

        void showLocationUnavailable();

        void showAccuracyWarning();

        void showLocation(Location location);
    }

    interface Presenter extends BaseContract.Presenter<View2> {

    }
}
