/*
 * Shows a non-cancelable update prompt whose title, content and button texts can be set before or
 * after the layout exists. Each setter stores its value and, once ButterKnife has bound the views
 * in onCreate, also writes it to the view. onCreate then replays the stored non-empty values, so
 * calls made before show() still appear. A click on either button goes to onViewClicked, which
 * tells the optional UpdateListener, and the positive button also opens the store page for the
 * package UpdateChecker reports.
 */
package com.fenrario.flashlight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrario.flashlight.R;

import app.consent.InstallUtil;
import app.update.UpdateChecker;

public class UpdateDialog extends Dialog {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.btn_negative)
    TextView mTvNegative;
    @BindView(R.id.btn_positive)
    TextView mTvPositive;

    private String title;
    private String negativeText;
    private String positiveText;
    private String content;
    private UpdateListener listener;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.SelfDialog);
    }

    public void setContent(String content) {
        this.content = content;

        // Views are null until onCreate binds them and again after unbind, so in those states the
        // value is only stored for later.
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;

        if (mTvNegative != null) {
            mTvNegative.setText(negativeText);
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;

        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps are ignored, and neither click branch dismisses, so
        // closing the dialog is left to the listener or the caller.
        setCancelable(false);
        setContentView(R.layout.dialog_update);
        ButterKnife.bind(this);
        if (!TextUtils.isEmpty(title)) mTvTitle.setText(title);
        if (!TextUtils.isEmpty(content)) mTvContent.setText(content);
        if (!TextUtils.isEmpty(negativeText)) mTvNegative.setText(negativeText);
        if (!TextUtils.isEmpty(positiveText)) mTvPositive.setText(positiveText);
    }

    @OnClick({R.id.btn_negative, R.id.btn_positive})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_negative:
                if (this.listener != null)
                    this.listener.onCancel(this);
                break;
            case R.id.btn_positive:
                // The store page opens before the listener runs, and it opens whether or not a
                // listener is set.
                InstallUtil.openMarketPage(getContext(), UpdateChecker.getInstance().getUpdatePackage());
                if (this.listener != null) {
                    this.listener.onConfirm(this);
                }
                break;
            default:
                break;
        }
    }

    public interface UpdateListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
