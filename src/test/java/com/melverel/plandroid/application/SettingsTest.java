/*
 * Checks the settings round trip. Settings is reached from the options menu of each of the four
 * tabs, its defaults are read, every control is changed, and the stored values are read straight
 * from the "settings" shared preferences. A second Settings built from the same intent must show
 * those values. A new launch after a fresh process must open on the chosen tab and show no tips
 * gallery. clickMenuItem fills a RoboMenu per activity and returns the intent the menu started,
 * and assertChecks reads the six check boxes in a fixed order.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.melverel.plandroid.widgets.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: Settings opens from every tab's menu, stores each choice in "settings" and shows it again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshProcess();
	}

	@Test
	public void settingsAreStoredShownAgainAndUsedAtTheNextStart() throws Exception {
		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		// Tab 1 uses a different menu id for the same entry. The intent from the last tab is kept
		// and reused to build Settings twice.
		int[] settingsItems = { R.id.settings, R.id.settingsOp, R.id.settings, R.id.settings };
		Intent started = null;
		for (int tab = 0; tab < 4; tab++) {
			app.getTabHost().setCurrentTab(tab);
			started = clickMenuItem(app.getCurrentActivity(), settingsItems[tab]);
			assertEquals(Settings.class.getName(), started.getComponent().getClassName());
		}

		Settings settings = Robolectric.buildActivity(Settings.class, started).setup().get();
		AppTestSupport.idle();
		// Defaults before any change: tab "To-Do List", the first three boxes ticked, the last
		// three clear, and a snooze of 5 minutes.
		assertEquals("To-Do List", ((Spinner) settings.findViewById(R.id.defaultTabSpinner)).getSelectedItem());
		assertChecks(settings, true, true, true, false, false, false);
		assertEquals("5 minutes", ((TextView) settings.findViewById(R.id.snoozeInterval)).getText().toString());

		((Spinner) settings.findViewById(R.id.defaultTabSpinner)).setSelection(PlanDroid.AGENDA_TAB);
		// Advancing the main looper by 100 ms lets the posted spinner selection callback run; the
		// stored DEFAULT_TAB checked below depends on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Each row click toggles its box: refresh to-do and tips go off, and silent, vibrate and
		// notification go on. The refresh-calendar box has no row here and stays ticked.
		int[] rows = { R.id.refreshToDoLayout, R.id.showTipsLayout, R.id.silentLayout, R.id.vibrateLayout, R.id.notificationLayout };
		for (int row : rows) {
			settings.findViewById(row).performClick();
		}
		settings.findViewById(R.id.snoozeLayout).performClick();
		Dialog snooze = ShadowDialog.getLatestDialog();
		NumberPicker picker = (NumberPicker) snooze.findViewById(R.id.snoozePicker);
		// The picker opens at the stored 5. Setting 12 and pressing the set button closes the
		// dialog and rewrites the label as "12 minutes".
		assertEquals(5, picker.getCurrent());
		picker.setValue(12);
		snooze.findViewById(R.id.setSnooze).performClick();
		assertFalse(snooze.isShowing());
		assertEquals("12 minutes", ((TextView) settings.findViewById(R.id.snoozeInterval)).getText().toString());

		settings.findViewById(R.id.ringtoneLayout).performClick();
		// The ringtone row starts the system picker for a result, and receiveResult hands back a
		// tone as if the user had chosen it.
		Intent picker2 = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker2.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(settings).receiveResult(picker2, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

		// The default passed to each getter is the opposite of the expected value, so a key that
		// was never written fails its assertion.
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
		assertEquals(PlanDroid.AGENDA_TAB, pref.getInt(Settings.DEFAULT_TAB, -1));
		assertFalse(pref.getBoolean(Settings.REFRESH_TODO, true));
		assertFalse(pref.getBoolean(Settings.TIPS_ON_START, true));
		assertTrue(pref.getBoolean(Settings.REMINDER_SILENT, false));
		assertTrue(pref.getBoolean(Settings.REMINDER_VIBRATE, false));
		assertTrue(pref.getBoolean(Settings.REMINDER_NOTIFICATION, false));
		assertEquals(12, pref.getInt(Settings.REMINDER_SNOOZE, -1));
		assertEquals(tone.toString(), pref.getString(Settings.REMINDER_RINGTONE, null));

		// Rebuilt from the same intent, the screen must read every value back. The ringtone picker
		// must also open with the stored tone as its existing URI.
		Settings again = Robolectric.buildActivity(Settings.class, started).setup().get();
		AppTestSupport.idle();
		assertEquals("Agenda", ((Spinner) again.findViewById(R.id.defaultTabSpinner)).getSelectedItem());
		assertChecks(again, false, true, false, true, true, true);
		assertEquals("12 minutes", ((TextView) again.findViewById(R.id.snoozeInterval)).getText().toString());
		again.findViewById(R.id.ringtoneLayout).performClick();
		Intent reopened = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals(tone, reopened.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

		// Clearing the recorded dialogs means any dialog checked below came from the new launch.
		ShadowDialog.reset();
		AppTestSupport.freshProcess();
		PlanDroid next = (PlanDroid) AppTestSupport.launch().get();
		// The preferences survive freshProcess, so the new launch opens on Agenda and, with tips
		// off, shows no dialog holding a gallery.
		assertEquals(PlanDroid.AGENDA_TAB, next.getTabHost().getCurrentTab());
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertNull(shown.findViewById(R.id.gallery));
		}
	}

	/**
	 * Works the menu as the framework would: it fills a RoboMenu, selects the item, and returns
	 * the intent that selection started, or null if none.
	 */
	private static Intent clickMenuItem(Activity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Expected values are in the order refresh to-do, refresh calendar, tips, silent, vibrate,
	 * notification, and the failure message names the index.
	 */
	private static void assertChecks(Settings s, boolean... expected) {
		int[] boxes = { R.id.refreshToDoCheck, R.id.refreshCalendarCheck, R.id.showTipsCheck, R.id.silentCheck, R.id.vibrateCheck, R.id.notificationCheck };
		for (int i = 0; i < boxes.length; i++) {
			assertEquals("box " + i, expected[i], ((CheckBox) s.findViewById(boxes[i])).isChecked());
		}
	}
}
