package com.melverel.plandroid.util;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public class WakeLockFactory {
	
	private static final String TAG = "WakeLockFactory";
	
	private static WakeLock sWakeLock;
	
	/**
	 * Acquires a screen-bright WakeLock for PlanDroid that wakes the device.
	 * @param context Application context
	 */
	public static void acquireWakeLock(Context context) {	
		// Only one lock is held at a time; a second acquire while one is held does nothing.
		if (sWakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	        sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
	        sWakeLock.acquire();
		}
	}
	
	/**
	 * Releases the held application WakeLock.
	 */
	public static void releaseWakeLock() {
		if (sWakeLock != null) {
			sWakeLock.release();
			// Cleared so the next acquire creates a fresh lock.
			sWakeLock = null;
		}
	}

}
