/*
 * Started with a REMINDER_BUNDLE extra, it looks up the matching Reminder by time, item type and
 * item id, posts its notification and stops; without the bundle it stops at once.
 */
package com.melverel.plandroid.application;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.util.ReminderUtil;

import java.util.Date;

public class NotificationService extends Service {
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SQLiteService service = SQLiteServiceImpl.getInstance(this);
		// A sticky restart passes a null intent; it stops at once like an intent without the bundle.
		Bundle reminderBundle = intent == null ? null : intent.getBundleExtra("REMINDER_BUNDLE");
		if (reminderBundle == null) {
			stopSelf();
		} else {
			Date dateTime = (Date) reminderBundle.getSerializable("REMINDER_DATE_TIME");
			// The item type arrives as its enum ordinal, so the sender and this lookup must share
			// the ItemType order.
			Constants.ItemType itemType = Constants.ItemType.values()[reminderBundle.getInt("REMINDER_ITEM_TYPE")];
			long itemId = reminderBundle.getLong("REMINDER_ITEM_ID");
			Reminder reminder = service.getReminder(dateTime, itemType, itemId);
			ReminderUtil.createNotification(this, reminder);
			stopSelf();
		}
		// START_STICKY_COMPATIBILITY asks the system to restart the service after it is killed.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only through start intents.
		return null;
	}

}
