package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.DateFormatter;
import com.melverel.plandroid.util.Constants.ItemType;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24: a reminder set on a task or an event is scheduled with AlarmManager; its alarm opens
 * ReminderAlarm, Snooze moves it by the snooze setting, Dismiss deletes it (posting a
 * notification when that setting is on), and completing the task cancels its alarm.
 * J25: with notification only, the alarm posts a notification through NotificationService.
 * J26: after boot, past reminders are deleted and the others scheduled again.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private static final Uri TONE = Uri.parse("content://media/internal/audio/media/7");

	private Context mContext;
	private ShadowAlarmManager mAlarms;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshProcess();
		mContext = RuntimeEnvironment.getApplication();
		// The device has one AlarmManager; Robolectric has one per context, so the app's service
		// singleton is made on the application context whose AlarmManager the test reads.
		SQLiteServiceImpl.getInstance(mContext);
		mAlarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
		mContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean(Settings.TIPS_ON_START, false).commit();
	}

	@Test
	public void reminderAlarmSnoozesDismissesAndIsCancelledOnCompletion() throws Exception {
		mContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putInt(Settings.REMINDER_SNOOZE, 12).putBoolean(Settings.REMINDER_NOTIFICATION, true)
				.putBoolean(Settings.REMINDER_VIBRATE, true).putString(Settings.REMINDER_RINGTONE, TONE.toString()).commit();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mContext, TONE), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// a player call in a state where the device refuses it fails the test
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		SQLiteService service = SQLiteServiceImpl.getInstance(mContext);
		DateTime due = DateTime.now().plusHours(2).withSecondOfMinute(0).withMillisOfSecond(0);

		// A task due in 2 hours with a reminder "1 hours"
		ToDoItem task = addTask(app, "Pay rent", due, 1);
		ScheduledAlarm alarm = onlyAlarm();
		assertEquals(due.minusHours(1).getMillis(), alarm.triggerAtTime);
		ActivityController<ReminderAlarm> screen = fire(alarm, 7);
		String text = ((TextView) screen.get().findViewById(R.id.reminder)).getText().toString();
		assertEquals("Reminder for Pay rent\n\ndue on " + DateFormatter.formatDate(due.toDate()), text);
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		screen.get().findViewById(R.id.snoozeBtn).performClick();
		screen.pause().stop();
		assertFalse(shadowOf(vibrator).isVibrating());
		alarm = onlyAlarm();
		assertEquals(due.minusHours(1).plusMinutes(12).getMillis(), alarm.triggerAtTime);
		Set<Reminder> reminders = service.getRemindersById(ItemType.TODO, task.getId());
		assertEquals(1, reminders.size());
		assertEquals(alarm.triggerAtTime, reminders.iterator().next().getDateTime().getTime());
		// snoozed again at alarm volume zero, then with the chosen tone deleted
		screen = fire(onlyAlarm(), 0);
		screen.get().findViewById(R.id.snoozeBtn).performClick();
		screen.pause().stop();
		mContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(Settings.REMINDER_RINGTONE, TONE + "0").commit();
		screen = fire(onlyAlarm(), 7);
		screen.get().findViewById(R.id.snoozeBtn).performClick();
		screen.pause().stop();

		// Completing the task (long press in the list) cancels its alarm
		ListView list = ((ToDoList) app.getCurrentActivity()).getListView();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertTrue(mAlarms.getScheduledAlarms().isEmpty());
		assertFalse(service.getRemindersById(ItemType.TODO, task.getId()).iterator().next().isEnabled());

		// The same for an event starting in 2 hours, added from the Calendar menu; Dismiss
		// deletes its reminder and, with notification on, posts a notification
		app.getTabHost().setCurrentTab(PlanDroid.CALENDAR_TAB);
		Activity calendar = app.getCurrentActivity();
		RoboMenu menu = new RoboMenu(calendar);
		calendar.onCreateOptionsMenu(menu);
		calendar.onOptionsItemSelected(menu.findItem(R.id.addEventOp));
		AddEvent event = Robolectric.buildActivity(AddEvent.class, shadowOf(calendar).getNextStartedActivityForResult().intent).setup().get();
		((EditText) event.findViewById(R.id.eventNameBox)).setText("Dentist");
		AppTestSupport.pickDate(event, R.id.startDate, due.getYear(), due.getMonthOfYear(), due.getDayOfMonth());
		AppTestSupport.pickTime(event, R.id.startTime, due.getHourOfDay(), due.getMinuteOfHour());
		setReminders(event, R.id.reminderBtn, 1);
		event.findViewById(R.id.addEventButton).performClick();
		waitForTasks();

		alarm = onlyAlarm();
		assertEquals(due.minusHours(1).getMillis(), alarm.triggerAtTime);
		screen = fire(alarm, 7);
		text = ((TextView) screen.get().findViewById(R.id.reminder)).getText().toString();
		assertEquals("Reminder for Dentist\n\ndue on " + DateFormatter.formatDate(due.toDate()), text);
		screen.get().findViewById(R.id.dismissBtn).performClick();
		screen.pause().stop();
		long eventId = service.getByName("Dentist", CalendarItem.class).getId();
		assertTrue(service.getRemindersById(ItemType.CALENDAR, eventId).isEmpty());
		// the same alarm again, its reminder gone: the screen closes at once and gives back the wake lock and keyguard
		ReminderAlarm closed = Robolectric.buildActivity(ReminderAlarm.class, screen.getIntent()).create().get();
		assertTrue(closed.isFinishing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf((KeyguardManager.KeyguardLock) ReflectionHelpers.getField(closed, "m_keyguardLock")).isEnabled());
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		assertEquals("Reminder for \"Dentist\"", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ViewEvent.class.getName(), tap.getComponent().getClassName());
		assertEquals(eventId, tap.getLongExtra("VIEW_EVENT_ID", -1));
	}

	@Test
	public void notificationOnlyReminderPostsANotificationAndOpensNoAlarmScreen() throws Exception {
		mContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean(Settings.REMINDER_NOTIFICATION, true)
				.putBoolean(Settings.REMINDER_SILENT, true).putBoolean(Settings.REMINDER_VIBRATE, false).commit();
		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		ToDoItem task = addTask(app, "Call mum", DateTime.now().plusHours(2), 1);

		ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
		shadowApp.clearNextStartedActivities();
		mAlarms.fireAlarm(onlyAlarm());
		AppTestSupport.idle();
		assertNull(shadowApp.getNextStartedActivity());
		Intent started = shadowApp.getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
		// without the bundle, or restarted with no intent, it stops quietly
		NotificationService bare = Robolectric.buildService(NotificationService.class, new Intent(mContext, NotificationService.class)).create().startCommand(0, 2).get();
		assertTrue(shadowOf(bare).isStoppedBySelf());
		bare.onStartCommand(null, 0, 3);

		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Reminder for \"Call mum\"", n.tickerText.toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ViewTask.class.getName(), tap.getComponent().getClassName());
		assertEquals(task.getId(), tap.getLongExtra(ToDoList.VIEW_TASK_ID, -1));
		// a second task's notification opens that task
		ToDoItem other = addTask(app, "Renew bus pass", DateTime.now().plusHours(3), 1);
		mAlarms.fireAlarm(onlyAlarm());
		AppTestSupport.idle();
		Robolectric.buildService(NotificationService.class, shadowApp.getNextStartedService()).create().startCommand(0, 1);
		List<Notification> both = shadowOf(nm).getAllNotifications();
		assertEquals(2, both.size());
		for (Notification each : both)
			assertEquals(each == n ? task.getId() : other.getId(), shadowOf(each.contentIntent).getSavedIntent().getLongExtra(ToDoList.VIEW_TASK_ID, -1));
		assertTrue(SQLiteServiceImpl.getInstance(mContext).getRemindersById(ItemType.TODO, task.getId()).isEmpty());
	}

	@Test
	public void afterBootPastRemindersAreDeletedAndTheOthersScheduledAgain() throws Exception {
		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		DateTime due = DateTime.now().plusHours(2).withSecondOfMinute(0).withMillisOfSecond(0);
		// "3 hours" before a task due in 2 hours is already past; a completed task keeps its
		// reminder disabled
		ToDoItem task = addTask(app, "Renew passport", due, 1, 3);
		addTask(app, "Done already", due, 1);
		ListView list = ((ToDoList) app.getCurrentActivity()).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (((ToDoItem) list.getItemAtPosition(i)).getName().equals("Done already"))
				list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0);
		}
		assertEquals(2, mAlarms.getScheduledAlarms().size());
		// Completed and taken back, a task sets again only its reminder still to come
		for (int n = 0; n < 2; n++)
			for (int i = 0; i < list.getCount(); i++)
				if (((ToDoItem) list.getItemAtPosition(i)).getName().equals("Renew passport")) {
					list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0);
					break;
				}
		assertEquals(due.minusHours(1).getMillis(), onlyAlarm().triggerAtTime);

		// The reboot clears the alarms and starts the app's process anew
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : mAlarms.getScheduledAlarms())
			am.cancel(alarm.operation);
		AppTestSupport.freshProcess();
		SQLiteService service = SQLiteServiceImpl.getInstance(mContext);
		mContext.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppTestSupport.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ReminderRegistrationService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(ReminderRegistrationService.class, started).create();

		assertEquals(due.minusHours(1).getMillis(), onlyAlarm().triggerAtTime);
		Set<Reminder> left = service.getRemindersById(ItemType.TODO, task.getId());
		assertEquals(1, left.size());
		assertEquals(due.minusHours(1).toDate(), left.iterator().next().getDateTime());
	}

	private ScheduledAlarm onlyAlarm() {
		List<ScheduledAlarm> alarms = mAlarms.getScheduledAlarms();
		assertEquals(1, alarms.size());
		return alarms.get(0);
	}

	/** Fires the alarm's broadcast and builds the alarm screen ReminderReceiver starts, at the given alarm volume. */
	private ActivityController<ReminderAlarm> fire(ScheduledAlarm alarm, int volume) {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		mAlarms.fireAlarm(alarm);
		AppTestSupport.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReminderAlarm.class.getName(), started.getComponent().getClassName());
		ActivityController<ReminderAlarm> screen = Robolectric.buildActivity(ReminderAlarm.class, started);
		((AudioManager) screen.get().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
		return screen.setup();
	}

	/**
	 * Adds a task due at the given time through To-Do quick add and AddTask, with reminders the
	 * given numbers of hours before, and hands AddTask's result back to the To-Do list.
	 */
	private static ToDoItem addTask(PlanDroid app, String name, DateTime due, int... hours) throws Exception {
		ToDoList todo = (ToDoList) app.getCurrentActivity();
		((EditText) todo.findViewById(R.id.addBox)).setText(name);
		todo.findViewById(R.id.addButton).performClick();
		Intent intent = shadowOf(todo).getNextStartedActivityForResult().intent;
		AddTask add = Robolectric.buildActivity(AddTask.class, intent).setup().get();
		add.findViewById(R.id.dateCheck).performClick();
		AppTestSupport.pickDate(add, R.id.dateButton, due.getYear(), due.getMonthOfYear(), due.getDayOfMonth());
		add.findViewById(R.id.timeCheck).performClick();
		AppTestSupport.pickTime(add, R.id.timeButton, due.getHourOfDay(), due.getMinuteOfHour());
		setReminders(add, R.id.remindersButton, hours);
		add.findViewById(R.id.addButton).performClick();
		assertTrue(add.isFinishing());
		shadowOf(todo).receiveResult(intent, AddTask.ADD_TASK_OK, null);
		waitForTasks();
		return (ToDoItem) SQLiteServiceImpl.getInstance(app).getByName(name, ToDoItem.class);
	}

	/** Sets one reminder a row in the reminders dialog, each the given number of hours. */
	private static void setReminders(Activity a, int button, int... hours) {
		assertTrue(a.findViewById(button).isEnabled());
		a.findViewById(button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		int[][] rows = { { R.id.reminderCheck1, R.id.reminderIncrBox1, R.id.reminderUnitBox1 },
				{ R.id.reminderCheck2, R.id.reminderIncrBox2, R.id.reminderUnitBox2 } };
		for (int i = 0; i < hours.length; i++) {
			((CheckBox) d.findViewById(rows[i][0])).setChecked(true);
			Spinner incr = (Spinner) d.findViewById(rows[i][1]);
			for (int p = 0; p < incr.getCount(); p++) {
				if (incr.getItemAtPosition(p).toString().equals(String.valueOf(hours[i])))
					incr.setSelection(p);
			}
			((Spinner) d.findViewById(rows[i][2])).setSelection(1);
		}
		d.findViewById(R.id.addRemindersButton).performClick();
	}

	/** Waits for the AsyncTasks queued so far, then runs what they posted. */
	private static void waitForTasks() throws Exception {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute().get();
		AppTestSupport.idle();
	}
}
