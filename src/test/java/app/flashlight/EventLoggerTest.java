/*
 * Checks that UsageEvents calls reach Flurry, whose agent is shadowed to record each event as its
 * name and parameter map into TestShadows.EVENTS, in call order.
 */
package app.flashlight;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenrario.flashlight.TestShadows;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TestShadows.ShadowFlurryAgent.class)
public class EventLoggerTest {

    @Test
    public void usageEventsReachFlurryWithTheirParameters() {
        // EVENTS is static and kept between tests, so it is emptied first.
        TestShadows.EVENTS.clear();
        UsageEvents.logOpenFlashing(3);
        UsageEvents.logShakeToSwitch(true);
        UsageEvents.logSettingPage();
        assertEquals(List.of("open flashing {speed=3}", "shakeToSwitch {value=true}", "goSettingPage"),
                TestShadows.EVENTS);
    }
}
