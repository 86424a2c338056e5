/*
 * Builds the MorsePresenter for a view and hands it back typed only as MorseControl.
 */
package com.fenrario.flashlight.pages.morse;

import android.content.Context;

public final class MorsePresenterFactory {
    public static MorseControl createPresenter(MorseContract.View view, Context context) {
        return new MorsePresenter(view, context);
    }
}
