/*
 * Runs the morse screen. It takes the typed text, starts and stops a flashlight action named
 * "morse" through the plugin manager, and pushes control states and highlight positions back to
 * the view. Transmission state arrives through onActiveChanged while the presenter is registered
 * as a listener, from ON_START to ON_STOP. Highlight positions come from the camera manager's
 * progress LiveData, observed with the view as lifecycle owner. On ON_DESTROY the running action
 * is finished only if it is the morse one.
 */
package com.fenrario.flashlight.pages.morse;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.List;

import app.flashlight.UsageEvents;
import app.flashlight.plugins.PluginRegistry;

import morsecode.MorseCode;
import morsecode.MorseTransmitter;
import plugin.FlashlightAction;
import plugin.PluginManager;

public class MorsePresenter implements MorseControl, LifecycleObserver,
        PluginManager.Listener {

    private final PluginManager actionController;
    private final MorseContract.View view;

    /**
     * Mirrors the plugin manager's active flag as last reported through onActiveChanged.
     */
    private boolean transmitting;
    private String inputText = null;
    /**
     * Text of the latest startTransmission call; transmit is enabled only for input that differs
     * from it, and pause only while the input still equals it.
     */
    private String lastTransmitted = null;
    private List<Integer> charIndexes;

    MorsePresenter(MorseContract.View view, Context context) {
        this.view = view;
        this.actionController = PluginRegistry.getPluginManager(context);
        // Observing with the view as owner stops highlight updates whenever the view's lifecycle
        // is inactive.
        PluginRegistry.getCameraManager(context).getProgress().observe(view, progress -> onActionChanged(view, progress));
        view.getLifecycle().addObserver(this);
        UsageEvents.logOpenMorsePage();
    }

    // One entry per code symbol, holding the index of the input character it belongs to.
    private void buildCharIndexes() {
        charIndexes = new ArrayList<>();
        for (int j = 0; j < inputText.length(); j++) {
            char c = inputText.charAt(j);
            String letter = MorseCode.encodeChar(c);
            for (int i = 0; i < letter.length(); i++) {
                charIndexes.add(j);
            }
        }
    }

    @Override
    public void setInputText(@NonNull String text) {
        inputText = text;
        updateTransmitEnabled();
        updateControls();
    }

    @Override
    public void toggleTransmission() {
        // When idle, this relaunches with the current inputText, not lastTransmitted; pause is
        // enabled only while the two match, so in practice they are the same text.
        if (actionController.isActive()) finishAction();
        else launchMorse();
    }

    @Override
    public void startTransmission() {
        // Null or empty input is ignored, leaving the view unchanged.
        if (TextUtils.isEmpty(inputText)) return;
        lastTransmitted = inputText;
        String morseText = MorseCode.encode(lastTransmitted);
        // The Morse text is shown before launching, so highlightMorse has text to color when
        // progress starts arriving.
        view.setMorseText(morseText);
        view.setPauseEnabled(true);
        launchMorse();
        UsageEvents.logMorseTranslate();
    }

    @Override
    public void onActiveChanged(boolean transmitting) {
        this.transmitting = transmitting;
        view.setUserInputEnabled(!transmitting);
        updateControls();
        updateTransmitEnabled();
    }

    private void finishAction() {
        actionController.finish();
    }

    private void onActionChanged(MorseContract.View view, MorseTransmitter.Progress progress) {
        FlashlightAction action = actionController.getAction();
        // Progress from any other action is ignored, so this screen's fields are not recolored by
        // an unrelated flashlight mode.
        if (action != null && "morse".equals(action.getName())) {
            view.highlightUserText(progress.getTextIndex());
            view.highlightMorse(progress.getMorseIndex());
        }
    }

    private void launchMorse() {
        buildCharIndexes();
        actionController.start(FlashlightAction.morse("morse", inputText));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onStart() {
        actionController.addListener(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        FlashlightAction action = actionController.getAction();
        if (action == null) return;
        if ("morse".equals(action.getName())) {
            actionController.finish();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
        actionController.removeListener(this);
    }

    private void updateTransmitEnabled() {
        // Transmit needs idle state, non-empty input and text that differs from the last one sent;
        // after sending "SOS", the button stays off until the input changes.
        boolean enabled = !transmitting && !TextUtils.isEmpty(inputText) &&
                inputText != null && !inputText.equals(lastTransmitted);
        view.setTransmitEnabled(enabled);
    }

    private void updateControls() {
        // && binds tighter than ||: pause is on while transmitting, or when something was sent and
        // the input still equals it. inputText cannot be null here, because lastTransmitted is
        // only set from non-empty input.
        boolean enabled = transmitting || !TextUtils.isEmpty(lastTransmitted) &&
                inputText.equals(lastTransmitted);
        view.setPauseEnabled(enabled);
        view.setPauseState(transmitting);
    }
}
