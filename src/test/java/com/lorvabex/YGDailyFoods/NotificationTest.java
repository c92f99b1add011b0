/*
 * Tests the daily reminder from alarm to notification. Starting YGDailyFoodsService reads the
 * saved receiving time and schedules a repeating alarm. Firing that alarm's PendingIntent and
 * draining the main looper posts a notification that opens StartPage, but only while the
 * SETTINGTIME_OK preference is true. A boot broadcast is also checked to start the service.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorvabex.DataManager.DataManagerApp;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends AppTestCase {

	/** Starts the service as the app does and returns the alarm it set. */
	private ShadowAlarmManager.ScheduledAlarm startService() {
		// startCommand(0, 1) passes flags 0 and start id 1, as a first start would. The alarm is
		// then read back from the shadow AlarmManager.
		Robolectric.buildService(YGDailyFoodsService.class).create().startCommand(0, 1);
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	@Test
	public void theAlarmAtTheReceivingTimePostsTheNotificationOnlyWhileSwitchedOn() throws Exception {
		((DataManagerApp) app).saveSettingTime("07", "05", true);
		ShadowAlarmManager.ScheduledAlarm alarm = startService();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));
		// The interval shows the alarm repeats once a day rather than ringing once.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the operation directly fires the alarm without waiting for the clock. idle()
		// then runs what the broadcast posted to the main thread, so the notification exists
		// before it is read.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The notification is looked up under id 0.
		Notification posted = shadowOf(notifications).getNotification(0);
		assertEquals("今天的家常菜谱更新啦！赶快查看吧！", shadowOf(posted).getContentText().toString());
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(StartPage.class.getName(), open.getComponent().getClassName());

		// cancelAll empties the manager, so the final size() counts only what the second firing
		// posts. The switch is turned off by writing the preference directly, so the same alarm
		// fires again with the switch off.
		notifications.cancelAll();
		app.getSharedPreferences("settingTime", Context.MODE_PRIVATE).edit().putBoolean("SETTINGTIME_OK", false).commit();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aTimeAlreadyPastTodayRingsTomorrow() {
		// 00:00 today has already passed whenever the test runs, so the trigger must fall after
		// the call and at most one day after it. For example, at 14:00 the trigger is the next
		// midnight, 10 hours ahead.
		long before = System.currentTimeMillis();
		((DataManagerApp) app).saveSettingTime("00", "00", true);
		long midnight = startService().getTriggerAtMs();
		long after = System.currentTimeMillis();
		assertTrue(midnight > before && midnight <= after + AlarmManager.INTERVAL_DAY);
	}

	@Test
	public void afterBootTheServiceStarts() {
		// Idling the looper delivers the broadcast, so the receiver has run before the started
		// service is read.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(YGDailyFoodsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
