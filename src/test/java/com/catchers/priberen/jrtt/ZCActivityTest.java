/*
 * Robolectric tests that launch ZCActivity and drive the JNIHelper it created, checking the log of
 * native calls, the splash fade and local notifications. launch builds a new activity for each
 * test, and jniHelper is read from the activity's private field by reflection, so the tests use
 * the very instance the activity initialised.
 */
package com.catchers.priberen.jrtt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.SystemClock;

import com.priberen.utils.JNIHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZCActivityTest {
    private ZCActivity activity;
    private JNIHelper jniHelper;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(ZCActivity.class).setup().get();
        jniHelper = ReflectionHelpers.getField(activity, "jniHelper");
    }

    @Test
    public void startReachesTheNativeSideAndTakesTheStatusBarHeight() {
        // Calls to the native side are recorded as log messages under the tag "native"; after
        // launch, initActivity() is the only one.
        List<String> nativeCalls = ShadowLog.getLogsForTag("native").stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("initActivity()"), nativeCalls);
        // The expected value is the framework's own status_bar_height dimension; it must be
        // positive so that a helper answering 0 can't pass.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        assertEquals(statusBar, jniHelper.getStatusBarHeight());
    }

    @Test
    public void splashFadesOutOverTheGivenMillisThenIsDiscarded() {
        // The splash is shown during launch, so it is the latest dialog.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof ZCSplashDialog);
        assertTrue(splash.isShowing());
        long start = SystemClock.uptimeMillis();
        jniHelper.discardSplashDialog(1000);
        // discardSplashDialog only starts the fade; the dialog stays up until the main looper
        // runs.
        assertTrue(splash.isShowing());
        shadowOf(getMainLooper()).idle(); // runs the fade's frames, advancing the clock frame by frame
        assertFalse(splash.isShowing());
        // At least the 1000 ms passed in has elapsed, which shows the duration reached the
        // animation.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        start = SystemClock.uptimeMillis();
        jniHelper.discardSplashDialog(1000);
        shadowOf(getMainLooper()).idle();
        // The second call comes after dismissal and the clock does not move, so no fade frames
        // ran.
        assertEquals(start, SystemClock.uptimeMillis());
    }

    @Test
    public void notificationsShowWhenDueAndCancelAllRemovesThem() {
        // Empty sound name, so onReceive picks the default sound; id 1 carries the action label
        // "Play".
        jniHelper.scheduleNotification(60, "Come back!", "Play", "", false, 1);
        jniHelper.scheduleNotification(120, "Energy is full", "", "", false, 2);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Alarms come out in time order: the 60-second one (id 1), then the 120-second one (id 2).
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling delivers both broadcasts to onReceive.
        shadowOf(getMainLooper()).idle();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Notification first = shadowOf(manager).getNotification(1);
        assertEquals("Come back!", first.extras.getString(Notification.EXTRA_TEXT));
        // The title is the application label.
        assertEquals("Priberen", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy is full", shadowOf(manager).getNotification(2).extras.getString(Notification.EXTRA_TEXT));

        // Id 3 is still pending when cancelAll runs, so its alarm must be cancelled, while ids 1
        // and 2 are already posted and must be removed.
        jniHelper.scheduleNotification(600, "Later", "", "", false, 3);
        jniHelper.cancelAllNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
