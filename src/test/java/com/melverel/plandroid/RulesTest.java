/*
 * Checks, under Robolectric, the rules the app's parts depend on: dates and reminders read back
 * from the database, reminders shifting with their item, recurrence copies, to-do sorting and
 * filtering, the CSV round trip, to-do rows and month grids, and how the reminder receiver routes.
 * setUp resets process state and fetches the service before each test, and tearDown clears the
 * To-Do List filter afterwards. The static helpers build unsaved domain objects. Each test saves
 * them through mService, or hands them straight to the code under test, and then asserts on what
 * it gets back.
 */
package com.melverel.plandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melverel.plandroid.application.AppTestSupport;
import com.melverel.plandroid.application.NotificationService;
import com.melverel.plandroid.application.R;
import com.melverel.plandroid.application.ReminderAlarm;
import com.melverel.plandroid.application.ToDoList;
import com.melverel.plandroid.domain.AbstractNamedItem;
import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.EventRecurrence;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.receivers.ReminderReceiver;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.util.Constants.ItemType;
import com.melverel.plandroid.util.Constants.RecurrenceType;
import com.melverel.plandroid.util.Constants.TimeUnit;
import com.melverel.plandroid.util.Filter;
import com.melverel.plandroid.util.ImportExportUtil;
import com.melverel.plandroid.util.ReminderUtil;
import com.melverel.plandroid.util.ViewUtil;
import com.melverel.plandroid.widgets.GridCellAdapter;
import com.melverel.plandroid.widgets.ToDoItemAdapter;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on, one test per part: data access, domain, util, widgets, receivers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Robolectric's application, used both as the service's context and for building views.
	 */
	private Context mCtx;
	private SQLiteService mService;

	@Before
	public void setUp() throws Exception {
		// Runs first, so the context and service fetched below come after the reset.
		AppTestSupport.freshProcess();
		mCtx = RuntimeEnvironment.getApplication();
		mService = SQLiteServiceImpl.getInstance(mCtx);
	}

	@After
	public void tearDown() {
		// The filter is set through a static method, so clearing it keeps one test's filter out of
		// the next.
		ToDoList.setFilter(null);
	}

	/**
	 * Builds an unsaved task in category 1 that was added now. A null due date means no due date,
	 * and tests that need a fixed added date overwrite it.
	 */
	private static ToDoItem task(String name, int priority, Date due) {
		ToDoItem t = new ToDoItem();
		t.setName(name);
		t.setPriority(priority);
		t.setDateDue(due);
		t.setDateAdded(new Date());
		t.setCategoryId(1);
		return t;
	}

	/**
	 * Only the start date is set, so the end date stays empty unless a test sets one.
	 */
	private static CalendarItem event(String name, DateTime start) {
		CalendarItem e = new CalendarItem();
		e.setName(name);
		e.setCategoryId(1);
		e.setStartDate(start.toDate());
		return e;
	}

	/**
	 * The fire time is absolute. The increment and unit record the offset before the item's date,
	 * which is what lets the domain test move a reminder along with its due date.
	 */
	private static Reminder reminder(ItemType type, DateTime at, int increment, TimeUnit unit) {
		Reminder r = new Reminder();
		r.setItemType(type);
		r.setDateTime(at.toDate());
		r.setTimeIncrement(increment);
		r.setTimeUnit(unit);
		return r;
	}

	/**
	 * ORing in 0xFF000000 makes the color fully opaque and never 0, the value Category reserves
	 * for "no color chosen". Returns the id the service assigns.
	 */
	private long category(String name) {
		Category c = new Category();
		c.setName(name);
		c.setColor(name.hashCode() | 0xFF000000);
		return mService.save(c);
	}

	/**
	 * Uses List.toString, so an assertion on the result checks order as well as content.
	 */
	private static String names(List<? extends AbstractNamedItem> items) {
		List<String> names = new ArrayList<String>();
		for (AbstractNamedItem i : items)
			names.add(i.getName());
		return names.toString();
	}

	/** What an import must give back, dates to the millisecond. */
	private static String fields(ToDoItem t) {
		// The due date becomes epoch milliseconds or null. The added date is read without a null
		// check, because every task the helper builds has one.
		return Arrays.asList(t.getName(), t.getDescription(), t.getPriority(), t.getDateDue() == null ? null : t.getDateDue().getTime(),
				t.getDateAdded().getTime(), t.getEstimateInMinutes(), t.getDocumentLink(), t.getCategoryId(), t.isComplete()).toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void dataaccessReadsDatesBackExactlyAndFindsByTimeTypeNameAndDay() {
		// 6 March 2027 is a Saturday, which the week-range check at the end relies on.
		DateTime saturday = new DateTime(2027, 3, 6, 0, 0);
		// Seconds and milliseconds are set so that an exact equals after reading back proves
		// neither is lost.
		DateTime due = saturday.withTime(23, 59, 30, 123);
		ToDoItem party = task("Bob's party", 2, due.toDate());
		party.getCachedReminders().add(reminder(ItemType.TODO, due.minusMinutes(5), 5, TimeUnit.MINUTE));
		mService.save(party);
		// Same name as the task, but a different type, so each name lookup below must search only
		// its own type.
		CalendarItem late = event("Bob's party", saturday.withTime(23, 59, 0, 0));
		late.getCachedReminders().add(reminder(ItemType.CALENDAR, saturday.withTime(22, 59, 0, 0), 1, TimeUnit.HOUR));
		mService.save(late);
		// Starts at midnight Sunday, just past the day boundary the by-day queries split on.
		mService.save(event("Sunday brunch", saturday.plusDays(1)));
		// Both rows have id 1: reminders are told apart by item type.
		assertEquals(party.getId(), late.getId());

		assertEquals(due.toDate(), mService.getById(party.getId(), ToDoItem.class).getDateDue());
		// The lookup is keyed by fire time, item type and item id. The same time and id under
		// CALENDAR must therefore find nothing.
		Reminder found = mService.getReminder(due.minusMinutes(5).toDate(), ItemType.TODO, party.getId());
		assertEquals(TimeUnit.MINUTE, found.getTimeUnit());
		assertNull(mService.getReminder(due.minusMinutes(5).toDate(), ItemType.CALENDAR, party.getId()));
		assertEquals(TimeUnit.HOUR, mService.getRemindersById(ItemType.CALENDAR, late.getId()).iterator().next().getTimeUnit());

		// The upper-case name still finds the task, so name matching ignores case.
		assertEquals(party.getId(), mService.getByName("BOB'S PARTY", ToDoItem.class).getId());
		assertEquals(late.getId(), mService.getByName("bob's party", CalendarItem.class).getId());
		assertEquals("[Bob's party]", names(mService.getCalendarItemsByDay(saturday.toDate())));
		assertEquals("[Sunday brunch]", names(mService.getCalendarItemsByDay(saturday.plusDays(1).toDate())));
		// The week view asks for Sunday to Saturday: an event at 11:59 PM on Saturday is in it.
		assertEquals("[Bob's party]", names(mService.getCalendarItemsByRange(saturday.minusDays(6).toDate(), saturday.toDate())));
	}

	@Test
	public void domainRemindersFollowTheirUnitConversionsAndRecurrenceCopyDates() {
		// Chosen as a month-end date. createReminder(e, 1, "days") sets the reminder to Jan 30
		// 10:00.
		DateTime start = new DateTime(2027, 1, 31, 10, 0);
		CalendarItem e = event("Rent", start);
		e.getCachedReminders().add(ReminderUtil.createReminder(e, 1, "days"));
		assertEquals(start.minusDays(1).toDate(), e.getCachedReminders().iterator().next().getDateTime());
		// The start moves to Feb 3, so updateReminders must move the one-day reminder to Feb 2
		// 10:00.
		e.setStartDate(start.plusDays(3).toDate());
		ReminderUtil.updateReminders(mCtx, e);
		assertEquals(start.plusDays(2).toDate(), e.getCachedReminders().iterator().next().getDateTime());

		// A task's reminder moves with its due date and stays disabled (the task is complete).
		ToDoItem t = task("Pay", 1, start.toDate());
		// Two hours before Jan 31 10:00 is 08:00. When the due date moves to 15:00 the reminder
		// should follow to 13:00, which is start plus 3 hours.
		Reminder off = reminder(ItemType.TODO, start.minusHours(2), 2, TimeUnit.HOUR);
		off.setEnabled(false);
		t.getCachedReminders().add(off);
		t.setDateDue(start.plusHours(5).toDate());
		ReminderUtil.updateReminders(mCtx, t);
		Reminder moved = t.getCachedReminders().iterator().next();
		assertEquals(start.plusHours(3).toDate(), moved.getDateTime());
		assertEquals(false, moved.isEnabled());

		// Copies: monthly from Jan 31 keeps the last day of shorter months; biweekly every 2
		// weeks; weekdays skip the weekend. Each copy keeps its length and its "1 day before".
		Object[][] cases = { { RecurrenceType.MONTHLY, 8, " 02-28 03-31" }, { RecurrenceType.BIWEEKLY, 5, " 02-14 02-28" },
				{ RecurrenceType.WEEKDAYS, 1, " 02-01 02-02 02-03 02-04 02-05" } };
		// Jan 31 2027 is a Sunday. The week limit bounds the copies: monthly over 8 weeks gives
		// Feb 28 and Mar 31, biweekly over 5 weeks gives Feb 14 and Feb 28, and weekdays over 1
		// week gives Mon Feb 1 to Fri Feb 5.
		for (Object[] c : cases) {
			CalendarItem original = event(c[0].toString(), start);
			original.setEndDate(start.plusHours(1).toDate());
			original.getCachedReminders().add(ReminderUtil.createReminder(original, 1, "days"));
			EventRecurrence rule = new EventRecurrence();
			rule.setEventId(mService.save(original));
			rule.setRecurrenceType((RecurrenceType) c[0]);
			rule.setWeekLimit((Integer) c[1]);
			// Copies are expected to exist as soon as the rule is saved, with nothing else called.
			mService.save(rule);
			String days = "";
			for (CalendarItem copy : mService.getAllByType(CalendarItem.class)) {
				// Copies are picked out by the recurrence reference id, so the original and other
				// rules' copies are left out.
				if (copy.getRecurrenceReferenceId() != original.getId())
					continue;
				DateTime s = new DateTime(copy.getStartDate());
				// Each start adds " MM-dd" with its leading space, the form the expected strings
				// use.
				days += s.toString(" MM-dd");
				assertEquals(10, s.getHourOfDay());
				assertEquals(s.plusHours(1).toDate(), copy.getEndDate());
				assertEquals(s.minusDays(1).toDate(), copy.getCachedReminders().iterator().next().getDateTime());
			}
			assertEquals(c[2], days);
		}
	}

	@Test
	public void utilSortsEveryWayAndFiltersByCategoryAndPriority() {
		// Work is saved before Home. The category sort below orders cherry (Home), then Banana
		// (category 1), then apple (Work).
		long work = category("Work"), home = category("Home");
		DateTime now = DateTime.now();
		ToDoItem a = task("apple", 2, now.plusDays(2).toDate());
		a.setDateAdded(now.minusDays(1).toDate());
		a.setTimeEstimate(0, 30);
		a.setDocumentLink("B.txt");
		a.setCategoryId(work);
		ToDoItem b = task("Banana", 1, null);
		b.setDateAdded(now.minusDays(3).toDate());
		b.setTimeEstimate(1, 30);
		b.setComplete(true);
		ToDoItem c = task("cherry", 3, now.plusDays(1).toDate());
		c.setDateAdded(now.minusDays(2).toDate());
		c.setDocumentLink("a.txt");
		c.setCategoryId(home);
		mService.saveAll(Arrays.asList(a, b, c));
		ListView list = new ListView(mCtx);
		Spinner sortBox = new Spinner(mCtx);
		sortBox.setAdapter(new ArrayAdapter<String>(mCtx, android.R.layout.simple_spinner_item, new String[] { "alphabetical" }));
		// Due date puts the undated Banana last. Alphabetical ignores case. Attachment puts a.txt
		// before B.txt and the missing one last. Completion time runs from the longest estimate,
		// 90 minutes, to none. Completion status puts the complete Banana last.
		String[][] sorts = { { "date due", "[cherry, apple, Banana]" },
				{ "date added", "[Banana, cherry, apple]" }, { "alphabetical", "[apple, Banana, cherry]" },
				{ "category", "[cherry, Banana, apple]" }, { "attachment", "[cherry, apple, Banana]" },
				{ "completion time", "[Banana, apple, cherry]" }, { "completion status", "[apple, cherry, Banana]" },
				{ "reverse list", "[cherry, Banana, apple]" } };
		for (String[] s : sorts) {
			// A fresh copy in a, b, c order each time, so each sort starts from the same order.
			// "reverse list" depends on this.
			List<ToDoItem> items = new ArrayList<ToDoItem>(Arrays.asList(a, b, c));
			ViewUtil.sortToDoList(s[0], items, mCtx, list, sortBox, null);
			assertEquals(s[0], s[1], names(items));
		}

		// Work with priority 2 matches only apple. With priority 3 nothing matches, because cherry
		// has priority 3 but is in Home.
		Filter both = new Filter(mService.getById(work, Category.class));
		both.setPriority(2);
		ViewUtil.filterToDoList(both, mCtx, list, sortBox);
		assertEquals(a.getId(), ((ToDoItem) list.getAdapter().getItem(0)).getId());
		assertEquals(1, list.getAdapter().getCount());
		both.setPriority(3);
		ViewUtil.filterToDoList(both, mCtx, list, sortBox);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void utilCsvExportImportsBackExactlyAndRefusesBadFiles() throws Exception {
		File dir = new File(Constants.PLANDROID_DIR);
		dir.mkdirs();
		for (File f : dir.listFiles())
			f.delete();
		long work = category("Work");
		// The milliseconds (250) must survive the CSV round trip, as fields compares to the
		// millisecond.
		ToDoItem full = task("Pay rent", 1, new DateTime(2027, 3, 6, 9, 15, 30, 250).toDate());
		full.setDescription("by transfer");
		full.setTimeEstimate(1, 30);
		full.setDocumentLink("/sdcard/plandroid/lease.txt");
		full.setCategoryId(work);
		full.setComplete(true);
		ToDoItem bare = task("Call Bob", 3, null);
		List<ToDoItem> out = Arrays.asList(full, bare);
		assertEquals(true, ImportExportUtil.exportToDoList(out));
		String csv = new File(dir, "todo.csv").getPath();
		assertEquals(true, ImportExportUtil.importToDoList(mCtx, csv));
		// Compared in list order, so the import must keep the file's row order.
		List<ToDoItem> in = mService.getAllByType(ToDoItem.class);
		assertEquals(2, in.size());
		for (int i = 0; i < 2; i++)
			assertEquals(fields(out.get(i)), fields(in.get(i)));

		// A row of an unknown category goes to Uncategorized; any bad row imports nothing.
		String added = "2027-03-01T08:00:00.000";
		// Every file has the header, a valid "Call mum" row, then the row under test. Category 99
		// is unknown but is accepted. The other three rows fail: the priority "high", the due date
		// "tomorrow", and a row of only 7 fields instead of 10.
		String[][] files = { { "Water plants,,2,," + added + ",0,0,,99,false", "true" },
				{ "Water plants,,high,," + added + ",0,0,,1,false", "false" },
				{ "Water plants,,2,tomorrow," + added + ",0,0,,1,false", "false" },
				{ "Water plants,2," + added + ",0,0,1,false", "false" } };
		for (String[] f : files) {
			File bad = new File(dir, "in.csv");
			new FileWriter(bad).append("Name,Description,Priority,Date due,Date added,Hours estimate,Minutes estimate,Document,Category id,Completion status\n")
					.append("Call mum,,1,," + added + ",0,0,,1,false\n").append(f[0]).append("\n").close();
			assertEquals(f[0], Boolean.valueOf(f[1]), ImportExportUtil.importToDoList(mCtx, bad.getPath()));
			// Stays 4: two rows from the round trip, plus Call mum and Water plants from the first
			// file. A failing file adds neither row, not even its valid Call mum.
			assertEquals(4, mService.getAllByType(ToDoItem.class).size());
		}
		assertEquals(1, ((ToDoItem) mService.getByName("Water plants", ToDoItem.class)).getCategoryId());
		for (File f : dir.listFiles())
			f.delete();
	}

	@Test
	public void widgetsShowDueLinesAtBoundariesAndMonthGrids() {
		DateTime now = DateTime.now();
		// Boundaries: 61 minutes shows as 1 hour, and 59.5 minutes as 59 minutes. 25 hours shows
		// as 1 day, a month and 3 days as 1 month, and 2 hours 1 minute overdue as 2 hours.
		Object[][] rows = { { now.plusMinutes(61), "Due in 1 hour" }, { now.plusMinutes(59).plusSeconds(30), "Due in 59 minutes" },
				{ now.plusHours(25), "Due in 1 day" }, { now.plusMonths(1).plusDays(3), "Due in 1 month" },
				{ now.plusYears(2).plusDays(3), "Due in 2 years" }, { now.minusHours(2).minusMinutes(1), "Overdue by 2 hours" },
				{ now.minusMonths(2).minusHours(1), "Overdue by 2 months" }, { null, "No due date scheduled" } };
		List<ToDoItem> items = new ArrayList<ToDoItem>();
		for (Object[] r : rows)
			items.add(task("T", 3, r[0] == null ? null : ((DateTime) r[0]).toDate()));
		// Overdue, with an attachment and a reminder, yet complete, so its due line must read
		// "Completed".
		ToDoItem done = task("Done", 2, now.minusDays(1).toDate());
		done.setComplete(true);
		done.setDocumentLink("/sdcard/plandroid/a.txt");
		done.getCachedReminders().add(reminder(ItemType.TODO, now.minusDays(1), 15, TimeUnit.MINUTE));
		items.add(done);
		ListView list = new ListView(mCtx);
		ToDoItemAdapter adapter = new ToDoItemAdapter(mCtx, R.layout.todo_list_item, items, list, new Spinner(mCtx), null);
		for (int i = 0; i < rows.length; i++)
			assertEquals(rows[i][1], text(adapter.getView(i, null, list), R.id.itemDue));
		View row = adapter.getView(rows.length, null, list);
		assertEquals("Completed", text(row, R.id.itemDue));
		// A recycled row shows only what its new item has.
		adapter.getView(0, row, list);
		assertEquals("Due in 1 hour", text(row, R.id.itemDue));
		assertEquals(View.GONE, row.findViewById(R.id.paperclip).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.stopwatch).getVisibility());
		assertEquals(0, ((TextView) row.findViewById(R.id.itemName)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

		// Feb 2026 starts on a Sunday and fills four rows; Feb 2024 (leap) and Aug 2026 (starting
		// on a Saturday) are padded with grey days of the months around them.
		String[][] months = { { "2", "2026", "1-28" }, { "2", "2024", "28-31 1-29 1-2" }, { "8", "2026", "26-31 1-31 1-5" } };
		GridView grid = new GridView(mCtx);
		for (String[] m : months) {
			GridCellAdapter cells = new GridCellAdapter(mCtx, R.id.calendar_day_gridcell, Integer.parseInt(m[0]), Integer.parseInt(m[1]));
			String shown = "";
			int prev = 0;
			for (int i = 0; i < cells.getCount(); i++) {
				TextView cell = (TextView) cells.getView(i, null, grid).findViewById(R.id.calendar_day_gridcell);
				int day = Integer.parseInt(cell.getText().toString());
				boolean inMonth = cells.getItem(i).getMonthOfYear() == Integer.parseInt(m[0]);
				// Days of the shown month are black and every padding day is grey.
				assertEquals(inMonth ? Color.BLACK : Color.GRAY, cell.getCurrentTextColor());
				shown += i == 0 ? day : day == prev + 1 ? "" : "-" + prev + " " + day;
				prev = day;
			}
			assertEquals(m[2], shown + "-" + prev);
		}
	}

	@Test
	public void receiversPostANotificationOnlyWhenNotificationSilentAndNotVibrate() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Item id 7 must arrive unchanged in the bundle of whatever gets started.
		Intent fired = new Intent().putExtra(ReminderUtil.REMINDER_ITEM_ID, 7L);
		// notification, silent, vibrate, notification only; nothing is stored for the first one.
		boolean[][] cases = { { false, false, false, false }, { true, true, false, true }, { true, true, true, false },
				{ true, false, false, false }, { false, true, false, false } };
		for (boolean[] c : cases) {
			// The first case writes nothing, so its expectation rests on the receiver's defaults.
			if (c[0] || c[1])
				mCtx.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("REMINDER_NOTIFICATION", c[0])
						.putBoolean("REMINDER_SILENT", c[1]).putBoolean("REMINDER_VIBRATE", c[2]).commit();
			new ReminderReceiver().onReceive(mCtx, fired);
			// Both queues are read on every pass, so the next case sees only what its own
			// onReceive started.
			Intent activity = app.getNextStartedActivity(), service = app.getNextStartedService();
			Intent started = c[3] ? service : activity;
			// Exactly one start is expected: the notification service in the one true case, and
			// the alarm activity otherwise.
			assertNull(c[3] ? activity : service);
			assertEquals((c[3] ? NotificationService.class : ReminderAlarm.class).getName(), started.getComponent().getClassName());
			assertEquals(7L, started.getBundleExtra(ReminderReceiver.REMINDER_BUNDLE).getLong(ReminderUtil.REMINDER_ITEM_ID));
			// An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The
			// service intent must not carry it.
			assertEquals(c[3] ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		}
	}
}
