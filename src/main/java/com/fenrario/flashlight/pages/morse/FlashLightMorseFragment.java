/*
 * Screen for typing text and flashing it as Morse code. It forwards keystrokes and button taps to
 * a MorseControl presenter and repaints its fields when the presenter calls back through
 * MorseContract.View. onAttach builds two color spans before any view exists. onViewCreated then
 * creates the presenter and attaches a text watcher, so every edit of the user field reaches
 * setInputText. Both highlight methods split a field's text into an active-colored prefix and a
 * white remainder.
 */
package com.fenrario.flashlight.pages.morse;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.common.ui.BaseFragment;
import com.fenrario.flashlight.R;

public class FlashLightMorseFragment extends BaseFragment implements MorseContract.View {
    @BindView(R.id.userEt)
    EditText etUser;
    @BindView(R.id.morseEt)
    EditText etMorse;
    @BindView(R.id.pauseTv)
    TextView tvPause;
    @BindView(R.id.transmitTv)
    TextView tvTransmit;

    /**
     * Assigned in onViewCreated; the click handler and the text watcher both call it.
     */
    private MorseControl presenter;
    private ForegroundColorSpan activeSpan;
    private ForegroundColorSpan normalSpan;

    /**
     * Back finishes the host activity, pause toggles the running transmission, and transmit starts
     * sending the current text.
     */
    @OnClick({R.id.backIv, R.id.pauseTv, R.id.transmitTv})
    void clickHandler(android.view.View view) {
        switch (view.getId()) {
            case R.id.backIv:
                getActivity().finish();
                break;
            case R.id.pauseTv:
                presenter.toggleTransmission();
                break;
            case R.id.transmitTv:
                presenter.startTransmission();
                break;
        }
    }

    @Override
    public void highlightMorse(int numberOfShow) {
        Spannable spannable = new SpannableString(etMorse.getText());
        spannable.setSpan(activeSpan, 0, numberOfShow + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(normalSpan, numberOfShow + 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etMorse.setText(spannable);
    }

    @Override
    public void setTransmitEnabled(boolean enabled) {
        tvTransmit.setEnabled(enabled);
    }

    @Override
    public void setPauseEnabled(boolean enabled) {
        tvPause.setEnabled(enabled);
    }

    @Override
    public void setPauseState(boolean transmitting) {
        // The label reads "off" while sending, offering to stop, and "on" otherwise.
        tvPause.setText(transmitting ? R.string.off : R.string.on);
    }

    @Override
    public void setMorseText(@NonNull String morseText) {
        etMorse.setText(morseText);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Colors are resolved on attach, so both spans exist before the presenter can ask for a
        // highlight.
        activeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_morse_btn_activated_start));
        normalSpan = new ForegroundColorSpan(context.getResources().getColor(android.R.color.white));
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_morse, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter =  MorsePresenterFactory.createPresenter(this, getContext());
        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // The full current text is sent on each change, not just the edited range.
                presenter.setInputText(sequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void setUserInputEnabled(boolean enabled) {
        etUser.setEnabled(enabled);
    }

    @Override
    public void highlightUserText(int numberOfShow) {
        Spannable spannable = new SpannableString(etUser.getText());
        spannable.setSpan(activeSpan, 0, numberOfShow + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(normalSpan, numberOfShow + 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etUser.setText(spannable);
        // setText resets the cursor, so this moves it back to the end of the text.
        etUser.setSelection(spannable.length());
    }
}
