package com.melverel.plandroid.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melverel.plandroid.application.ReminderRegistrationService;

/**************************************************************************
 * A receiver used to listen for a device boot event
 **************************************************************************/
public class BootReceiver extends BroadcastReceiver {

	/**
	 * Alarms do not survive a reboot, so the service that re-registers the stored reminders is
	 * started from here.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// When device finishes booting, register the pending reminders again
		context.startService(new Intent(context, ReminderRegistrationService.class));
	}

}
