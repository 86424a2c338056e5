/*
 * Drives the settings screen and the colour screen under Robolectric and checks three things
 * together: what each control shows from SettingsStore, what a click writes back to it, and which
 * events are recorded in TestShadows.EVENTS. Values are seeded into the store before the activity
 * is built, and the screen then shows them. The events are cleared in setUp and asserted in click
 * order. The auto-close and battery pickers are checked through the latest AlertDialog and its
 * shadow.
 */
package com.fenrario.flashlight.pages.setting;

import static com.fenrario.flashlight.TestShadows.EVENTS;
import static com.fenrario.flashlight.TestShadows.click;
import static com.fenrario.flashlight.TestShadows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.test.core.app.ApplicationProvider;

import com.fenrario.flashlight.R;
import com.fenrario.flashlight.TestShadows;
import com.fenrario.flashlight.pages.about.AboutActivity;
import com.fenrario.flashlight.pages.color.ColorScreenActivity;
import com.fenrario.flashlight.rate.FeedbackDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.flashlight.SettingsStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TestShadows.ShadowFlurryAgent.class)
public class SettingActivityTest {

    /**
     * Order matters: the loop reads and clicks the switches in this order, and the three expected
     * lists below are written in the same order.
     */
    private static final int[] SWITCHES = {R.id.sw_keep_open, R.id.sw_launcher_open, R.id.sw_shake,
            R.id.sw_notification, R.id.sw_battery_control};

    private SettingsStore store;

    @Before
    public void setUp() {
        // The test seeds this store before building the activity and reads it back after the
        // clicks.
        store = SettingsStore.init(ApplicationProvider.getApplicationContext());
        // Cleared so the asserted list holds only this test's events, starting with the one logged
        // when the screen opens.
        EVENTS.clear();
    }

    @Test
    public void everySwitchShowsItsStoredValueAndWritesAChangeWithItsEvent() {
        store.setKeepOpen(false);
        store.setSharkOpen(true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<Boolean> shown = new ArrayList<>();
        for (int id : SWITCHES) {
            // Each switch is read before it is clicked, so shown records the stored or default
            // value, not the toggled one.
            shown.add(((CompoundButton) activity.findViewById(id)).isChecked());
            click(activity, id);
        }
        // Keep-open (false) and shake (true) come from the values seeded above. Launcher-open
        // shows true, and notification and battery show false, without being seeded.
        assertEquals(List.of(false, true, true, false, false), shown);
        // Each click flips its switch, so every stored value ends as the negation of what was
        // shown: the shown false, true, true, false, false become true, false, false, true, true.
        assertEquals(List.of(true, false, false, true, true), List.of(store.isKeepOpen(),
                store.isLauncherOpen(), store.isSharkOpen(), store.isNotificationEnabled(),
                store.isBatteryControlEnabled()));
        // The page event comes first, then one event per click. The battery switch's event carries
        // 10, the warn level the next test shows by default, instead of a boolean.
        assertEquals(List.of("goSettingPage", "flashlightStayOn {value=true}", "automaticOn {value=false}",
                "shakeToSwitch {value=false}", "notificationToolbarToggle {value=true}", "flashlightStayOn {value=10}"), EVENTS);
    }

    @Test
    public void autoCloseTimeAndBatteryValueArePickedFromListsMarkedWithTheStoredOne() {
        // 180 000 is labelled "3 minutes", which is the value read as milliseconds (3 × 60 ×
        // 1000).
        store.setAutoCloseTime(180_000);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Auto close: 3 minutes", text(activity, R.id.tv_auto_close));
        assertEquals("Warn at 10% battery", text(activity, R.id.tv_battery_value));

        click(activity, R.id.tv_auto_close);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(List.of("10 seconds", "20 seconds", "1 minute", "3 minutes", "5 minutes",
                "10 minutes", "30 minutes", "Never"), labels(list));
        // Index 3 is "3 minutes" in the list above, so the stored value is the one marked.
        assertEquals(3, list.getListView().getCheckedItemPosition());
        // Item 7 is "Never". Choosing it closes the list, stores -1 and updates the label.
        shadowOf(list).clickOnItem(7);
        assertFalse(list.isShowing());
        assertEquals(-1L, store.getAutoCloseTime());
        assertEquals("Auto close: Never", text(activity, R.id.tv_auto_close));

        click(activity, R.id.tv_battery_value);
        list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(List.of("5%", "10%", "20%", "30%"), labels(list));
        // No battery level was seeded, so the 10% at index 1 is the default being marked.
        assertEquals(1, list.getListView().getCheckedItemPosition());
        shadowOf(list).clickOnItem(3);
        assertEquals(30, store.getBatteryControlValue());
        assertEquals("Warn at 30% battery", text(activity, R.id.tv_battery_value));
        // Each pick adds one event after the page event. The battery pick is logged as shown here,
        // not with the chosen 30.
        assertEquals(List.of("goSettingPage", "setAutoCloseTime {value=-1}", "flashlightStayOn {value=off}"), EVENTS);
    }

    @Test
    public void feedbackAndAboutOpenTheirScreensAndCloseReturns() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.tv_feedback);
        // getNextStartedActivity takes intents off a queue in start order, so each check sees the
        // intent from the click just before it.
        assertEquals(FeedbackDialog.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.tv_about);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.iv_close);
        // The close button finishes the settings screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenLightShowsTheStoredColourAtFullBrightnessAndStoresAnother() {
        // Seeded before the colour screen is built, so its first background can be checked against
        // it.
        store.setScreenLightColor(Color.RED);
        ColorScreenActivity activity = Robolectric.buildActivity(ColorScreenActivity.class).setup().get();
        View screen = activity.findViewById(R.id.fl_screen);
        assertEquals(Color.RED, ((ColorDrawable) screen.getBackground()).getColor());
        // The colour screen sets the window brightness to full, 1.0.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);

        ((ViewGroup) activity.findViewById(R.id.ll_colors)).getChildAt(4).performClick();
        // The child at index 4 is blue. Clicking it both stores the colour and repaints the
        // background.
        assertEquals(Color.BLUE, store.getScreenLightColor());
        assertEquals(Color.BLUE, ((ColorDrawable) screen.getBackground()).getColor());
        activity.onBackPressed();
        // Back finishes the colour screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Turns the shadow dialog's CharSequence items into strings, so the list can be compared with
     * equals to a list of string literals.
     */
    private static List<String> labels(AlertDialog list) {
        List<String> labels = new ArrayList<>();
        for (CharSequence item : shadowOf(list).getItems()) {
            labels.add(item.toString());
        }
        return labels;
    }
}
