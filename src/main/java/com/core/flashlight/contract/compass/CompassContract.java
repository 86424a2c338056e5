/*
 * Lists what the compass screen can be told: the azimuth, the torch state, an accuracy warning and
 * a missing sensor, plus an empty presenter type bound to that view.
 */
package com.core.flashlight.contract.compass;

import com.core.flashlight.contract.base.BaseContract;

public interface CompassContract {
    interface View2 extends BaseContract.View2 {
        void showAzimuth(double azumith);

        void showTorchState(boolean on);

        void showAccuracyWarning();

        void showSensorUnavailable();
    }

    interface Presenter extends BaseContract.Presenter<View2> {

    }
}
