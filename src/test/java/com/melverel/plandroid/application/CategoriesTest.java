/*
 * Drives the category features end to end under Robolectric: each test launches the app from a
 * fresh process, moves through real activities and dialogs by clicking their views, and then
 * checks both what the screens show and what SQLiteService stored. The category and task helpers
 * seed rows straight into the database. Rows of the manager list are found by their visible name.
 * Colours are chosen by synthetic touches on the colour picker, so each expected colour follows
 * from where those touches land.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;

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

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 (add a category from AddTask / AddEvent) and J22 (the category manager). */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	/**
	 * Fetched only after freshProcess has run, so seeding and checks work on the process state
	 * each test starts from.
	 */
	private SQLiteService mService;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshProcess();
		// The filter is set through a static method, so it is cleared here; a filter left by
		// another test could hide the tasks whose rows these tests read.
		ToDoList.setFilter(null);
		mService = SQLiteServiceImpl.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void addTaskPlusCreatesWorkAndSelectsIt() throws Exception {
		ToDoList todo = (ToDoList) ((PlanDroid) AppTestSupport.launch().get()).getCurrentActivity();
		((EditText) todo.findViewById(R.id.addBox)).setText("Report");
		todo.findViewById(R.id.addButton).performClick();
		// Quick add only records an intent for AddTask, so the test builds that activity itself
		// from the captured intent.
		AddTask add = Robolectric.buildActivity(AddTask.class, shadowOf(todo).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.addCatButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.categoryBox)).setText("Work");
		// The test expects a touch a third of the way down the hue bar, at full saturation and
		// brightness, to give pure blue, which the colour check below relies on.
		pickColour(dialog, 1 / 3f);
		dialog.findViewById(R.id.createCat).performClick();

		// Creating the category closes the dialog and selects the new name in AddTask's spinner
		// without leaving AddTask.
		assertFalse(dialog.isShowing());
		assertEquals("Work", ((Spinner) add.findViewById(R.id.categoryBox)).getSelectedItem());
		Category work = (Category) mService.getByName("Work", Category.class);
		assertEquals(Color.BLUE, work.getColor());
		// Saving the task stores the id of the category just created, not only its name.
		add.findViewById(R.id.addButton).performClick();
		assertEquals(work.getId(), ((ToDoItem) mService.getByName("Report", ToDoItem.class)).getCategoryId());
	}

	@Test
	public void addEventPlusNeedsNameAndUnusedColourAndSelectsExistingName() throws Exception {
		// Work is seeded so that the dialog later has an existing name to collide with in a
		// different case.
		category("Work", Color.RED);
		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		app.getTabHost().setCurrentTab(PlanDroid.CALENDAR_TAB);
		Activity calendar = app.getCurrentActivity();
		shadowOf(calendar).clickMenuItem(R.id.addEventOp);
		AddEvent add = Robolectric.buildActivity(AddEvent.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.addEventCatButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View create = dialog.findViewById(R.id.createCat);

		// Create is pressed with input that grows each time: no name, then a name with no colour,
		// then a colour already taken; each failure only shows a toast and leaves the dialog open.
		create.performClick();
		assertEquals(add.getString(R.string.name_req_field), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.categoryBox)).setText("Home");
		create.performClick();
		assertEquals(add.getString(R.string.color_req), ShadowToast.getTextOfLatestToast());
		// OK on the picker's starting grey: the colour of Uncategorized
		dialog.findViewById(R.id.colorBox).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the picker's OK queued on the main looper before Create reads the chosen
		// colour.
		AppTestSupport.idle();
		create.performClick();
		assertEquals(add.getString(R.string.color_used), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.categoryBox)).setText("work");
		// An existing name typed in another case creates nothing: the dialog closes, the spinner
		// shows the stored spelling, and the database still holds just two names.
		create.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Work", ((Spinner) add.findViewById(R.id.eventCategoryBox)).getSelectedItem());
		assertEquals(Arrays.asList("Uncategorized", "Work"), mService.getAllCategoryNames());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void managerAddsEditsMergesDeletesAndTheTabsShowNewColours() throws Exception {
		// Two tasks and the event go to Work and one task to Gym, so the counts on each manager
		// row have known values.
		Category work = category("Work", Color.RED);
		Category gym = category("Gym", Color.YELLOW);
		task("Report", work);
		task("Slides", work);
		task("Run", gym);
		CalendarItem meeting = new CalendarItem();
		meeting.setName("Meeting");
		meeting.setCategoryId(work.getId());
		// Noon today puts the event in the agenda's 12pm slot, which the last check reads.
		meeting.setStartDate(new DateTime().withTime(12, 0, 0, 0).toDate());
		mService.save(meeting);
		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		ToDoList todo = (ToDoList) app.getCurrentActivity();
		shadowOf(todo).clickMenuItem(R.id.editCats);
		// The request intent is kept so that the manager's result can be handed back to the To-Do
		// list at the end.
		Intent request = shadowOf(todo).getNextStartedActivity();
		CategoryManager manager = Robolectric.buildActivity(CategoryManager.class, request).setup().get();
		ListView list = manager.getListView();
		// Idled so that the list rows are laid out before getChildAt reads them.
		AppTestSupport.idle();

		View first = list.getChildAt(0);
		assertEquals("Uncategorized", ((TextView) first.findViewById(R.id.categoryName)).getText().toString());
		// Uncategorized uses the disabled background, and a click on it opens no menu: the latest
		// dialog is the same object before and after the click.
		assertEquals(R.drawable.category_list_item_disabled_drawable, shadowOf(first.getBackground()).getCreatedFromResId());
		assertEquals("To-Do Tasks: 2 | Calendar Events: 1", counts(list, "Work"));
		assertEquals(Color.RED, ((ColorDrawable) row(list, "Work").findViewById(R.id.categoryColor).getBackground()).getColor());
		Dialog before = ShadowDialog.getLatestDialog();
		list.performItemClick(first, 0, 0);
		assertSame(before, ShadowDialog.getLatestDialog());

		shadowOf(manager).clickMenuItem(R.id.addCat);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.categoryBox)).setText("work");
		dialog.findViewById(R.id.createCat).performClick();
		// The name check ignores case, so "work" clashes with Work and the dialog stays open for a
		// second try.
		assertEquals(manager.getString(R.string.cat_name_used), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.categoryBox)).setText("Home");
		// Half way down the hue bar gives the cyan that the tasks merged into Home show at the
		// end.
		pickColour(dialog, 0.5f);
		dialog.findViewById(R.id.createCat).performClick();

		dialog = choose(list, "Work", 0); // Edit, a colour picked, Cancel: the list keeps red
		pickColour(dialog, 2 / 3f);
		// Cancel has to discard the green just picked: the next Edit dialog opens on the stored
		// red.
		dialog.findViewById(R.id.cancel).performClick();
		dialog = choose(list, "Work", 0); // Edit
		assertEquals(Color.RED, ((ColorDrawable) dialog.findViewById(R.id.colorBox).getBackground()).getColor());
		((EditText) dialog.findViewById(R.id.categoryBox)).setText("Office");
		pickColour(dialog, 2 / 3f);
		dialog.findViewById(R.id.createCat).performClick();
		// Edit changes the same row, keeping its id, so the two tasks seeded in Work now belong to
		// Office.
		Category office = mService.getById(work.getId(), Category.class);
		assertEquals("Office", office.getName());
		assertEquals(Color.GREEN, office.getColor());
		assertEquals(2, mService.getToDoItemsByCategory(office).size());

		dialog = choose(list, "Office", 1); // Merge
		Spinner into = (Spinner) dialog.findViewById(R.id.mergeToSpinner);
		// The merge spinner holds names, so the target is selected by its position in the adapter.
		into.setSelection(((ArrayAdapter<String>) into.getAdapter()).getPosition("Home"));
		dialog.findViewById(R.id.submit).performClick();
		// After the merge the source category is gone, and its two tasks and one event count under
		// Home.
		assertNull(mService.getById(work.getId(), Category.class));
		assertEquals("To-Do Tasks: 2 | Calendar Events: 1", counts(list, "Home"));

		// Deleting Gym moves its one task, Run, to Uncategorized instead of deleting it.
		choose(list, "Gym", 2); // Delete
		assertEquals(Arrays.asList("Uncategorized", "Home"), mService.getAllCategoryNames());
		assertEquals("To-Do Tasks: 1", counts(list, "Uncategorized"));

		// AsyncTasks now run inline, so work started by the result below is finished before the
		// rows are checked.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Delivers the manager's RESULT_OK to To-Do through the saved request, as the platform
		// would on return.
		shadowOf(todo).receiveResult(request, Activity.RESULT_OK, null);
		AppTestSupport.idle();
		// Uncategorized's colour is read from the database, not fixed in the test.
		int grey = ((Category) mService.getByName("Uncategorized", Category.class)).getColor();
		ListView tasks = todo.getListView();
		for (int i = 0; i < tasks.getChildCount(); i++) {
			int bar = ((ColorDrawable) tasks.getChildAt(i).findViewById(R.id.categoryBar).getBackground()).getColor();
			String name = ((TextView) tasks.getChildAt(i).findViewById(R.id.itemName)).getText().toString();
			// Run, moved out of the deleted Gym, takes the grey; Report and Slides, now in Home,
			// take cyan; the task name serves as the failure message.
			assertEquals(name, name.equals("Run") ? grey : Color.CYAN, bar);
		}
		// All three tasks survive the merge and the delete.
		assertEquals(3, tasks.getChildCount());
		app.getTabHost().setCurrentTab(PlanDroid.AGENDA_TAB);
		// The first child of the 12pm slot is Meeting, whose background follows Home's colour
		// after the merge.
		View event = ((ViewGroup) app.getCurrentActivity().findViewById(R.id._12pm)).getChildAt(0);
		assertEquals(Color.CYAN, ((ColorDrawable) event.getBackground()).getColor());
	}

	private Category category(String name, int color) {
		Category c = new Category();
		c.setName(name);
		c.setColor(color);
		// save returns the new row id, which is set back on the object so that tasks can use it as
		// their category id.
		c.setId(mService.save(c));
		return c;
	}

	private void task(String name, Category category) {
		ToDoItem t = new ToDoItem();
		t.setName(name);
		t.setCategoryId(category.getId());
		t.setDateAdded(new Date());
		mService.save(t);
	}

	private static View row(ListView list, String name) {
		// Idles first so that the rows reflect the latest adapter changes; only rows attached as
		// children are searched, and a missing name fails the test.
		AppTestSupport.idle();
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.categoryName)).getText().toString().equals(name))
				return list.getChildAt(i);
		throw new AssertionError("no row " + name);
	}

	private static String counts(ListView list, String name) {
		return ((TextView) row(list, name).findViewById(R.id.itemCounts)).getText().toString();
	}

	/** Taps the category's row and picks an entry of its Edit / Merge / Delete / Cancel menu. */
	private static Dialog choose(ListView list, String name, int entry) {
		View row = row(list, name);
		// performItemClick needs the adapter position, looked up from the row view itself.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		// The row click opens a list dialog; entries are picked by index, 0 Edit, 1 Merge, 2
		// Delete.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
		AppTestSupport.idle();
		// For Edit and Merge this is the follow-up dialog; the caller that picks Delete ignores
		// it.
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the picker from the colour box, touches the hue bar at that height and the square's bright corner, OK. */
	private static void pickColour(Dialog categoryDialog, float hueAt) {
		categoryDialog.findViewById(R.id.colorBox).performClick();
		AppTestSupport.idle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// y is a fraction of the measured height, so hueAt 0 touches the top of the bar and 1 the
		// bottom.
		touch(hue, 0, hue.getMeasuredHeight() * hueAt);
		View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// The point (width, 0) is the square's top right corner.
		touch(square, square.getMeasuredWidth(), 0);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same spot and time, with no move between them.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
