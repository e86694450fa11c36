/*
 * Stores a planner's to-do items, calendar events, categories, reminders, tips and event
 * recurrence rules in one SQLite database, turning domain objects into rows and back. Public
 * methods dispatch on the exact runtime class to private per-table helpers; writes go through
 * populateContentValues and reads through setValuesForTypeAndReturn. open must be called before
 * anything else, because it creates the helper and the shared mSqliteDb handle that every query
 * uses. Saving a to-do or calendar item also rewrites its reminders and sets alarms with
 * AlarmManager, and saving a recurrence rule regenerates copies of its event as extra calendar
 * rows that point back to it through RecurrenceRefID.
 */
package com.melverel.plandroid.dataaccess;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melverel.plandroid.domain.AbstractItem;
import com.melverel.plandroid.domain.AbstractNamedItem;
import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.DomainBase;
import com.melverel.plandroid.domain.EventRecurrence;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.Tip;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.receivers.ReminderReceiver;
import com.melverel.plandroid.util.Constants.ItemType;
import com.melverel.plandroid.util.Constants.RecurrenceType;
import com.melverel.plandroid.util.Constants.TimeUnit;
import com.melverel.plandroid.util.DateFormatter;
import com.melverel.plandroid.util.ReminderUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Weeks;

/**
 * <p>
 * The SQLiteDao implementation using the Android SQLite framework.
 * </p>
 * 
 */
public class SQLiteDaoImpl implements SQLiteDao {

	/**
	 * Passed to SQLiteOpenHelper; when the installed database has a lower version than DB_VERSION,
	 * onUpgrade runs, and here that drops and recreates every table.
	 */
	private static final String DB_NAME = "plandroidDb";
	private static final int DB_VERSION = 2;
	/**
	 * The table and column names are shared by the CREATE statements, the ContentValues keys in
	 * populateContentValues and the getColumnIndex lookups in setValuesForTypeAndReturn, so one
	 * constant changes all three places together.
	 */
	private static final String TODO_TABLE_NAME = "ToDoList";
	private static final String KEY_TODO_ID = "ToDoID";
	private static final String KEY_TODO_PRIORITY = "Priority";
	private static final String KEY_TODO_NAME = "ToDoName";
	private static final String KEY_TODO_DESCRIPTION = "ToDoDescription";
	private static final String KEY_TODO_DOC_LINK = "DocumentLink";
	private static final String KEY_TODO_CATEGORY_ID = "CategoryID";
	private static final String KEY_TODO_DATETIME_DUE = "DateDue";
	private static final String KEY_TODO_HOURS_EST = "HoursEstimate";
	private static final String KEY_TODO_MIN_EST = "MinEstimate";
	/**
	 * Read back as complete only when the stored integer is 1; getToDoItemsByStatus filters on 1
	 * or 0.
	 */
	private static final String KEY_TODO_STATUS = "Status";
	private static final String KEY_TODO_DATE_COMPLETED = "DateCompleted";
	/**
	 * Id of a linked Calendar row; removeCompletedToDoItems treats any value above 0 as a link.
	 */
	private static final String KEY_TODO_CALENDAR_ITEM_ID = "CalendarItemId";
	private static final String KEY_TODO_DATE_ADDED = "DateAdded";
	private static final String CALENDAR_TABLE_NAME = "Calendar";
	private static final String KEY_CALENDAR_ID = "CalendarID";
	private static final String KEY_CALENDAR_NAME = "ToDoName";
	private static final String KEY_CALENDAR_DESCRIPTION = "ToDoDescription";
	private static final String KEY_CALENDAR_DOC_LINK = "DocumentLink";
	private static final String KEY_CALENDAR_CATEGORY_ID = "CategoryID";
	private static final String KEY_CALENDAR_START_DATETIME = "StartDate";
	private static final String KEY_CALENDAR_END_DATETIME = "EndDate";
	private static final String KEY_CALENDAR_TODO_ITEM_ID = "ToDoItemID";
	/**
	 * deleteRecurringEvents and saveRecurrence treat a row whose value equals another event's id
	 * as a generated copy of that event, and 0 as an event that is not a copy.
	 */
	private static final String KEY_CALENDAR_RECURRENCE_REF_ID = "RecurrenceRefID";
	private static final String CATEGORIES_TABLE_NAME = "Categories";
	private static final String KEY_CATEGORIES_ID = "CategoryID";
	private static final String KEY_CATEGORIES_NAME = "Name";
	private static final String KEY_CATEGORIES_COLOR = "Color";
	private static final String REMINDERS_TABLE_NAME = "Reminders";
	private static final String KEY_REMINDERS_ID = "ReminderID";
	private static final String KEY_REMINDERS_DATETIME = "DateTime";
	/**
	 * Holds ItemType.ordinal() and is read back with ItemType.values()[n].
	 */
	private static final String KEY_REMINDERS_ITEM_TYPE = "ItemType";
	private static final String KEY_REMINDERS_ITEM_ID = "ItemID";
	private static final String KEY_REMINDERS_TIME_INCREMENT = "TimeIncrement";
	/**
	 * Holds TimeUnit.ordinal() and is read back with TimeUnit.values()[n], so reordering that enum
	 * changes what existing rows mean.
	 */
	private static final String KEY_REMINDERS_TIME_UNIT = "TimeUnit";
	private static final String KEY_REMINDERS_ENABLED = "Enabled";
	private static final String TIPS_TABLE_NAME = "Tips";
	private static final String KEY_TIPS_ID = "TipID";
	private static final String KEY_TIPS_NAME = "TipName";
	private static final String KEY_TIPS_CONTENT = "TipContent";
	private static final String RECURRENCE_TABLE_NAME = "Recurrences";
	private static final String KEY_RECURRENCE_ID = "RecurrenceID";
	private static final String KEY_RECURRENCE_EVENT_ID = "RecurrenceEventID";
	/**
	 * Also an enum ordinal, read back with RecurrenceType.values()[n].
	 */
	private static final String KEY_RECURRENCE_TYPE = "RecurrenceType";
	/**
	 * Span in weeks that insertRecurringEvents fills with copies; how each recurrence type uses it
	 * is traced there.
	 */
	private static final String KEY_RECURRENCE_WEEK_LIMIT = "RecurrenceWeekLimit";
	/**
	 * Used for the database helper, the tips asset and the alarm service.
	 */
	private final Context mCtx;
	/**
	 * Assigned by open, and also by DatabaseHelper.onCreate before open has its result; every
	 * query and write goes through this handle.
	 */
	private SQLiteDatabase mSqliteDb;
	private DatabaseHelper mDbHelper;

	/**
	 * Date columns are TEXT holding DateFormatter.getDateAsISO8601String output, and the day,
	 * range and past-event queries compare that text directly.
	 */
	private static final String CREATE_TODO_TABLE = "CREATE TABLE "
			+ TODO_TABLE_NAME + " ( " + KEY_TODO_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TODO_PRIORITY
			+ " INTEGER NOT NULL, " + KEY_TODO_NAME + " TEXT NOT NULL, "
			+ KEY_TODO_DESCRIPTION + " TEXT, " + KEY_TODO_DOC_LINK + " TEXT, "
			+ KEY_TODO_CATEGORY_ID + " INTEGER, " + KEY_TODO_DATETIME_DUE
			+ " TEXT, " + KEY_TODO_HOURS_EST + " INTEGER, " + KEY_TODO_MIN_EST
			+ " INTEGER, " + KEY_TODO_STATUS + " INTEGER NOT NULL, "
			+ KEY_TODO_DATE_COMPLETED + " TEXT, " + KEY_TODO_CALENDAR_ITEM_ID
			+ " INTEGER, " + KEY_TODO_DATE_ADDED + " TEXT NOT NULL );";

	private static final String CREATE_CALENDAR_TABLE = "CREATE TABLE "
			+ CALENDAR_TABLE_NAME + " ( " + KEY_CALENDAR_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_CALENDAR_NAME
			+ " TEXT NOT NULL, " + KEY_CALENDAR_DESCRIPTION + " TEXT, "
			+ KEY_CALENDAR_DOC_LINK + " TEXT, " + KEY_CALENDAR_CATEGORY_ID
			+ " INTEGER, " + KEY_CALENDAR_START_DATETIME + " TEXT NOT NULL, "
			+ KEY_CALENDAR_END_DATETIME + " TEXT, " + KEY_CALENDAR_TODO_ITEM_ID
			+ " INTEGER, " + KEY_CALENDAR_RECURRENCE_REF_ID + " INTEGER );";

	/**
	 * One row per rule; RecurrenceEventID is the original event's CalendarID, and saveRecurrence
	 * deletes any earlier row for that event before inserting a new one.
	 */
	private static final String CREATE_RECURRENCE_TABLE = "CREATE TABLE "
			+ RECURRENCE_TABLE_NAME + " ( " + KEY_RECURRENCE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_RECURRENCE_EVENT_ID
			+ " INTEGER NOT NULL, " + KEY_RECURRENCE_TYPE
			+ " INTEGER NOT NULL, " + KEY_RECURRENCE_WEEK_LIMIT
			+ " INTEGER NOT NULL );";

	private static final String CREATE_CATEGORIES_TABLE = "CREATE TABLE "
			+ CATEGORIES_TABLE_NAME + " ( " + KEY_CATEGORIES_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_CATEGORIES_NAME
			+ " TEXT NOT NULL, " + KEY_CATEGORIES_COLOR + " INTEGER );";

	/**
	 * Every column is NOT NULL, and populateContentValues supplies each of them for a Reminder.
	 */
	private static final String CREATE_REMINDERS_TABLE = "CREATE TABLE "
			+ REMINDERS_TABLE_NAME + " ( " + KEY_REMINDERS_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_REMINDERS_DATETIME
			+ " TEXT NOT NULL, " + KEY_REMINDERS_ITEM_TYPE
			+ " INTEGER NOT NULL, " + KEY_REMINDERS_ITEM_ID
			+ " INTEGER NOT NULL, " + KEY_REMINDERS_TIME_INCREMENT
			+ " INTEGER NOT NULL, " + KEY_REMINDERS_TIME_UNIT
			+ " INTEGER NOT NULL, " + KEY_REMINDERS_ENABLED
			+ " INTEGER NOT NULL );";

	private static final String CREATE_TIPS_TABLE = "CREATE TABLE "
			+ TIPS_TABLE_NAME + " ( " + KEY_TIPS_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TIPS_NAME
			+ " TEXT NOT NULL, " + KEY_TIPS_CONTENT + " TEXT NOT NULL );";

	/**
	 * Run once in onCreate; deleteCategory finds this row by its name to reassign items, so that
	 * name has to keep matching the lookup there.
	 */
	private static final String INSERT_UNCATEGORIZED_CATEGORY = "INSERT INTO "
			+ CATEGORIES_TABLE_NAME + " (" + KEY_CATEGORIES_NAME + ", "
			+ KEY_CATEGORIES_COLOR + ") VALUES " + "('"
			+ "Uncategorized" + "', " + -8816263
			+ ");";

	/**
	 * Constructs a new SQLiteDaoImpl for the given Context.
	 * 
	 * @param ctx
	 *            the Context to construct the SQLiteDaoImpl for
	 */
	public SQLiteDaoImpl(Context ctx) {
		// Only keeps the Context; no database is opened until open is called.
		this.mCtx = ctx;
	}

	/**
	 * getWritableDatabase creates the file on first use and runs onCreate or onUpgrade before
	 * returning, so tip rows may be written during this call. Returns this so the call can be
	 * chained.
	 */
	@Override
	public SQLiteDao open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mSqliteDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper and its database; mSqliteDb still refers to the closed handle, so open has
	 * to be called again before any further use.
	 */
	@Override
	public void close() {
		mDbHelper.close();
	}

	/**
	 * The three transaction methods pass straight to SQLiteDatabase: begin, mark successful, then
	 * end, usually in a finally block; ending without marking success rolls back every change made
	 * since begin.
	 */
	@Override
	public void beginTransaction() {
		mSqliteDb.beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		mSqliteDb.setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		mSqliteDb.endTransaction();
	}

	/**
	 * Compares exact classes with ==, so a subclass of any of these types is not matched and gets
	 * -1. Otherwise returns the new row id from SQLiteDatabase.insert, which is itself -1 when the
	 * insert fails.
	 */
	@Override
	public long save(DomainBase dmb) {
		if (dmb.getClass() == ToDoItem.class)
			return saveToDoItem((ToDoItem) dmb);
		else if (dmb.getClass() == CalendarItem.class)
			return saveCalendarItem((CalendarItem) dmb);
		else if (dmb.getClass() == Category.class)
			return saveCategory((Category) dmb);
		else if (dmb.getClass() == Reminder.class)
			return saveReminder((Reminder) dmb);
		else if (dmb.getClass() == Tip.class)
			return saveTip((Tip) dmb);
		else if (dmb.getClass() == EventRecurrence.class)
			return saveRecurrence((EventRecurrence) dmb);
		return -1;
	}

	/**
	 * Tries an update by id first; only when no row matched does it insert and return the new id,
	 * while a successful update returns -1. For example, a fresh object whose id is still 0
	 * matches nothing, since AUTOINCREMENT ids start at 1, so it is inserted. update has no branch
	 * for Tip or EventRecurrence, so those are inserted every time.
	 */
	@Override
	public long saveOrUpdate(DomainBase dmb) {
		return update(dmb) == 0 ? save(dmb) : -1;
	}

	/**
	 * Each element is saved or updated on its own; wrap the call in beginTransaction and
	 * endTransaction to apply the batch as one unit.
	 */
	@Override
	public void saveOrUpdateAll(List<? extends DomainBase> dmbs) {
		for (DomainBase dmb : dmbs)
			saveOrUpdate(dmb);
	}

	@Override
	public void saveOrUpdateAll(Set<? extends DomainBase> dmbs) {
		for (DomainBase dmb : dmbs)
			saveOrUpdate(dmb);
	}

	/**
	 * Always inserts, never updates; used for generated recurring copies and for the tips loaded
	 * at creation.
	 */
	@Override
	public void saveAll(List<? extends DomainBase> dmbs) {
		for (DomainBase dmb : dmbs)
			save(dmb);
	}

	/**
	 * Returns the number of rows deleted from the object's own table, or 0 for null or a class
	 * with no branch; rows removed from other tables, such as reminders, are not counted.
	 */
	@Override
	public int delete(DomainBase dmb) {
		int result = 0;
		if (dmb != null) {
			if (dmb.getClass() == ToDoItem.class)
				result = deleteToDoItem((ToDoItem) dmb);
			else if (dmb.getClass() == CalendarItem.class)
				result = deleteCalendarItem((CalendarItem) dmb);
			else if (dmb.getClass() == Category.class)
				result = deleteCategory((Category) dmb);
			else if (dmb.getClass() == Reminder.class)
				result = deleteReminder((Reminder) dmb);
			else if (dmb.getClass() == Tip.class)
				result = deleteTip((Tip) dmb);
			else if (dmb.getClass() == EventRecurrence.class)
				result = deleteRecurrence((EventRecurrence) dmb);
		}
		return result;
	}

	/**
	 * Returns null rather than an empty list for a type with no branch; for a handled type each
	 * call builds a new list.
	 */
	@Override
	public List<? extends DomainBase> getAllByType(
			Class<? extends DomainBase> type) {
		if (type == ToDoItem.class)
			return getAllToDoItems();
		else if (type == CalendarItem.class)
			return getAllCalendarItems();
		else if (type == Category.class)
			return getAllCategories();
		else if (type == Reminder.class)
			return getAllReminders();
		else if (type == Tip.class)
			return getAllTips();
		else if (type == EventRecurrence.class)
			return getAllRecurrences();
		return null;
	}

	/**
	 * Gives null both when no row has the id and when the type has no branch.
	 */
	@Override
	public DomainBase getById(long id, Class<? extends DomainBase> type) {
		if (type == ToDoItem.class)
			return getToDoItemById(id);
		else if (type == CalendarItem.class)
			return getCalendarItemById(id);
		else if (type == Category.class)
			return getCategoryById(id);
		else if (type == Reminder.class)
			return getReminderById(id);
		else if (type == Tip.class)
			return getTipById(id);
		else if (type == EventRecurrence.class)
			return getRecurrenceById(id);
		return null;
	}

	/**
	 * Only to-do and calendar items are looked up; any other ItemType gives null.
	 */
	@Override
	public AbstractItem getById(long id, ItemType type) {
		if (type == ItemType.TODO)
			return getToDoItemById(id);
		else if (type == ItemType.CALENDAR)
			return getCalendarItemById(id);
		else
			return null;
	}

	/**
	 * Name matching ignores case and returns the first matching row; types other than the three
	 * handled give null.
	 */
	@Override
	public DomainBase getByName(String name, Class<? extends DomainBase> type) {
		if (type == ToDoItem.class)
			return getToDoItemByName(name);
		if (type == CalendarItem.class)
			return getCalendarItemByName(name);
		if (type == Category.class)
			return getCategoryByName(name);
		else
			return null;
	}

	/**
	 * Returns the first category with exactly this color, or null when none matches or the query
	 * throws, since every exception here ends in that same null result.
	 */
	@Override
	public Category getCategoryByColor(int color) {
		Category ret = null;
		String query = "SELECT * FROM " + CATEGORIES_TABLE_NAME + " WHERE "
				+ KEY_CATEGORIES_COLOR + " = " + color;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (Category) setValuesForTypeAndReturn(cursor, Category.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	/**
	 * category must be non-null because its id is read at once. Each row becomes an item through
	 * setValuesForTypeAndReturn, which also runs one reminder query per row.
	 */
	@Override
	public List<ToDoItem> getToDoItemsByCategory(Category category) {
		List<ToDoItem> ret = new ArrayList<ToDoItem>();
		String query = "SELECT * FROM " + TODO_TABLE_NAME + " WHERE "
				+ KEY_TODO_CATEGORY_ID + " = " + category.getId();
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				ToDoItem item = (ToDoItem) setValuesForTypeAndReturn(cursor,
						ToDoItem.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	/**
	 * Same pattern as getToDoItemsByCategory over the Calendar table; an empty list means no match
	 * or a failed query.
	 */
	@Override
	public List<CalendarItem> getCalendarItemsByCategory(Category category) {
		List<CalendarItem> ret = new ArrayList<CalendarItem>();
		String query = "SELECT * FROM " + CALENDAR_TABLE_NAME + " WHERE "
				+ KEY_CALENDAR_CATEGORY_ID + " = " + category.getId();
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				CalendarItem item = (CalendarItem) setValuesForTypeAndReturn(
						cursor, CalendarItem.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	/**
	 * Exact priority match; an empty list when no item has that priority.
	 */
	@Override
	public List<ToDoItem> getToDoItemsByPriority(int priority) {
		List<ToDoItem> ret = new ArrayList<ToDoItem>();
		String query = "SELECT * FROM " + TODO_TABLE_NAME + " WHERE "
				+ KEY_TODO_PRIORITY + " = " + priority;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				ToDoItem item = (ToDoItem) setValuesForTypeAndReturn(cursor,
						ToDoItem.class);
				ret.add(item);
			}

		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	/**
	 * Deletes Calendar rows whose StartDate is earlier than the current time minus one day and
	 * returns how many were removed. For example, called mid-afternoon, the cutoff is
	 * mid-afternoon of the previous day, so an event that started the previous morning is removed
	 * while one that started that evening stays.
	 */
	@Override
	public long removePastEvents() {
		DateTime yesterday = new DateTime(Calendar.getInstance().getTime())
				.minusDays(1);
		String yesterdayStr = DateFormatter
				.getDateAsISO8601String(yesterday.toDate());
		return mSqliteDb.delete(CALENDAR_TABLE_NAME, KEY_CALENDAR_START_DATETIME
				+ " < Datetime('" + yesterdayStr + "')", null);
	}

	/**
	 * Formats the day as a date-only string and matches it as a prefix of StartDate with LIKE, so
	 * every event starting on that date is returned whatever its time of day.
	 */
	@Override
	public List<CalendarItem> getCalendarItemsByDay(Date day) {
		List<CalendarItem> ret = new ArrayList<CalendarItem>();
		String date = DateFormatter.dateTimeToDateString(new DateTime(day));
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.query(CALENDAR_TABLE_NAME, null, KEY_CALENDAR_START_DATETIME
					+ " LIKE ?", new String[] { date + "%" }, null, null,
					null, null);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				CalendarItem item = (CalendarItem) setValuesForTypeAndReturn(
						cursor, CalendarItem.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	/**
	 * Both bounds are whole days: from T00:00 on the start day to T23:59:59.999 on the end day,
	 * compared with BETWEEN on the stored text, so the times inside start and end are ignored. An
	 * end day before the start day gives an empty list.
	 */
	@Override
	public List<CalendarItem> getCalendarItemsByRange(Date start, Date end) {
		List<CalendarItem> ret = new ArrayList<CalendarItem>();
		String startDate = DateFormatter.dateTimeToDateString(new DateTime(
				start));
		String endDate = DateFormatter
				.dateTimeToDateString(new DateTime(end));
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.query(
					CALENDAR_TABLE_NAME,
					null,
					KEY_CALENDAR_START_DATETIME + " BETWEEN ? AND ?",
					new String[] { startDate + "T00:00", endDate + "T23:59:59.999" },
					null, null, null, null);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				CalendarItem item = (CalendarItem) setValuesForTypeAndReturn(
						cursor, CalendarItem.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	/**
	 * One value per category row, duplicates included, in the order SQLite returns them.
	 */
	@Override
	public List<Integer> getAllCategoryColors() {
		List<Integer> ret = new ArrayList<Integer>();
		String query = "SELECT " + KEY_CATEGORIES_COLOR + " FROM "
				+ CATEGORIES_TABLE_NAME;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext())
				ret.add(cursor.getInt(cursor
						.getColumnIndex(KEY_CATEGORIES_COLOR)));
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	/**
	 * Each completed item that links to a calendar event first has that event's back-link set to 0
	 * and the event updated, which through update also rewrites the event's reminders; only then
	 * is the item deleted along with its own reminders and alarms. The returned count adds up only
	 * the to-do rows deleted.
	 */
	@Override
	public long removeCompletedToDoItems() {
		List<ToDoItem> toRemove = getToDoItemsByStatus(true);
		long ret = 0;
		for (ToDoItem item : toRemove) {
			if (item.getCalendarItemId() > 0) {
				CalendarItem i = (CalendarItem) getById(item.getCalendarItemId(), 
						CalendarItem.class);
				if (i != null) {
					i.setToDoItemId(0);
					saveOrUpdate(i);
				}
			}
			ret += delete(item);
		}
		return ret;
	}

	/**
	 * Any other item type gives an empty set rather than null.
	 */
	@Override
	public Set<Reminder> getRemindersByItemId(ItemType type, long id) {
		Set<Reminder> ret = new HashSet<Reminder>();
		switch (type) {
		case TODO:
			ret = getToDoRemindersById(id);
			break;
		case CALENDAR:
			ret = getCalendarRemindersById(id);
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * The date is formatted the same way as on save, so only a reminder whose stored text equals
	 * that formatting matches; the first match is returned, or null.
	 */
	@Override
	public Reminder getReminder(Date dateTime, ItemType itemType, long itemId) {
		Reminder ret = null;
		String query = "SELECT * FROM " + REMINDERS_TABLE_NAME + " WHERE "
				+ KEY_REMINDERS_DATETIME + " = '"
				+ DateFormatter.getDateAsISO8601String(dateTime) + "' AND "
				+ KEY_REMINDERS_ITEM_TYPE + " = " + itemType.ordinal() + " AND "
				+ KEY_REMINDERS_ITEM_ID + " = " + itemId;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (Reminder) setValuesForTypeAndReturn(cursor, Reminder.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	/**
	 * Substring match on the name column of both tables, with to-do results first; SQLite's LIKE
	 * ignores case for ASCII letters, and a % or _ in the query acts as a wildcard. If either
	 * query throws, the list holds whatever had been added before.
	 */
	@Override
	public List<AbstractNamedItem> globalSearch(String query) {
		List<AbstractNamedItem> ret = new ArrayList<AbstractNamedItem>();
		Cursor todoCursor = null;
		Cursor calendarCursor = null;
		try {
			todoCursor = mSqliteDb.query(
					TODO_TABLE_NAME,
					null,
					KEY_TODO_NAME + " LIKE ?",
					new String[] { "%" + query + "%" },
					null,
					null,
					null
			);
			if (todoCursor.getCount() > 0) {
				while (todoCursor.moveToNext()) {
					ToDoItem item = (ToDoItem) setValuesForTypeAndReturn(
							todoCursor,
							ToDoItem.class
					);
					ret.add(item);
				}
			}
			calendarCursor = mSqliteDb.query(
					CALENDAR_TABLE_NAME,
					null,
					KEY_CALENDAR_NAME + " LIKE ?",
					new String[] { "%" + query + "%" },
					null, 
					null,
					null
			);
			if (calendarCursor.getCount() > 0) {
				while (calendarCursor.moveToNext()) {
					CalendarItem item = (CalendarItem) setValuesForTypeAndReturn(
							calendarCursor,
							CalendarItem.class
					);
					ret.add(item);
				}
			}
		} catch (Exception ex) {

		} finally {
			if (todoCursor != null)
				todoCursor.close();
			
			if (calendarCursor != null)
				calendarCursor.close();
		}
		return ret;
	}

	/**
	 * The alarm broadcasts to ReminderReceiver at the reminder's wall-clock time and wakes the
	 * device. The PendingIntent request code is reminder.hashCode(), so the alarm can later be
	 * found only through a reminder with the same hash code; setting again with an equal intent
	 * and code replaces the earlier alarm.
	 */
	@Override
	public void scheduleReminder(Reminder reminder) {
		Intent intent = new Intent(mCtx, ReminderReceiver.class);
		intent.putExtra("REMINDER_DATE_TIME", reminder.getDateTime());
		intent.putExtra("REMINDER_ITEM_TYPE",
				reminder.getItemType().ordinal());
		intent.putExtra("REMINDER_ITEM_ID", reminder.getItemId());
        PendingIntent sender = PendingIntent.getBroadcast(mCtx, reminder.hashCode(), intent, 0);
    	AlarmManager am = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, reminder.getDateTime().getTime(), sender);
	}

	/**
	 * Rebuilds the intent without extras; PendingIntent matching compares the component and
	 * request code but not extras, so this still finds the alarm set by scheduleReminder. delete
	 * is unboxed, so it must not be null; with true the Reminders row is removed as well.
	 */
	@Override
	public void unscheduleReminder(Reminder reminder, Boolean delete) {
		Intent intent = new Intent(mCtx, ReminderReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(mCtx, reminder.hashCode(), intent, 0);
        AlarmManager am = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        if (delete)
        	delete(reminder);
	}

	/**
	 * Accepts either the original event or one of its copies: a RecurrenceRefID of 0 means item is
	 * the original, otherwise that field names the original. For example, called on a copy whose
	 * RecurrenceRefID is 7, it unschedules the copies' reminders, deletes every row with
	 * RecurrenceRefID 7, deletes row 7 and its reminders only when deleteOriginal is true, and
	 * always deletes the rule for event 7. The result counts only Calendar rows.
	 */
	@Override
	public int deleteRecurringEvents(CalendarItem item, boolean deleteOriginal) {
		int ret;
		long eventId;
		// Has to run before the copy rows are deleted, because it finds the copies' reminders
		// through those rows.
		deleteCopyReminders(item.getRecurrenceReferenceId() == 0 ? item.getId() : item.getRecurrenceReferenceId());
		if (item.getRecurrenceReferenceId() == 0) {
			ret = mSqliteDb.delete(CALENDAR_TABLE_NAME, KEY_CALENDAR_RECURRENCE_REF_ID
					+ " = " + item.getId(), null);
			eventId = item.getId();
		} else {
			ret = mSqliteDb.delete(CALENDAR_TABLE_NAME, KEY_CALENDAR_RECURRENCE_REF_ID
					+ " = " + item.getRecurrenceReferenceId(), null);
			eventId = item.getRecurrenceReferenceId();
		}
		// The original's reminders are looked up by eventId and cancelled before its row goes.
		if (deleteOriginal) {
			for (Reminder r : getRemindersByItemId(ItemType.CALENDAR, eventId))
				unscheduleReminder(r, true);
			ret += mSqliteDb.delete(CALENDAR_TABLE_NAME, KEY_CALENDAR_ID + " = "
					+ eventId, null);
		}
		// The rule row is removed even when the original is kept, so that event no longer has a
		// rule for getRecurrenceByEvent to find.
		mSqliteDb.delete(RECURRENCE_TABLE_NAME, KEY_RECURRENCE_EVENT_ID
				+ " = " + eventId, null);
		return ret;
	}

	// Unschedules and deletes the reminders of the copies of a recurring event, before the copies go
	private void deleteCopyReminders(long originalId) {
		// Only the id column is selected, which is why the loop reads column 0.
		Cursor cursor = mSqliteDb.query(CALENDAR_TABLE_NAME, new String[] { KEY_CALENDAR_ID },
				KEY_CALENDAR_RECURRENCE_REF_ID + " = ?", new String[] { String.valueOf(originalId) },
				null, null, null);
		try {
			while (cursor.moveToNext())
				for (Reminder r : getRemindersByItemId(ItemType.CALENDAR, cursor.getLong(0)))
					unscheduleReminder(r, true);
		} finally {
			cursor.close();
		}
	}

	/**
	 * First looks for a rule keyed by the item's own id, which finds it when item is the original;
	 * failing that, looks it up by RecurrenceRefID so that a copy finds its original's rule.
	 * Returns null when neither lookup matches.
	 */
	@Override
	public EventRecurrence getRecurrenceByEvent(CalendarItem item) {
		EventRecurrence ret = null;
		String query = "SELECT * FROM " + RECURRENCE_TABLE_NAME + " WHERE "
				+ KEY_RECURRENCE_EVENT_ID + " = " + item.getId();
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = (EventRecurrence) setValuesForTypeAndReturn(cursor,
						EventRecurrence.class);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		// For an original with no rule, RecurrenceRefID is 0, so this second query searches for an
		// event id of 0.
		if (ret == null) {
			query = "SELECT * FROM " + RECURRENCE_TABLE_NAME + " WHERE "
					+ KEY_RECURRENCE_EVENT_ID + " = "
					+ item.getRecurrenceReferenceId();
			cursor = null;
			try {
				cursor = mSqliteDb.rawQuery(query, null);
				if (cursor.getCount() == 0)
					return ret;
				cursor.moveToFirst();
				ret = (EventRecurrence) setValuesForTypeAndReturn(cursor,
						EventRecurrence.class);
			} catch (Exception ex) {

			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return ret;
	}

	// Saves the given ToDoItem
	private long saveToDoItem(ToDoItem item) {
		// The id from insert is set on the item before syncReminders, because every cached
		// reminder takes that id as its item id.
		ContentValues values = populateContentValues(item);
		long ret = mSqliteDb.insert(TODO_TABLE_NAME, null, values);
		item.setId(ret);
		syncReminders(item);
		return ret;
	}

	// Saves the given CalendarItem
	private long saveCalendarItem(CalendarItem item) {
		// Same order as saveToDoItem: insert, take the id, then write the reminders under it.
		ContentValues values = populateContentValues(item);
		long ret = mSqliteDb.insert(CALENDAR_TABLE_NAME, null, values);
		item.setId(ret);
		syncReminders(item);
		return ret;
	}

	// Saves the given Category
	private long saveCategory(Category item) {
		ContentValues values = populateContentValues(item);
		return mSqliteDb.insert(CATEGORIES_TABLE_NAME, null, values);
	}

	// Saves the given Reminder
	private long saveReminder(Reminder item) {
		ContentValues values = populateContentValues(item);
		return mSqliteDb.insert(REMINDERS_TABLE_NAME, null, values);
	}

	// Saves the given Tip
	private long saveTip(Tip item) {
		ContentValues values = populateContentValues(item);
		return mSqliteDb.insert(TIPS_TABLE_NAME, null, values);
	}

	// Saves the given EventRecurrence after regenerating its recurring events
	private long saveRecurrence(EventRecurrence item) {
		// The event named by the rule must already be stored, since it is used without a null
		// check. Old copies and their reminders are removed, then new copies are generated from
		// the event as currently stored, including its loaded reminders, and inserted with their
		// own alarms.
		CalendarItem event = (CalendarItem) getById(item.getEventId(), 
				CalendarItem.class);
		// Runs before the copy rows below are deleted, because the copies' reminders are found
		// through those rows.
		deleteCopyReminders(event.getId());
		mSqliteDb.delete(CALENDAR_TABLE_NAME, KEY_CALENDAR_RECURRENCE_REF_ID +
				" = " + event.getId(), null);
		insertRecurringEvents(event, item);
		ContentValues values = populateContentValues(item);
		// The recurrence row is inserted after the copies, in place of any earlier rule row for
		// the same event.
		mSqliteDb.delete(RECURRENCE_TABLE_NAME, KEY_RECURRENCE_EVENT_ID + " = ?",
				new String[] { String.valueOf(event.getId()) });
		return mSqliteDb.insert(RECURRENCE_TABLE_NAME, null, values);
	}
	
	// Inserts any recurring events given a CalendarItem and its recurrence
	private void insertRecurringEvents(CalendarItem item,
			EventRecurrence recurrence) {
		// Copies are built in memory and inserted together at the end; each one moves the start
		// date, the end date if any and every cached reminder by the same offset. DAILY makes
		// weekLimit times 7 copies, one per following day, so a limit of 2 gives 14. WEEKLY makes
		// weekLimit copies a week apart. BIWEEKLY uses offsets 2, 4 and so on up to the limit, so
		// a limit of 5 gives copies at weeks 2 and 4. Any other type adds nothing.
		List<CalendarItem> toAdd = new LinkedList<CalendarItem>();
		switch (recurrence.getRecurrenceType()) {
		case DAILY:
			for (int i = 1; i <= recurrence.getWeekLimit() * DateTimeConstants.DAYS_PER_WEEK; i++) {
				CalendarItem c = new CalendarItem(item);
				DateTime dt = new DateTime(c.getStartDate());
				c.setStartDate(dt.plusDays(i).toDate());
				if (c.getEndDate() != null) {
					dt = new DateTime(c.getEndDate());
					c.setEndDate(dt.plusDays(i).toDate());
				}
				for (Reminder r : item.getCachedReminders()) {
					Reminder n = new Reminder(r);
					DateTime dt2 = new DateTime(n.getDateTime());
					n.setDateTime(dt2.plusDays(i).toDate());
					c.getCachedReminders().add(n);
				}
				toAdd.add(c);
			}
			break;
		case WEEKDAYS:
			// Walks the same weekLimit times 7 day offsets as DAILY but keeps only those whose
			// moved start falls Monday to Friday; any 14 consecutive days hold two Saturdays and
			// two Sundays, so a limit of 2 gives 10 copies. The end date is moved by the same days
			// with no weekday check of its own.
			for (int i = 1; i <= recurrence.getWeekLimit() * DateTimeConstants.DAYS_PER_WEEK; i++) {
				CalendarItem c = new CalendarItem(item);
				DateTime dt = new DateTime(c.getStartDate()).plusDays(i);
				if (dt.getDayOfWeek() != DateTimeConstants.SATURDAY
						&& dt.getDayOfWeek() != DateTimeConstants.SUNDAY) {
					c.setStartDate(dt.toDate());
					if (c.getEndDate() != null)
						c.setEndDate(new DateTime(c.getEndDate()).plusDays(i).toDate());
					for (Reminder r : item.getCachedReminders()) {
						Reminder n = new Reminder(r);
						DateTime dt2 = new DateTime(n.getDateTime());
						n.setDateTime(dt2.plusDays(i).toDate());
						c.getCachedReminders().add(n);
					}
					toAdd.add(c);
				}
			}
			break;
		case WEEKLY:
			for (int i = 1; i <= recurrence.getWeekLimit(); i++) {
				CalendarItem c = new CalendarItem(item);
				DateTime dt = new DateTime(c.getStartDate());
				c.setStartDate(dt.plusWeeks(i).toDate());
				if (c.getEndDate() != null) {
					dt = new DateTime(c.getEndDate());
					c.setEndDate(dt.plusWeeks(i).toDate());
				}
				for (Reminder r : item.getCachedReminders()) {
					Reminder n = new Reminder(r);
					DateTime dt2 = new DateTime(n.getDateTime());
					n.setDateTime(dt2.plusWeeks(i).toDate());
					c.getCachedReminders().add(n);
				}
				toAdd.add(c);
			}
			break;
		case BIWEEKLY:
			for (int i = 2; i <= recurrence.getWeekLimit(); i += 2) {
				CalendarItem c = new CalendarItem(item);
				DateTime dt = new DateTime(c.getStartDate());
				c.setStartDate(dt.plusWeeks(i).toDate());
				if (c.getEndDate() != null) {
					dt = new DateTime(c.getEndDate());
					c.setEndDate(dt.plusWeeks(i).toDate());
				}
				for (Reminder r : item.getCachedReminders()) {
					Reminder n = new Reminder(r);
					DateTime dt2 = new DateTime(n.getDateTime());
					n.setDateTime(dt2.plusWeeks(i).toDate());
					c.getCachedReminders().add(n);
				}
				toAdd.add(c);
			}
			break;
		case MONTHLY:
			// months counts from the original start, since every copy is made from item, not from
			// the previous copy; weeks adds up the whole weeks between consecutive copies and
			// stops once the sum passes the limit. With a limit of 8: month 1 adds 4 weeks, total
			// 4, kept; month 2 adds 4, total 8, kept; month 3 reaches 12 and stops, giving 2
			// copies. A limit below 4 gives none.
			int months = 1;
			int weeks = 0;
			DateTime previousStart = new DateTime(item.getStartDate());
			while (true) {
				CalendarItem c = new CalendarItem(item);
				DateTime dt = new DateTime(c.getStartDate()).plusMonths(months);
				// Weeks.weeksBetween counts whole weeks and is negative here because dt is the
				// later date, hence Math.abs; a gap of 28 to 31 days counts as 4.
				weeks += Math.abs(Weeks.weeksBetween(dt, previousStart).getWeeks());
				if (weeks > recurrence.getWeekLimit())
					break;
				c.setStartDate(dt.toDate());
				// previousStart keeps the previous copy's start date so that each iteration measures
				// only one month's gap.
				previousStart = new DateTime(c.getStartDate());
				if (c.getEndDate() != null)
					c.setEndDate(new DateTime(c.getEndDate()).plusMonths(months).toDate());
				for (Reminder r : item.getCachedReminders()) {
					Reminder n = new Reminder(r);
					// Set from the copy's start: a month added to the reminder itself can land on
					// the wrong day (Jan 30 + 1 month is Feb 28, the day of a Feb 28 copy).
					n.setDateTime(ReminderUtil.createReminder(c, n.getTimeIncrement(), n.getTimeUnit().toString()).getDateTime());
					c.getCachedReminders().add(n);
				}
				toAdd.add(c);
				months++;
			}
			break;
		default:
			break;
		}
		// Each copy goes through saveCalendarItem, which inserts it and then writes and schedules
		// the reminders attached to it above.
		saveAll(toAdd);
	}

	/**
	 * Rows are matched by id, and populateContentValues puts no id, so the id column is never
	 * changed. To-do and calendar rows have their reminders resynced only when a row was actually
	 * updated; Tip and EventRecurrence have no branch and always give 0.
	 */
	private long update(DomainBase dmb) {
		long ret = 0;
		ContentValues values = populateContentValues(dmb);
		if (dmb.getClass() == ToDoItem.class) {
			ret = mSqliteDb.update(TODO_TABLE_NAME, values, KEY_TODO_ID + "="
					+ dmb.getId(), null);
			if (ret > 0) 
				syncReminders((AbstractItem) dmb);
			return ret;
		} else if (dmb.getClass() == CalendarItem.class) {
			ret = mSqliteDb.update(CALENDAR_TABLE_NAME, values, KEY_CALENDAR_ID + "="
					+ dmb.getId(), null);
			if (ret > 0)
				syncReminders((AbstractItem) dmb);
			return ret;
		} else if (dmb.getClass() == Category.class)
			return mSqliteDb.update(CATEGORIES_TABLE_NAME, values, KEY_CATEGORIES_ID
					+ "=" + dmb.getId(), null);
		else if (dmb.getClass() == Reminder.class)
			return mSqliteDb.update(REMINDERS_TABLE_NAME, values, KEY_REMINDERS_ID
					+ "=" + dmb.getId(), null);
		return ret;
	}

	// Deletes the given ToDoItem
	private int deleteToDoItem(ToDoItem item) {
		// Delete reminders
		Set<Reminder> reminders = getRemindersByItemId(ItemType.TODO,
				item.getId());
		// Each reminder's alarm is cancelled and its row deleted before the item's own row goes.
		for (Reminder r : reminders)
			unscheduleReminder(r, true);
		return mSqliteDb.delete(TODO_TABLE_NAME, KEY_TODO_ID + " = " + item.getId(), null);
	}

	// Deletes the given CalendarItem
	private int deleteCalendarItem(CalendarItem item) {
		// Delete reminders
		Set<Reminder> reminders = getRemindersByItemId(ItemType.CALENDAR,
				item.getId());
		// Same order as deleteToDoItem, with the calendar item type.
		for (Reminder r : reminders)
			unscheduleReminder(r, true);
		return mSqliteDb.delete(CALENDAR_TABLE_NAME, KEY_CALENDAR_ID + " = "
				+ item.getId(), null);
	}

	// Deletes the given Category
	private int deleteCategory(Category item) {
		// Disassociate items that use the category being deleted
		Category uncategorized = getCategoryByName("Uncategorized");
		// Items of the deleted category are moved to the Uncategorized row through saveOrUpdate,
		// which also rewrites their reminders; that row must exist, as its id is read without a
		// null check. Deleting Uncategorized itself first reassigns its items to itself, then
		// removes it.
		List<AbstractItem> items = new ArrayList<AbstractItem>();
		items.addAll(getToDoItemsByCategory(item));
		items.addAll(getCalendarItemsByCategory(item));
		for (AbstractItem i : items) {
			i.setCategoryId(uncategorized.getId());
			saveOrUpdate(i);
		}
		// Delete category
		return mSqliteDb.delete(CATEGORIES_TABLE_NAME, KEY_CATEGORIES_ID + " = "
				+ item.getId(), null);
	}

	// Deletes the given Reminder
	private int deleteReminder(Reminder item) {
		// Only the row is removed; the alarm is cancelled by unscheduleReminder, which calls this
		// through delete.
		return mSqliteDb.delete(REMINDERS_TABLE_NAME, KEY_REMINDERS_ID + " = "
				+ item.getId(), null);
	}

	// Deletes the given Tip
	private int deleteTip(Tip item) {
		return mSqliteDb.delete(TIPS_TABLE_NAME, KEY_TIPS_ID + " = "
				+ item.getId(), null);
	}

	// Deletes the given EventRecurrence
	private int deleteRecurrence(EventRecurrence item) {
		// Only the rule row is removed; copies already generated from it stay in the Calendar
		// table.
		return mSqliteDb.delete(RECURRENCE_TABLE_NAME, KEY_RECURRENCE_ID + " = "
				+ item.getId(), null);
	}

	// Gets the given ToDoItem by id
	private ToDoItem getToDoItemById(long id) {
		// Same shape as every single-row getter below: the id goes into the SQL as a number, the
		// first row is mapped, and null comes back for no row or a failed query.
		ToDoItem ret = null;
		String query = "SELECT * FROM " + TODO_TABLE_NAME + " WHERE "
				+ KEY_TODO_ID + " = " + id;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (ToDoItem) setValuesForTypeAndReturn(cursor, ToDoItem.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Gets the given CalendarItem by id
	private CalendarItem getCalendarItemById(long id) {
		CalendarItem ret = null;
		String query = "SELECT * FROM " + CALENDAR_TABLE_NAME + " WHERE "
				+ KEY_CALENDAR_ID + " = " + id;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (CalendarItem) setValuesForTypeAndReturn(cursor,
					CalendarItem.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Get the given Category by id
	private Category getCategoryById(long id) {
		Category ret = null;
		String query = "SELECT * FROM " + CATEGORIES_TABLE_NAME + " WHERE "
				+ KEY_CATEGORIES_ID + " = " + id;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (Category) setValuesForTypeAndReturn(cursor, Category.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Gets the given Reminder by id
	private Reminder getReminderById(long id) {
		Reminder ret = null;
		String query = "SELECT * FROM " + REMINDERS_TABLE_NAME + " WHERE "
				+ KEY_REMINDERS_ID + " = " + id;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (Reminder) setValuesForTypeAndReturn(cursor, Reminder.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Gets the given Tip by id
	private Tip getTipById(long id) {
		Tip ret = null;
		String query = "SELECT * FROM " + TIPS_TABLE_NAME + " WHERE "
				+ KEY_TIPS_ID + " = " + id;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (Tip) setValuesForTypeAndReturn(cursor, Tip.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Gets the given EventRecurrence by id
	private EventRecurrence getRecurrenceById(long id) {
		EventRecurrence ret = null;
		String query = "SELECT * FROM " + RECURRENCE_TABLE_NAME + " WHERE "
				+ KEY_RECURRENCE_ID + " = " + id;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (EventRecurrence) setValuesForTypeAndReturn(cursor,
					EventRecurrence.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Gets the given ToDoItem's Reminders by id
	private Set<Reminder> getToDoRemindersById(long id) {
		Set<Reminder> ret = new HashSet<Reminder>();
		String query = "SELECT * FROM " + REMINDERS_TABLE_NAME + " WHERE "
				+ KEY_REMINDERS_ITEM_ID + " = " + id + " AND "
				+ KEY_REMINDERS_ITEM_TYPE + " = " + "0";
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				Reminder item = (Reminder) setValuesForTypeAndReturn(cursor,
						Reminder.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Gets the given CalendarItem's Reminders by id
	private Set<Reminder> getCalendarRemindersById(long id) {
		Set<Reminder> ret = new HashSet<Reminder>();
		String query = "SELECT * FROM " + REMINDERS_TABLE_NAME + " WHERE "
				+ KEY_REMINDERS_ITEM_ID + " = " + id + " AND "
				+ KEY_REMINDERS_ITEM_TYPE + " = " + "1";
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				Reminder item = (Reminder) setValuesForTypeAndReturn(cursor,
						Reminder.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Gets the ToDoItem with the given name, ignoring case
	private ToDoItem getToDoItemByName(String name) {
		// The name is escaped by DbUtil.escapeSQLString before it is placed inside the quoted
		// literal; LOWER on both sides makes the match ignore ASCII case, and with several matches
		// only the first row is used.
		ToDoItem ret = null;
		String query = "SELECT * FROM " + TODO_TABLE_NAME + " WHERE LOWER("
				+ KEY_TODO_NAME + ") = LOWER('" + DbUtil.escapeSQLString(name) + "')";
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (ToDoItem) setValuesForTypeAndReturn(cursor, ToDoItem.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Gets the CalendarItem with the given name, ignoring case
	private CalendarItem getCalendarItemByName(String name) {
		CalendarItem ret = null;
		String query = "SELECT * FROM " + CALENDAR_TABLE_NAME + " WHERE LOWER("
				+ KEY_CALENDAR_NAME + ") = LOWER('" + DbUtil.escapeSQLString(name) + "')";
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (CalendarItem) setValuesForTypeAndReturn(cursor,
					CalendarItem.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Gets the Category with the given name, ignoring case
	private Category getCategoryByName(String name) {
		Category ret = null;
		String query = "SELECT * FROM " + CATEGORIES_TABLE_NAME + " WHERE LOWER("
				+ KEY_CATEGORIES_NAME + ") = LOWER('" + DbUtil.escapeSQLString(name) + "')";
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.rawQuery(query, null);
			if (cursor.getCount() == 0)
				return ret;
			cursor.moveToFirst();
			ret = (Category) setValuesForTypeAndReturn(cursor, Category.class);
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Retrieves all ToDoItem from a SQLiteDatabase
	private List<ToDoItem> getAllToDoItems() {
		// Reads every row; each mapped item also runs one reminder query of its own.
		List<ToDoItem> ret = new ArrayList<ToDoItem>();
		Cursor cursor = null;
		try {
			cursor = getCursorForTable(TODO_TABLE_NAME);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				ToDoItem item = (ToDoItem) setValuesForTypeAndReturn(cursor,
						ToDoItem.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Retrieves all ToDoItem by status from a SQLiteDatabase
	private List<ToDoItem> getToDoItemsByStatus(Boolean isComplete) {
		// isComplete is unboxed, so null is not accepted; true selects Status 1 and false Status
		// 0.
		List<ToDoItem> ret = new ArrayList<ToDoItem>();
		Cursor cursor = null;
		int status;
		if (isComplete)
			status = 1;
		else
			status = 0;
		try {
			cursor = mSqliteDb.query(TODO_TABLE_NAME, null, KEY_TODO_STATUS
					+ " = " + status, null, null, null, null);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				ToDoItem item = (ToDoItem) setValuesForTypeAndReturn(cursor,
						ToDoItem.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Retrieves all CalendarItem from a SQLiteDatabase
	private List<CalendarItem> getAllCalendarItems() {
		List<CalendarItem> ret = new ArrayList<CalendarItem>();
		Cursor cursor = null;
		try {
			cursor = getCursorForTable(CALENDAR_TABLE_NAME);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				CalendarItem item = (CalendarItem) setValuesForTypeAndReturn(
						cursor, CalendarItem.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Retrieves all Category from a SQLiteDatabase
	private List<Category> getAllCategories() {
		List<Category> ret = new ArrayList<Category>();
		Cursor cursor = null;
		try {
			cursor = getCursorForTable(CATEGORIES_TABLE_NAME);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				Category item = (Category) setValuesForTypeAndReturn(cursor,
						Category.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Retrieves all Reminder from a SQLiteDatabase
	private List<Reminder> getAllReminders() {
		List<Reminder> ret = new ArrayList<Reminder>();
		Cursor cursor = null;
		try {
			cursor = getCursorForTable(REMINDERS_TABLE_NAME);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				Reminder item = (Reminder) setValuesForTypeAndReturn(cursor,
						Reminder.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Retrieves all Tip from a SQLiteDatabase
	private List<Tip> getAllTips() {
		List<Tip> ret = new ArrayList<Tip>();
		Cursor cursor = null;
		try {
			cursor = getCursorForTable(TIPS_TABLE_NAME);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				Tip item = (Tip) setValuesForTypeAndReturn(cursor, Tip.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Retrieves all EventRecurrence from SQLiteDatabase
	private List<EventRecurrence> getAllRecurrences() {
		List<EventRecurrence> ret = new ArrayList<EventRecurrence>();
		Cursor cursor = null;
		try {
			cursor = getCursorForTable(RECURRENCE_TABLE_NAME);
			if (cursor.getCount() == 0)
				return ret;
			while (cursor.moveToNext()) {
				EventRecurrence item = (EventRecurrence) setValuesForTypeAndReturn(
						cursor, EventRecurrence.class);
				ret.add(item);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	// Adds values from a given DomainBase to a ContentValues object for insert or update
	private ContentValues populateContentValues(DomainBase dmb) {
		// No id is put, so insert lets AUTOINCREMENT choose it and update leaves it alone; a class
		// with no branch yields empty values.
		ContentValues ret = new ContentValues();
		if (dmb.getClass() == ToDoItem.class) {
			ToDoItem item = (ToDoItem) dmb;
			ret.put(KEY_TODO_NAME, item.getName());
			ret.put(KEY_TODO_DESCRIPTION, item.getDescription());
			ret.put(KEY_TODO_DOC_LINK, item.getDocumentLink());
			ret.put(KEY_TODO_CATEGORY_ID, item.getCategoryId());
			ret.put(KEY_TODO_PRIORITY, item.getPriority());
			ret.put(KEY_TODO_CALENDAR_ITEM_ID, item.getCalendarItemId());
			ret.put(KEY_TODO_DATE_ADDED, DateFormatter
					.getDateAsISO8601String(item.getDateAdded()));
			Date date = item.getDateDue();
			// An explicit NULL is written so that an update clears a due date the item no longer
			// has.
			if (date != null)
				ret.put(KEY_TODO_DATETIME_DUE,
						DateFormatter.getDateAsISO8601String(date));
			else
				ret.putNull(KEY_TODO_DATETIME_DUE);
			ret.put(KEY_TODO_HOURS_EST, item.getHoursEstimate());
			ret.put(KEY_TODO_MIN_EST, item.getMinEstimate());
			// Stored from a Boolean, and read back as complete only when the stored integer is 1.
			ret.put(KEY_TODO_STATUS, item.isComplete());
			// A null completion date is left out of the values entirely, so an update keeps
			// whatever date was stored before while an insert leaves the column NULL.
			date = item.getDateCompleted();
			if (date != null)
				ret.put(KEY_TODO_DATE_COMPLETED,
						DateFormatter.getDateAsISO8601String(date));
		} else if (dmb.getClass() == CalendarItem.class) {
			CalendarItem item = (CalendarItem) dmb;
			ret.put(KEY_CALENDAR_NAME, item.getName());
			ret.put(KEY_CALENDAR_DESCRIPTION, item.getDescription());
			ret.put(KEY_CALENDAR_DOC_LINK, item.getDocumentLink());
			ret.put(KEY_CALENDAR_CATEGORY_ID, item.getCategoryId());
			ret.put(KEY_CALENDAR_START_DATETIME,
					DateFormatter.getDateAsISO8601String(item.getStartDate()));
			ret.put(KEY_CALENDAR_TODO_ITEM_ID, item.getToDoItemId());
			// Written on every update too, so a copy keeps its link to the original when it is
			// saved again.
			ret.put(KEY_CALENDAR_RECURRENCE_REF_ID, item.getRecurrenceReferenceId());
			Date endDate = item.getEndDate();
			if (endDate != null)
				ret.put(KEY_CALENDAR_END_DATETIME,
						DateFormatter.getDateAsISO8601String(item.getEndDate()));
			else
				ret.putNull(KEY_CALENDAR_END_DATETIME);
		} else if (dmb.getClass() == Category.class) {
			Category category = (Category) dmb;
			ret.put(KEY_CATEGORIES_NAME, category.getName());
			ret.put(KEY_CATEGORIES_COLOR, category.getColor());
		} else if (dmb.getClass() == Reminder.class) {
			Reminder reminder = (Reminder) dmb;
			ret.put(KEY_REMINDERS_DATETIME,
					DateFormatter.getDateAsISO8601String(reminder.getDateTime()));
			ret.put(KEY_REMINDERS_ITEM_ID, reminder.getItemId());
			// Both enums are stored as ordinals; setValuesForTypeAndReturn turns them back with
			// values()[n].
			ret.put(KEY_REMINDERS_ITEM_TYPE, reminder.getItemType().ordinal());
			ret.put(KEY_REMINDERS_TIME_INCREMENT,
					reminder.getTimeIncrement());
			ret.put(KEY_REMINDERS_TIME_UNIT, reminder.getTimeUnit().ordinal());
			ret.put(KEY_REMINDERS_ENABLED, reminder.isEnabled());
		} else if (dmb.getClass() == Tip.class) {
			Tip tip = (Tip) dmb;
			ret.put(KEY_TIPS_NAME, tip.getName());
			ret.put(KEY_TIPS_CONTENT, tip.getContent());
		} else if (dmb.getClass() == EventRecurrence.class) {
			EventRecurrence recurrence = (EventRecurrence) dmb;
			ret.put(KEY_RECURRENCE_EVENT_ID, recurrence.getEventId());
			ret.put(KEY_RECURRENCE_TYPE, recurrence.getRecurrenceType().ordinal());
			ret.put(KEY_RECURRENCE_WEEK_LIMIT, recurrence.getWeekLimit());
		}
		return ret;
	}

	// Creates a DomainBase of the given type and sets its values from a Cursor
	private DomainBase setValuesForTypeAndReturn(Cursor cursor,
			Class<? extends DomainBase> type) {
		// The cursor must sit on a row that has every column of the type's table. For to-do and
		// calendar items a further reminder query runs per row, so building a list of N items
		// costs N plus one queries. A type with no branch gives null.
		if (type == ToDoItem.class) {
			ToDoItem item = new ToDoItem();
			item.setId(cursor.getLong(cursor.getColumnIndex(KEY_TODO_ID)));
			item.setCategoryId(cursor.getLong(cursor
					.getColumnIndex(KEY_TODO_CATEGORY_ID)));
			String date = cursor.getString(cursor
					.getColumnIndex(KEY_TODO_DATETIME_DUE));
			if (date != null)
				item.setDateDue(DateFormatter.parseStringAsDate(date));
			item.setDescription(cursor.getString(cursor
					.getColumnIndex(KEY_TODO_DESCRIPTION)));
			item.setDocumentLink(cursor.getString(cursor
					.getColumnIndex(KEY_TODO_DOC_LINK)));
			item.setName(cursor.getString(cursor.getColumnIndex(KEY_TODO_NAME)));
			item.setPriority(cursor.getInt(cursor
					.getColumnIndex(KEY_TODO_PRIORITY)));
			item.setTimeEstimate(cursor.getInt(cursor
					.getColumnIndex(KEY_TODO_HOURS_EST)), cursor.getInt(cursor
					.getColumnIndex(KEY_TODO_MIN_EST)));
			Boolean status = cursor.getInt(cursor
					.getColumnIndex(KEY_TODO_STATUS)) == 1;
			item.setComplete(status);
			date = cursor.getString(cursor
					.getColumnIndex(KEY_TODO_DATE_COMPLETED));
			// The completion date is loaded only for a complete item, so a date left in the row
			// after the item was marked incomplete is not exposed.
			if (status && date != null)
				item.setDateCompleted(DateFormatter.parseStringAsDate(date));
			item.setCalendarItemId(cursor.getLong(cursor
					.getColumnIndex(KEY_TODO_CALENDAR_ITEM_ID)));
			item.setDateAdded(DateFormatter.parseStringAsDate(cursor
					.getString(cursor.getColumnIndex(KEY_TODO_DATE_ADDED))));
			item.setCachedReminders(getRemindersByItemId(ItemType.TODO,
					item.getId()));
			return item;
		} else if (type == CalendarItem.class) {
			CalendarItem item = new CalendarItem();
			item.setId(cursor
					.getLong(cursor.getColumnIndex(KEY_CALENDAR_ID)));
			item.setCategoryId(cursor.getLong(cursor
					.getColumnIndex(KEY_CALENDAR_CATEGORY_ID)));
			item.setDescription(cursor.getString(cursor
					.getColumnIndex(KEY_CALENDAR_DESCRIPTION)));
			item.setDocumentLink(cursor.getString(cursor
					.getColumnIndex(KEY_CALENDAR_DOC_LINK)));
			String endDate = cursor.getString(cursor
					.getColumnIndex(KEY_CALENDAR_END_DATETIME));
			if (endDate != null)
				item.setEndDate(DateFormatter.parseStringAsDate(endDate));
			item.setName(cursor
					.getString(cursor.getColumnIndex(KEY_CALENDAR_NAME)));
			item.setStartDate(DateFormatter.parseStringAsDate(cursor
					.getString(cursor.getColumnIndex(KEY_CALENDAR_START_DATETIME))));
			item.setCachedReminders(getRemindersByItemId(ItemType.CALENDAR,
					item.getId()));
			item.setToDoItemId(cursor.getLong(cursor
					.getColumnIndex(KEY_CALENDAR_TODO_ITEM_ID)));
			item.setRecurrenceReferenceId(cursor.getLong(cursor
					.getColumnIndex(KEY_CALENDAR_RECURRENCE_REF_ID)));
			return item;
		} else if (type == Category.class) {
			Category ret = new Category();
			ret.setColor(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORIES_COLOR)));
			ret.setId(cursor.getLong(cursor.getColumnIndex(KEY_CATEGORIES_ID)));
			ret.setName(cursor.getString(cursor.getColumnIndex(KEY_CATEGORIES_NAME)));
			return ret;
		} else if (type == Reminder.class) {
			Reminder reminder = new Reminder();
			reminder.setDateTime(DateFormatter.parseStringAsDate(cursor.getString(cursor
					.getColumnIndex(KEY_REMINDERS_DATETIME))));
			reminder.setId(cursor
					.getLong(cursor.getColumnIndex(KEY_REMINDERS_ID)));
			reminder.setItemId(cursor.getLong(cursor
					.getColumnIndex(KEY_REMINDERS_ITEM_ID)));
			// A stored number outside the enum throws here; the list readers catch it and return
			// the rows read so far.
			reminder.setItemType(ItemType.values()[cursor.getInt(cursor
					.getColumnIndex(KEY_REMINDERS_ITEM_TYPE))]);
			reminder.setTimeIncrement(cursor.getInt(cursor
					.getColumnIndex(KEY_REMINDERS_TIME_INCREMENT)));
			reminder.setTimeUnit(TimeUnit.values()[cursor.getInt(cursor
					.getColumnIndex(KEY_REMINDERS_TIME_UNIT))]);
			Boolean isEnabled = cursor.getInt(cursor
					.getColumnIndex(KEY_REMINDERS_ENABLED)) == 1;
			reminder.setEnabled(isEnabled);
			return reminder;
		} else if (type == Tip.class) {
			Tip tip = new Tip();
			tip.setId(cursor.getLong(cursor.getColumnIndex(KEY_TIPS_ID)));
			tip.setName(cursor.getString(cursor.getColumnIndex(KEY_TIPS_NAME)));
			tip.setContent(cursor.getString(cursor.getColumnIndex(KEY_TIPS_CONTENT)));
			return tip;
		} else if (type == EventRecurrence.class) {
			EventRecurrence recurrence = new EventRecurrence();
			recurrence.setId(cursor.getLong(cursor.getColumnIndex(KEY_RECURRENCE_ID)));
			recurrence.setEventId(cursor.getLong(cursor
					.getColumnIndex(KEY_RECURRENCE_EVENT_ID)));
			recurrence.setRecurrenceType(RecurrenceType.values()[cursor.getInt(cursor
					.getColumnIndex(KEY_RECURRENCE_TYPE))]);
			recurrence.setWeekLimit(cursor.getInt(cursor
					.getColumnIndex(KEY_RECURRENCE_WEEK_LIMIT)));
			return recurrence;
		}
		return null;
	}

	// Retrieves a Cursor for a given table
	private Cursor getCursorForTable(String tableName) {
		// The table name is concatenated into the SQL, so callers pass only the table constants.
		String query = "SELECT * FROM " + tableName;
		return mSqliteDb.rawQuery(query, null);
	}

	// Synchronizes the database with user Reminders
	private void syncReminders(AbstractItem item) {
		// With a non-null cached set the stored reminders are replaced: every stored one is
		// unscheduled and deleted, then every cached one is inserted. With a null cached set the
		// stored reminders are left untouched, while an empty set removes them all.
		Set<Reminder> storedReminders;
		if (item.getClass() == ToDoItem.class)
			storedReminders = getRemindersByItemId(ItemType.TODO, item.getId());
		else
			storedReminders = getRemindersByItemId(ItemType.CALENDAR,
					item.getId());
		Set<Reminder> cachedReminders = item.getCachedReminders();
		if (cachedReminders != null) {
			// Remove all Reminders from db
			for (Reminder s : storedReminders)
				unscheduleReminder(s, true);
			// Now save cached Reminders to db
			for (Reminder c : cachedReminders) {
				// Sets the owner id, which for a newly inserted item is the id taken from insert
				// just before.
				c.setItemId(item.getId());
				// Disabled reminders are still stored but are given no alarm, and so is a stored
				// reminder whose time has passed, so that re-saving the item does not ring it again.
				if (c.isEnabled() && !(storedReminders.contains(c) && c.getDateTime().before(new Date())))
					scheduleReminder(c);
				// Each cached reminder is inserted as a new row, so its database id changes on
				// every sync, and the id returned by save is not written back to the reminder.
				save(c);
			}
		}
	}

	// Creates and updates the database
	private class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * DB_NAME and DB_VERSION decide whether the helper runs onCreate or onUpgrade. The class
		 * is inner and non-static so its callbacks can use the outer mCtx, mSqliteDb and saveAll.
		 */
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		// Called when the database is created
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Needed because saveAll below writes through mSqliteDb, and open assigns that field
			// only after getWritableDatabase returns.
			mSqliteDb = db;
			db.execSQL(CREATE_TODO_TABLE);
			db.execSQL(CREATE_CALENDAR_TABLE);
			db.execSQL(CREATE_RECURRENCE_TABLE);
			db.execSQL(CREATE_CATEGORIES_TABLE);
			db.execSQL(CREATE_REMINDERS_TABLE);
			db.execSQL(CREATE_TIPS_TABLE);
			db.execSQL(INSERT_UNCATEGORIZED_CATEGORY);
			// Tips go through the outer save and saveTip into the database being created.
			List<Tip> tips = getTipsFromFile();
			saveAll(tips);
		}

		// Called every time the database is upgraded to a new version
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drop the Tables
			db.execSQL("DROP TABLE IF EXISTS " + TODO_TABLE_NAME);
			// Any upgrade drops all six tables, discarding every stored item, category, reminder
			// and rule, and then onCreate rebuilds the schema, the Uncategorized row and the tips.
			db.execSQL("DROP TABLE IF EXISTS " + CALENDAR_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + RECURRENCE_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + CATEGORIES_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + REMINDERS_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + TIPS_TABLE_NAME);
			// Recreate the database
			onCreate(db);
		}

		// Retrieves the list of Tips from assets/tips.txt for database creation
		private List<Tip> getTipsFromFile() {
			// The asset is read as pairs of lines, a name line passed to the Tip constructor and a
			// content line passed to setContent, both trimmed. Blank lines before a name are
			// skipped. For the lines A, B, blank, C, blank, D, E the result is two tips, A with B
			// and D with E; C is dropped because the line after it is blank.
			List<Tip> tips = new ArrayList<Tip>();
			String line;
			try {
				InputStreamReader sr = new InputStreamReader(mCtx.getAssets()
						.open("tips.txt"));
				BufferedReader r = new BufferedReader(sr);
				while ((line = r.readLine()) != null) {
					if (line.trim().length() == 0)
						continue;
					Tip t = new Tip(line.trim());
					// When the line after a name is blank or the file ends, that name is dropped
					// and reading goes on with the next line as a new name.
					line = r.readLine();
					if (line == null || line.trim().length() == 0)
						continue;
					t.setContent(line.trim());
					tips.add(t);
				}
				r.close();
			} catch (IOException e) {
				// On an IOException, such as a missing asset, the tips read so far are returned
				// and creation goes on.
				e.printStackTrace();
			}
			return tips;
		}
	}

}
