/*
 * Defines the flashlight screen contract. The view shows countdown time, torch state, mode,
 * interval level and start or stop changes. Mode picks steady, interval or SOS output, and
 * IntervalLevel picks one of three interval speeds.
 */
package com.core.flashlight.contract.flashlight;

import com.core.flashlight.contract.base.BaseContract;

public interface FlashLightContract {
    interface View2 extends BaseContract.View2 {
        void showCountDown(long time);

        void showTorchState(boolean on);

        void showInterval(IntervalLevel level);

        void showMode(Mode mode);

        void showStopped();

        void showStarted();
    }

    interface Presenter extends BaseContract.Presenter<View2> {

    }

    enum Mode {
        NORMAL, INTERVAL, SOS;
    }

    enum IntervalLevel {
        /**
         * The presenter passes ordinal() to TorchController, so ONE sends 0, TWO sends 1 and THREE
         * sends 2, and reordering these constants changes those values.
         */
        ONE, TWO, THREE;
    }
}
