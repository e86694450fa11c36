package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.melverel.plandroid.service.FileServiceFactory;
import com.melverel.plandroid.service.SQLiteServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does and resets the app's process-wide singletons, so each
 * test begins as a fresh install.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Clears the singletons that outlive a test in one JVM. */
	public static void freshProcess() throws Exception {
		setStatic(SQLiteServiceImpl.class, "sService", null);
		setStatic(FileServiceFactory.class, "service", null);
	}

	/** Builds the launcher activity named by the manifest and brings it to resumed. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		main.setClassName(context, info.activityInfo.name);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup();
		idle();
		return controller;
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a date button and picks the day in its date dialog (month 1-12). */
	public static void pickDate(Activity a, int buttonId, int year, int month, int day) {
		a.findViewById(buttonId).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps a time button and picks the time in its time dialog. */
	public static void pickTime(Activity a, int buttonId, int hour, int minute) {
		a.findViewById(buttonId).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
