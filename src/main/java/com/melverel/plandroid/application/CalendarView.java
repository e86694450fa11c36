/*
 * Runs the calendar screen, which shows one of three layouts: a month grid with a summary of
 * today's and tomorrow's events, a day view of 24 hourly rows, or a week view of seven daily rows.
 * onCreate builds the month layout, and openDayView and openWeekView swap in the other layouts.
 * The fields mDay and mIsDayView record which date and mode are showing, and the fling handler,
 * the option menu and the static bindCalendar all read them. Every bind step asks the SQLite
 * service for the items in range, sorts them by start date and places one colored TextView per
 * item into a time or day bucket. The bind is repeated whenever a child activity returns.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.DateFormatter;
import com.melverel.plandroid.util.DialogUtil;
import com.melverel.plandroid.util.ViewUtil;
import com.melverel.plandroid.widgets.CalendarHeaderAdapter;
import com.melverel.plandroid.widgets.GridCellAdapter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;

/**
 * This class is a Controller for the application and is intended to be used as
 * a dashboard.
 * 
 */
public class CalendarView extends Activity implements OnClickListener,
		OnTouchListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult ignores them and rebinds
	 * whatever view is showing.
	 */
	public static final int ADD_EVENT_REQUEST = 0;
	public static final int VIEW_EVENT_REQUEST = 1;
	/**
	 * Intent extra keys: VIEW_EVENT_ID carries an item id to ViewEvent, EVENT_TIME carries a Date
	 * to AddEvent as the proposed start time.
	 */
	public static final String VIEW_EVENT_ID = "VIEW_EVENT_ID";
	public static final String EVENT_TIME = "EVENT_TIME";

	/**
	 * Adapter for the month grid; it is replaced with a new instance each time the shown month
	 * changes rather than being mutated.
	 */
	private GridCellAdapter mAdapter;

	/**
	 * Static handle to the most recently created instance, so the static bindCalendar can reach
	 * the live activity; it is set at the start of onCreate and never cleared here.
	 */
	private static Context sContext;

	private GridView mCalendarHeader;
	private TextView mWeekBtn;
	private TextView mDayBtn;

	private TextView mCurrentEvents;
	/**
	 * Backs the month title only; setGridCellAdapterToDate moves it together with mMonth and
	 * mYear.
	 */
	private Calendar mCalendar;
	/**
	 * One-based month (1 to 12), unlike Calendar.MONTH, which is zero-based; mYear rolls over when
	 * it wraps past either end.
	 */
	private int mMonth;
	private int mYear;
	private ImageView mPrevMonth;
	private Button mCurrentMonth;
	private ImageView mNextMonth;
	private GridView mCalendarView;

	/**
	 * Midnight of the day shown in day view, or of the reference day in week view; null while the
	 * month layout is showing, so the add-event menu item then sends no preset time.
	 */
	private Date mDay;
	/**
	 * Separates day view from week view for the fling handler; it is false in both month and week
	 * view, so a fling always treats a non-day view as a week.
	 */
	private boolean mIsDayView;

	/**
	 * Shared data service obtained once in onCreate; all event queries, lookups and the removal of
	 * past events go through it.
	 */
	private SQLiteService mService;

	private GestureDetector mGestureDetector;
	/**
	 * Touch listener that forwards each event to mGestureDetector; it is attached to rows and
	 * containers in the day and week layouts so that flings over them change the date.
	 */
	private View.OnTouchListener mGestureListener;

	/**
	 * Names indexed by the Joda day-of-week number, where Monday is 1 and Sunday is 7; index 0 is
	 * never read, so getDayOfWeek can index the array directly.
	 */
	private static final String[] sDays = { "", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };

	/**
	 * Pattern for android.text.format.DateFormat giving the full month name and a four-digit year
	 * for the month title.
	 */
	private static final String DATE_TEMPLATE = "MMMM yyyy";

	/**
	 * @return true if the CalendarView is in day view mode.
	 */
	public boolean isDayView() {
		// Lets other classes tell day mode apart from week and month modes; it is false in both
		// week and month view.
		return mIsDayView;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The month layout must be set before any findViewById below; each later call to
		// onCreate(null) from the Month buttons also resets the screen to this layout.
		setContentView(R.layout.calendar);

		// Assigned first so that bindCalendar, which can run from child activities, reaches this
		// instance.
		sContext = this;
		mService = SQLiteServiceImpl.getInstance(this);
		// Clearing mDay here matters when onCreate is re-run from a day or week view: it marks the
		// month view as current for the add-event menu item.
		mDay = null;
		mIsDayView = false;

		// Set up calendar header
		mCalendarHeader = (GridView) findViewById(R.id.calendarHeader);
		String[] days = getResources().getStringArray(R.array.calendarDays);
		CalendarHeaderAdapter dayAdapter = new CalendarHeaderAdapter(this,
				R.layout.calendar_header_day, days);
		mCalendarHeader.setAdapter(dayAdapter);

		// Day button at top of calendar
		mDayBtn = (TextView) findViewById(R.id.dayView);
		mDayBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The Day button always opens the current date, not a date picked in the grid.
				openDayView(Calendar.getInstance().getTime());
			}
		});

		// Week button at top of calendar
		mWeekBtn = (TextView) findViewById(R.id.weekView);
		mWeekBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openWeekView(Calendar.getInstance().getTime());
			}
		});

		// Header showing today's and tomorrow's events
		mCurrentEvents = (TextView) findViewById(R.id.eventBox);
		// Filled before the month grid is built; this needs only mService and mCurrentEvents, both
		// assigned above.
		bindCalendarEvents();

		// Calendar stuff
		mCalendar = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH is zero-based, so adding 1 stores the month as 1 to 12; for example,
		// March gives 2 from Calendar and 3 here.
		mMonth = mCalendar.get(Calendar.MONTH) + 1;
		mYear = mCalendar.get(Calendar.YEAR);

		mPrevMonth = (ImageView) findViewById(R.id.prevMonth);
		mPrevMonth.setOnClickListener(this);
		mCurrentMonth = (Button) findViewById(R.id.currentMonth);
		// The initial title comes straight from the current time; later titles come from
		// setGridCellAdapterToDate.
		mCurrentMonth.setText(DateFormat.format(DATE_TEMPLATE,
				mCalendar.getTime()));

		mNextMonth = (ImageView) findViewById(R.id.nextMonth);
		mNextMonth.setOnClickListener(this);

		mCalendarView = (GridView) findViewById(R.id.calendar);

		// Initialise the calendar adapter
		mAdapter = new GridCellAdapter(this, R.id.calendar_day_gridcell, mMonth,
				mYear);
		// The adapter receives the one-based mMonth and mYear computed above.
		mAdapter.notifyDataSetChanged();
		mCalendarView.setAdapter(mAdapter);
		
		// Detect gestures to flip to next or previous day/week/month
		mGestureDetector = new GestureDetector(new FlingGestureDetector());
		// Created last, so any view that picks up mGestureListener must be set up after onCreate,
		// which holds for the day and week views opened by the buttons.
		mGestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Returning true makes the inflated menu visible.
		inflater.inflate(R.menu.calendar_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu choice returns true, so the selection is always reported as handled,
		// including ids not matched by the switch.
		Intent intent;
		Intent eventIntent;

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.settingsOp:
			intent = new Intent(this, Settings.class);
			startActivity(intent);
			break;
		case R.id.editCatsOp:
			intent = new Intent(this, CategoryManager.class);
			// Request code 4 matches none of the named constants; the result is still handled by
			// the rebind in onActivityResult.
			startActivityForResult(intent, 4);
			break;
		case R.id.removePast:
			// The removal goes through the service first, then the current view is rebound so that
			// deleted items disappear.
			mService.removePastEvents();
			bindCalendar();
			break;
		case R.id.addEventOp:
			eventIntent = new Intent(this, AddEvent.class);
			// mDay is non-null only in day or week view; in day view that is midnight of the shown
			// day, and in week view it is the day whose row is highlighted.
			if (mDay != null)
				eventIntent.putExtra(EVENT_TIME, mDay);
			startActivityForResult(eventIntent, ADD_EVENT_REQUEST);
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are ignored: any returning child, even a cancelled one,
		// triggers a full rebind of the visible view.
		bindCalendar();
	}

	/**
	 * Returns the instance stored by the most recent onCreate, or null if none has run yet.
	 */
	public static Context getContext() {
		return sContext;
	}

	/**
	 * Rebinds the events of whichever view (month, day or week) is currently
	 * shown.
	 */
	public static void bindCalendar() {
		// The visible layout is found by probing for a view id from each layout in turn, and the
		// first match decides which bind method runs. This needs sContext to be a CalendarView
		// whose onCreate has run, or the cast or the call fails.
		if (((Activity) sContext).findViewById(R.id.calendarView) != null)
			((CalendarView) sContext).bindCalendarEvents();
		else if (((Activity) sContext).findViewById(R.id.calendar_day) != null)
			((CalendarView) sContext).bindDayEvents();
		else if (((Activity) sContext).findViewById(R.id.calendar_week) != null)
			((CalendarView) sContext).bindWeekEvents();
	}

	/**
	 * Needs the day layout to be set and mDay to be non-null, because every lookup below assumes
	 * calendar_day is showing. The method wires all 24 hourly rows, highlights the current hour
	 * when the shown day is today, clears the rows and adds one TextView per item in the hour of
	 * its start time.
	 */
	public void bindDayEvents() {
		TextView gmtOffset = (TextView) findViewById(R.id.gmtHeader);
		TextView dayHeader = (TextView) findViewById(R.id.dayHeader);
		// mDay is midnight after changeDayView, so dt.plusHours(n) in the row handlers gives the
		// start of hour n; for example, the 3pm row passes midnight plus 15 hours.
		final DateTime dt = new DateTime(mDay);

		DateTimeZone z = dt.getZone();
		// Shows the short name of the default zone at this instant, so a day-light-saving day can
		// show a different abbreviation than its neighbours.
		gmtOffset.setText(z.getShortName(dt.getMillis()));

		int day = dt.getDayOfWeek();
		int hour = 0;
		Boolean isToday = false;

		// Check if the day being shown is today
		DateTime now = new DateTime(Calendar.getInstance().getTime());
		// The day is compared by calendar fields rather than by instant, because dt is midnight
		// and now is not; hour stays 0 and isToday stays false for any other day.
		if (dt.getDayOfMonth() == now.getDayOfMonth()
				&& dt.getMonthOfYear() == now.getMonthOfYear()
				&& dt.getYear() == now.getYear()) {
			hour = now.getHourOfDay();
			isToday = true;
		}

		// Header as weekday, then month/day/year without padding; for example, a Wednesday in
		// March could read "Wednesday 3/6/2013".
		dayHeader.setText(sDays[day] + " " + dt.getMonthOfYear() + "/"
				+ dt.getDayOfMonth() + "/" + dt.getYear());

		// Helps in clearing all rows
		final LinearLayout[] timeRows = new LinearLayout[24];

		// Each hour repeats one pattern: store the bucket for clearing, attach the fling listener,
		// make a click on the row open AddEvent at that hour, and paint the row white if it holds
		// the current hour of today. Other rows keep their background from the layout.
		final LinearLayout _12am = (LinearLayout) findViewById(R.id._12am);
		timeRows[0] = _12am;
		final TableRow _12amRow = (TableRow) findViewById(R.id._12amRow);
		_12amRow.setOnTouchListener(mGestureListener);
		_12amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		// Only one row can match, since hour is a single value from 0 to 23 and isToday limits the
		// check to the current date.
		if (isToday && hour == 0)
			_12amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _1am = (LinearLayout) findViewById(R.id._1am);
		timeRows[1] = _1am;
		final TableRow _1amRow = (TableRow) findViewById(R.id._1amRow);
		_1amRow.setOnTouchListener(mGestureListener);
		_1amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(1).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 1)
			_1amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _2am = (LinearLayout) findViewById(R.id._2am);
		timeRows[2] = _2am;
		final TableRow _2amRow = (TableRow) findViewById(R.id._2amRow);
		_2amRow.setOnTouchListener(mGestureListener);
		_2amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(2).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 2)
			_2amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _3am = (LinearLayout) findViewById(R.id._3am);
		timeRows[3] = _3am;
		final TableRow _3amRow = (TableRow) findViewById(R.id._3amRow);
		_3amRow.setOnTouchListener(mGestureListener);
		_3amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(3).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 3)
			_3amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _4am = (LinearLayout) findViewById(R.id._4am);
		timeRows[4] = _4am;
		final TableRow _4amRow = (TableRow) findViewById(R.id._4amRow);
		_4amRow.setOnTouchListener(mGestureListener);
		_4amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(4).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 4)
			_4amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _5am = (LinearLayout) findViewById(R.id._5am);
		timeRows[5] = _5am;
		final TableRow _5amRow = (TableRow) findViewById(R.id._5amRow);
		_5amRow.setOnTouchListener(mGestureListener);
		_5amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(5).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 5)
			_5amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _6am = (LinearLayout) findViewById(R.id._6am);
		timeRows[6] = _6am;
		final TableRow _6amRow = (TableRow) findViewById(R.id._6amRow);
		_6amRow.setOnTouchListener(mGestureListener);
		_6amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(6).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 6)
			_6amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _7am = (LinearLayout) findViewById(R.id._7am);
		timeRows[7] = _7am;
		final TableRow _7amRow = (TableRow) findViewById(R.id._7amRow);
		_7amRow.setOnTouchListener(mGestureListener);
		_7amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(7).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 7)
			_7amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _8am = (LinearLayout) findViewById(R.id._8am);
		timeRows[8] = _8am;
		final TableRow _8amRow = (TableRow) findViewById(R.id._8amRow);
		_8amRow.setOnTouchListener(mGestureListener);
		_8amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(8).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 8)
			_8amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _9am = (LinearLayout) findViewById(R.id._9am);
		timeRows[9] = _9am;
		final TableRow _9amRow = (TableRow) findViewById(R.id._9amRow);
		_9amRow.setOnTouchListener(mGestureListener);
		_9amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(9).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 9)
			_9amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _10am = (LinearLayout) findViewById(R.id._10am);
		timeRows[10] = _10am;
		final TableRow _10amRow = (TableRow) findViewById(R.id._10amRow);
		_10amRow.setOnTouchListener(mGestureListener);
		_10amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(10).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 10)
			_10amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _11am = (LinearLayout) findViewById(R.id._11am);
		timeRows[11] = _11am;
		final TableRow _11amRow = (TableRow) findViewById(R.id._11amRow);
		_11amRow.setOnTouchListener(mGestureListener);
		_11amRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(11).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 11)
			_11amRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _12pm = (LinearLayout) findViewById(R.id._12pm);
		timeRows[12] = _12pm;
		final TableRow _12pmRow = (TableRow) findViewById(R.id._12pmRow);
		_12pmRow.setOnTouchListener(mGestureListener);
		_12pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(12).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 12)
			_12pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _1pm = (LinearLayout) findViewById(R.id._1pm);
		timeRows[13] = _1pm;
		final TableRow _1pmRow = (TableRow) findViewById(R.id._1pmRow);
		_1pmRow.setOnTouchListener(mGestureListener);
		_1pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(13).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 13)
			_1pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _2pm = (LinearLayout) findViewById(R.id._2pm);
		timeRows[14] = _2pm;
		final TableRow _2pmRow = (TableRow) findViewById(R.id._2pmRow);
		_2pmRow.setOnTouchListener(mGestureListener);
		_2pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(14).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 14)
			_2pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _3pm = (LinearLayout) findViewById(R.id._3pm);
		timeRows[15] = _3pm;
		final TableRow _3pmRow = (TableRow) findViewById(R.id._3pmRow);
		_3pmRow.setOnTouchListener(mGestureListener);
		_3pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(15).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 15)
			_3pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _4pm = (LinearLayout) findViewById(R.id._4pm);
		timeRows[16] = _4pm;
		final TableRow _4pmRow = (TableRow) findViewById(R.id._4pmRow);
		_4pmRow.setOnTouchListener(mGestureListener);
		_4pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(16).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 16)
			_4pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _5pm = (LinearLayout) findViewById(R.id._5pm);
		timeRows[17] = _5pm;
		final TableRow _5pmRow = (TableRow) findViewById(R.id._5pmRow);
		_5pmRow.setOnTouchListener(mGestureListener);
		_5pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(17).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 17)
			_5pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _6pm = (LinearLayout) findViewById(R.id._6pm);
		timeRows[18] = _6pm;
		final TableRow _6pmRow = (TableRow) findViewById(R.id._6pmRow);
		_6pmRow.setOnTouchListener(mGestureListener);
		_6pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(18).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 18)
			_6pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _7pm = (LinearLayout) findViewById(R.id._7pm);
		timeRows[19] = _7pm;
		final TableRow _7pmRow = (TableRow) findViewById(R.id._7pmRow);
		_7pmRow.setOnTouchListener(mGestureListener);
		_7pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(19).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 19)
			_7pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _8pm = (LinearLayout) findViewById(R.id._8pm);
		timeRows[20] = _8pm;
		final TableRow _8pmRow = (TableRow) findViewById(R.id._8pmRow);
		_8pmRow.setOnTouchListener(mGestureListener);
		_8pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(20).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 20)
			_8pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _9pm = (LinearLayout) findViewById(R.id._9pm);
		timeRows[21] = _9pm;
		final TableRow _9pmRow = (TableRow) findViewById(R.id._9pmRow);
		_9pmRow.setOnTouchListener(mGestureListener);
		_9pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(21).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 21)
			_9pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _10pm = (LinearLayout) findViewById(R.id._10pm);
		timeRows[22] = _10pm;
		final TableRow _10pmRow = (TableRow) findViewById(R.id._10pmRow);
		_10pmRow.setOnTouchListener(mGestureListener);
		_10pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(22).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 22)
			_10pmRow.setBackgroundColor(Color.WHITE);
		final LinearLayout _11pm = (LinearLayout) findViewById(R.id._11pm);
		timeRows[23] = _11pm;
		final TableRow _11pmRow = (TableRow) findViewById(R.id._11pmRow);
		_11pmRow.setOnTouchListener(mGestureListener);
		_11pmRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, dt.plusHours(23).toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (isToday && hour == 23)
			_11pmRow.setBackgroundColor(Color.WHITE);

		// Remove all current calendar items when rebinding
		for (LinearLayout ll : timeRows)
			ll.removeAllViews();

		// Order CalendarItems by date
		List<CalendarItem> items = mService.getCalendarItemsByDay(mDay);
		// Sorting by start date before adding means the items inside each hour bucket appear in
		// time order, because addView appends to the end.
		Collections.sort(items, new Comparator<CalendarItem>() {
			public int compare(CalendarItem c1, CalendarItem c2) {
				return c1.getStartDate().compareTo(c2.getStartDate());
			}
		});

		TextView tv;
		// A new TextView is made for each item, since the buckets were emptied above and views are
		// not reused between binds.
		for (final CalendarItem item : items) {
			// Create a TextView to be added to the List
			tv = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);

			// Set content of TextView to the item's name
			Date time = item.getStartDate();
			// The label is the item name plus its start time in brackets, for example "Meeting
			// [9:30]", with the time formatted by DateFormatter.
			tv.setText(item.getName() + " [" + DateFormatter.formatTime(time)
					+ "]");
			// A trailing asterisk marks items with at least one enabled cached reminder.
			if (item.getEnabledCachedReminders().size() > 0)
				tv.append("*");

			// Highlight event with its category color
			Category category = mService.getById(
					item.getCategoryId(), Category.class);
			// The hex form of the category color is passed to ViewUtil.contrastColor to get a
			// readable text color, while the int itself sets the background.
			String colorStr = Integer.toHexString(category.getColor());
			tv.setBackgroundColor(category.getColor());
			tv.setTextColor(ViewUtil.contrastColor(colorStr));
			tv.setPadding(4, 2, 4, 2);

			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(CalendarView.this, ViewEvent.class);
					i.putExtra(VIEW_EVENT_ID, item.getId());
					startActivityForResult(i, VIEW_EVENT_REQUEST);
				}
			});

			// Returning true consumes the long press, so the ordinary click that opens ViewEvent
			// does not also fire.
			tv.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Dialog dialog = DialogUtil.createEventOptionsDialog(
							CalendarView.this, item.getId());
					dialog.show();
					return true;
				}
			});

			// Place CalendarItem in the appropriate time bucket
			switch (item.getStartDate().getHours()) {
			// Date.getHours gives the hour from 0 to 23 in the default time zone, which matches
			// the 24 buckets one to one.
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

	/**
	 * Binds today's and tomorrow's events to the header of the month view.
	 */
	private void bindCalendarEvents() {
		// Bind header showing current day's and next day's events
		List<CalendarItem> todayItems = mService
				.getCalendarItemsByDay(Calendar.getInstance().getTime());
		// The today list is queried with the current moment and the tomorrow list with the same
		// moment plus one day; the service decides which items belong to each day.
		Collections.sort(todayItems, new Comparator<CalendarItem>() {
			public int compare(CalendarItem c1, CalendarItem c2) {
				return c1.getStartDate().compareTo(c2.getStartDate());
			}
		});
		// Joda plusDays keeps the local time of day while moving one calendar day forward.
		DateTime tomorrow = new DateTime(Calendar.getInstance().getTime())
				.plusDays(1);
		List<CalendarItem> tomorrowItems = mService
				.getCalendarItemsByDay(tomorrow.toDate());
		Collections.sort(tomorrowItems, new Comparator<CalendarItem>() {
			public int compare(CalendarItem c1, CalendarItem c2) {
				return c1.getStartDate().compareTo(c2.getStartDate());
			}
		});
		// setText with the first HTML fragment replaces the old contents, so repeated binds do not
		// accumulate; the later appends add to it.
		mCurrentEvents.setText(Html.fromHtml("<b>Today:</b> "));
		if (todayItems.size() != 0) {
			StringBuilder sb = new StringBuilder();
			for (CalendarItem item : todayItems)
				sb.append(item.getName() + ", ");
			String events = sb.toString();
			// Drops the final ", " separator; for example, items A and B build "A, B, " and end up
			// as "A, B". This only runs when the list is non-empty, so the string always has at
			// least two characters.
			events = events.substring(0, events.length() - 2);
			mCurrentEvents.append(events);
		} else
			mCurrentEvents.append(Html.fromHtml("<i>nothing</i>"));
		mCurrentEvents.append(Html.fromHtml("<br/><b>Tomorrow:</b> "));
		if (tomorrowItems.size() != 0) {
			StringBuilder sb = new StringBuilder();
			for (CalendarItem item : tomorrowItems)
				sb.append(item.getName() + ", ");
			String events = sb.toString();
			events = events.substring(0, events.length() - 2);
			mCurrentEvents.append(events);
		} else
			mCurrentEvents.append(Html.fromHtml("<i>nothing</i>"));
	}

	/**
	 * Switches the view to day view for the given Date.
	 * 
	 * @param day
	 *            the Date for which to show the day view
	 */
	public void openDayView(Date day) {
		// The layout swap must come first, since changeDayView looks up views that exist only in
		// the day layout.
		setContentView(R.layout.calendar_day);
		changeDayView(day);
	}

	/**
	 * Updates the CalendarView to display the day view for the given Date.
	 * 
	 * @param day
	 *            the Date for which to show the day view
	 */
	public void changeDayView(Date day) {
		// The Date is reduced to midnight of its local day, so later plusHours offsets and day
		// comparisons start at 00:00; for example, 14:37 on the 6th becomes 00:00 on the 6th.
		DateTime dt = new DateTime(day);
		dt = new DateTime(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(),
				0, 0);
		mDay = dt.toDate();
		mIsDayView = true;

		ScrollView dayContainer = (ScrollView) findViewById(R.id.dayContainer);
		// The fling listener goes on the scroll container, the table and the root, so a swipe is
		// caught wherever it starts; the handler reopens the day view, so a fresh layout drops the
		// highlight of another day's current hour.
		dayContainer.setOnTouchListener(mGestureListener);
		TableLayout dayTable = (TableLayout) findViewById(R.id.dayTable);
		dayTable.setOnTouchListener(mGestureListener);
		LinearLayout dayView = (LinearLayout) findViewById(R.id.calendar_day);
		dayView.setOnTouchListener(mGestureListener);

		bindDayEvents();
		// Month button
		TextView monthBtn = (TextView) findViewById(R.id.monthView);
		monthBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDay = null;
				// Re-running onCreate rebuilds the month layout and resets the month to the
				// current date; mDay is cleared first, although onCreate also clears it.
				onCreate(null);
			}
		});
		// Week button
		TextView weekBtn = (TextView) findViewById(R.id.weekView);
		// Opens the week that contains the shown day; the null branch covers a call made while
		// mDay is unset.
		weekBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mDay != null)
					openWeekView(mDay);
				else
					openWeekView(Calendar.getInstance().getTime());
			}
		});
	}

	/**
	 * Switches the view to week view.
	 * 
	 * @param day
	 *            the Date for which to show the week view
	 */
	private void openWeekView(Date day) {
		// As with openDayView, the week layout must be set before changeWeekView looks up its
		// rows.
		setContentView(R.layout.calendar_week);
		changeWeekView(day);
	}

	/**
	 * Updates the CalendarView to display the week view for the given Date.
	 * 
	 * @param day
	 *            the Date for which to show the week view
	 */
	private void changeWeekView(Date day) {
		// Set event listeners for fling gestures (flinging left/right to change
		// the view)
		ScrollView weekView = (ScrollView) findViewById(R.id.weekContainer);
		weekView.setOnTouchListener(mGestureListener);
		TableLayout weekTable = (TableLayout) findViewById(R.id.weekTable);
		weekTable.setOnTouchListener(mGestureListener);
		TableRow weekRow = (TableRow) findViewById(R.id.weekRow);
		weekRow.setOnTouchListener(mGestureListener);
		TableRow sundayRow = (TableRow) findViewById(R.id.sundayRow);
		sundayRow.setOnTouchListener(mGestureListener);
		TableRow mondayRow = (TableRow) findViewById(R.id.mondayRow);
		mondayRow.setOnTouchListener(mGestureListener);
		TableRow tuesdayRow = (TableRow) findViewById(R.id.tuesdayRow);
		tuesdayRow.setOnTouchListener(mGestureListener);
		TableRow wednesdayRow = (TableRow) findViewById(R.id.wednesdayRow);
		wednesdayRow.setOnTouchListener(mGestureListener);
		TableRow thursdayRow = (TableRow) findViewById(R.id.thursdayRow);
		thursdayRow.setOnTouchListener(mGestureListener);
		TableRow fridayRow = (TableRow) findViewById(R.id.fridayRow);
		fridayRow.setOnTouchListener(mGestureListener);
		TableRow saturdayRow = (TableRow) findViewById(R.id.saturdayRow);
		saturdayRow.setOnTouchListener(mGestureListener);

		// Reduced to midnight in the same way as in changeDayView, so week bounds and row dates
		// fall at 00:00.
		DateTime dt = new DateTime(day);
		dt = new DateTime(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(),
				0, 0);
		mDay = dt.toDate();
		// Week mode is marked by clearing the day flag; the fling handler then moves by whole
		// weeks.
		mIsDayView = false;

		bindWeekEvents();
		// Month button
		TextView monthBtn = (TextView) findViewById(R.id.monthView);
		monthBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDay = null;
				onCreate(null);
			}
		});
		// Day button
		TextView dayBtn = (TextView) findViewById(R.id.dayView);
		// Unlike the Week button in day view, this opens the current date rather than mDay.
		dayBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openDayView(Calendar.getInstance().getTime());
			}
		});
	}

	/**
	 * Binds all CalendarItems in the current week view to the view.
	 */
	public void bindWeekEvents() {
		// Needs the week layout to be set and mDay to be non-null. It works out the
		// Sunday-to-Saturday week around mDay, labels each row with its date, highlights the row
		// of mDay and fills each day row with that day's items.
		TextView weekHeader = (TextView) findViewById(R.id.weekHeader);
		DateTime dt = new DateTime(mDay);
		DateTime lastSunday;
		// Joda numbers Monday as 1 and Sunday as 7, so subtracting the day number from any weekday
		// lands on the previous Sunday; for example, Wednesday (3) minus 3 days gives Sunday. A
		// Sunday is its own week start.
		if (dt.getDayOfWeek() == DateTimeConstants.SUNDAY)
			lastSunday = dt;
		else
			lastSunday = dt.minusDays(dt.getDayOfWeek());
		// The same-weekday test is true only when dt is Sunday, giving Sunday plus 6. Otherwise
		// the offset is 6 minus the day number; for example, Wednesday (3) plus 3 gives Saturday,
		// which always equals lastSunday plus 6.
		DateTime thisSaturday;
		if (dt.getDayOfWeek() == lastSunday.getDayOfWeek())
			thisSaturday = dt.plusDays(6);
		else
			thisSaturday = dt.plusDays(6 - dt.getDayOfWeek());

		// Helper array with dates for the week
		final DateTime[] weekDays = new DateTime[7];
		// Index 0 is Sunday through index 6 Saturday, matching the row order of the labels and
		// buckets below.
		weekDays[0] = lastSunday;
		for (int i = 1; i < 6; ++i) {
			weekDays[i] = lastSunday.plusDays(i);
		}
		weekDays[6] = thisSaturday;

		// Header shows the first and last day of the week and the year of the Saturday, so a week
		// that crosses New Year shows the later year.
		weekHeader.setText(DateFormatter.formatDateTimeShort(lastSunday) + " - "
				+ DateFormatter.formatDateTimeShort(thisSaturday) + ", "
				+ thisSaturday.getYear());

		TextView[] dayLabels = new TextView[7];
		dayLabels[0] = (TextView) findViewById(R.id.sundayLbl);
		dayLabels[1] = (TextView) findViewById(R.id.mondayLbl);
		dayLabels[2] = (TextView) findViewById(R.id.tuesdayLbl);
		dayLabels[3] = (TextView) findViewById(R.id.wednesdayLbl);
		dayLabels[4] = (TextView) findViewById(R.id.thursdayLbl);
		dayLabels[5] = (TextView) findViewById(R.id.fridayLbl);
		dayLabels[6] = (TextView) findViewById(R.id.saturdayLbl);

		// Setup the day labels
		for (int i = 0; i < 7; ++i) {
			// Remove the date from the label if present
			String lbl = dayLabels[i].getText().toString();
			// Labels keep their weekday name from the layout; anything from the first newline on
			// is a date added by an earlier bind and is removed, so "Sunday\n3/3" goes back to
			// "Sunday" before the new date is added.
			if (lbl.indexOf('\n') != -1)
				lbl = lbl.substring(0, lbl.indexOf('\n'));

			// The date is added as month/day on a second line, for example "Sunday\n3/10".
			dayLabels[i].setText(lbl + "\n" + weekDays[i].getMonthOfYear() + "/"
					+ weekDays[i].getDayOfMonth());
		}

		// Helps in clearing all rows
		LinearLayout[] dayRows = new LinearLayout[7];

		final LinearLayout sunday = (LinearLayout) findViewById(R.id.sunday);
		dayRows[0] = sunday;
		TableRow sundayRow = (TableRow) findViewById(R.id.sundayRow);
		// A click on a row opens AddEvent at midnight of that row's date, read from weekDays when
		// the click happens.
		sundayRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, weekDays[0].toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		// Joda 7 is Sunday; the row for mDay's weekday is painted white and the other rows
		// alternate between two fixed colors by position.
		if (dt.getDayOfWeek() == DateTimeConstants.SUNDAY)
			sundayRow.setBackgroundColor(Color.WHITE);
		else
			sundayRow.setBackgroundColor(0xFFE6E6E6);

		final LinearLayout monday = (LinearLayout) findViewById(R.id.monday);
		dayRows[1] = monday;
		TableRow mondayRow = (TableRow) findViewById(R.id.mondayRow);
		mondayRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, weekDays[1].toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (dt.getDayOfWeek() == DateTimeConstants.MONDAY)
			mondayRow.setBackgroundColor(Color.WHITE);
		else
			mondayRow.setBackgroundColor(0xFFCFCFCF);

		final LinearLayout tuesday = (LinearLayout) findViewById(R.id.tuesday);
		dayRows[2] = tuesday;
		TableRow tuesdayRow = (TableRow) findViewById(R.id.tuesdayRow);
		tuesdayRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, weekDays[2].toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (dt.getDayOfWeek() == DateTimeConstants.TUESDAY)
			tuesdayRow.setBackgroundColor(Color.WHITE);
		else
			tuesdayRow.setBackgroundColor(0xFFE6E6E6);

		final LinearLayout wednesday = (LinearLayout) findViewById(R.id.wednesday);
		dayRows[3] = wednesday;
		TableRow wednesdayRow = (TableRow) findViewById(R.id.wednesdayRow);
		wednesdayRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, weekDays[3].toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (dt.getDayOfWeek() == DateTimeConstants.WEDNESDAY)
			wednesdayRow.setBackgroundColor(Color.WHITE);
		else
			wednesdayRow.setBackgroundColor(0xFFCFCFCF);

		final LinearLayout thursday = (LinearLayout) findViewById(R.id.thursday);
		dayRows[4] = thursday;
		TableRow thursdayRow = (TableRow) findViewById(R.id.thursdayRow);
		thursdayRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, weekDays[4].toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (dt.getDayOfWeek() == DateTimeConstants.THURSDAY)
			thursdayRow.setBackgroundColor(Color.WHITE);
		else
			thursdayRow.setBackgroundColor(0xFFE6E6E6);

		final LinearLayout friday = (LinearLayout) findViewById(R.id.friday);
		dayRows[5] = friday;
		TableRow fridayRow = (TableRow) findViewById(R.id.fridayRow);
		fridayRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, weekDays[5].toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (dt.getDayOfWeek() == DateTimeConstants.FRIDAY)
			fridayRow.setBackgroundColor(Color.WHITE);
		else
			fridayRow.setBackgroundColor(0xFFCFCFCF);

		final LinearLayout saturday = (LinearLayout) findViewById(R.id.saturday);
		dayRows[6] = saturday;
		TableRow saturdayRow = (TableRow) findViewById(R.id.saturdayRow);
		saturdayRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CalendarView.this, AddEvent.class);
				i.putExtra(EVENT_TIME, weekDays[6].toDate());
				startActivityForResult(i, ADD_EVENT_REQUEST);
			}
		});
		if (dt.getDayOfWeek() == DateTimeConstants.SATURDAY)
			saturdayRow.setBackgroundColor(Color.WHITE);
		else
			saturdayRow.setBackgroundColor(0xFFE6E6E6);

		// Remove all current calendar items when rebinding
		for (LinearLayout ll : dayRows)
			ll.removeAllViews();

		// Order CalendarItems by date
		List<CalendarItem> items = mService.getCalendarItemsByRange(
				lastSunday.toDate(), thisSaturday.toDate());
		// The range runs from midnight Sunday to midnight Saturday, and the service decides which
		// items that range includes; the sort keeps each day bucket in start-time order.
		Collections.sort(items, new Comparator<CalendarItem>() {
			public int compare(CalendarItem c1, CalendarItem c2) {
				return c1.getStartDate().compareTo(c2.getStartDate());
			}
		});

		TextView tv;
		// The label, reminder mark, colors and click handlers are built the same way as in
		// bindDayEvents.
		for (final CalendarItem item : items) {
			// Create a TextView to be added to the List
			tv = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);

			// Set content of TextView to the item's name
			Date time = item.getStartDate();
			tv.setText(item.getName() + " [" + DateFormatter.formatTime(time)
					+ "]");
			// A trailing asterisk marks items that have at least one enabled cached reminder.
			if (item.getEnabledCachedReminders().size() > 0)
				tv.append("*");

			// Highlight event with its category color
			Category category = mService.getById(
					item.getCategoryId(), Category.class);
			String colorStr = Integer.toHexString(category.getColor());
			tv.setBackgroundColor(category.getColor());
			tv.setTextColor(ViewUtil.contrastColor(colorStr));
			tv.setPadding(4, 2, 4, 2);

			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(CalendarView.this, ViewEvent.class);
					i.putExtra(VIEW_EVENT_ID, item.getId());
					startActivityForResult(i, VIEW_EVENT_REQUEST);
				}
			});

			// Consuming the long press stops the click handler that opens ViewEvent from also
			// firing.
			tv.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Dialog dialog = DialogUtil.createEventOptionsDialog(
							CalendarView.this, item.getId());
					dialog.show();
					return true;
				}
			});

			// Place CalendarItem in the appropriate day bucket
			switch (new DateTime(item.getStartDate()).getDayOfWeek()) {
			// The bucket is chosen by weekday alone, so an item whose start date falls outside
			// this week would land in the row for its weekday; the range query above limits the
			// items to the shown week.
			case DateTimeConstants.SUNDAY:
				sunday.addView(tv);
				break;
			case DateTimeConstants.MONDAY:
				monday.addView(tv);
				break;
			case DateTimeConstants.TUESDAY:
				tuesday.addView(tv);
				break;
			case DateTimeConstants.WEDNESDAY:
				wednesday.addView(tv);
				break;
			case DateTimeConstants.THURSDAY:
				thursday.addView(tv);
				break;
			case DateTimeConstants.FRIDAY:
				friday.addView(tv);
				break;
			case DateTimeConstants.SATURDAY:
				saturday.addView(tv);
				break;
			}
		}
	}

	/**
	 * This class is used to determine if a fling gesture has taken place in the
	 * month, week, or day views.
	 */
	private class FlingGestureDetector extends SimpleOnGestureListener {
		/**
		 * Thresholds in raw pixels and pixels per second, compared against MotionEvent coordinates
		 * and the fling velocity; they do not scale with screen density.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			try {
				// A fling that drifts more than 250 pixels vertically is treated as a scroll, not
				// a swipe, and is reported as not handled so that the ScrollView still scrolls.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A swipe from right to left of more than 120 pixels at more than 200 pixels
					// per second moves forward one week or one day from mDay; changeWeekView and
					// changeDayView both normalize the result back to midnight.
					if (!mIsDayView) // Week
						changeWeekView(new DateTime(mDay).plusWeeks(1)
								.toDate());
					else
						// Day
						openDayView(new DateTime(mDay).plusDays(1).toDate());
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A swipe from left to right with the same thresholds moves back one week or
					// one day.
					if (!mIsDayView) // Week
						changeWeekView(new DateTime(mDay).minusWeeks(1)
								.toDate());
					else
						// Day
						openDayView(new DateTime(mDay).minusDays(1).toDate());
				}
			} catch (Exception e) {
				// Any exception, for example from a missing start event or an unset mDay, makes
				// the fling report as not handled instead of propagating.
				return false;
			}
			return true;
		}

	}

	/**
	 * Sets the CalendarView to display the given month in the given year.
	 * 
	 * @param month
	 *            the month to show
	 * @param year
	 *            the year to show
	 */
	private void setGridCellAdapterToDate(int month, int year) {
		// month is one-based here, as in mMonth; the new adapter replaces the old one and is
		// attached below.
		mAdapter = new GridCellAdapter(this, R.id.calendar_day_gridcell, month,
				year);
		// Calendar.set takes a zero-based month, hence month minus 1; the 1st is set, since a day
		// such as the 31st would roll a shorter month over into the next one.
		mCalendar.set(year, month - 1, 1);
		mCurrentMonth.setText(DateFormat.format(DATE_TEMPLATE,
				mCalendar.getTime()));
		mAdapter.notifyDataSetChanged();
		mCalendarView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View view) {
		// Going back from January (mMonth 1) wraps to December (12) of the previous year; any
		// other month just decrements.
		if (view == mPrevMonth) {
			if (mMonth <= 1) {
				mMonth = 12;
				mYear--;
			} else {
				mMonth--;
			}
			setGridCellAdapterToDate(mMonth, mYear);
		}
		if (view == mNextMonth) {
			// Going forward from December (12) wraps to January of the next year, since 12 is the
			// only valid month above 11.
			if (mMonth > 11) {
				mMonth = 1;
				mYear++;
			} else {
				mMonth++;
			}
			setGridCellAdapterToDate(mMonth, mYear);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false means the touch is not consumed, so it passes on to other handlers;
		// flings are handled by mGestureListener, not here.
		return false;
	}

}
