/*
 * Drives the search flow end to end on Robolectric. It stores one task and one event through the
 * SQLite service and writes one text file, all matching the same word. It then launches the main
 * activity and works its search tray by key and by button. Each query is read back from the intent
 * the main activity starts, and search() builds a SearchResults activity from that intent so the
 * list can be checked row by row. Row taps are checked by the intents they start or, for the file
 * row, by the Docs tab state of the same main activity.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the search key opens the tray; a query lists tasks, events and files, and a tap opens each. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The search must list this file as a Document row named milk.txt, and its text is later read
	 * back in the editor; tearDown removes it.
	 */
	private final File mFile = new File(Constants.PLANDROID_DIR, "milk.txt");

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshProcess();
	}

	@After
	public void tearDown() {
		// File.delete returns false instead of throwing when the file was never written, so this
		// also runs after a test that stops early.
		mFile.delete();
	}

	@Test
	public void searchFindsTasksEventsAndFilesAndOpensThem() throws Exception {
		// The ids that save returns are kept to compare with the extras of the view intents
		// started by the first two row taps.
		SQLiteService service = SQLiteServiceImpl.getInstance(RuntimeEnvironment.getApplication());
		ToDoItem task = new ToDoItem();
		task.setName("Buy milk");
		task.setDateAdded(new Date());
		task.setCategoryId(1);
		long taskId = service.save(task);
		CalendarItem event = new CalendarItem();
		event.setName("Milk delivery");
		event.setStartDate(new Date());
		event.setCategoryId(1);
		long eventId = service.save(event);
		// mkdirs creates the documents folder if it is missing; otherwise the FileWriter below
		// would fail to open the file.
		mFile.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(mFile);
		writer.write("two litres");
		writer.close();

		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		ViewGroup root = (ViewGroup) app.findViewById(R.id.relativeRoot);
		// The tray is taken by position, as the last child of the root layout, and its second
		// child holds the query box at index 0 and the button at index 1.
		ViewGroup tray = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
		ViewGroup content = (ViewGroup) tray.getChildAt(1);
		// The tray starts hidden and each search key press toggles it, so after three presses it
		// stays shown for the rest of the test.
		assertFalse(content.isShown());
		KeyEvent searchKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH);
		app.dispatchKeyEvent(searchKey);
		assertTrue(content.isShown());
		app.dispatchKeyEvent(searchKey);
		assertFalse(content.isShown());
		app.dispatchKeyEvent(searchKey);
		EditText box = (EditText) content.getChildAt(0);
		View searchBtn = content.getChildAt(1);

		// A query of only spaces must start nothing, so the next started activity stays null.
		box.setText("  ");
		searchBtn.performClick();
		assertNull(shadowOf((Activity) app).getNextStartedActivity());
		// A query with no hits still opens SearchResults, and its empty view quotes the query.
		assertEquals("No results for \"zzz\"", ((TextView) search(app, box, "zzz").findViewById(android.R.id.empty)).getText().toString());

		SearchResults results = search(app, box, "milk");
		ListView list = results.getListView();
		// Matching ignores case: "milk" finds both "Buy milk" and "Milk delivery". The rows come
		// in the order task, event, document.
		String[] expected = { "Buy milk: To-Do Task", "Milk delivery: Calendar Event", "milk.txt: Document" };
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			// getView with a null convertView inflates a fresh row, so each row can be read
			// without a laid-out list.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.resultName)).getText() + ": " + ((TextView) row.findViewById(R.id.resultType)).getText());
		}
		// Each tap's intent is checked for its target class and id extra; the default -1 would
		// show if the extra were missing.
		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(results).getNextStartedActivity();
		assertEquals(ViewTask.class.getName(), opened.getComponent().getClassName());
		assertEquals(taskId, opened.getLongExtra("VIEW_TASK_ID", -1));
		shadowOf(list).performItemClick(1);
		opened = shadowOf(results).getNextStartedActivity();
		assertEquals(ViewEvent.class.getName(), opened.getComponent().getClassName());
		assertEquals(eventId, opened.getLongExtra("VIEW_EVENT_ID", -1));

		// The file opens in the editor of the Docs tab, titled with its name.
		shadowOf(list).performItemClick(2);
		// Unlike the other rows, the document row finishes SearchResults. The main activity then
		// shows the Docs tab titled with the file name, and the editor holds the text written
		// above.
		assertTrue(results.isFinishing());
		assertEquals(PlanDroid.DOCS_TAB, app.getTabHost().getCurrentTab());
		TextView title = (TextView) app.getTabHost().getTabWidget().getChildTabViewAt(PlanDroid.DOCS_TAB).findViewById(android.R.id.title);
		assertEquals("milk.txt", title.getText().toString());
		// The editor is the first child of the current tab activity's content view, and its own
		// first child is the text view.
		ViewGroup editor = (ViewGroup) ((ViewGroup) app.getCurrentActivity().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("two litres", ((TextView) editor.getChildAt(0)).getText().toString());
	}

	/** Types a query into the tray, presses Search and shows the started SearchResults. */
	private static SearchResults search(PlanDroid app, EditText box, String query) {
		box.setText(query);
		((ViewGroup) box.getParent()).getChildAt(1).performClick();
		// getNextStartedActivity removes the intent it returns, so after the empty check above
		// this reads the launch just made.
		Intent intent = shadowOf((Activity) app).getNextStartedActivity();
		// setup builds the activity from the query intent and runs it through create, start and
		// resume before the list is read.
		return Robolectric.buildActivity(SearchResults.class, intent).setup().get();
	}
}
