/*
 * Drives the Agenda tab through Robolectric against the real SQLite service: it seeds a category,
 * tasks and an event, launches the app as the launcher would, and checks the hour table, tap and
 * long-press actions, the redraw when the tab is chosen again, and the options menu. Seeding
 * happens before launch so the first draw already sees the rows. The private helpers find entries
 * by hour row and index, and rely on each row holding its entry container as child 1.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.Constants;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: the Agenda tab shows today's tasks and events by hour; tap opens, long press edits or deletes. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

	/**
	 * Set only after the Agenda tab is made current; text, hourRow, entry and entryCount all read
	 * views through it, so they cannot be used before that point.
	 */
	private Agenda mAgenda;

	@Before
	public void setUp() throws Exception {
		// Drops the cached SQLite and file services, so the getInstance call below builds a
		// service for this test's application instead of reusing one from an earlier test.
		AppTestSupport.freshProcess();
	}

	@Test
	public void agendaShowsTodaysItemsByHourAndActsOnThem() throws Exception {
		DateTime now = DateTime.now();
		SQLiteService service = SQLiteServiceImpl.getInstance(RuntimeEnvironment.getApplication());
		Category work = new Category();
		work.setName("Work");
		work.setColor(Color.YELLOW);
		long workId = service.save(work);
		// Due at 16:00, the task lands in the 4 PM row; it carries a reminder one hour earlier,
		// and its expected label ends with "*".
		ToDoItem report = task("Submit report", now.withTime(16, 0, 0, 0).toDate());
		Reminder reminder = new Reminder();
		reminder.setDateTime(now.withTime(15, 0, 0, 0).toDate());
		reminder.setItemType(Constants.ItemType.TODO);
		reminder.setTimeIncrement(1);
		reminder.setTimeUnit(Constants.TimeUnit.HOUR);
		report.getCachedReminders().add(reminder);
		long reportId = service.save(report);
		// The task due tomorrow and the undated task must not show; entryCount being 2 below
		// proves that only today's items were drawn.
		service.save(task("Tomorrow's task", now.plusDays(1).toDate()));
		service.save(task("Undated task", null));
		CalendarItem standup = new CalendarItem();
		standup.setName("Standup");
		standup.setStartDate(now.withTime(9, 15, 0, 0).toDate());
		// The Work category's yellow becomes the entry background and its text is drawn black, as
		// the assertions on this entry check.
		standup.setCategoryId(workId);
		long standupId = service.save(standup);

		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		app.getTabHost().setCurrentTab(PlanDroid.AGENDA_TAB);
		mAgenda = (Agenda) app.getCurrentActivity();
		assertEquals("Today's Agenda - " + new SimpleDateFormat("EEEE, MMMM d, yyyy").format(new Date()), text(R.id.dayHeader));
		assertEquals(now.getZone().getShortName(now.getMillis()), text(R.id.gmtHeader));
		// The 9:15 start puts Standup in the 9 AM row at index 0, while its label keeps the exact
		// minute.
		TextView event = entry(9, 0);
		assertEquals("Event: Standup [9:15 AM]", event.getText().toString());
		assertEquals(Color.YELLOW, ((ColorDrawable) event.getBackground()).getColor());
		assertEquals(Color.BLACK, event.getCurrentTextColor());
		assertEquals("Task: Submit report [4:00 PM]*", entry(16, 0).getText().toString());
		assertEquals(2, entryCount());
		// Only the row for the current hour gets a white background, so the row is picked with the
		// hour of the captured now.
		assertEquals(Color.WHITE, ((ColorDrawable) hourRow(now.getHourOfDay()).getBackground()).getColor());

		// A tap opens the item; when it returns the agenda is drawn again, once.
		event.performClick();
		Intent view = shadowOf(mAgenda).getNextStartedActivity();
		// The -1 default makes a missing VIEW_EVENT_ID extra fail rather than match an id.
		assertEquals(standupId, view.getLongExtra("VIEW_EVENT_ID", -1));
		Robolectric.buildActivity(ViewEvent.class, view).setup().get().finish();
		// Returning a cancelled result is what makes the agenda redraw; the count staying 2 and
		// the new view at 9:00 show it redrew once without duplicating entries.
		shadowOf(mAgenda).receiveResult(view, Activity.RESULT_CANCELED, null);
		entry(16, 0).performClick();
		view = shadowOf(mAgenda).getNextStartedActivity();
		assertEquals(reportId, view.getLongExtra("VIEW_TASK_ID", -1));
		Robolectric.buildActivity(ViewTask.class, view).setup().get().finish();
		shadowOf(mAgenda).receiveResult(view, Activity.RESULT_CANCELED, null);
		assertEquals(2, entryCount());
		assertNotSame(event, entry(9, 0));

		// Long press: Edit Event opens AddEvent in edit mode, Delete Task removes the task.
		entry(9, 0).performLongClick();
		// Item 0 of the long-press list is Edit Event; the AddEvent it starts is built so its
		// title can confirm edit mode.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		AddEvent edit = Robolectric.buildActivity(AddEvent.class, shadowOf(mAgenda).getNextStartedActivity()).setup().get();
		assertEquals("Edit Calendar Event", ((TextView) edit.findViewById(R.id.addEventTitle)).getText().toString());
		entry(16, 0).performLongClick();
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete Task", options.getListView().getAdapter().getItem(1).toString());
		// The delete takes effect at once with no confirmation, so both the stored row and the
		// drawn entry are gone right after the click.
		shadowOf(options).clickOnItem(1);
		assertNull(service.getById(reportId, ToDoItem.class));
		assertEquals(1, entryCount());

		// An event added for today in the Calendar tab shows once the Agenda tab is chosen again.
		app.getTabHost().setCurrentTab(PlanDroid.CALENDAR_TAB);
		Activity calendar = app.getCurrentActivity();
		shadowOf(calendar).clickMenuItem(R.id.addEventOp);
		AddEvent add = Robolectric.buildActivity(AddEvent.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.eventNameBox)).setText("Lunch");
		// Makes AsyncTask work run on the calling thread, so the form's save completes inside
		// performClick and idle only has to run the follow-up posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		add.findViewById(R.id.addEventButton).performClick();
		AppTestSupport.idle();
		assertTrue(add.isFinishing());
		app.getTabHost().setCurrentTab(PlanDroid.AGENDA_TAB);
		// No date or time was picked, so Lunch is expected in the current hour's row; now is read
		// again because time has moved on since seeding.
		ViewGroup entries = (ViewGroup) hourRow(DateTime.now().getHourOfDay()).getChildAt(1);
		String shown = "";
		// All texts in the row are collected so the check does not depend on where Lunch sits
		// among other entries of that hour.
		for (int i = 0; i < entries.getChildCount(); i++)
			shown += ((TextView) entries.getChildAt(i)).getText() + "\n";
		assertTrue(shown, shown.contains("Event: Lunch ["));

		// Menu: Settings and Edit categories open their screens.
		Menu menu = new PopupMenu(mAgenda, event).getMenu();
		mAgenda.onCreateOptionsMenu(menu);
		mAgenda.onOptionsItemSelected(menu.findItem(R.id.settings));
		// Building each started intent checks that the screen it names can be created and set up.
		Robolectric.buildActivity(Settings.class, shadowOf(mAgenda).getNextStartedActivity()).setup();
		mAgenda.onOptionsItemSelected(menu.findItem(R.id.editCats));
		Robolectric.buildActivity(CategoryManager.class, shadowOf(mAgenda).getNextStartedActivity()).setup();
	}

	/**
	 * Every task gets category 1 and today's added date; a null due date gives an undated task.
	 */
	private static ToDoItem task(String name, Date due) {
		ToDoItem task = new ToDoItem();
		task.setName(name);
		task.setDateAdded(new Date());
		task.setDateDue(due);
		task.setCategoryId(1);
		return task;
	}

	private String text(int id) {
		return ((TextView) mAgenda.findViewById(id)).getText().toString();
	}

	/** The TableRow of an hour: the table holds the 24 hour rows in order. */
	private ViewGroup hourRow(int hour) {
		// Hour 0 is the 12 AM row itself, since the lookup goes through its parent table.
		return (ViewGroup) ((ViewGroup) mAgenda.findViewById(R.id._12amRow).getParent()).getChildAt(hour);
	}

	private TextView entry(int hour, int index) {
		// Child 1 of an hour row holds that hour's entries, and index counts them in drawing
		// order.
		return (TextView) ((ViewGroup) hourRow(hour).getChildAt(1)).getChildAt(index);
	}

	/**
	 * Totals the entries of all 24 hour rows, so any item drawn for the wrong day or twice raises
	 * the count.
	 */
	private int entryCount() {
		int count = 0;
		for (int hour = 0; hour < 24; hour++)
			count += ((ViewGroup) hourRow(hour).getChildAt(1)).getChildCount();
		return count;
	}
}
