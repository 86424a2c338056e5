/*
 * Shows a full-screen dimmed sheet that offers an in-app purchase or a restore of earlier
 * purchases, and reports each outcome to the user and to SettingsStore. Button taps reach
 * clickHandle through the ButterKnife binding, which starts a flow on the shared BillingManager,
 * and the manager answers through billingListener. The purchasing flag is the shared state:
 * starting a flow sets it, it blocks a second start and tap-outside dismissal, and every listener
 * callback clears it. onCreate must run before any button is used, because it registers the
 * listener and initialises the manager.
 */
package com.fenrario.flashlight.pages.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.common.ui.BaseDialogFragment;
import com.fenrario.flashlight.R;
import com.safedk.android.utils.Logger;

import app.flashlight.SettingsStore;

import billing.BillingManager;

public class PurchaseDialog extends BaseDialogFragment {

    private SettingsStore statsTracker;
    private BillingManager billingManager;
    /**
     * Set when a purchase or restore flow is launched and cleared by each listener callback.
     */
    private boolean purchasing;
    private BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onPurchaseComplete() {
            // With no host activity there is nothing to post to, so the callback returns without
            // running anything and purchasing keeps its value.
            if (getActivity() == null) {
                return;
            }
            // The UI work is posted so that it runs on the main thread, whatever thread the
            // manager calls back from.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    purchasing = false;
                    // The result comes from BillingManager.isAdFree, not from the callback, so a
                    // completed flow that did not leave the app ad-free shows purchase_failed and
                    // writes false to both settings.
                    boolean isPurchased = BillingManager.isAdFree(getContext());
                    showPurchaseResult(isPurchased);
                    statsTracker.setPurchased(isPurchased);
                    statsTracker.setAdFree(isPurchased);
                    // This runnable can arrive after the host has saved its state, where a plain
                    // dismiss would throw.
                    dismissAllowingStateLoss();
                }
            });
        }

        @Override
        public void onRestoreComplete() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    purchasing = false;
                    // The confirmation is built on the activity rather than on this fragment, so
                    // it stays on screen after the dismissal below.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.recover_billing_completed)
                            .setNegativeButton(R.string.ok, (dialog, which) -> {
                                dialog.dismiss();
                            }).create().show();
                    dismissAllowingStateLoss();
                }
            });
        }

        @Override
        public void onAcknowledged(Purchase purchase, int status) {
            // These three callbacks clear the flag directly, without posting to the UI thread, and
            // leave the dialog open so the user can retry or close it.
            purchasing = false;
        }

        @Override
        public void onConsumed(Purchase purchase, int status) {
            purchasing = false;
        }

        @Override
        public void onError() {
            purchasing = false;
        }
    };

    public PurchaseDialog() {
        purchasing = false;
    }

    // Swallows clicks on the card so they don't reach the dismissing background.
    private static void consumeClick(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        billingManager = BillingManager.getInstance();
        // The listener is registered before init so that it is already in place for any callback
        // the manager makes from then on.
        billingManager.setListener(billingListener);
        billingManager.init(getContext());
        setAnimationStyle(R.style.DialogAnimation);
        statsTracker = SettingsStore.getInstance();
    }

    /**
     * Runs on taps on the dim background and does nothing while a flow is running; the close
     * button dismisses without this check.
     */
    private void dismissIfIdle(View view) {
        if (!purchasing) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        // Semi-transparent black, with alpha 0x99 in ARGB.
        root.setBackgroundColor(Color.parseColor("#99000000"));
        root.setOnClickListener(v -> dismissIfIdle(v));
        View mainCard = inflater.inflate(R.layout.dialog_purchase, root, false);
        // The click listener makes the card clickable, so touches inside it are consumed there and
        // never reach the root's dismiss handler.
        mainCard.setOnClickListener(PurchaseDialog::consumeClick);
        root.addView(mainCard);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fullscreen flag and MATCH_PARENT size make the window, and so the dim root, cover
        // the whole screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds through PurchaseDialog_ViewBinding, which looks the buttons up in view, so it can
        // only run once the view exists.
        ButterKnife.bind(this, view);
    }

    @OnClick({
            R.id.iv_close,
            R.id.tv_purchase,
            R.id.tv_recover})
    void clickHandle(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_purchase:
                startPurchase();
                break;
            case R.id.tv_recover:
                startRestore();
                break;
        }
    }

    private void startPurchase() {
        // A second tap while a flow is running only shows a wait toast.
        if (purchasing) {
            Toast.makeText(getContext(), getString(R.string.processing_please_wait),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // If billing is not ready, nothing starts and purchasing stays false, so the user can tap
        // again later.
        if (!billingManager.isReady()) {
            Toast.makeText(getContext(), getString(R.string.billing_set_up_failed_message),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        setCancelable(false);

        purchasing = true;
        billingManager.launchPurchaseFlow(getActivity());
    }

    private void startRestore() {
        if (purchasing) {
            Toast.makeText(getContext(), getString(R.string.processing_please_wait),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (!billingManager.isReady()) {
            Toast.makeText(getContext(), getString(R.string.billing_set_up_failed_message),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Same guards in the same order as startPurchase; the restore result arrives through
        // onRestoreComplete.
        setCancelable(false);
        purchasing = true;
        billingManager.queryPurchaseHistory();
    }

    private void showPurchaseResult(boolean adFree) {
        Toast.makeText(getContext(), getString(adFree ?
                        R.string.purchase_success : R.string.purchase_failed),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every startActivityForResult on this fragment goes through the static helper, which logs
        // before forwarding.
        logAndStartActivityForResult(this, intent, requestCode);
    }

    /**
     * Logs a fixed debug line and returns on a null intent; otherwise it forwards to Fragment's
     * own method. The cast requires fragment to be a PurchaseDialog.
     */
    public static void logAndStartActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        ((PurchaseDialog) fragment).superStartActivityForResult(intent, requestCode);
    }

    /**
     * Gives the static helper a way to reach Fragment's method past this class's override, which
     * would otherwise call the helper again.
     */
    private void superStartActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
