/*
 * Checks a first launch and one relaunch. The first launch must show four tabs with fixed titles
 * and activity classes, a calendar opened on the current month, and a tips dialog whose gallery
 * holds at least one tip. Ticking the disable box and dismissing writes TIPS_ON_START false to the
 * "settings" preferences. After DEFAULT_TAB is written directly, a second launch must show no tips
 * gallery and open on Agenda.
 */
package com.melverel.plandroid.application;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.TextView;

import com.melverel.plandroid.domain.Tip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1: the start opens four tabs with every tab's activity created and shows a tip. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshProcess();
	}

	@Test
	public void startShowsFourTabsAndATipUntilTurnedOff() throws Exception {
		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		assertEquals(4, app.getTabHost().getTabWidget().getTabCount());
		String[] titles = { "To-Do", "Calendar", "Agenda", "Docs" };
		String[] activities = { "ToDoList", "CalendarView", "Agenda", "DocumentEditor" };
		// Selecting each tab in turn makes its activity current, so the class names are compared
		// in tab order.
		for (int i = 0; i < 4; i++) {
			TextView title = (TextView) app.getTabHost().getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(titles[i], title.getText().toString());
			app.getTabHost().setCurrentTab(i);
			assertEquals(activities[i], app.getCurrentActivity().getClass().getSimpleName());
		}
		app.getTabHost().setCurrentTab(PlanDroid.CALENDAR_TAB);
		// The calendar header must equal today's date formatted as full month name and year in the
		// default locale.
		String month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date());
		assertEquals(month, ((TextView) app.getCurrentActivity().findViewById(R.id.currentMonth)).getText().toString());

		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		Gallery gallery = (Gallery) tips.findViewById(R.id.gallery);
		// The gallery must hold at least one tip, and the first tip must have content.
		assertTrue(gallery.getAdapter().getCount() > 0);
		assertNotNull(((Tip) gallery.getAdapter().getItem(0)).getContent());
		((CheckBox) tips.findViewById(R.id.disableTips)).setChecked(true);
		((Button) tips.findViewById(R.id.dismissTips)).performClick();
		assertFalse(tips.isShowing());
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("TIPS_ON_START", true));

		// The reset lets the loop below see only dialogs from the second launch. commit writes the
		// default tab synchronously, before that launch reads it.
		ShadowDialog.reset();
		context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("DEFAULT_TAB", PlanDroid.AGENDA_TAB).commit();
		PlanDroid again = (PlanDroid) AppTestSupport.launch().get();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertNull(shown.findViewById(R.id.gallery));
		}
		assertEquals(PlanDroid.AGENDA_TAB, again.getTabHost().getCurrentTab());
	}
}
