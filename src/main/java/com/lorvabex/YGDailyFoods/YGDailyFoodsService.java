/*
 * Reads the saved receive time, schedules a daily wake-up broadcast at it, then stops itself;
 * nothing can bind to it.
 */
package com.lorvabex.YGDailyFoods;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.util.Calendar;

/**
 * 后台服务：按接收时间设置每天的通知广播
 */
public class YGDailyFoodsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		((DataManagerApp) getApplicationContext()).loadSettingTime();
		Calendar calendar = Calendar.getInstance();
		// loadSettingTime must leave both settings as integer text; parseInt throws
		// NumberFormatException on anything else, the empty default included.
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(RequestHead.SEETING_HOUR));
		calendar.set(Calendar.MINUTE, Integer.parseInt(RequestHead.SEETING_MINUTE));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// 今天的时间已过则从明天开始
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			// With a setting of 08:30 and the clock at 09:00, the first broadcast falls at 08:30
			// tomorrow; a time exactly equal to now moves too.
			calendar.add(Calendar.DATE, 1);
		}
		// The action and request code are the same on every run, so AlarmManager replaces the
		// earlier alarm rather than adding another.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent("com.lorvabex.YGHelpTools.TEST"), 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
