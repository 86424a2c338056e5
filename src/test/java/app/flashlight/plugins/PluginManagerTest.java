/*
 * Drives the plugin manager on a Robolectric device whose camera has a flash, and checks the
 * on/off timeline that each kind of action produces by sampling the torch once per step of
 * main-looper time. setUp resets the device, adds the camera, then fetches the manager so it is
 * built for that camera, and subscribes a list to the manager's active-state callbacks. The tests
 * read that list to check the order of start and end notices. samples also checks, at every step,
 * that the toggle state's live value agrees with the torch.
 */
package app.flashlight.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.flashlight.TestDevice;
import morsecode.MorseCode;
import plugin.FlashlightAction;
import plugin.PluginManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginManagerTest {

    /**
     * Expected torch samples for one SOS at one sample per Morse unit: a dot is "1", a dash "111",
     * a gap inside a letter "0", and a gap between letters "000", 27 units in all.
     */
    private static final String SOS = "101010001110111011100010101";

    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<Boolean> heard = new ArrayList<>();
    private PluginManager manager;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestDevice.reset(app);
        TestDevice.camera(app, true);
        // Fetched only after the camera is added, so the manager works against the flash-capable
        // camera of this fresh device.
        manager = PluginRegistry.getPluginManager(app);
        // Records each value the manager passes to its listeners, in order; the tests expect true
        // at every start and false at every end.
        manager.addListener(heard::add);
    }

    /**
     * The torch ("1" on, "0" off) at the start of each step; the toggle state must agree.
     */
    private String samples(int count, long stepMs) {
        StringBuilder torch = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Reads before advancing, so the first character is the state right after start and
            // each later one is stepMs further on.
            boolean on = TestDevice.torch(app);
            // Fails at once if the toggle state ever disagrees with the torch.
            assertEquals(on, PluginRegistry.getToggleState(app).getState().getValue());
            torch.append(on ? '1' : '0');
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
        return torch.toString();
    }

    @Test
    public void steadyLightTurnsTheTorchOnUntilFinished() {
        manager.start(FlashlightAction.steady("flashlight"));
        // Four samples one second apart are all lit, so a steady action runs no timer that turns
        // it off.
        assertEquals("1111", samples(4, 1000));
        assertTrue(manager.isActive());

        manager.finish();
        // A second finish adds nothing: the listener list still ends with a single false.
        manager.finish();
        assertFalse(TestDevice.torch(app));
        assertFalse(PluginRegistry.getToggleState(app).getState().getValue());
        assertEquals(List.of(true, false), heard);
    }

    @Test
    public void flashingIsFasterAtHigherSpeed() {
        manager.start(FlashlightAction.flashing("flashlight", 2));
        // At speed 2 with 50 ms samples the torch holds five samples (250 ms) each way; at speed
        // 10 it flips every sample (50 ms), so a half-period is 500/speed ms.
        assertEquals("11111000001111100000", samples(20, 50));
        manager.start(FlashlightAction.flashing("flashlight", 10));
        assertEquals("10101010101010101010", samples(20, 50));
    }

    @Test
    public void sosRepeatsWhileTypedMorseIsSentOnceWithProgress() {
        manager.start(FlashlightAction.pattern("flashlight", "sos"));
        // 61 samples of 200 ms: 27 units of SOS, a 7-unit gap, then 27 more, showing that the
        // named pattern loops.
        assertEquals(SOS + "0000000" + SOS, samples(61, 200));

        List<String> progress = new ArrayList<>();
        // Each progress update is kept as textIndex:morseIndex, where morseIndex counts characters
        // of the encoded text "... --- ...", spaces included.
        PluginRegistry.getCameraManager(app).getProgress().observeForever(
                p -> progress.add(p.getTextIndex() + ":" + p.getMorseIndex()));
        // Drops anything the observer received when it registered, so only updates from the typed
        // Morse are counted.
        progress.clear();
        manager.start(FlashlightAction.morse("morse", "SOS"));
        // Sent once: after the 27 units only dark samples follow, and the manager is no longer
        // active.
        assertEquals(SOS + "000", samples(30, 200));
        assertFalse(manager.isActive());
        assertEquals("... --- ...", MorseCode.encode("SOS"));
        // The spaces at indices 3 and 7 get no entry; the dashes of O are indices 4 to 6.
        assertEquals(List.of("0:0", "0:1", "0:2", "1:4", "1:5", "1:6", "2:8", "2:9", "2:10"), progress);

        // A word gap is seven units; the code text marks it with "/".
        progress.clear();
        manager.start(FlashlightAction.morse("morse", "e e"));
        assertEquals("1000000010", samples(10, 200));
        assertEquals(". / .", MorseCode.encode("e e"));
        // In ". / ." the second dot sits at code index 4 and belongs to text index 2; the slash
        // and spaces get no progress entry.
        assertEquals(List.of("0:0", "2:4"), progress);
        // Three actions, each heard as one start and one end: the SOS pattern ended when the first
        // Morse action began.
        assertEquals(List.of(true, false, true, false, true, false), heard);
    }

    @Test
    public void startingAnotherActionEndsTheRunningOne() {
        manager.start(FlashlightAction.flashing("flashlight", 5));
        manager.start(FlashlightAction.steady("broadcast"));
        assertEquals("broadcast", manager.getAction().getName());
        // The steady action is lit from its start, with no dark step left over from the flashing
        // one.
        assertEquals("11111", samples(5, 100));
        // The flashing action's end falls between the two starts.
        assertEquals(List.of(true, false, true), heard);
    }
}
