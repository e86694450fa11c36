package com.melverel.plandroid.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melverel.plandroid.application.NotificationService;
import com.melverel.plandroid.application.ReminderAlarm;

/**************************************************************************
 * A receiver used to listen for Reminders being triggered
 **************************************************************************/
public class ReminderReceiver extends BroadcastReceiver {

	public static final String REMINDER_BUNDLE = "REMINDER_BUNDLE";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Every setting defaults to false when it is missing, so the alarm activity is shown
		// unless all three settings are explicitly stored.
		Boolean notification = prefs.getBoolean("REMINDER_NOTIFICATION", false);
		Boolean isSilent = prefs.getBoolean("REMINDER_SILENT", false);
		Boolean isVibrate = prefs.getBoolean("REMINDER_VIBRATE", false);
		// Only the one combination of notification on, silent on and vibrate off gives a plain
		// notification. Every other combination, including all settings missing, starts the full
		// alarm activity.
		if (notification && isSilent && !isVibrate) {
			// If user has specified to only have a Notification, create and send it and do not throw an alarm
			Intent i = new Intent(context, NotificationService.class);
			// The incoming extras are nested under REMINDER_BUNDLE rather than copied flat, so the
			// receiving component must unwrap them from that key.
			i.putExtra(REMINDER_BUNDLE, intent.getExtras());
			context.startService(i);
		} else {
			// Throw a ReminderAlarm to notify user
			Intent i = new Intent(context, ReminderAlarm.class);
			i.putExtra(REMINDER_BUNDLE, intent.getExtras());
			// A BroadcastReceiver context is not an Activity, so startActivity needs
			// FLAG_ACTIVITY_NEW_TASK here or it throws.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

}
