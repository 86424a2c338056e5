/*
 * Builds the settings screen in onCreate. Each switch is set from SettingsStore and then given a
 * listener that writes the new state and logs it through UsageEvents. The auto-close and battery
 * rows open single-choice lists through choose. After a pick, showValues rereads both values from
 * the store, so the rows show what was stored rather than what was tapped.
 */
package com.fenrario.flashlight.pages.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.common.ui.BaseActivity;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.pages.about.AboutActivity;
import com.fenrario.flashlight.rate.FeedbackDialog;

import java.util.List;

import app.flashlight.SettingsStore;
import app.flashlight.TimeoutOption;
import app.flashlight.TimeoutOptions;
import app.flashlight.UsageEvents;

/**
 * One row for each stored setting the app reads, showing its value and writing a change through
 * SettingsStore with its usage event, plus the ways to feedback and about.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Battery levels, in percent, at which the low-power hint may show.
     */
    private static final int[] BATTERY_LEVELS = {5, 10, 20, 30};

    private SettingsStore store;
    private TextView autoCloseTv;
    private TextView batteryValueTv;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        store = SettingsStore.getInstance();
        UsageEvents.logSettingPage();
        // Each switch is checked before its listener is attached, so setting the initial state
        // neither writes to the store nor logs an event.
        bindSwitch(R.id.sw_keep_open, store.isKeepOpen(), (button, on) -> {
            store.setKeepOpen(on);
            UsageEvents.logFlashlightStayOn(on);
        });
        bindSwitch(R.id.sw_launcher_open, store.isLauncherOpen(), (button, on) -> {
            store.setLauncherOpen(on);
            UsageEvents.logAutomaticOn(on);
        });
        bindSwitch(R.id.sw_shake, store.isSharkOpen(), (button, on) -> {
            store.setSharkOpen(on);
            UsageEvents.logShakeToSwitch(on);
        });
        bindSwitch(R.id.sw_notification, store.isNotificationEnabled(), (button, on) -> {
            store.setNotificationEnabled(on);
            UsageEvents.logNotificationToolbarToggle(on);
        });
        bindSwitch(R.id.sw_battery_control, store.isBatteryControlEnabled(), (button, on) -> {
            store.setBatteryControlEnabled(on);
            // The event carries both the on/off state and the current percentage; picking a new
            // percentage below logs the same pair.
            UsageEvents.logFlashlightStayOnValue(on, store.getBatteryControlValue());
        });
        autoCloseTv = findViewById(R.id.tv_auto_close);
        autoCloseTv.setOnClickListener(v -> chooseAutoCloseTime());
        batteryValueTv = findViewById(R.id.tv_battery_value);
        batteryValueTv.setOnClickListener(v -> chooseBatteryValue());
        findViewById(R.id.tv_feedback).setOnClickListener(
                v -> startActivity(new Intent(this, FeedbackDialog.class)));
        findViewById(R.id.tv_about).setOnClickListener(v -> AboutActivity.start(this));
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        // Fills both value rows once; later updates come from choose.
        showValues();
    }

    private void bindSwitch(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton button = findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }

    private void showValues() {
        // The stored auto-close time is cast from long to int for the label lookup.
        autoCloseTv.setText(getString(R.string.setting_auto_close,
                TimeoutOptions.getTimeoutLabel(this, (int) store.getAutoCloseTime())));
        batteryValueTv.setText(getString(R.string.setting_battery_value, store.getBatteryControlValue()));
    }

    private void chooseAutoCloseTime() {
        List<TimeoutOption> options = TimeoutOptions.getTimeoutOptions(this, store.getAutoCloseTime());
        String[] labels = new String[options.size()];
        // Stays -1 when no option is marked selected, which leaves nothing checked in the list; if
        // several are marked, the last one wins.
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i).label;
            checked = options.get(i).selected ? i : checked;
        }
        choose(R.string.setting_auto_close_title, labels, checked, (dialog, which) -> {
            // which indexes the same options list that the labels came from, so the picked
            // option's timeoutMillis is stored.
            store.setAutoCloseTime(options.get(which).timeoutMillis);
            UsageEvents.logAutoCloseTime(options.get(which).timeoutMillis);
        });
    }

    private void chooseBatteryValue() {
        String[] labels = new String[BATTERY_LEVELS.length];
        // Stays -1 when the stored percentage is not in BATTERY_LEVELS, for example 15, so nothing
        // is checked.
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            // Each label is its level formatted by setting_percent; the third entry formats 20.
            labels[i] = getString(R.string.setting_percent, BATTERY_LEVELS[i]);
            checked = BATTERY_LEVELS[i] == store.getBatteryControlValue() ? i : checked;
        }
        choose(R.string.setting_battery_control, labels, checked, (dialog, which) -> {
            // A pick changes only the percentage; whether the control is on stays as its switch
            // left it.
            store.setBatteryControlValue(BATTERY_LEVELS[which]);
            UsageEvents.logFlashlightStayOnValue(store.isBatteryControlEnabled(), BATTERY_LEVELS[which]);
        });
    }

    /**
     * A list of choices with the current one checked; a pick is applied, closes the list and shows
     * the new value in its row.
     */
    private void choose(int title, String[] labels, int checked, DialogInterface.OnClickListener onChosen) {
        // The list is rebuilt with fresh labels and a fresh checked index each time its row is
        // tapped.
        new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(labels, checked, (dialog, which) -> {
            onChosen.onClick(dialog, which);
            dialog.dismiss();
            // Runs after onChosen, so the row shows the value just stored.
            showValues();
        }).show();
    }
}
