/*
 * Keeps the Morse screen's controls in step with the FlashlightController. Between b and e, it
 * listens for both torch toggles and symbol highlights. A torch toggle records the playing state,
 * locks text input while playing and refreshes the play controls. Highlight callbacks are
 * forwarded only while highlighting is set, and an off toggle clears that flag.
 */
package com.core.flashlight.contract.morse;

import android.arch.lifecycle.h;
import android.text.TextUtils;

import com.core.flashlight.contract.base.BasePresenter;
import com.core.flashlight.flashlight.controller.FlashlightController;

import java.util.List;

public class MorsePresenter extends BasePresenter<MorseContract.View2> implements MorseContract.Presenter, FlashlightController.MorseListener, FlashlightController.StateListener {
    private FlashlightController lightSource;

    private boolean playing;
    private List<Integer> symbols;
    private String text;
    private boolean highlighting;

    @Override
    public void b(h owner) {
        super.b(owner);
        lightSource.addStateListener((FlashlightController.StateListener) this);
        lightSource.addMorseListener((FlashlightController.MorseListener) this); //need both to listen to
    }

    @Override
    public void e(h owner) {
        super.e(owner);
        lightSource.removeStateListener((FlashlightController.StateListener) this);
        lightSource.removeMorseListener((FlashlightController.MorseListener) this); //need both to listen to
    }

    @Override
    public void onTorchToggled(boolean on) {
        playing = on;
        view.setInputEnabled(!playing);
        updateControls();

        if (!on) {
            //torch turn off some where
            highlighting = false;
        }
    }

    @Override
    public void onSymbolHighlighted(int position) {
        if (highlighting) {
            // The controller's position is halved to index symbols; for example, position 5
            // highlights and shows entry 2. symbols must therefore hold at least position / 2 + 1
            // entries.
            view.highlightSymbol(position / 2);
            view.showSymbol(symbols.get(position / 2));
        }
    }

    private void updateControls() {
        // Play is enabled while playing or when text is non-empty. TextUtils.isEmpty treats null
        // text as empty, so with no text and nothing playing, play is disabled.
        view.setPlayEnabled(playing || !TextUtils.isEmpty(text));
        view.showPlaying(playing);
    }
}
