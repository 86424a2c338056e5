/*
 * Runs the notification service under Robolectric and checks the ongoing notification with id 10
 * that it posts. Its hint and icon follow the light's state; taps on its container switch an
 * action named broadcast on and off and log analytics events. Once the service is destroyed, a new
 * action posts no notification. notification() applies the notification's remote layout to a real
 * view so that its contents can be read and its container tapped, as a user would see them.
 */
package com.fenrario.flashlight.notification;

import static com.fenrario.flashlight.TestShadows.EVENTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import app.flashlight.TestDevice;
import app.flashlight.plugins.PluginRegistry;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.TestShadows;
import plugin.FlashlightAction;
import plugin.PluginManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TestShadows.ShadowFlurryAgent.class)
public class NotificationServiceTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    /**
     * Notification 10 as shown: its layout applied, the hint and the icon checked; returns the
     * applied layout.
     */
    private View notification(int hint, int icon) {
        Notification notification = notifications().getNotification(10);
        // The notification must be ongoing, so the user cannot dismiss it.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.layout.notification_flashlight, notification.contentView.getLayoutId());
        // Applying the content view yields real views to read and click.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(hint), ((TextView) shown.findViewById(R.id.tv_hint)).getText());
        ImageView image = shown.findViewById(R.id.iv_flashlight);
        // Compares the resource that the icon's drawable was created from.
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        return shown;
    }

    @Test
    public void notificationShowsTheLightAtStartFollowsItsTapsAndGoesWithTheService() throws ReflectiveOperationException {
        TestDevice.reset(app);
        TestDevice.camera(app, true);
        // EVENTS is static and shared by all tests, so it is cleared before counting.
        EVENTS.clear();
        // App may start the service more than once; each start adds the same listener.
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).startCommand(0, 2);
        PluginManager manager = PluginRegistry.getPluginManager(app);
        // Before any tap the hint offers to turn the light on, next to the off icon.
        View shown = notification(R.string.notification_hint_on, R.drawable.ic_notification_flashlight_off);

        shown.findViewById(R.id.container).performClick();
        // The tap's work runs on the main looper, so it must be idled before the action is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("broadcast", manager.getAction().getName());
        assertTrue(TestDevice.torch(app));
        // Lit, the hint and icon switch to their off-offering and on forms.
        shown = notification(R.string.notification_hint_off, R.drawable.ic_notification_flashlight_on);

        shown.findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isActive());
        assertFalse(TestDevice.torch(app));
        // The second tap ended the action, and the notification is back to its first look.
        notification(R.string.notification_hint_on, R.drawable.ic_notification_flashlight_off);
        // One event per tap, in tap order, although the service was started twice.
        assertEquals(List.of("open light on notification", "close light on notification"), EVENTS);

        service.destroy();
        manager.start(FlashlightAction.steady("flashlight"));
        // After destroy, a new action posts no notification 10, so the service stopped listening
        // with its end.
        assertNull(notifications().getNotification(10));
    }
}
