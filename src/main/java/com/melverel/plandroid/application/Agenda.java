/*
 * Shows today's tasks and calendar events on a grid of 24 hourly rows. onCreate stores the
 * activity and the SQLite service in static fields, then calls bindAgenda. bindAgenda gathers the
 * tasks due today and today's events, wraps both as AgendaItems, sorts them and passes them to
 * bindAgendaItems to draw. Each item becomes a colored TextView in the row for its hour, and
 * tapping it opens a detail screen. Any activity result calls bindAgenda again, so the grid is
 * rebuilt after edits, and bindAgenda relies on onCreate having set the static fields first.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melverel.plandroid.domain.AgendaItem;
import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.CompareAgendaItems;
import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.util.DateFormatter;
import com.melverel.plandroid.util.DialogUtil;
import com.melverel.plandroid.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Displays events and tasks for the day
 *
 */
public class Agenda extends Activity {
	
	/**
	 * Request code for the event and task detail screens; onActivityResult ignores it and rebinds
	 * for every result.
	 */
	private static final int VIEW_ITEM_REQUEST = 0;
	
	/**
	 * Shared by bindAgenda and bindAgendaItems; it is assigned only in onCreate, so the static
	 * bindAgenda depends on an Agenda having been created.
	 */
	private static SQLiteService sService;
	/**
	 * The last created Agenda, until it is destroyed; bindAgenda casts it back to Agenda to draw,
	 * so any caller of bindAgenda redraws that instance.
	 */
	private static Context sContext;
	/**
	 * Captured on each bindAgenda run; bindAgendaItems reads it for the header date, the zone name
	 * and the highlighted hour, so all three describe the same instant.
	 */
	private static DateTime sToday;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agenda);
		sContext = this;
		
		sService = SQLiteServiceImpl.getInstance(this);
		// Draws at once so the grid is filled on first display.
		bindAgenda();		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference would otherwise keep this screen and its views in memory.
		if (sContext == this)
			sContext = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning screen (a detail view under VIEW_ITEM_REQUEST, or the category manager
		// under code 4) may have changed data, so the whole agenda is rebuilt whatever the request
		// or result code.
		bindAgenda();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.agenda_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.settings:
			// Load the preferences screen
	    	Intent settings = new Intent(this, Settings.class);
	    	startActivity(settings);
	    	break;
		case R.id.editCats:
			Intent i = new Intent(this, CategoryManager.class);
			// Category edits can change item colors, and onActivityResult redraws when the manager
			// returns.
			startActivityForResult(i, 4);
			break;
		}
		// Returns true even for ids not handled here, so every menu selection is reported as
		// consumed.
		return true;
	}
	
	/**
	 * Sets up and displays agenda items for the day.
	 */
	public static void bindAgenda() {
		// All tasks are loaded and filtered by date below, while the service query already limits
		// events to today.
		List<ToDoItem> toDoItems = sService.getAllByType(ToDoItem.class);
		List<CalendarItem> calendarItems = sService.getCalendarItemsByDay(DateTime.now().toDate());
		List<AgendaItem> items = new ArrayList<AgendaItem>();
		sToday = DateTime.now();
		// Create list of tasks due today
		for (ToDoItem t : toDoItems) {
			if (t.getDate() != null) {
				DateTime dt = new DateTime(t.getDate());
				// A task counts as today's only when day of month, month and year all match in the
				// default zone; matching all three keeps the same day number in another month or
				// year out. Tasks with no date never appear.
				if (sToday.getDayOfMonth() == dt.getDayOfMonth() &&
						sToday.getMonthOfYear() == dt.getMonthOfYear() &&
						sToday.getYear() == dt.getYear()) {
					items.add(new AgendaItem(t));
				}
			}
		}
		// Create list of events occurring today
		for (CalendarItem c : calendarItems)
			if (c.getStartDate() != null)
				items.add(new AgendaItem(c));
		// bindAgendaItems adds views in list order, so sorting here fixes the order of entries
		// within each hour row to that of the ByDate comparator.
		Collections.sort(items, new CompareAgendaItems.ByDate());
		((Agenda) sContext).bindAgendaItems(items);
	}
	
	/**
	 * Rebuilds the grid in five steps: it sets the header, gives each hour row back its grey,
	 * gathers the 24 hour containers into timeRows while whitening the current hour's row, clears
	 * old entries, and adds one TextView per item.
	 */
	private void bindAgendaItems(List<AgendaItem> items) {
		TextView dayHeader = (TextView) findViewById(R.id.dayHeader);
		dayHeader.setText("Today's Agenda - " + DateFormatter.formatDateTimeLong(sToday));
		TextView gmtOffset = (TextView) findViewById(R.id.gmtHeader);
		DateTimeZone z = sToday.getZone();
		// Joda returns the short zone name that applies at this instant, so the standard or
		// daylight form matches the current date.
		gmtOffset.setText(z.getShortName(sToday.getMillis()));
		// Highlight the row for the current hour
		int hour = sToday.getHourOfDay();
		// An earlier draw may have whitened another hour, so each row first gets back its grey from
		// the layout (light at even hours, darker at odd ones).
		ViewGroup table = (ViewGroup) findViewById(R.id._12amRow).getParent();
		for (int i = 0; i < 24; i++)
			table.getChildAt(i).setBackgroundColor(i % 2 == 0 ? 0xFFE6E6E6 : 0xFFCFCFCF);
		// Set timeRows to the appropriate rows in the agenda
		LinearLayout[] timeRows = new LinearLayout[24];
		LinearLayout _12am = (LinearLayout) findViewById(R.id._12am);
		// timeRows index equals hour of day, 0 for midnight through 23 for 11 PM; each block
		// stores the container and whitens its TableRow when the index matches the current hour.
		timeRows[0] = _12am;
		TableRow _12amRow = (TableRow) findViewById(R.id._12amRow);
		if (hour == 0)
			_12amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _1am = (LinearLayout) findViewById(R.id._1am);
		timeRows[1] = _1am;
		TableRow _1amRow = (TableRow) findViewById(R.id._1amRow);
		if (hour == 1)
			_1amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _2am = (LinearLayout) findViewById(R.id._2am);
		timeRows[2] = _2am;
		TableRow _2amRow = (TableRow) findViewById(R.id._2amRow);
		if (hour == 2)
			_2amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _3am = (LinearLayout) findViewById(R.id._3am);
		timeRows[3] = _3am;
		TableRow _3amRow = (TableRow) findViewById(R.id._3amRow);
		if (hour == 3)
			_3amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _4am = (LinearLayout) findViewById(R.id._4am);
		timeRows[4] = _4am;
		TableRow _4amRow = (TableRow) findViewById(R.id._4amRow);
		if (hour == 4)
			_4amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _5am = (LinearLayout) findViewById(R.id._5am);
		timeRows[5] = _5am;
		TableRow _5amRow = (TableRow) findViewById(R.id._5amRow);
		if (hour == 5)
			_5amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _6am = (LinearLayout) findViewById(R.id._6am);
		timeRows[6] = _6am;
		TableRow _6amRow = (TableRow) findViewById(R.id._6amRow);
		if (hour == 6)
			_6amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _7am = (LinearLayout) findViewById(R.id._7am);
		timeRows[7] = _7am;
		TableRow _7amRow = (TableRow) findViewById(R.id._7amRow);
		if (hour == 7)
			_7amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _8am = (LinearLayout) findViewById(R.id._8am);
		timeRows[8] = _8am;
		TableRow _8amRow = (TableRow) findViewById(R.id._8amRow);
		if (hour == 8)
			_8amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _9am = (LinearLayout) findViewById(R.id._9am);
		timeRows[9] = _9am;
		TableRow _9amRow = (TableRow) findViewById(R.id._9amRow);
		if (hour == 9)
			_9amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _10am = (LinearLayout) findViewById(R.id._10am);
		timeRows[10] = _10am;
		TableRow _10amRow = (TableRow) findViewById(R.id._10amRow);
		if (hour == 10)
			_10amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _11am = (LinearLayout) findViewById(R.id._11am);
		timeRows[11] = _11am;
		TableRow _11amRow = (TableRow) findViewById(R.id._11amRow);
		if (hour == 11)
			_11amRow.setBackgroundColor(Color.WHITE);
		LinearLayout _12pm = (LinearLayout) findViewById(R.id._12pm);
		timeRows[12] = _12pm;
		TableRow _12pmRow = (TableRow) findViewById(R.id._12pmRow);
		if (hour == 12)
			_12pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _1pm = (LinearLayout) findViewById(R.id._1pm);
		timeRows[13] = _1pm;
		TableRow _1pmRow = (TableRow) findViewById(R.id._1pmRow);
		if (hour == 13)
			_1pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _2pm = (LinearLayout) findViewById(R.id._2pm);
		timeRows[14] = _2pm;
		TableRow _2pmRow = (TableRow) findViewById(R.id._2pmRow);
		if (hour == 14)
			_2pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _3pm = (LinearLayout) findViewById(R.id._3pm);
		timeRows[15] = _3pm;
		TableRow _3pmRow = (TableRow) findViewById(R.id._3pmRow);
		if (hour == 15)
			_3pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _4pm = (LinearLayout) findViewById(R.id._4pm);
		timeRows[16] = _4pm;
		TableRow _4pmRow = (TableRow) findViewById(R.id._4pmRow);
		if (hour == 16)
			_4pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _5pm = (LinearLayout) findViewById(R.id._5pm);
		timeRows[17] = _5pm;
		TableRow _5pmRow = (TableRow) findViewById(R.id._5pmRow);
		if (hour == 17)
			_5pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _6pm = (LinearLayout) findViewById(R.id._6pm);
		timeRows[18] = _6pm;
		TableRow _6pmRow = (TableRow) findViewById(R.id._6pmRow);
		if (hour == 18)
			_6pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _7pm = (LinearLayout) findViewById(R.id._7pm);
		timeRows[19] = _7pm;
		TableRow _7pmRow = (TableRow) findViewById(R.id._7pmRow);
		if (hour == 19)
			_7pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _8pm = (LinearLayout) findViewById(R.id._8pm);
		timeRows[20] = _8pm;
		TableRow _8pmRow = (TableRow) findViewById(R.id._8pmRow);
		if (hour == 20)
			_8pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _9pm = (LinearLayout) findViewById(R.id._9pm);
		timeRows[21] = _9pm;
		TableRow _9pmRow = (TableRow) findViewById(R.id._9pmRow);
		if (hour == 21)
			_9pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _10pm = (LinearLayout) findViewById(R.id._10pm);
		timeRows[22] = _10pm;
		TableRow _10pmRow = (TableRow) findViewById(R.id._10pmRow);
		if (hour == 22)
			_10pmRow.setBackgroundColor(Color.WHITE);
		LinearLayout _11pm = (LinearLayout) findViewById(R.id._11pm);
		timeRows[23] = _11pm;
		TableRow _11pmRow = (TableRow) findViewById(R.id._11pmRow);
		if (hour == 23)
			_11pmRow.setBackgroundColor(Color.WHITE);
		
		// clear views
		for (LinearLayout row : timeRows ) {
			// Needed because bindAgenda runs again after every returning screen; without clearing,
			// each refresh would repeat every entry.
			row.removeAllViews();
		}
		
		// Add the agenda items to views
		for (final AgendaItem item : items) {
			// Assemble TextView
			TextView tv = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			Date time = item.getDate();
			if (item.getItemType() == Constants.ItemType.CALENDAR)
				tv.setText(Html.fromHtml("<b>Event:</b> "));
			else
				tv.setText(Html.fromHtml("<b>Task:</b> "));
			// The label is a bold Event or Task prefix, then the name and the formatted time in
			// brackets, e.g. "Task: Call back [formatted time]".
			tv.append(item.getName() + " [" + DateFormatter.formatTime(time) + "]");
			// A trailing asterisk marks items with at least one reminder.
			if (item.getReminders().size() > 0)
				tv.append("*");
			Category category = sService.getById(item.getCategoryId(), Category.class);
	    	// The category color is an ARGB int used directly as the background; its hex form,
	    	// e.g. 0xFF336699 giving "ff336699", is passed to ViewUtil.contrastColor to pick the
	    	// text color.
	    	String colorStr = Integer.toHexString(category.getColor());
	    	tv.setBackgroundColor(category.getColor());
	    	tv.setTextColor(ViewUtil.contrastColor(colorStr));
			tv.setPadding(4, 2, 4, 2);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i;
					// The item type picks both the detail screen and the extra key for the id; the
					// result returns through onActivityResult, which redraws the grid.
					if (item.getItemType() == Constants.ItemType.CALENDAR) {
						i = new Intent(Agenda.this, ViewEvent.class);
						i.putExtra("VIEW_EVENT_ID", item.getItemId());
					} else {
						i = new Intent(Agenda.this, ViewTask.class);
						i.putExtra("VIEW_TASK_ID", item.getItemId());
					}
					startActivityForResult(i, VIEW_ITEM_REQUEST);
				}
			});
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// A long press shows an options dialog instead; returning true consumes the
					// event, so the tap handler does not also open a detail screen.
					if (item.getItemType() == Constants.ItemType.CALENDAR) {
						DialogUtil.createEventOptionsAgendaDialog(Agenda.this, item.getItemId()).show();
					} else {
						DialogUtil.createTaskOptionsAgendaDialog(Agenda.this, item.getItemId()).show();
					}
					return true;
				}
			});
			// Add view to schedule at appropriate time
			switch (item.getDate().getHours()) {
			case 0:
				_12am.addView(tv);
				break;
			case 1:
				_1am.addView(tv);
				break;
			case 2:
				_2am.addView(tv);
				break;
			case 3:
				_3am.addView(tv);
				break;
			case 4:
				_4am.addView(tv);
				break;
			case 5:
				_5am.addView(tv);
				break;
			case 6:
				_6am.addView(tv);
				break;
			case 7:
				_7am.addView(tv);
				break;
			case 8:
				_8am.addView(tv);
				break;
			case 9:
				_9am.addView(tv);
				break;
			case 10:
				_10am.addView(tv);
				break;
			case 11:
				_11am.addView(tv);
				break;
			case 12:
				_12pm.addView(tv);
				break;
			case 13:
				_1pm.addView(tv);
				break;
			case 14:
				_2pm.addView(tv);
				break;
			case 15:
				_3pm.addView(tv);
				break;
			case 16:
				_4pm.addView(tv);
				break;
			case 17:
				_5pm.addView(tv);
				break;
			case 18:
				_6pm.addView(tv);
				break;
			case 19:
				_7pm.addView(tv);
				break;
			case 20:
				_8pm.addView(tv);
				break;
			case 21:
				_9pm.addView(tv);
				break;
			case 22:
				_10pm.addView(tv);
				break;
			case 23:
				_11pm.addView(tv);
				break;
			}
		}
	}
		
}
