/*
 * Exercises the Calendar tab end to end with Robolectric: the month, day and week views, the
 * AddEvent form with its checks, reminders, linked task and recurrence, ViewEvent's edit and
 * delete of single events and of series, and the options menu. Each test seeds rows straight
 * through the SQLite service, then launches the app with AppTestSupport and switches to the
 * calendar tab, so the seeded data is there on the first draw. Screens the app starts are rebuilt
 * from the captured intent with Robolectric.buildActivity, and awaitFinish polls until a form's
 * background save has finished it.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.EventRecurrence;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.util.ReminderUtil;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11-J16: the Calendar tab. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {

	/**
	 * Fetched after freshProcess so it is the service for this test's application, the same one
	 * the launched screens use.
	 */
	private SQLiteService mService;
	/**
	 * Set only by openCalendar; tab switches and mApp checks need a calendar opened first.
	 */
	private PlanDroid mApp;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshProcess();
		mService = SQLiteServiceImpl.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Events get category 1 and no end date; callers set any other fields.
	 */
	private CalendarItem event(String name, DateTime start) {
		CalendarItem item = new CalendarItem();
		item.setName(name);
		item.setCategoryId(1);
		item.setStartDate(start.toDate());
		return item;
	}

	/**
	 * Returns the same object so callers can read the id it was given when saved, as the delete
	 * test does.
	 */
	private CalendarItem saved(CalendarItem item) {
		mService.saveOrUpdate(item);
		return item;
	}

	private long category(String name) {
		Category category = new Category();
		category.setName(name);
		category.setColor(0xFF3366CC);
		// The returned id is the new category's id, used directly as an event's category id.
		return mService.saveOrUpdate(category);
	}

	private CalendarView openCalendar() throws Exception {
		mApp = (PlanDroid) AppTestSupport.launch().get();
		mApp.getTabHost().setCurrentTab(PlanDroid.CALENDAR_TAB);
		// Runs the work posted by the tab switch so the calendar is drawn before the caller reads
		// it.
		AppTestSupport.idle();
		return (CalendarView) mApp.getCurrentActivity();
	}

	private Intent nextStarted() {
		// Read from the application's shadow, so starts from any activity or dialog in the tab
		// host are seen in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Texts of the event views in a row bucket. */
	private static String row(Activity a, int id) {
		// An empty bucket yields "", which the tests use to assert that a row has no events.
		ViewGroup bucket = (ViewGroup) a.findViewById(id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bucket.getChildCount(); i++)
			sb.append(((TextView) bucket.getChildAt(i)).getText()).append(';');
		return sb.toString();
	}

	/** A horizontal swipe over a view, leftward when toX < fromX. */
	private static void fling(View v, float fromX, float toX, float y) {
		// Down, a midpoint move and up within 40 ms with one down time form a fast horizontal
		// swipe; the looper is idled so the redraw it triggers has run.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
		AppTestSupport.idle();
	}

	/** A swipe over the day view's date header: leftward shows the next day. */
	private static void flingDay(CalendarView cal, boolean left) {
		// The y is the top of the date header's container plus 5, so the swipe runs across the
		// header row; left goes from x 300 to 50.
		float y = ((View) cal.findViewById(R.id.dayHeader).getParent()).getTop() + 5;
		fling(cal.findViewById(R.id.calendar_day), left ? 300 : 50, left ? 50 : 300, y);
	}

	private static void openToday(CalendarView cal) {
		// The dayView button opens the day view on today.
		cal.findViewById(R.id.dayView).performClick();
		AppTestSupport.idle();
	}

	private static boolean highlighted(CalendarView cal, int hour) {
		// The day table holds one row per hour in order, and only the current hour's row is white.
		View row = ((ViewGroup) cal.findViewById(R.id.dayTable)).getChildAt(hour);
		return ((ColorDrawable) row.getBackground()).getColor() == 0xFFFFFFFF;
	}

	/** Waits for the screen's background save to finish it. */
	private static void awaitFinish(Activity a) throws Exception {
		// Polls at most 500 times 10 ms, about 5 s, idling each time so results the background
		// save posts to the main looper get delivered.
		for (int i = 0; i < 500 && !a.isFinishing(); i++) {
			Thread.sleep(10);
			AppTestSupport.idle();
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void monthViewShowsDaysTitleEventsAndOpensADay() throws Exception {
		CalendarView cal = openCalendar();
		// With nothing stored, both today and tomorrow read "nothing".
		assertEquals("Today: nothing\nTomorrow: nothing", text(cal, R.id.eventBox));
		DateTime now = DateTime.now();
		saved(event("Dentist", now.withTime(14, 30, 0, 0)));
		saved(event("Gym", now.plusDays(1).withTime(7, 0, 0, 0)));
		// Leaving the tab and coming back makes the calendar reload, which is how the two events
		// saved after launch reach the event box.
		mApp.getTabHost().setCurrentTab(PlanDroid.TODO_TAB);
		mApp.getTabHost().setCurrentTab(PlanDroid.CALENDAR_TAB);
		assertEquals("Today: Dentist\nTomorrow: Gym", text(cal, R.id.eventBox));

		GridView header = (GridView) cal.findViewById(R.id.calendarHeader);
		String days = "";
		for (int i = 0; i < header.getChildCount(); i++)
			days += ((TextView) header.getChildAt(i)).getText() + " ";
		assertEquals("Sun Mon Tue Wed Thu Fri Sat ", days);
		// The grid starts on the Sunday on or before the 1st, so each day sits in its weekday's column.
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		// Joda numbers Monday 1 to Sunday 7, so % 7 makes Sunday 0; for a 1st on a Wednesday (3)
		// the grid starts 3 days earlier, on the Sunday before.
		LocalDate day = first.minusDays(first.getDayOfWeek() % 7);
		GridView grid = (GridView) cal.findViewById(R.id.calendar);
		// Every cell is checked against consecutive dates, including the days shown from the
		// months before and after.
		for (int i = 0; i < grid.getChildCount(); i++, day = day.plusDays(1))
			assertEquals(String.valueOf(day.getDayOfMonth()), ((TextView) grid.getChildAt(i)).getText().toString());
		assertEquals(now.toString("MMMM yyyy"), text(cal, R.id.currentMonth));

		// Next until December, then into January of the next year, and back.
		for (int m = now.getMonthOfYear(); m < 12; m++)
			cal.findViewById(R.id.nextMonth).performClick();
		assertEquals("December " + now.getYear(), text(cal, R.id.currentMonth));
		cal.findViewById(R.id.nextMonth).performClick();
		assertEquals("January " + (now.getYear() + 1), text(cal, R.id.currentMonth));
		cal.findViewById(R.id.prevMonth).performClick();
		assertEquals("December " + now.getYear(), text(cal, R.id.currentMonth));
		AppTestSupport.idle();

		// Tapping the 1st of the shown month opens its day view.
		LocalDate dec1 = new LocalDate(now.getYear(), 12, 1);
		// The first row begins on Sunday, so Dec 1 sits at the column of its weekday; a Thursday
		// (4) is cell 4.
		grid.getChildAt(dec1.getDayOfWeek() % 7).performClick();
		assertEquals(dec1.dayOfWeek().getAsText() + " 12/1/" + now.getYear(), text(cal, R.id.dayHeader));
	}

	@Test
	public void dayViewShowsEventsByHourAddsAtARowAndFlings() throws Exception {
		DateTime today = DateTime.now().withTimeAtStartOfDay();
		saved(event("Lunch", today.withTime(12, 0, 0, 0)));
		CalendarItem dentist = event("Dentist", today.plusDays(1).withTime(14, 30, 0, 0));
		// One hour ahead of 14:30, so the Dentist label ends with "*" in the day view.
		dentist.getCachedReminders().add(ReminderUtil.createReminder(dentist, 1, "hours"));
		saved(dentist);
		CalendarView cal = openCalendar();
		openToday(cal);
		assertEquals("Lunch [12:00 PM];", row(cal, R.id._12pm));
		int hour = DateTime.now().getHourOfDay();
		// The current hour's row is highlighted only while today is shown; after the fling to
		// tomorrow it is not.
		assertTrue(highlighted(cal, hour));

		flingDay(cal, true);
		assertEquals("Dentist [2:30 PM]*;", row(cal, R.id._2pm));
		assertEquals("", row(cal, R.id._12pm));
		assertFalse(highlighted(cal, hour));
		flingDay(cal, false);
		assertEquals("Lunch [12:00 PM];", row(cal, R.id._12pm));

		// Tapping an hour row opens AddEvent set to that hour on the shown day; the stored start
		// is checked to be exactly 9:00 today.
		cal.findViewById(R.id._9amRow).performClick();
		AddEvent form = Robolectric.buildActivity(AddEvent.class, nextStarted()).setup().get();
		((TextView) form.findViewById(R.id.eventNameBox)).setText("Standup");
		form.findViewById(R.id.addEventButton).performClick();
		awaitFinish(form);
		CalendarItem standup = (CalendarItem) mService.getByName("Standup", CalendarItem.class);
		assertEquals(today.withTime(9, 0, 0, 0).toDate(), standup.getStartDate());

		cal.findViewById(R.id.weekView).performClick();
		assertNotNull(cal.findViewById(R.id.calendar_week));
		cal.findViewById(R.id.monthView).performClick();
		assertNotNull(cal.findViewById(R.id.calendarView));
	}

	@Test
	public void weekViewShowsTheWeekByDayAndFlings() throws Exception {
		// Sunday of this week: a Sunday gives 7 % 7 = 0 days back, a Tuesday (2) gives 2.
		LocalDate sunday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek() % 7);
		saved(event("Brunch", sunday.toDateTime(new LocalTime(10, 0))));
		saved(event("Movie", sunday.plusDays(6).toDateTime(new LocalTime(18, 0))));
		// Sunday plus 8 is Monday of next week, so Review only shows after the leftward fling.
		saved(event("Review", sunday.plusDays(8).toDateTime(new LocalTime(9, 15))));
		CalendarView cal = openCalendar();
		cal.findViewById(R.id.weekView).performClick();
		assertEquals(sunday.toString("MMM d") + " - " + sunday.plusDays(6).toString("MMM d, yyyy"), text(cal, R.id.weekHeader));
		int[] labels = { R.id.sundayLbl, R.id.mondayLbl, R.id.tuesdayLbl, R.id.wednesdayLbl, R.id.thursdayLbl, R.id.fridayLbl, R.id.saturdayLbl };
		for (int i = 0; i < 7; i++) {
			LocalDate d = sunday.plusDays(i);
			assertEquals(d.dayOfWeek().getAsText() + "\n" + d.getMonthOfYear() + "/" + d.getDayOfMonth(), text(cal, labels[i]));
		}
		assertEquals("Brunch [10:00 AM];", row(cal, R.id.sunday));
		assertEquals("Movie [6:00 PM];", row(cal, R.id.saturday));
		assertEquals("", row(cal, R.id.monday));

		// A leftward swipe at y 5 on the week row moves to the next week, and a rightward swipe
		// brings the current week back.
		fling(cal.findViewById(R.id.weekRow), 300, 50, 5);
		assertEquals("Review [9:15 AM];", row(cal, R.id.monday));
		assertEquals("", row(cal, R.id.sunday));
		fling(cal.findViewById(R.id.weekRow), 50, 300, 5);
		assertEquals("Brunch [10:00 AM];", row(cal, R.id.sunday));
	}

	@Test
	public void addEventStoresItsReminderAndLinkedTask() throws Exception {
		// Created before launch so the form's category spinner lists Work.
		long workId = category("Work");
		CalendarView cal = openCalendar();
		shadowOf(cal).clickMenuItem(R.id.addEventOp);
		AddEvent form = Robolectric.buildActivity(AddEvent.class, nextStarted()).setup().get();
		form.findViewById(R.id.addEventButton).performClick();
		// With no name, the save is refused with a toast.
		assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.eventNameBox)).setText("Team meeting");
		Spinner category = (Spinner) form.findViewById(R.id.eventCategoryBox);
		category.setSelection(((ArrayAdapter<String>) category.getAdapter()).getPosition("Work"));
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		AppTestSupport.pickDate(form, R.id.startDate, tomorrow.getYear(), tomorrow.getMonthOfYear(), tomorrow.getDayOfMonth());
		AppTestSupport.pickTime(form, R.id.startTime, 10, 0);
		AppTestSupport.pickDate(form, R.id.endDate, tomorrow.getYear(), tomorrow.getMonthOfYear(), tomorrow.getDayOfMonth());
		AppTestSupport.pickTime(form, R.id.endTime, 9, 0);
		form.findViewById(R.id.addEventButton).performClick();
		assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
		// Ending at 9:00 before a 10:00 start is refused, and nothing is stored.
		assertEquals(0, mService.getAllByType(CalendarItem.class).size());

		AppTestSupport.pickTime(form, R.id.endTime, 11, 0);
		form.findViewById(R.id.descripBtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.descripBox)).setText("Sprint planning");
		d.findViewById(R.id.addDescripButton).performClick();
		form.findViewById(R.id.reminderBtn).performClick();
		d = ShadowDialog.getLatestDialog();
		((CheckBox) d.findViewById(R.id.reminderCheck1)).setChecked(true);
		Spinner incr = (Spinner) d.findViewById(R.id.reminderIncrBox1);
		// Picking "15" in the first reminder row gives a reminder 15 minutes before the start, as
		// checked below.
		incr.setSelection(((ArrayAdapter<CharSequence>) incr.getAdapter()).getPosition("15"));
		d.findViewById(R.id.addRemindersButton).performClick();
		((CheckBox) form.findViewById(R.id.todoCheck)).setChecked(true);
		form.findViewById(R.id.addEventButton).performClick();
		awaitFinish(form);

		CalendarItem stored = mService.getAllByType(CalendarItem.class).get(0);
		DateTime ten = tomorrow.toDateTime(new LocalTime(10, 0));
		assertEquals("Team meeting", stored.getName());
		assertEquals(workId, stored.getCategoryId());
		assertEquals(ten.toDate(), stored.getStartDate());
		assertEquals(ten.plusHours(1).toDate(), stored.getEndDate());
		assertEquals("Sprint planning", stored.getDescription());
		assertEquals(ten.minusMinutes(15).toDate(), stored.getCachedReminders().iterator().next().getDateTime());
		assertEquals(1, stored.getCachedReminders().size());
		ToDoItem task = mService.getById(stored.getToDoItemId(), ToDoItem.class);
		assertEquals("Team meeting", task.getName());
		assertEquals(ten.toDate(), task.getDateDue());
		assertEquals(1, task.getHoursEstimate());
		assertEquals(0, task.getMinEstimate());
		assertEquals(stored.getId(), task.getCalendarItemId());
	}

	@Test
	public void recurrenceStoresItsCopiesEachWithItsOwnReminder() throws Exception {
		CalendarView cal = openCalendar();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// Each case is the recurrence type, the weeks picker value and the expected number of
		// copies; the original adds one more, so weekly for 4 weeks stores 5 events.
		String[][] cases = { { "weekly", "4", "4" }, { "daily", "1", "7" }, { "weekdays", "1", "5" } };
		for (String[] c : cases) {
			shadowOf(cal).clickMenuItem(R.id.addEventOp);
			AddEvent form = Robolectric.buildActivity(AddEvent.class, nextStarted()).setup().get();
			((TextView) form.findViewById(R.id.eventNameBox)).setText(c[0]);
			AppTestSupport.pickDate(form, R.id.startDate, tomorrow.getYear(), tomorrow.getMonthOfYear(), tomorrow.getDayOfMonth());
			AppTestSupport.pickTime(form, R.id.startTime, 10, 0);
			form.findViewById(R.id.reminderBtn).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((CheckBox) d.findViewById(R.id.reminderCheck1)).setChecked(true);
			// Only the box is ticked, so the reminder takes the row's default, which the check
			// below expects to be 1 minute before each start.
			d.findViewById(R.id.addRemindersButton).performClick();
			((CheckBox) form.findViewById(R.id.recurrenceCheck)).setChecked(true);
			form.findViewById(R.id.recurringButton).performClick();
			d = ShadowDialog.getLatestDialog();
			Spinner type = (Spinner) d.findViewById(R.id.recurrenceTypeSpinner);
			type.setSelection(((ArrayAdapter<String>) type.getAdapter()).getPosition(c[0]));
			((NumberPicker) d.findViewById(R.id.weeksPicker)).setValue(Integer.parseInt(c[1]));
			d.findViewById(R.id.setRecurringButton).performClick();
			form.findViewById(R.id.addEventButton).performClick();
			awaitFinish(form);

			List<Date> starts = new ArrayList<Date>();
			for (CalendarItem item : mService.getAllByType(CalendarItem.class))
				if (item.getName().equals(c[0])) {
					starts.add(item.getStartDate());
					assertEquals(1, item.getCachedReminders().size());
					assertEquals(new DateTime(item.getStartDate()).minusMinutes(1).toDate(),
							item.getCachedReminders().iterator().next().getDateTime());
				}
			// The case name is the message, so a failure tells which recurrence type stored the
			// wrong number.
			assertEquals(c[0], Integer.parseInt(c[2]) + 1, starts.size());
			if (c[0].equals("weekly"))
				for (int i = 0; i < starts.size(); i++)
					assertEquals(tomorrow.toDateTime(new LocalTime(10, 0)).plusWeeks(i).toDate(), starts.get(i));
		}
		// A rule saved again for an event replaces its old rule and old copies with their reminders
		EventRecurrence daily = new EventRecurrence();
		// Saving a new daily rule for the weekly event replaces its old rule, copies and
		// reminders.
		daily.setEventId(mService.getByName("weekly", CalendarItem.class).getId());
		daily.setRecurrenceType(Constants.RecurrenceType.DAILY);
		daily.setWeekLimit(1);
		mService.save(daily);
		// Still 3 rules, one per event series, so the new rule replaced the weekly one rather than
		// adding to it.
		assertEquals(3, mService.getAllByType(EventRecurrence.class).size());
		assertEquals(Constants.RecurrenceType.DAILY, mService.getRecurrenceByEvent((CalendarItem) mService.getByName("weekly", CalendarItem.class)).getRecurrenceType());
		// Weekly now recurs daily for 1 week, giving the original plus 7 copies, so 8 reminders;
		// daily also has 8; weekdays has the original plus 5, so 6.
		assertEquals(8 + 8 + 6, mService.getAllByType(Reminder.class).size());
	}

	/** Opens ViewEvent the way a tap on an event does. */
	private ViewEvent view(long id) {
		// Carries the id under VIEW_EVENT_ID, as a tap on an event does.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewEvent.class).putExtra(CalendarView.VIEW_EVENT_ID, id);
		return Robolectric.buildActivity(ViewEvent.class, i).setup().get();
	}

	/** Edit from ViewEvent: answers the series question, renames and saves. */
	private void rename(ViewEvent v, int seriesButton, String name) throws Exception {
		v.findViewById(R.id.viewEdit).performClick();
		AddEvent form = Robolectric.buildActivity(AddEvent.class, nextStarted()).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(seriesButton).performClick();
		AppTestSupport.idle();
		((TextView) form.findViewById(R.id.eventNameBox)).setText(name);
		form.findViewById(R.id.addEventButton).performClick();
		awaitFinish(form);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (CalendarItem item : mService.getAllByType(CalendarItem.class))
			names.add(item.getName());
		return names;
	}

	@Test
	public void viewEventShowsDetailsAndEditsOrDeletesSeriesOrOccurrence() throws Exception {
		DateTime ten = LocalDate.now().plusDays(1).toDateTime(new LocalTime(10, 0));
		CalendarItem item = event("Team meeting", ten);
		item.setCategoryId(category("Work"));
		item.setEndDate(ten.plusHours(1).toDate());
		item.setDescription("Sprint planning");
		// The attachment file is made under the app's directory; ViewEvent shows just its file
		// name.
		File notes = new File(Constants.PLANDROID_DIR, "notes.txt");
		notes.getParentFile().mkdirs();
		Files.write(notes.toPath(), "Agenda items".getBytes());
		item.setDocumentLink(notes.getPath());
		item.getCachedReminders().add(ReminderUtil.createReminder(item, 15, "minutes"));
		EventRecurrence weekly = new EventRecurrence();
		// saveOrUpdate returns the new event's id, which ties the weekly rule for 4 weeks to it.
		weekly.setEventId(mService.saveOrUpdate(item));
		weekly.setRecurrenceType(Constants.RecurrenceType.WEEKLY);
		weekly.setWeekLimit(4);
		mService.saveOrUpdate(weekly);

		CalendarView cal = openCalendar();
		openToday(cal);
		// The event starts tomorrow, so the day view is moved one day forward before tapping its
		// 10 AM entry.
		flingDay(cal, true);
		((ViewGroup) cal.findViewById(R.id._10am)).getChildAt(0).performClick();
		ViewEvent v = Robolectric.buildActivity(ViewEvent.class, nextStarted()).setup().get();
		String day = ten.toString("MMM d, yyyy ");
		assertEquals("Team meeting", text(v, R.id.viewName));
		assertEquals("Starts: " + day + "10:00 AM\nEnds: " + day + "11:00 AM", text(v, R.id.viewDates));
		assertEquals("Category: Work", text(v, R.id.viewCategory));
		assertEquals("Sprint planning", text(v, R.id.viewDescription));
		// A reminder 15 minutes before the 10:00 start shows as 9:45 AM on the same day.
		assertEquals("Scheduled Reminders\n" + day + "9:45 AM\n", text(v, R.id.viewReminders));
		assertEquals("Event Recurrence\nRecurs weekly for 4 weeks\n", text(v, R.id.viewRecurring));
		assertEquals("Attachment\nnotes.txt", text(v, R.id.viewAttachment));
		v.findViewById(R.id.event_open_attachment).performClick();
		// Opening the attachment switches to the docs tab and finishes the viewer.
		assertEquals(PlanDroid.DOCS_TAB, mApp.getTabHost().getCurrentTab());
		assertTrue(v.isFinishing());

		List<CalendarItem> series = mService.getAllByType(CalendarItem.class);
		// Index 4 is the last copy; answering for the whole series still renames all 5 events.
		rename(view(series.get(4).getId()), DialogInterface.BUTTON_POSITIVE, "Sprint review");
		assertEquals(Collections.nCopies(5, "Sprint review"), names());
		series = mService.getAllByType(CalendarItem.class);
		for (int i = 0; i < 5; i++)
			assertEquals(ten.plusWeeks(i).minusMinutes(15).toDate(), series.get(i).getCachedReminders().iterator().next().getDateTime());
		// The copies made before the rename leave no reminders behind.
		assertEquals(5, mService.getAllByType(Reminder.class).size());
		// Answering for this occurrence only renames just the third event.
		rename(view(series.get(2).getId()), DialogInterface.BUTTON_NEGATIVE, "Moved");
		assertEquals(Arrays.asList("Sprint review", "Sprint review", "Moved", "Sprint review", "Sprint review"), names());

		view(series.get(3).getId()).findViewById(R.id.viewDelete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		assertEquals(Arrays.asList("Sprint review", "Sprint review", "Moved", "Sprint review"), names());
		view(series.get(1).getId()).findViewById(R.id.viewDelete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertEquals(0, names().size());
		assertEquals(0, mService.getAllByType(EventRecurrence.class).size());
		assertEquals(0, mService.getAllByType(Reminder.class).size());
	}

	@Test
	public void deleteAsksAboutTheLinkedTaskAndLongPressOffersEditOrDelete() throws Exception {
		CalendarItem plain = saved(event("Call", DateTime.now().plusDays(1)));
		ViewEvent v = view(plain.getId());
		// An event with no linked task is deleted at once, with no question, and the viewer
		// finishes.
		v.findViewById(R.id.viewDelete).performClick();
		assertTrue(v.isFinishing());
		assertNull(mService.getById(plain.getId(), CalendarItem.class));

		CalendarItem linked = saved(event("Review", DateTime.now().plusDays(1)));
		ToDoItem task = new ToDoItem(linked, 3);
		// The task and the event are linked both ways before the event is saved again.
		task.setCalendarItemId(linked.getId());
		linked.setToDoItemId(mService.saveOrUpdate(task));
		mService.saveOrUpdate(linked);
		// An edit with the to-do box ticked updates the task and keeps the link.
		view(linked.getId()).findViewById(R.id.viewEdit).performClick();
		AddEvent form = Robolectric.buildActivity(AddEvent.class, nextStarted()).setup().get();
		((TextView) form.findViewById(R.id.eventNameBox)).setText("Design review");
		((CheckBox) form.findViewById(R.id.todoCheck)).setChecked(true);
		form.findViewById(R.id.addEventButton).performClick();
		awaitFinish(form);
		assertEquals("Design review", mService.getById(linked.getToDoItemId(), ToDoItem.class).getName());
		view(linked.getId()).findViewById(R.id.viewDelete).performClick();
		// With a linked task, delete first asks whether to remove the task too; positive removes
		// both rows.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete synchronized to-do task also?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertNull(mService.getById(linked.getId(), CalendarItem.class));
		assertNull(mService.getById(linked.getToDoItemId(), ToDoItem.class));

		// Saved before a second launch so today's day view draws Lunch in the 12 PM row.
		CalendarItem lunch = saved(event("Lunch", DateTime.now().withTime(12, 0, 0, 0)));
		CalendarView cal = openCalendar();
		openToday(cal);
		((ViewGroup) cal.findViewById(R.id._12pm)).getChildAt(0).performLongClick();
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("[Edit Event, Delete Event, Cancel]", Arrays.toString(shadowOf(options).getItems()));
		shadowOf(options).clickOnItem(0);
		// Edit Event starts the edit form with the event id under EDIT_EVENT_ID.
		assertEquals(lunch.getId(), nextStarted().getLongExtra(ViewEvent.EDIT_EVENT_ID, 0));
		((ViewGroup) cal.findViewById(R.id._12pm)).getChildAt(0).performLongClick();
		// Delete Event removes the event at once with no confirmation, and the row is redrawn
		// empty.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertNull(mService.getById(lunch.getId(), CalendarItem.class));
		assertEquals("", row(cal, R.id._12pm));
	}

	@Test
	public void menuAddsOnTheShownDayRemovesPastEventsAndOpensScreens() throws Exception {
		DateTime today = DateTime.now().withTimeAtStartOfDay();
		saved(event("Old", today.minusDays(3).withHourOfDay(10)));
		saved(event("Today", today.withHourOfDay(9)));
		saved(event("Tomorrow", today.plusDays(1).withHourOfDay(9)));
		CalendarView cal = openCalendar();
		openToday(cal);
		// After moving to tomorrow, the add menu uses the shown day at midnight as the start, as
		// the check on Party shows.
		flingDay(cal, true);
		shadowOf(cal).clickMenuItem(R.id.addEventOp);
		AddEvent form = Robolectric.buildActivity(AddEvent.class, nextStarted()).setup().get();
		((TextView) form.findViewById(R.id.eventNameBox)).setText("Party");
		form.findViewById(R.id.addEventButton).performClick();
		awaitFinish(form);
		assertEquals(today.plusDays(1).toDate(), ((CalendarItem) mService.getByName("Party", CalendarItem.class)).getStartDate());

		shadowOf(cal).clickMenuItem(R.id.removePast);
		// Only Old is removed; Today stays even though its 9:00 start may have passed, so events
		// are removed by day, not by time.
		assertEquals(Arrays.asList("Today", "Tomorrow", "Party"), names());
		shadowOf(cal).clickMenuItem(R.id.settingsOp);
		assertEquals(Settings.class.getName(), nextStarted().getComponent().getClassName());
		shadowOf(cal).clickMenuItem(R.id.editCatsOp);
		assertEquals(CategoryManager.class.getName(), nextStarted().getComponent().getClassName());
	}
}
