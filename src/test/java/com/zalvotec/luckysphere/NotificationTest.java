/*
 * Checks that starting MainActivity schedules one daily RTC alarm that broadcasts to
 * NotificationReceiver. It checks that the receiver, given that broadcast's intent, posts a
 * notification on lucky_numbers_channel that opens LuckyNumbersActivity. It also checks that
 * LuckyNumbersActivity without a profile finishes on create and still destroys cleanly. The first
 * two tests share startMainAndGetAlarmIntent, which reads the alarm from Robolectric's alarm
 * shadow and returns its saved intent; the second test then calls the receiver with that intent
 * instead of waiting for the alarm to fire.
 */
package com.zalvotec.luckysphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

/** Issue 9: the daily notification is scheduled, delivered, and opens LuckyNumbersActivity safely. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @After
    public void closeDatabase() {
        AppDatabase.closeInstance();
    }

    /** Starts MainActivity and returns the intent its daily alarm broadcasts. */
    @SuppressWarnings("deprecation") // ScheduledAlarm.operation has no getter in Robolectric 4.18.1
    private static Intent startMainAndGetAlarmIntent(Application application) {
        // The activity needs to exist only long enough to schedule the alarm; the controller is
        // closed when the method returns, after the intent has been read.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            ShadowAlarmManager alarmManager = shadowOf(application.getSystemService(AlarmManager.class));
            // Exactly one alarm must be scheduled, so peekNextScheduledAlarm is sure to return the
            // daily one.
            assertEquals(1, alarmManager.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarmManager.peekNextScheduledAlarm();
            assertEquals(AlarmManager.RTC, alarm.getType());
            // INTERVAL_DAY makes it repeat once a day, and the first trigger must lie in the
            // future.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            ShadowPendingIntent operation = shadowOf(alarm.operation);
            // isBroadcast confirms the PendingIntent was built for a broadcast, so the alarm
            // reaches a receiver rather than a screen.
            assertTrue(operation.isBroadcast());
            return operation.getSavedIntent();
        }
    }

    @Test
    public void mainActivitySchedulesDailyAlarmForNotificationReceiver() {
        Intent intent = startMainAndGetAlarmIntent(RuntimeEnvironment.getApplication());
        // The intent names its receiver by explicit component class.
        assertEquals(NotificationReceiver.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void alarmBroadcastPostsNotificationThatOpensLuckyNumbers() throws PendingIntent.CanceledException {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = startMainAndGetAlarmIntent(application);

        // Calling onReceive directly delivers the same intent the alarm would broadcast, without
        // moving the clock.
        new NotificationReceiver().onReceive(application, intent);

        NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
        // The receiver must create the channel, and the posted notification must use that same
        // channel id.
        assertNotNull(notificationManager.getNotificationChannel("lucky_numbers_channel"));
        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("lucky_numbers_channel", notification.getChannelId());

        PendingIntent contentIntent = notification.contentIntent;
        // isActivity shows the content intent was built to start an activity, so a tap opens the
        // screen directly.
        assertTrue(shadowOf(contentIntent).isActivity());
        assertEquals(LuckyNumbersActivity.class.getName(),
                shadowOf(contentIntent).getSavedIntent().getComponent().getClassName());
        // Tapping the notification starts LuckyNumbersActivity.
        contentIntent.send();
        // Sending the PendingIntent records the start on the application, where
        // getNextStartedActivity finds it.
        assertEquals(LuckyNumbersActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void luckyNumbersWithoutProfileFinishesAndIsDestroyedCleanly() {
        // Only create() runs and no profile is stored, so the screen is already finishing after
        // onCreate.
        ActivityController<LuckyNumbersActivity> controller = Robolectric.buildActivity(LuckyNumbersActivity.class).create();
        assertTrue(controller.get().isFinishing());
        // Threw UninitializedPropertyAccessException (bannerAdView) before the fix.
        controller.destroy();
        // Destroying an activity that finished during onCreate must not throw, and it must end up
        // destroyed.
        assertTrue(controller.get().isDestroyed());
    }
}
