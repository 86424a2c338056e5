/*
 * Lists what the Morse screen can be told: whether text input is enabled, whether it is playing,
 * whether play is enabled, the symbol to show and the position to highlight, plus an empty
 * presenter type.
 */
package com.core.flashlight.contract.morse;

import com.core.flashlight.contract.base.BaseContract;

public interface MorseContract {
    interface View2 extends BaseContract.View2 {
        void setInputEnabled(boolean on);

        void showPlaying(boolean play);

        void setPlayEnabled(boolean enable);

        void showSymbol(int symbol);

        void highlightSymbol(int position);
    }

    interface Presenter extends BaseContract.Presenter<View2> {

    }
}
