package app.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoreTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void autoCloseChoicesAreLabelledFromResourcesWithNeverLastAndOneSelected() {
        List<String> labels = new ArrayList<>();
        int selected = -1;
        List<TimeoutOption> options = TimeoutOptions.getTimeoutOptions(context, 180_000L);
        for (int i = 0; i < options.size(); i++) {
            labels.add(options.get(i).label);
            if (options.get(i).selected) {
                assertEquals("only one option is selected", -1, selected);
                selected = i;
            }
        }
        assertEquals(List.of("10 seconds", "20 seconds", "1 minute", "3 minutes", "5 minutes",
                "10 minutes", "30 minutes", "Never"), labels);
        assertEquals(3, selected);
        assertEquals(-1L, options.get(7).timeoutMillis);
        // The stored default (-1) selects "never"; a value outside the set selects nothing.
        assertTrue(TimeoutOptions.getTimeoutOptions(context, SettingsStore.init(context).getAutoCloseTime()).get(7).selected);
        for (TimeoutOption option : TimeoutOptions.getTimeoutOptions(context, 42L)) {
            assertFalse(option.selected);
        }
        assertEquals("", TimeoutOptions.getTimeoutLabel(context, 42));
    }

    @Test
    public void liveDataFollowsWritesToItsOwnKeyOnly() {
        SettingsStore store = SettingsStore.init(context);
        LiveData<Boolean> notification = store.getNotificationLiveData();
        List<Boolean> seen = new ArrayList<>();
        notification.observeForever(seen::add);
        assertEquals(List.of(false), seen);

        store.setNotificationEnabled(true);
        store.setKeepOpen(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, true), seen);
        assertTrue(store.isNotificationEnabled());
        assertFalse(store.isKeepOpen());
        // The same key read with the same default gives the same instance.
        assertTrue(notification == store.getNotificationLiveData());
    }
}
