/*
 * Declares what the Morse screen must offer: showing the encoded text, pause and enable states for
 * its controls, and highlighting a character in the code and in the user's text.
 */
package com.fenrario.flashlight.pages.morse;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

/**
 * Contract between the Morse screen and its presenter.
 */
public interface MorseContract {
    interface View extends LifecycleOwner {
        void setMorseText(@NonNull String text);

        void setPauseState(boolean paused);

        void setPauseEnabled(boolean enabled);

        void setTransmitEnabled(boolean enabled);

        void setUserInputEnabled(boolean enabled);

        void highlightMorse(int charNumber);

        void highlightUserText(int charNumber);
    }
}
