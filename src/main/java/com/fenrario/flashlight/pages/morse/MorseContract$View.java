package com.fenrario.flashlight.pages.morse;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

/**
 * Extends LifecycleOwner so the presenter can observe progress and lifecycle events through the
 * view.
 */
public interface MorseContract$View extends LifecycleOwner {
    void setMorseText(@NonNull String text);

    void setPauseState(boolean paused);

    void setPauseEnabled(boolean enabled);

    void setTransmitEnabled(boolean enabled);

    void setUserInputEnabled(boolean enabled);

    /**
     * charNumber is the last index to highlight, inclusive.
     */
    void highlightMorse(int charNumber);

    void highlightUserText(int charNumber);
}
