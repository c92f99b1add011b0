/*
 * Handles two broadcasts: after boot it starts YGDailyFoodsService, and for the custom action it
 * posts a notification that opens StartPage, but only when the stored setting allows it. Each
 * broadcast first reloads the reminder hour, minute and enabled flag from the settingTime
 * preferences into RequestHead's static fields, so the check sees the latest saved values.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorvabex.YGDailyFoodsTools.RequestHead;

/**
 * 通知广播接收类，处理开机启动广播和自定义的通知广播
 */
public class NotifyBroadcast extends BroadcastReceiver{
	public void onReceive(Context context, Intent intent){
		
		// Must run before the checks below, which read SETTINGTIME_OK.
		loadSettingTime(context);
		//是否为开机启动广播
		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
		{
			Intent intent1 = new Intent(context, YGDailyFoodsService.class);
			context.startService(intent1);
		}
		//是否为自定义的广播
		else if(intent.getAction().equals("com.lorvabex.YGHelpTools.TEST") && RequestHead.SETTINGTIME_OK)
		{
			
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Intent mIntent = new Intent(context,StartPage.class);
			
			// Marks the launch as coming from the notification through the START extra.
			mIntent.putExtra("START", "NOTIFICATION");
			
			PendingIntent contentIntent = PendingIntent.getActivity(context,0,mIntent,0);
			
			Notification mNotification = new Notification(
					R.drawable.icon57,
					"天天家常菜",
					System.currentTimeMillis()
					);
			
			mNotification.setLatestEventInfo(context, "天天家常菜","今天的家常菜谱更新啦！赶快查看吧！" ,contentIntent);
			
			// Id 0 makes each new notice replace the previous one instead of stacking.
			mNotificationManager.notify(0, mNotification);
		}
	}
	//加载设置时间	
	public void loadSettingTime(Context context){
		SharedPreferences mShared = context.getSharedPreferences("settingTime", Context.MODE_PRIVATE);
		
		// With no saved hour, this defaults to 11:30 with reminders on; otherwise it uses the
		// saved minute and flag, and the flag defaults to true.
		if(mShared.getString("KEY_HOUR", "").equals(null) || mShared.getString("KEY_HOUR", "").equals("")){
			RequestHead.SEETING_HOUR = "11";
			RequestHead.SEETING_MINUTE = "30";
			RequestHead.SETTINGTIME_OK = true;
		}else{
			RequestHead.SEETING_HOUR = mShared.getString("KEY_HOUR", "");
			RequestHead.SEETING_MINUTE = mShared.getString("KEY_MINUTE", "");
			RequestHead.SETTINGTIME_OK = mShared.getBoolean("SETTINGTIME_OK", true);
		}
		
	}

}
