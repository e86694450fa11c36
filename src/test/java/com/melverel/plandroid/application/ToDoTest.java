/*
 * Drives the To-Do tab through the main activity and the screens it starts, checking both what is
 * shown and what the SQLite service stores. Because the list loads in an AsyncTask, setUp sends
 * those tasks to plain threads that settle() joins before idling the main looper. Helpers follow
 * started intents into built activities, press dialog buttons, build unsaved tasks in the
 * Uncategorized category, link tasks to events and read list rows through the adapter. Child
 * screens' results are handed back by hand with receiveResult, since each activity is built on its
 * own.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.util.DateFormatter;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3-J10: the To-Do tab driven from the start through its screens and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ToDoTest {

	/**
	 * Every thread started for an AsyncTask is kept here so settle() can join it. The list only
	 * grows, and join returns at once for threads that have already finished.
	 */
	private final List<Thread> mTasks = new ArrayList<Thread>();
	private SQLiteService mService;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshProcess();
		// The list filter is static and outlives activities, so it is cleared here; otherwise a
		// filter set in one test could hide rows in the next.
		AppTestSupport.setStatic(ToDoList.class, "sFilter", null);
		// The list loads in an AsyncTask: run it on threads that settle() can wait for.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			Thread t = new Thread(r);
			mTasks.add(t);
			t.start();
		});
		mService = SQLiteServiceImpl.getInstance(RuntimeEnvironment.getApplication());
		File dir = new File(Constants.PLANDROID_DIR);
		dir.mkdirs();
		for (File f : dir.listFiles())
			f.delete();
	}

	/** Waits for the started list loads, then runs what they posted. */
	private void settle() throws Exception {
		// A copy is joined, so the list can grow while the loop runs without breaking the
		// iteration.
		for (Thread t : new ArrayList<Thread>(mTasks))
			t.join();
		// The main looper runs only after the loads finish, so their posted results reach the
		// list.
		AppTestSupport.idle();
	}

	/**
	 * Launches the app, waits for the first load and returns the current tab activity, which is
	 * the To-Do list under the default settings.
	 */
	private ToDoList start() throws Exception {
		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		settle();
		return (ToDoList) app.getCurrentActivity();
	}

	/**
	 * Takes the oldest unread intent started by from, checks that it targets type, and builds and
	 * resumes that activity with the intent.
	 */
	private <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppTestSupport.idle();
	}

	/**
	 * The dialog must be an AlertDialog, date and time pickers included, and which is one of the
	 * DialogInterface BUTTON_ constants.
	 */
	private static void press(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		AppTestSupport.idle();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private Category uncategorized() {
		// The category is looked up by name on each call, so its id and color come from the stored
		// row.
		return (Category) mService.getByName("Uncategorized", Category.class);
	}

	/** A task as AddTask builds it, not yet saved. */
	private ToDoItem task(String name, int priority, DateTime due) {
		ToDoItem t = new ToDoItem();
		t.setName(name);
		t.setPriority(priority);
		t.setDateDue(due.toDate());
		t.setDateAdded(new Date());
		t.setCategoryId(uncategorized().getId());
		return t;
	}

	/**
	 * The reminder is set one hour before the due date and only cached on the task; j6 reads it
	 * back from the stored task after save.
	 */
	private static void remindHourBefore(ToDoItem t) {
		Reminder r = new Reminder();
		r.setItemType(Constants.ItemType.TODO);
		r.setTimeIncrement(1);
		r.setTimeUnit(Constants.TimeUnit.HOUR);
		r.setDateTime(new DateTime(t.getDateDue()).minusHours(1).toDate());
		t.getCachedReminders().add(r);
	}

	/** Saves the task with an event linked both ways, as "add to calendar" does. */
	private CalendarItem linkEvent(ToDoItem t) {
		// The event is saved first to get its id, and then the task is updated with that id, so
		// each side points at the other.
		CalendarItem c = new CalendarItem(t);
		c.setToDoItemId(t.getId());
		mService.save(c);
		t.setCalendarItemId(c.getId());
		mService.saveOrUpdate(t);
		return c;
	}

	/**
	 * Inflates a fresh row view from the adapter, so the row shows the data as it is at this call.
	 */
	private static View row(ToDoList todo, int position) {
		ListView list = todo.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Joins the task names in adapter order with ", ", for example "Pay rent, Water plants".
	 */
	private static String names(ToDoList todo) {
		StringBuilder b = new StringBuilder();
		ListView list = todo.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			b.append(i == 0 ? "" : ", ").append(((ToDoItem) list.getAdapter().getItem(i)).getName());
		return b.toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches the whole window, so an id inside any view of the activity is found.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps the named file in the document browser. */
	private static DocumentBrowser pick(DocumentBrowser browser, String name) {
		ListView files = (ListView) browser.findViewById(R.id.doc_list);
		int row = 0;
		// The adapter items are maps whose "file" key holds the file name, and the loop stops at
		// the first match.
		while (!name.equals(((Map<?, ?>) files.getAdapter().getItem(row)).get("file")))
			row++;
		// performItemClick with a null view still fires the list's item click listener for that
		// row.
		files.performItemClick(null, row, 0);
		return browser;
	}

	private AddTask quickAdd(ToDoList todo, String name) {
		((EditText) todo.findViewById(R.id.addBox)).setText(name);
		click(todo, R.id.addButton);
		return follow(todo, AddTask.class);
	}

	@Test
	public void j3QuickAddOpensAddTaskWithTheName() throws Exception {
		ToDoList todo = start();
		click(todo, R.id.addButton);
		// With an empty box the add button starts nothing.
		assertNull(shadowOf(todo).getNextStartedActivity());
		AddTask add = quickAdd(todo, "Call Bob");
		assertEquals("Call Bob", ((EditText) add.findViewById(R.id.nameBox)).getText().toString());
	}

	@Test
	public void j4AddTaskStoresEverythingAndALinkedEvent() throws Exception {
		ToDoList todo = start();
		// A file in the documents folder, attached later through the browser.
		File lease = new File(Constants.PLANDROID_DIR, "lease.txt");
		new FileWriter(lease).append("rent").close();
		AddTask add = quickAdd(todo, "Pay rent");
		EditText name = (EditText) add.findViewById(R.id.nameBox);
		// A name of only a space is refused with a toast.
		name.setText(" ");
		click(add, R.id.addButton);
		assertEquals(add.getString(R.string.name_req_field), ShadowToast.getTextOfLatestToast());
		name.setText("Pay rent");
		// a due date ticked and unticked again is no due date
		click(add, R.id.dateCheck);
		click(add, R.id.dateCheck);
		// Asking for a calendar event without a due date is refused, and nothing is stored yet.
		click(add, R.id.calendarCheck);
		click(add, R.id.addButton);
		assertEquals(add.getString(R.string.missing_required_date), ShadowToast.getTextOfLatestToast());
		assertEquals(0, mService.getAllByType(ToDoItem.class).size());
		((Spinner) add.findViewById(R.id.priorityBox)).setSelection(0);
		// The task is due tomorrow at 9:00. The date picker counts months from zero, hence the
		// minus one.
		DateTime due = new DateTime().plusDays(1).withTime(9, 0, 0, 0);
		click(add, R.id.dateCheck);
		click(add, R.id.dateButton);
		DatePickerDialog date = (DatePickerDialog) dialog();
		date.updateDate(due.getYear(), due.getMonthOfYear() - 1, due.getDayOfMonth());
		press(date, DialogInterface.BUTTON_POSITIVE);
		click(add, R.id.descripButton);
		((EditText) dialog().findViewById(R.id.descripBox)).setText("by transfer");
		dialog().findViewById(R.id.addDescripButton).performClick();
		// An estimate of 1 hour and 30 minutes is stored as 90 minutes and makes the linked event
		// end at 10:30, 90 minutes after its 9:00 start.
		click(add, R.id.timeEstButton);
		((NumberPicker) dialog().findViewById(R.id.hourPicker)).setValue(1);
		((NumberPicker) dialog().findViewById(R.id.minPicker)).setValue(30);
		dialog().findViewById(R.id.addTimeEstButton).performClick();
		// Ticking the first reminder with increment index 0 and unit index 1 gives one hour
		// before, which is checked below as 8:00 on the due day.
		click(add, R.id.remindersButton);
		((CheckBox) dialog().findViewById(R.id.reminderCheck1)).setChecked(true);
		((Spinner) dialog().findViewById(R.id.reminderIncrBox1)).setSelection(0);
		((Spinner) dialog().findViewById(R.id.reminderUnitBox1)).setSelection(1);
		dialog().findViewById(R.id.addRemindersButton).performClick();
		// The due time is set after the reminder: the reminder moves with it.
		click(add, R.id.timeCheck);
		click(add, R.id.timeButton);
		TimePickerDialog time = (TimePickerDialog) dialog();
		time.updateTime(9, 0);
		press(time, DialogInterface.BUTTON_POSITIVE);
		click(add, R.id.docsButton);
		DocumentBrowser browser = pick(follow(add, DocumentBrowser.class), "lease.txt");
		// The browser's result is passed to AddTask by hand, and the toast confirms the attachment
		// by file name.
		shadowOf(add).receiveResult(new Intent(add, DocumentBrowser.class), shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		assertEquals("Attached lease.txt", ShadowToast.getTextOfLatestToast());
		click(add, R.id.addButton);
		assertTrue(add.isFinishing());
		// AddTask's result code is handed back to the list, which reloads, and settle waits for
		// that load.
		shadowOf(todo).receiveResult(new Intent(todo, AddTask.class), shadowOf(add).getResultCode(), null);
		settle();
		assertEquals("Pay rent", names(todo));
		// The quick-add box is cleared once the task is added.
		assertEquals("", text(todo, R.id.addBox));

		List<ToDoItem> tasks = mService.getAllByType(ToDoItem.class);
		assertEquals(1, tasks.size());
		ToDoItem task = tasks.get(0);
		assertEquals("Pay rent", task.getName());
		assertEquals("Uncategorized", mService.getById(task.getCategoryId(), Category.class).getName());
		assertEquals(1, task.getPriority());
		assertEquals(due.toDate(), task.getDateDue());
		assertEquals("by transfer", task.getDescription());
		assertEquals(90, task.getEstimateInMinutes());
		assertEquals(lease.getAbsolutePath(), task.getDocumentLink());
		Reminder reminder = task.getCachedReminders().iterator().next();
		assertEquals(1, task.getCachedReminders().size());
		// The reminder moved to 8:00 when the due time was set, one hour before 9:00.
		assertEquals(due.withHourOfDay(8).toDate(), reminder.getDateTime());
		CalendarItem event = mService.getById(task.getCalendarItemId(), CalendarItem.class);
		assertEquals("Pay rent", event.getName());
		assertEquals(task.getId(), event.getToDoItemId());
		assertEquals(due.toDate(), event.getStartDate());
		assertEquals(due.withTime(10, 30, 0, 0).toDate(), event.getEndDate());
	}

	@Test
	public void j5ListRowsSortAndReverse() throws Exception {
		// Pay rent is due tomorrow with a link and a reminder. Water plants is 30 hours overdue,
		// which the row shows as "Overdue by 1 day".
		ToDoItem rent = task("Pay rent", 1, new DateTime().plusDays(1));
		rent.setDocumentLink(Constants.PLANDROID_DIR + "lease.txt");
		remindHourBefore(rent);
		mService.save(rent);
		mService.save(task("Water plants", 4, new DateTime().minusHours(30)));
		ToDoList todo = start();
		Spinner sort = (Spinner) todo.findViewById(R.id.sortBox);
		assertEquals("Pay rent, Water plants", names(todo));
		View first = row(todo, 0), second = row(todo, 1);
		assertTrue(text(first, R.id.itemDue).startsWith("Due in "));
		assertEquals("Overdue by 1 day", text(second, R.id.itemDue));
		assertEquals("1", text(first, R.id.prioritySquare));
		assertEquals("4", text(second, R.id.prioritySquare));
		assertEquals(uncategorized().getColor(), ((ColorDrawable) first.findViewById(R.id.categoryBar).getBackground()).getColor());
		// The paperclip shows only on the row with a document link, and the stopwatch only on the
		// row with a reminder; tapping the stopwatch toasts the reminder's offset.
		assertEquals(View.VISIBLE, first.findViewById(R.id.paperclip).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.paperclip).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.stopwatch).getVisibility());
		first.findViewById(R.id.stopwatch).performClick();
		assertEquals("Reminder set for:\n\t1 hour before", ShadowToast.getTextOfLatestToast());

		// Sort index 1 is "date due", as the relaunch confirms, and puts the overdue task first;
		// index 3 restores the first order.
		sort.setSelection(1);
		AppTestSupport.idle();
		assertEquals("Water plants, Pay rent", names(todo));
		sort.setSelection(3);
		AppTestSupport.idle();
		assertEquals("Pay rent, Water plants", names(todo));
		sort.setSelection(1);
		AppTestSupport.idle();

		// After a fresh process the chosen sort is still selected, and the sort button reverses
		// the order it gives.
		AppTestSupport.freshProcess();
		todo = start();
		assertEquals("date due", ((Spinner) todo.findViewById(R.id.sortBox)).getSelectedItem());
		assertEquals("Water plants, Pay rent", names(todo));
		click(todo, R.id.sort);
		assertEquals("Pay rent, Water plants", names(todo));
	}

	@Test
	public void j6LongPressTogglesCompletion() throws Exception {
		ToDoItem plants = task("Water plants", 4, new DateTime().plusHours(30));
		remindHourBefore(plants);
		mService.save(plants);
		ToDoList todo = start();
		ListView list = todo.getListView();
		// Two long presses: the first completes the task, strikes through its name, shows
		// "Completed" and disables its reminder, and the second undoes all of it.
		for (boolean complete : new boolean[] { true, false }) {
			list.getOnItemLongClickListener().onItemLongClick(list, row(todo, 0), 0, 0);
			AppTestSupport.idle();
			TextView name = (TextView) row(todo, 0).findViewById(R.id.itemName);
			assertEquals(complete, "Completed".equals(text(row(todo, 0), R.id.itemDue)));
			assertEquals(complete, (name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			ToDoItem stored = mService.getById(plants.getId(), ToDoItem.class);
			assertEquals(complete, stored.isComplete());
			assertEquals(!complete, stored.getCachedReminders().iterator().next().isEnabled());
		}
	}

	@Test
	public void j7TappingCategoryBarOrPrioritySquareFilters() throws Exception {
		Category home = new Category();
		home.setName("Home");
		// An opaque ARGB color for the new category. save returns the id, which is set on the
		// object so the task can point at it.
		home.setColor(0xFF2E7D32);
		home.setId(mService.save(home));
		ToDoItem rent = task("Pay rent", 1, new DateTime().plusDays(1));
		mService.save(rent);
		ToDoItem plants = task("Water plants", 4, new DateTime().plusDays(2));
		plants.setCategoryId(home.getId());
		mService.save(plants);
		ToDoList todo = start();
		assertEquals("Pay rent, Water plants", names(todo));
		ListView list = todo.getListView();
		// Tapping a category bar shows only that category, and tapping it again on the filtered
		// row clears the filter.
		row(todo, 1).findViewById(R.id.categoryBar).performClick();
		assertEquals("Water plants", names(todo));
		list.performItemClick(row(todo, 0), 0, 0);
		// A tap on the filtered list opens the task shown there, not the one at that position in
		// the full list.
		assertEquals(plants.getId(), shadowOf(todo).getNextStartedActivity().getLongExtra(ToDoList.VIEW_TASK_ID, 0));
		row(todo, 0).findViewById(R.id.categoryBar).performClick();
		assertEquals("Pay rent, Water plants", names(todo));
		// Tapping the priority square keeps only priority 1. Completing the task by long press
		// keeps the filter without touching the other task, and a second tap clears it.
		row(todo, 0).findViewById(R.id.prioritySquare).performClick();
		assertEquals("Pay rent", names(todo));
		list.getOnItemLongClickListener().onItemLongClick(list, row(todo, 0), 0, 0);
		assertEquals("Pay rent", names(todo));
		assertTrue(mService.getById(rent.getId(), ToDoItem.class).isComplete());
		assertFalse(mService.getById(plants.getId(), ToDoItem.class).isComplete());
		row(todo, 0).findViewById(R.id.prioritySquare).performClick();
		assertEquals("Pay rent, Water plants", names(todo));
	}

	@Test
	public void j8ViewTaskShowsEditsCompletesAndDeletes() throws Exception {
		File lease = new File(Constants.PLANDROID_DIR, "lease.txt");
		new FileWriter(lease).append("rent").close();
		ToDoItem rent = task("Pay rent", 1, new DateTime().plusDays(1).withTime(9, 0, 0, 0));
		rent.setDescription("by transfer");
		rent.setTimeEstimate(1, 30);
		rent.setDocumentLink(lease.getAbsolutePath());
		remindHourBefore(rent);
		mService.save(rent);
		ToDoItem plants = task("Water plants", 4, new DateTime().plusDays(2));
		mService.save(plants);
		CalendarItem plantsEvent = linkEvent(plants);
		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		settle();
		ToDoList todo = (ToDoList) app.getCurrentActivity();

		// ViewTask shows each stored field. The due date and the reminder are compared through
		// DateFormatter, so the test does not fix their format.
		todo.getListView().performItemClick(row(todo, 0), 0, 0);
		ViewTask view = follow(todo, ViewTask.class);
		assertEquals("Pay rent", text(view, R.id.viewName));
		assertTrue(text(view, R.id.viewDates).contains("Due on: " + DateFormatter.formatDate(rent.getDateDue())));
		assertEquals("Category: Uncategorized", text(view, R.id.viewCategory));
		assertEquals("1", text(view, R.id.prioritySquare));
		assertEquals("by transfer", text(view, R.id.viewDescription));
		assertTrue(text(view, R.id.viewTimeEst).contains("1 hour 30 minutes"));
		assertTrue(text(view, R.id.viewReminders).contains(DateFormatter.formatDate(new DateTime(rent.getDateDue()).minusHours(1).toDate())));
		assertTrue(text(view, R.id.viewAttachment).endsWith("lease.txt"));
		// Opening the attachment switches the main activity to the Docs tab, titled with the file
		// name; the test then returns to the To-Do tab.
		click(view, R.id.task_open_attachment);
		assertEquals(PlanDroid.DOCS_TAB, app.getTabHost().getCurrentTab());
		assertEquals("lease.txt", ((TextView) app.getTabHost().getTabWidget().getChildAt(3).findViewById(android.R.id.title)).getText());
		app.getTabHost().setCurrentTab(PlanDroid.TODO_TAB);

		click(view, R.id.viewEdit);
		AddTask edit = follow(view, AddTask.class);
		((EditText) edit.findViewById(R.id.nameBox)).setText("Pay the rent");
		// Ticking the calendar box while editing creates an event linked both ways, and the task
		// count stays at two.
		click(edit, R.id.calendarCheck);
		click(edit, R.id.addButton);
		assertEquals(2, mService.getAllByType(ToDoItem.class).size());
		rent = mService.getById(rent.getId(), ToDoItem.class);
		assertEquals("Pay the rent", rent.getName());
		CalendarItem rentEvent = mService.getById(rent.getCalendarItemId(), CalendarItem.class);
		assertEquals("Pay the rent", rentEvent.getName());
		assertEquals(rent.getId(), rentEvent.getToDoItemId());
		// After the edit result, ViewTask starts itself again for the same task, so the new
		// activity is followed. Marking the task completed does the same.
		shadowOf(view).receiveResult(new Intent(view, AddTask.class), shadowOf(edit).getResultCode(), null);
		view = follow(view, ViewTask.class);
		assertEquals("Pay the rent", text(view, R.id.viewName));
		click(view, R.id.viewMarkCompleted);
		view = follow(view, ViewTask.class);
		assertEquals("Mark Not Completed", text(view, R.id.viewMarkCompleted));
		assertTrue(mService.getById(rent.getId(), ToDoItem.class).isComplete());

		// The negative button deletes only the task and keeps its event, with the link set to 0.
		// The positive button deletes both the task and its event, and finishes the view.
		click(view, R.id.viewDelete);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(mService.getById(rent.getId(), ToDoItem.class));
		assertEquals(0, mService.getById(rentEvent.getId(), CalendarItem.class).getToDoItemId());
		// Built directly with the id extra, as the list starts it.
		view = Robolectric.buildActivity(ViewTask.class, new Intent().putExtra(ToDoList.VIEW_TASK_ID, plants.getId())).setup().get();
		click(view, R.id.viewDelete);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(view.isFinishing());
		assertNull(mService.getById(plants.getId(), ToDoItem.class));
		assertNull(mService.getById(plantsEvent.getId(), CalendarItem.class));
	}

	@Test
	public void j9MenuRemovesCompletedRefreshesAndOpensScreens() throws Exception {
		ToDoItem done = task("Pay rent", 1, new DateTime().plusDays(1));
		done.setComplete(true);
		done.setDateCompleted(new Date());
		mService.save(done);
		CalendarItem event = linkEvent(done);
		mService.save(task("Water plants", 4, new DateTime().plusDays(2)));
		ToDoList todo = start();
		// Removing completed tasks deletes Pay rent but keeps its linked event, with the link
		// cleared to 0.
		shadowOf(todo).clickMenuItem(R.id.removeCompleted);
		settle();
		assertEquals("Water plants", names(todo));
		assertEquals(1, mService.getAllByType(ToDoItem.class).size());
		assertEquals(0, mService.getById(event.getId(), CalendarItem.class).getToDoItemId());
		// A task saved behind the list's back shows only after a refresh, which reloads from
		// storage and lists it before Water plants.
		mService.save(task("Call Bob", 2, new DateTime().plusDays(3)));
		shadowOf(todo).clickMenuItem(R.id.refreshList);
		settle();
		assertEquals("Call Bob, Water plants", names(todo));
		shadowOf(todo).clickMenuItem(R.id.settings);
		follow(todo, Settings.class);
		shadowOf(todo).clickMenuItem(R.id.editCats);
		follow(todo, CategoryManager.class);
	}

	@Test
	public void j10ExportAndImportTasks() throws Exception {
		ToDoList todo = start();
		click(todo, R.id.exportBtn);
		// Item 1 of the export dialog exports and item 0 imports. With no tasks the export only
		// shows a toast.
		shadowOf((AlertDialog) dialog()).clickOnItem(1);
		assertEquals("No tasks to export", ShadowToast.getTextOfLatestToast());
		ToDoItem rent = task("Pay rent", 1, new DateTime().plusDays(1));
		rent.setTimeEstimate(1, 30);
		rent.setDescription("Rent, fees\nand deposit");
		mService.save(rent);
		mService.save(task("Water plants", 4, new DateTime().plusDays(2)));
		shadowOf(todo).clickMenuItem(R.id.refreshList);
		settle();
		// storage that cannot be listed (a file in the folder's place) fails the export
		File dir = new File(Constants.PLANDROID_DIR);
		dir.delete();
		dir.createNewFile();
		try {
			click(todo, R.id.exportBtn);
			shadowOf((AlertDialog) dialog()).clickOnItem(1);
		} finally {
			dir.delete();
		}
		assertEquals("Unable to export tasks", ShadowToast.getTextOfLatestToast());
		for (String name : new String[] { "todo.csv", "todo-1.csv" }) {
			click(todo, R.id.exportBtn);
			shadowOf((AlertDialog) dialog()).clickOnItem(1);
			List<String> lines = Files.readAllLines(new File(Constants.PLANDROID_DIR, name).toPath());
			assertEquals(4, lines.size()); // the description's line break stays in its quotes
			assertTrue(lines.get(0).startsWith("name,description,priority,"));
		}
		// Three files the import must refuse: too few columns, an empty name and an empty due
		// date.
		new FileWriter(new File(Constants.PLANDROID_DIR, "bad.csv")).append("Pay rent,1\n").close();
		long cat = uncategorized().getId();
		new FileWriter(new File(Constants.PLANDROID_DIR, "noname.csv")).append(",Feed cat,3,,2026-01-01T10:00:00.000,0,0,," + cat + ",false\n").close();
		new FileWriter(new File(Constants.PLANDROID_DIR, "nodate.csv")).append("Feed cat,,3,,,0,0,," + cat + ",false\n").close();
		String[][] imports = { { "todo-1.csv", "Tasks successfully imported" }, { "bad.csv", "Unable to import tasks" },
				{ "noname.csv", "Unable to import tasks" }, { "nodate.csv", "Unable to import tasks" } };
		for (String[] file : imports) {
			click(todo, R.id.exportBtn);
			shadowOf((AlertDialog) dialog()).clickOnItem(0);
			DocumentBrowser browser = pick(follow(todo, DocumentBrowser.class), file[0]);
			shadowOf(todo).receiveResult(new Intent(todo, DocumentBrowser.class), shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
			settle();
			assertEquals(file[1], ShadowToast.getTextOfLatestToast());
			assertEquals(4, mService.getAllByType(ToDoItem.class).size());
			assertEquals(4, todo.getListView().getAdapter().getCount());
		}
		// Every task, original or imported, is either Water plants or carries the description with
		// its comma and line break intact, so the quoting survived the round trip.
		for (ToDoItem t : mService.getAllByType(ToDoItem.class))
			assertTrue(t.getName().equals("Water plants") || "Rent, fees\nand deposit".equals(t.getDescription()));
	}
}
