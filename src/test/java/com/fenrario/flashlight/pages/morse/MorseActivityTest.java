/*
 * Robolectric tests drive MorseActivity through typing, transmitting, pausing, going back and
 * being destroyed, and check the fields, buttons and torch. units() moves the main looper forward
 * 200 ms per step and treats each step as one Morse unit. At each step it samples the torch as 1
 * or 0 and the highlighted span ends of both fields as "typed:code". A test can then compare a
 * whole flash pattern and the highlight progress as plain strings.
 */
package com.fenrario.flashlight.pages.morse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.flashlight.TestDevice;
import app.flashlight.plugins.PluginRegistry;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.TestShadows;
import morsecode.MorseCode;
import plugin.FlashlightAction;
import plugin.PluginManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MorseActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Only consecutive distinct highlight states are kept; tap() clears the list so each check
     * starts from its own transmission.
     */
    private final List<String> highlights = new ArrayList<>();
    /**
     * Set again by every open(), since a later open builds a new activity with new views.
     */
    private MorseActivity activity;
    private EditText user;
    private EditText morse;
    private TextView pause;
    private TextView transmit;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestDevice.reset(app);
        TestDevice.camera(app, true);
    }

    private ActivityController<MorseActivity> open() {
        ActivityController<MorseActivity> screen = Robolectric.buildActivity(MorseActivity.class).setup();
        activity = screen.get();
        user = activity.findViewById(R.id.userEt);
        morse = activity.findViewById(R.id.morseEt);
        pause = activity.findViewById(R.id.pauseTv);
        transmit = activity.findViewById(R.id.transmitTv);
        return screen;
    }

    private void tap(int id) {
        TestShadows.click(activity, id);
        highlights.clear();
    }

    private void send(String text) {
        user.setText(text);
        tap(R.id.transmitTv);
    }

    /**
     * The torch ("1" on, "0" off) at each Morse unit; each change of the highlighted lengths
     * ("typed:code") goes to highlights.
     */
    private String units(int count) {
        StringBuilder torch = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Sampled before idling, so the first character shows the torch right after the tap.
            torch.append(TestDevice.torch(app) ? '1' : '0');
            String highlight = highlighted(user) + ":" + highlighted(morse);
            // Only changes are recorded, so a highlight held over several units appears once.
            if (highlights.isEmpty() || !highlight.equals(highlights.get(highlights.size() - 1))) {
                highlights.add(highlight);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return torch.toString();
    }

    private int highlighted(EditText field) {
        // Returns the end of the span drawn in the activated colour, i.e. how far the highlight
        // has reached, or 0 if there is none. For "SOS", "2:5" means two typed letters and the
        // five code characters "... -" are lit during the first dash.
        int colour = app.getColor(R.color.color_morse_btn_activated_start);
        for (ForegroundColorSpan span : field.getText().getSpans(0, field.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == colour) return field.getText().getSpanEnd(span);
        }
        return 0;
    }

    @Test
    public void typedTextIsSentOnceInMorseAndPauseSendsItAgainOrStopsIt() {
        open();
        // While the input is empty, transmit is disabled and clicking it starts no action.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_banner).getVisibility());
        assertFalse(transmit.isEnabled());
        TestShadows.click(activity, R.id.transmitTv);
        assertFalse(PluginRegistry.getPluginManager(app).isActive());

        user.setText("SOS");
        // Typing alone leaves the Morse field empty; only transmit fills it.
        assertEquals("", morse.getText().toString());
        assertTrue(transmit.isEnabled());
        send("SOS");
        assertEquals(MorseCode.encode("SOS"), morse.getText().toString());
        assertFalse(user.isEnabled());
        assertTrue(pause.isEnabled());
        assertEquals(app.getString(R.string.off), pause.getText().toString());
        // Thirty units cover "SOS" once: on for one unit per dot and three per dash, with one unit
        // off within a letter and three between letters.
        assertEquals("101010001110111011100010101000", units(30));
        assertEquals(List.of("1:1", "1:2", "1:3", "2:5", "2:6", "2:7", "3:9", "3:10", "3:11"), highlights);

        // After one run the input reopens, pause offers the on label to send again, and transmit
        // stays disabled.
        assertTrue(user.isEnabled());
        assertTrue(pause.isEnabled());
        assertEquals(app.getString(R.string.on), pause.getText().toString());
        assertFalse(transmit.isEnabled());
        // Pause restarts from the first dot; the second tap stops it at once, with the torch off
        // and staying off.
        tap(R.id.pauseTv);
        assertEquals("1010", units(4));
        assertEquals(List.of("1:1", "1:2"), highlights);
        tap(R.id.pauseTv);
        assertFalse(TestDevice.torch(app));
        assertTrue(user.isEnabled());
        assertEquals("0000000", units(7));
    }

    @Test
    public void wordGapsAndCharactersWithoutCodeFollowMorseCode() {
        open();
        send("HI YOU");
        assertEquals(".... .. / -.-- --- ..-", morse.getText().toString());
        // The space becomes "/" in the code and seven units off between words. The highlight skips
        // it, jumping from "2:7" to "4:11" at the first dash of Y.
        assertEquals("1010101000101" + "0000000" + "1110101110111" + "000" + "11101110111" + "000"
                + "1010111" + "000", units(60));
        assertEquals(List.of("1:1", "1:2", "1:3", "1:4", "2:6", "2:7", "4:11", "4:12", "4:13", "4:14",
                "5:16", "5:17", "5:18", "6:20", "6:21", "6:22"), highlights);

        send("S#S");
        // '#' has no code, so it is dropped from the Morse field, and the typed highlight jumps
        // from 1 to 3.
        assertEquals("... ...", morse.getText().toString());
        assertEquals("10101000101010", units(14));
        assertEquals(List.of("1:1", "1:2", "1:3", "3:5", "3:6", "3:7"), highlights);

        // When no character can be encoded, the code is empty, nothing starts and the input stays
        // usable.
        send("#");
        assertEquals("", morse.getText().toString());
        assertFalse(PluginRegistry.getPluginManager(app).isActive());
        assertTrue(user.isEnabled());
    }

    @Test
    public void backFinishesAndLeavingEndsOnlyAMorseAction() {
        PluginManager manager = PluginRegistry.getPluginManager(app);
        // A light started under another name stays on after back and destruction; only a "morse"
        // action is ended when the screen goes.
        manager.start(FlashlightAction.steady("flashlight"));
        ActivityController<MorseActivity> screen = open();
        TestShadows.click(activity, R.id.backIv);
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        assertTrue(TestDevice.torch(app));

        screen = open();
        send("E");
        assertEquals("morse", manager.getAction().getName());
        screen.pause().stop().destroy();
        assertFalse(manager.isActive());
        assertFalse(TestDevice.torch(app));
    }
}
