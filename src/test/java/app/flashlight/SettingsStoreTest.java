/*
 * Checks SettingsStore's notification LiveData. It gives the stored value at once, follows a write
 * to its own key, ignores a write to another key, and is the same object on each get.
 */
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

/**
 * A plain Application replaces the app's own, so nothing but the test sets SettingsStore up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoreTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void liveDataFollowsWritesToItsOwnKeyOnly() {
        SettingsStore store = SettingsStore.init(context);
        LiveData<Boolean> notification = store.getNotificationLiveData();
        List<Boolean> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner and delivers the current value at once, which
        // gives the first false.
        notification.observeForever(seen::add);
        assertEquals(List.of(false), seen);

        store.setNotificationEnabled(true);
        // A write to another key, which must add nothing to seen.
        store.setKeepOpen(false);
        // Runs any updates posted to the main looper before the values are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, true), seen);
        assertTrue(store.isNotificationEnabled());
        assertFalse(store.isKeepOpen());
        // The same key read with the same default gives the same instance.
        assertTrue(notification == store.getNotificationLiveData());
    }
}
