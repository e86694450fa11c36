/*
 * Turns the reminder choices of a task or event form into Reminder objects, keeps their trigger
 * times in step with the item's due or start date, and hands them to SQLiteService for scheduling,
 * snoozing and removal. A reminder's time is the item's date minus an increment in minutes, hours
 * or days. createReminder computes it for new form rows, and getUpdatedReminder recomputes it when
 * the item's date has changed. When a reminder fires, createNotification loads its item and builds
 * a custom notification view. It then deletes the reminder. The view's text color comes from a
 * one-time probe of the platform's default notification layout, kept in a static field shared by
 * every call.
 */
package com.melverel.plandroid.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.melverel.plandroid.application.R;
import com.melverel.plandroid.application.ViewEvent;
import com.melverel.plandroid.application.ViewTask;
import com.melverel.plandroid.domain.AbstractItem;
import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.Constants.ItemType;
import com.melverel.plandroid.util.Constants.TimeUnit;

import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

public class ReminderUtil {
	
	/**
	 * Marker title placed in the probe notification; recurseGroup looks for the TextView showing
	 * exactly this text to read the platform's title color.
	 */
	private static final String COLOR_SEARCH_RECURSE_TIP = "NOTIFICATION";
	/**
	 * Cached notification text color, null until extractColors sets it; once set, it is reused for
	 * every later notification in the process.
	 */
	private static Integer sNotificationTextColor = null;
	
	public static final String TAG = "ReminderUtil";
	
	public static final String REMINDER_ITEM_TYPE = "REMINDER_ITEM_TYPE";
	
	public static final String REMINDER_ITEM_ID = "REMINDER_ITEM_ID";
	
	public static final String REMINDER_DATE_TIME = "REMINDER_DATE_TIME";
	
	public static void scheduleReminder(Context context, Reminder toSchedule) {
		SQLiteService service = SQLiteServiceImpl.getInstance(context);
		service.scheduleReminder(toSchedule);
	}
	
	/**
	 * The cancel flag is passed straight through to the service; snoozeReminder passes true.
	 */
	public static void unscheduleReminder(Context context, Reminder toUnschedule, Boolean cancel) {
		SQLiteService service = SQLiteServiceImpl.getInstance(context);
		service.unscheduleReminder(toUnschedule, cancel);
	}
	
	/**
	 * Snoozes a reminder by appending the specified number of minutes to the
	 * reminder's time.
	 * 
	 * @param context Application context
	 * @param toSnooze Reminder to snooze
	 * @param minutes Number of minutes to snooze the reminder by
	 */
	public static void snoozeReminder(Context context, Reminder toSnooze, int minutes) {
		// Zero or negative values are rejected before anything is unscheduled, so a bad argument
		// leaves the original reminder in place.
		if (minutes <= 0)
			throw new IllegalArgumentException("snoozeBy must be greater than zero");
		
		SQLiteService service = SQLiteServiceImpl.getInstance(context);
		
		// unschedule old reminder
		service.unscheduleReminder(toSnooze, true);
		
		// create and schedule new reminder, snoozed by the given minutes
		Reminder reminderToSchedule = new Reminder();
		// The copy keeps the item link, increment and unit of the old reminder but takes none of
		// its id.
		reminderToSchedule.setItemId(toSnooze.getItemId());
		reminderToSchedule.setItemType(toSnooze.getItemType());
		reminderToSchedule.setTimeIncrement(toSnooze.getTimeIncrement());
		reminderToSchedule.setTimeUnit(toSnooze.getTimeUnit());
		// The new time counts from the old reminder's time, not from now: a reminder set for 09:00
		// snoozed by 10 becomes 09:10 even if it fired late.
		DateTime snoozeTime = new DateTime(toSnooze.getDateTime()).plusMinutes(minutes);
		reminderToSchedule.setDateTime(snoozeTime.toDate());
		service.save(reminderToSchedule);
		service.scheduleReminder(reminderToSchedule);
	}
	
	/**
	 * Rebuilds the task's cached reminder set from the form rows: index i pairs checkbox i with
	 * increment spinner i and unit spinner i, and only checked rows produce a reminder. The new
	 * set replaces the earlier cache, and nothing is saved or scheduled here.
	 */
	public static void setCachedReminders(ToDoItem toSet, CheckBox[] reminderChecks, Spinner[] reminderIncrBoxes, 
			Spinner[] reminderUnitBoxes) {
		if (reminderChecks.length != reminderIncrBoxes.length && reminderChecks.length != reminderUnitBoxes.length)
			throw new IllegalArgumentException();
		
		Set<Reminder> toReturn = new HashSet<Reminder>();
		for (int i = 0; i < reminderChecks.length; i++) {
			if (!reminderChecks[i].isChecked())
				continue;
			
			// The increment spinner's selection must be a decimal integer string, otherwise
			// Integer.parseInt throws NumberFormatException.
			int timeIncr = Integer.parseInt(reminderIncrBoxes[i].getSelectedItem().toString());
			String timeUnit = reminderUnitBoxes[i].getSelectedItem().toString();
			toReturn.add(createReminder(toSet, timeIncr, timeUnit));
		}
		toSet.setCachedReminders(toReturn);
	}
	
	/**
	 * Same as the task version, but reminder times count back from the event's start date.
	 */
	public static void setCachedReminders(CalendarItem toSet, CheckBox[] reminderChecks, Spinner[] reminderIncrBoxes, 
			Spinner[] reminderUnitBoxes) {
		if (reminderChecks.length != reminderIncrBoxes.length && reminderChecks.length != reminderUnitBoxes.length)
			throw new IllegalArgumentException();
		
		Set<Reminder> toReturn = new HashSet<Reminder>();
		for (int i = 0; i < reminderChecks.length; i++) {
			if (!reminderChecks[i].isChecked())
				continue;
			
			int timeIncr = Integer.parseInt(reminderIncrBoxes[i].getSelectedItem().toString());
			String timeUnit = reminderUnitBoxes[i].getSelectedItem().toString();
			toReturn.add(createReminder(toSet, timeIncr, timeUnit));
		}
		toSet.setCachedReminders(toReturn);
	}
	
	/**
	 * Builds the event's cached set exactly like the CalendarItem overload of setCachedReminders;
	 * it neither saves nor schedules anything.
	 */
	public static void setReminders(Context context, CalendarItem toSet, CheckBox[] reminderChecks, Spinner[] reminderIncrBoxes, 
			Spinner[] reminderUnitBoxes) {
		if (reminderChecks.length != reminderIncrBoxes.length && reminderChecks.length != reminderUnitBoxes.length)
			throw new IllegalArgumentException();
		
		Set<Reminder> toReturn = new HashSet<Reminder>();
		for (int i = 0; i < reminderChecks.length; i++) {
			if (!reminderChecks[i].isChecked())
				continue;
			
			int timeIncr = Integer.parseInt(reminderIncrBoxes[i].getSelectedItem().toString());
			String timeUnit = reminderUnitBoxes[i].getSelectedItem().toString();
			toReturn.add(createReminder(toSet, timeIncr, timeUnit));
		}
		toSet.setCachedReminders(toReturn);
	}
	
	/**
	 * Recomputes each cached reminder after the item's date has changed. Each reminder keeps its
	 * id, item link, increment, unit and enabled flag, and the new objects replace the whole
	 * cached set.
	 */
	public static void updateReminders(Context context, AbstractItem item) {
		Set<Reminder> reminders = item.getCachedReminders();
		Set<Reminder> updated = new HashSet<Reminder>();
		for (Reminder r : reminders) {
			if (item.getClass() == ToDoItem.class)
				updated.add(getUpdatedReminder((ToDoItem) item, r));
			else
				updated.add(getUpdatedReminder((CalendarItem) item, r));
		}
		item.setCachedReminders(updated);
	}
	
	/**
	 * The reminder's item must be found by id and type, because its name and date are read below
	 * without a null check.
	 */
	public static void createNotification(Context context, Reminder reminder) {
		SQLiteService service = SQLiteServiceImpl.getInstance(context);
		AbstractItem item = service.getById(reminder.getItemId(), reminder.getItemType());
		// Must run before the text colors are set below, since it fills sNotificationTextColor on
		// first use.
		extractColors(context);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		int icon = R.drawable.ic_status_notification;
		CharSequence tickerText = "Reminder for \"" + item.getName() + "\"";
		long when = System.currentTimeMillis();
		Notification n = new Notification(icon, tickerText, when);
		
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
		contentView.setImageViewResource(R.id.image, R.drawable.ic_status_notification_large);
		contentView.setTextViewText(R.id.title, "PlanDroid Reminder");
		contentView.setTextColor(R.id.title, sNotificationTextColor);
		// Task notifications show the due date; event notifications show the start date.
		if (item.getClass() == ToDoItem.class) {
			ToDoItem todoItem = (ToDoItem) item;
			contentView.setTextViewText(R.id.text, "Task due on " + DateFormatter.formatDate(todoItem.getDateDue()));
		} else {
			CalendarItem calendarItem = (CalendarItem) item;
			contentView.setTextViewText(R.id.text, "Event starts on " + DateFormatter.formatDate(calendarItem.getStartDate()));
		}
		contentView.setTextColor(R.id.text, sNotificationTextColor);
		n.contentView = contentView;
		
		Intent notificationIntent = null;
		// The tap target opens the task or event view, each receiving the item id under its own
		// extra key.
		if (item.getClass() == ToDoItem.class) {
			notificationIntent = new Intent(context, ViewTask.class);
			notificationIntent.putExtra("VIEW_TASK_ID", item.getId());
		} else {
			notificationIntent = new Intent(context, ViewEvent.class);
			notificationIntent.putExtra("VIEW_EVENT_ID", item.getId());
		}
		// reminder.hashCode() is both the PendingIntent request code and the notification id, so a
		// later notification for a reminder with the same hash replaces the earlier one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, reminder.hashCode(), notificationIntent, 0);
		n.contentIntent = contentIntent;
		
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		
		nm.notify(reminder.hashCode(), n);
		// The reminder is deleted once its notification is posted, so a fired reminder does not
		// stay in storage.
		service.delete(reminder);
	}
	
	/**
	 * Recurses the notification view group to extract out basic colors.
	 * @param context Context
	 */
	private static void extractColors(Context context) {
		// The probe runs only while no color is cached; after a successful find or the black
		// fallback, later calls return at once.
		if (sNotificationTextColor == null) {			
			try {
				Notification ntf = new Notification();
				// Builds a standard notification with the marker as its title and inflates its
				// content view into a throwaway LinearLayout, so the platform's own title TextView
				// can be inspected.
				ntf.setLatestEventInfo(context, COLOR_SEARCH_RECURSE_TIP, "Utest", null);

				LinearLayout group = new LinearLayout(context);
				ViewGroup event = (ViewGroup)ntf.contentView.apply(context, group);
				recurseGroup(context, event);
				// The inflated views are only needed for the search, so they are dropped from the
				// temporary parent afterwards.
				group.removeAllViews();
			} catch (Exception ex) {
				// Might get a null pointer or something trying recurse the
				// view. Just set the color to black.
				sNotificationTextColor = Color.BLACK;
			}
		}
	}
	
	/**
	 * Recurses a view group to find and extract the basic notification colors.
	 * @param context Context
	 * @param gp View group
	 * @return Whether the requested color was found
	 */	
	private static boolean recurseGroup(Context context, ViewGroup gp) {
		// Depth-first search: children are visited in order, and a nested group is searched fully
		// before its later siblings. The first TextView whose text equals the marker sets the
		// color, and its true return stops the whole search; if none matches, false comes back and
		// the color is left as it was.
		final int count = gp.getChildCount();
		for (int i = 0; i < count; ++i) {
			if (gp.getChildAt(i) instanceof TextView) {
				TextView text = (TextView)gp.getChildAt(i);
				String szText = text.getText().toString();
				if (COLOR_SEARCH_RECURSE_TIP.equals(szText)) {
					// getDefaultColor takes the color that the TextView's color list uses for its
					// default state.
					sNotificationTextColor = text.getTextColors().getDefaultColor();
					return true;
				}
			}
			else if (gp.getChildAt(i) instanceof ViewGroup) {
				if (recurseGroup(context, (ViewGroup)gp.getChildAt(i)))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Rebuilds a task reminder with its stored settings and a time of due date minus the
	 * increment: for example, due 10:00 with increment 2 and unit HOUR gives 08:00. The unit is
	 * matched by name ignoring case, and if it matches none of MINUTE, HOUR or DAY, the date time
	 * is left unset.
	 */
	private static Reminder getUpdatedReminder(ToDoItem item, Reminder toUpdate) {
		Reminder ret = new Reminder();
		ret.setId(toUpdate.getId());
		ret.setItemType(ItemType.TODO);
		ret.setItemId(toUpdate.getItemId());
		ret.setTimeIncrement(toUpdate.getTimeIncrement());
		ret.setTimeUnit(toUpdate.getTimeUnit());
		ret.setEnabled(toUpdate.isEnabled());
		DateTime due = new DateTime(item.getDateDue());
		if (toUpdate.getTimeUnit().toString().equalsIgnoreCase(TimeUnit.MINUTE.toString())) {
			ret.setTimeUnit(TimeUnit.MINUTE);
			ret.setDateTime(due.minusMinutes(toUpdate.getTimeIncrement()).toDate());
		} else if (toUpdate.getTimeUnit().toString().equalsIgnoreCase(TimeUnit.HOUR.toString())) {
			ret.setTimeUnit(TimeUnit.HOUR);
			ret.setDateTime(due.minusHours(toUpdate.getTimeIncrement()).toDate());
		} else if (toUpdate.getTimeUnit().toString().equalsIgnoreCase(TimeUnit.DAY.toString())) {
			ret.setTimeUnit(TimeUnit.DAY);
			ret.setDateTime(due.minusDays(toUpdate.getTimeIncrement()).toDate());
		}
		
		return ret;
	}
	
	/**
	 * Same computation as the task overload, but it counts back from the event's start date and
	 * marks the reminder CALENDAR.
	 */
	private static Reminder getUpdatedReminder(CalendarItem item, Reminder toUpdate) {
		Reminder ret = new Reminder();
		ret.setId(toUpdate.getId());
		ret.setItemType(ItemType.CALENDAR);
		ret.setItemId(toUpdate.getItemId());
		ret.setTimeIncrement(toUpdate.getTimeIncrement());
		ret.setTimeUnit(toUpdate.getTimeUnit());
		ret.setEnabled(toUpdate.isEnabled());
		DateTime due = new DateTime(item.getStartDate());
		if (toUpdate.getTimeUnit().toString().equalsIgnoreCase(TimeUnit.MINUTE.toString())) {
			ret.setTimeUnit(TimeUnit.MINUTE);
			ret.setDateTime(due.minusMinutes(toUpdate.getTimeIncrement()).toDate());
		} else if (toUpdate.getTimeUnit().toString().equalsIgnoreCase(TimeUnit.HOUR.toString())) {
			ret.setTimeUnit(TimeUnit.HOUR);
			ret.setDateTime(due.minusHours(toUpdate.getTimeIncrement()).toDate());
		} else if (toUpdate.getTimeUnit().toString().equalsIgnoreCase(TimeUnit.DAY.toString())) {
			ret.setTimeUnit(TimeUnit.DAY);
			ret.setDateTime(due.minusDays(toUpdate.getTimeIncrement()).toDate());
		}
		
		return ret;
	}
	
	/**
	 * Makes a new task reminder from a form row, matching the unit string against the TimeUnit
	 * names ignoring case. The reminder gets no id or item id here.
	 */
	private static Reminder createReminder(ToDoItem item, int reminderIncrement, String reminderUnit) {
		DateTime due = new DateTime(item.getDateDue());
		Reminder ret = new Reminder();
		ret.setItemType(ItemType.TODO);
		ret.setTimeIncrement(reminderIncrement);
		if (reminderUnit.equalsIgnoreCase(TimeUnit.MINUTE.toString())) {
			ret.setTimeUnit(TimeUnit.MINUTE);
			ret.setDateTime(due.minusMinutes(reminderIncrement).toDate());
		} else if (reminderUnit.equalsIgnoreCase(TimeUnit.HOUR.toString())) {
			ret.setTimeUnit(TimeUnit.HOUR);
			ret.setDateTime(due.minusHours(reminderIncrement).toDate());
		} else if (reminderUnit.equalsIgnoreCase(TimeUnit.DAY.toString())) {
			ret.setTimeUnit(TimeUnit.DAY);
			ret.setDateTime(due.minusDays(reminderIncrement).toDate());
		}
		
		return ret;
	}
	
	/**
	 * Event counterpart of createReminder, counting back from the start date: a start of 18:00
	 * with increment 30 and the MINUTE unit gives 17:30.
	 */
	public static Reminder createReminder(CalendarItem item, int reminderIncrement, String reminderUnit) {
		DateTime due = new DateTime(item.getStartDate());
		Reminder ret = new Reminder();
		ret.setItemType(ItemType.CALENDAR);
		ret.setTimeIncrement(reminderIncrement);
		if (reminderUnit.equalsIgnoreCase(TimeUnit.MINUTE.toString())) {
			ret.setTimeUnit(TimeUnit.MINUTE);
			ret.setDateTime(due.minusMinutes(reminderIncrement).toDate());
		} else if (reminderUnit.equalsIgnoreCase(TimeUnit.HOUR.toString())) {
			ret.setTimeUnit(TimeUnit.HOUR);
			ret.setDateTime(due.minusHours(reminderIncrement).toDate());
		} else if (reminderUnit.equalsIgnoreCase(TimeUnit.DAY.toString())) {
			ret.setTimeUnit(TimeUnit.DAY);
			ret.setDateTime(due.minusDays(reminderIncrement).toDate());
		}
		
		return ret;
	}
	
}
