/*
 * Actions the morse screen sends to its presenter: new input text, pause toggling and starting a
 * transmission.
 */
package com.fenrario.flashlight.pages.morse;

import androidx.annotation.NonNull;

public interface MorseControl {
    void setInputText(@NonNull String text);

    void toggleTransmission();

    void startTransmission();
}
