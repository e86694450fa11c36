/*
 * Stand-in for the Sileria Android kit (com.sileria.android.Kit), written for PlanDroid from the
 * way its code calls the kit. It is not the original library and has only the member PlanDroid
 * calls.
 */
package com.sileria.android;

import android.content.Context;

/**
 * Keeps the application {@link Context} for the kit.
 */
public class Kit {

	private static Context sContext;

	/**
	 * Initialises the kit with a context; the application context is kept.
	 * 
	 * @param context
	 *            - any {@link Context} of the application
	 */
	public static void init(Context context) {
		Context app = context.getApplicationContext();
		sContext = app != null ? app : context;
	}

}
