package com.melverel.plandroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melverel.plandroid.application.AddEvent;
import com.melverel.plandroid.application.AddTask;
import com.melverel.plandroid.application.Agenda;
import com.melverel.plandroid.application.CalendarView;
import com.melverel.plandroid.application.DocumentBrowser;
import com.melverel.plandroid.application.DocumentEditor;
import com.melverel.plandroid.application.PlanDroid;
import com.melverel.plandroid.application.R;
import com.melverel.plandroid.application.ToDoList;
import com.melverel.plandroid.domain.AbstractItem;
import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.EventRecurrence;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.Tip;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.exceptions.FileException;
import com.melverel.plandroid.service.FileService;
import com.melverel.plandroid.service.FileServiceFactory;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.Constants.ItemType;
import com.melverel.plandroid.util.Constants.RecurrenceType;
import com.melverel.plandroid.util.Constants.TimeUnit;
import com.melverel.plandroid.widgets.CategoryAdapter;
import com.melverel.plandroid.widgets.NumberPicker;
import com.melverel.plandroid.widgets.TipAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * A utility class for generating Dialogs or Toasts as they
 * are used throughout the app.
 * 
 * @see AlertDialog
 * @see Toast
 */
public class DialogUtil {

	/**
	 * Creates a new {@link Dialog} of {@link Tip}s.
	 * 
	 * @param context The {@code Context} of the calling {@code Activity}
	 * @param tips {@code List} of {@code Tip}s to display
	 * @return A {@code Dialog} of {@code Tip}s
	 */
	public static Dialog createTipsDialog(final Context context,
			List<Tip> tips) {
		final Dialog dialog = new Dialog(context);
		// The window feature is requested before setContentView, as the framework requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tips_dialog);
		// Widens the dialog to the full screen width. The attributes must be set again for the
		// change to take effect.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		Gallery gallery = (Gallery) dialog.findViewById(R.id.gallery);
		gallery.setAdapter(new TipAdapter(context, R.layout.tip, tips));
		final CheckBox tipsCheck = (CheckBox) dialog.findViewById(R.id.disableTips);
		Button closeBtn = (Button) dialog.findViewById(R.id.dismissTips);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference is only written when the box is checked. Unchecking it never
				// turns tips back on.
				if (tipsCheck.isChecked()) {
					SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("TIPS_ON_START", false);
					// commit() writes synchronously on the UI thread, so the setting is stored
					// before the dialog closes.
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Creates a new {@link Dialog} to allow the user to specify
	 * {@link EventRecurrence} details.
	 * 
	 * @param context The {@code Context} of the calling {@code Activity}
	 * @param recurrence {@code EventRecurrence} object to pre-populate fields
	 *        with, and modify
	 * @return {@code Dialog} to allow user to specify {@code EventRecurrence}
	 *         information
	 */
	public static Dialog createEventRecurrenceDialog(final Context context, EventRecurrence recurrence) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("Set Recurrence");
		// The click handler writes into this same recurrence instance, which is how the chosen
		// values reach the caller.
		final EventRecurrence finalRecurrence = recurrence;
		dialog.setContentView(R.layout.set_recurring);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		final Spinner recurrenceType = (Spinner) dialog
				.findViewById(R.id.recurrenceTypeSpinner);
		List<String> recurrenceTypes = new ArrayList<String>();
		for (RecurrenceType type : RecurrenceType.values()) {
			recurrenceTypes.add(type.toString());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, recurrenceTypes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		recurrenceType.setAdapter(adapter);
		if (recurrence.getRecurrenceType() != null) {
			// Preselects the saved type by its toString() text, the same strings the adapter was
			// filled with.
			recurrenceType.setSelection(adapter.getPosition(recurrence.getRecurrenceType().toString()));
		}
		final NumberPicker weeksPicker = (NumberPicker) dialog
				.findViewById(R.id.weeksPicker);
		weeksPicker.setRange(1, 52);
		// A week limit of zero or less counts as unset and leaves the picker at its default. The
		// allowed range is 1 to 52.
		if (recurrence.getWeekLimit() > 0) {
			weeksPicker.setCurrent(recurrence.getWeekLimit());
		}
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button setBtn = (Button) dialog.findViewById(R.id.setRecurringButton);
		setBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String typeStr = (String) recurrenceType.getSelectedItem();
				for (RecurrenceType t : RecurrenceType.values()) {
					// The spinner holds RecurrenceType.toString() values, but they are compared
					// here after lowercasing. A type is only matched if its toString() is already
					// lowercase; otherwise the recurrence type is left unchanged.
					if (t.toString().toLowerCase().equals(typeStr)) {
						finalRecurrence.setRecurrenceType(t);
						break;
					}
				}
				// The picked week limit is written back into the EventRecurrence object passed in,
				// so the caller sees the change after the dialog closes.
				finalRecurrence.setWeekLimit(weeksPicker.getCurrent());
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Creates a {@link Dialog} asking whether the associated
	 * {@link CalendarItem} should be deleted when a {@link ToDoItem} is
	 * deleted.
	 * 
	 * @param context The {@code Context} of the calling {@code Activity}
	 * @param item {@link ToDoItem} to be deleted
	 * @return {@code Dialog} containing a delete confirmation queue
	 */
	public static Dialog createDeleteTaskDialog(final Context context, final ToDoItem item) {
		final SQLiteService service = SQLiteServiceImpl.getInstance(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Delete synchronized calendar event also?")
				.setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The task is deleted first and then its linked calendar item is looked up
						// by the stored id and deleted too.
						service.delete(item);
						CalendarItem i = service.getById(item.getCalendarItemId(), CalendarItem.class);
						service.delete(i);
						dialog.dismiss();
						// Refreshes whichever screen opened the dialog. Any other context must be
						// an Activity, because it is cast and finished.
						if (context instanceof CalendarView) {
							// Refresh the events
							if (((CalendarView) context).isDayView())
								((CalendarView) context).bindDayEvents();
							else
								((CalendarView) context).bindWeekEvents();
						} else if (context instanceof Agenda) {
							Agenda.bindAgenda();
						} else {
							((Activity) context).finish();
						}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						service.delete(item);
						CalendarItem i = service.getById(item.getCalendarItemId(), CalendarItem.class);
						// The "No" branch keeps the calendar item but sets its task link to 0,
						// which the rest of this class treats as "no linked item" (ids are tested
						// with > 0).
						i.setToDoItemId(0L);
						service.saveOrUpdate(i);
						dialog.dismiss();
						if (context instanceof CalendarView) {
							if (((CalendarView) context).isDayView())
								((CalendarView) context).bindDayEvents();
							else
								((CalendarView) context).bindWeekEvents();
						} else if (context instanceof Agenda) {
							Agenda.bindAgenda();
						} else {
							((Activity) context).finish();
						}
					}
				})
				.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	/**
	 * Creates a {@link Dialog} prompting the user whether the associated
	 * {@link ToDoItem} should be deleted when a {@link CalendarItem}
	 * is.
	 * 
	 * @param context The {@code Context} of the calling {@code Activity}
	 * @param item {@link CalendarItem} to be deleted
	 * @return {@code Dialog} containing a delete confirmation queue
	 */
	public static Dialog createDeleteEventDialog(final Context context, final CalendarItem item) {
		final SQLiteService service = SQLiteServiceImpl.getInstance(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Delete synchronized to-do task also?")
				.setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// A recurring event is not deleted here. The series-or-occurrence prompt
						// is shown instead, and the choice to keep or delete the synced task is
						// passed through as deleteSynced.
						EventRecurrence recurrence = service.getRecurrenceByEvent(item);
						if (recurrence == null) {
							service.delete(item);
							ToDoItem i = service.getById(item.getToDoItemId(), ToDoItem.class);
							service.delete(i);
							dialog.dismiss();
							if (context instanceof CalendarView) {
								// Refresh the events in the Calendar
								if (((CalendarView) context).isDayView())
									((CalendarView) context).bindDayEvents();
								else
									((CalendarView) context).bindWeekEvents();
							} else if (context instanceof Agenda) {
								Agenda.bindAgenda();
							} else {
								((Activity) context).finish();
							}
						} else {
							// Event is part of a series, present options
							createDeleteSeriesOrOccurenceDialog(context, item, true).show();
						}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						EventRecurrence recurrence = service.getRecurrenceByEvent(item);
						if (recurrence == null) {
							service.delete(item);
							ToDoItem i = service.getById(item.getToDoItemId(), ToDoItem.class);
							// Keeps the task but sets its calendar link to 0, so it no longer
							// points at the deleted event.
							i.setCalendarItemId(0L);
							service.saveOrUpdate(i);
							dialog.dismiss();
							if (context instanceof CalendarView) {
								// Refresh the events in the Calendar
								if (((CalendarView) context).isDayView())
									((CalendarView) context).bindDayEvents();
								else
									((CalendarView) context).bindWeekEvents();
							} else if (context instanceof Agenda) {
								Agenda.bindAgenda();
							} else {
								((Activity) context).finish();
							}
						} else {
							// Event is part of a series, present options
							createDeleteSeriesOrOccurenceDialog(context, item, false).show();
						}
					}
				})
				.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	/**
	 * Creates a {@link Dialog} prompting the user whether the whole series of
	 * a recurring {@link CalendarItem} or just this occurrence is to be
	 * deleted.
	 * 
	 * @param context The {@code Context} of the calling {@code Activity}
	 * @param item {@link CalendarItem} to be deleted
	 * @param deleteSynced {@code true} if synced {@link ToDoItem} should be
	 *        deleted, {@code false} otherwise
	 * @return {@code Dialog} containing a delete confirmation queue
	 */
	public static Dialog createDeleteSeriesOrOccurenceDialog(final Context context, final CalendarItem item, final boolean deleteSynced) {
		final SQLiteService service = SQLiteServiceImpl.getInstance(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Delete series or just this occurrence?")
				.setCancelable(true)
				.setPositiveButton("Delete Series", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Deletes the whole series through the service. The synced task is then
						// looked up by this occurrence's task id, and is either deleted or
						// unlinked depending on deleteSynced.
						service.deleteRecurringEvents(item, true);
						ToDoItem i = service.getById(item.getToDoItemId(), ToDoItem.class);
						// A null here means no synced task exists, so neither deletion nor
						// unlinking happens.
						if (deleteSynced && i != null) {
							service.delete(i);
						} else if (i != null) {
							i.setCalendarItemId(0L);
							service.saveOrUpdate(i);
						}
						dialog.dismiss();
						if (context instanceof CalendarView) {
							// Refresh the events in the Calendar
							if (((CalendarView) context).isDayView())
								((CalendarView) context).bindDayEvents();
							else
								((CalendarView) context).bindWeekEvents();
						} else if (context instanceof Agenda) {
							Agenda.bindAgenda();
						} else {
							((Activity) context).finish();
						}
					}
				})
				.setNegativeButton("Delete Occurrence", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Only this occurrence's row is deleted. The recurrence and the other
						// occurrences stay.
						service.delete(item);
						ToDoItem i = service.getById(item.getToDoItemId(), ToDoItem.class);
						if (deleteSynced && i != null) {
							service.delete(i);
						} else if (i != null) {
							i.setCalendarItemId(0L);
							service.saveOrUpdate(i);
						}
						dialog.dismiss();
						if (context instanceof CalendarView) {
							// Refresh the events in the Calendar
							if (((CalendarView) context).isDayView())
								((CalendarView) context).bindDayEvents();
							else
								((CalendarView) context).bindWeekEvents();
						} else if (context instanceof Agenda) {
							Agenda.bindAgenda();
						} else {
							((Activity) context).finish();
						}
					}
				})
				.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	/**
	 * Creates a new {@link Dialog} to allow the user to select what option to
	 * take with an event.
	 * 
	 * @param cv The {@code CalendarView} where this {@code Dialog} was invoked
	 * @param eventId {@code CalendarItem} ID of the {@code CalendarItem}'s
	 *        context menu that was clicked
	 * @return {@code Dialog} containing user options for a selected event, or
	 *         {@code null} if the event does not exist
	 */
	public static Dialog createEventOptionsDialog(final CalendarView cv, final long eventId) {
		final SQLiteService service = SQLiteServiceImpl.getInstance(cv);
		// Get the selected event
		final CalendarItem event = (CalendarItem) service.getById(eventId, ItemType.CALENDAR);
		if (event == null) {
			return null;
		}

		final CharSequence[] items = { "Edit Event",
				"Delete Event", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(cv);
		builder.setTitle(event.getName());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The cases follow the positions in the items array; reordering that array changes
				// which action each row runs.
				switch (item) {
				case 0: // Edit Event
					Intent i = new Intent(cv, AddEvent.class);
					i.putExtra("EDIT_EVENT", true);
					i.putExtra("EDIT_EVENT_ID", eventId);
					cv.startActivityForResult(i, CalendarView.ADD_EVENT_REQUEST);
					break;
				case 1: // Delete Event
					ToDoItem todoItem = null;
					// A task id of 0 or less means the event is not linked to a task. The link
					// only counts if the task still exists.
					if (event.getToDoItemId() > 0)
						todoItem = service.getById(
								event.getToDoItemId(), ToDoItem.class);
					// Only a live synced task leads to the "delete synced task also?" prompt.
					// Otherwise the event is deleted directly, or the series prompt is used if it
					// recurs.
					if (event.getToDoItemId() > 0 && todoItem != null) {
						// Prompt to delete ToDoItem along with CalendarItem
						createDeleteEventDialog(cv, event).show();
					} else {
						// Check if Event is associated with EventRecurrence
						EventRecurrence recurrence = service
								.getRecurrenceByEvent(event);
						if (recurrence == null) {
							// Delete CalendarItem
							service.delete(event);
							if (cv.isDayView())
								cv.bindDayEvents();
							else
								cv.bindWeekEvents();
						} else {
							// Prompt user if the series or just the event
							// should
							// be deleted
							createDeleteSeriesOrOccurenceDialog(cv, event, false).show();
						}
					}
					break;
				case 2: // Cancel
					dialog.dismiss();
					break;
				}
			}
		});
		return builder.create();
	}

	/**
	 * Creates a new {@link Dialog} to allow the user to select what option to
	 * take with an event.
	 * 
	 * @param agenda The {@code Agenda} where this {@code Dialog} was invoked
	 * @param eventId {@code CalendarItem} ID of the {@code CalendarItem}'s
	 *        context menu that was clicked
	 * @return {@code Dialog} containing user options for a selected event, or
	 *         {@code null} if the event does not exist
	 */
	public static Dialog createEventOptionsAgendaDialog(final Agenda agenda, final long eventId) {
		final SQLiteService service = SQLiteServiceImpl.getInstance(agenda);
		// Get the selected event
		final CalendarItem event = (CalendarItem) service.getById(eventId, ItemType.CALENDAR);
		if (event == null) {
			return null;
		}

		final CharSequence[] items = { "Edit Event",
				"Delete Event", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(agenda);
		builder.setTitle(event.getName());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: // Edit Event
					Intent i = new Intent(agenda, AddEvent.class);
					i.putExtra("EDIT_EVENT", true);
					i.putExtra("EDIT_EVENT_ID", eventId);
					agenda.startActivityForResult(i, 0);
					break;
				case 1: // Delete Event
					ToDoItem todoItem = null;
					// Same link rules as the calendar version, but this one always refreshes the
					// agenda.
					if (event.getToDoItemId() > 0)
						todoItem = service.getById(
								event.getToDoItemId(), ToDoItem.class);
					if (event.getToDoItemId() > 0 && todoItem != null) {
						// Prompt to delete ToDoItem along with CalendarItem
						createDeleteEventDialog(agenda, event).show();
					} else {
						// Check if Event is associated with EventRecurrence
						EventRecurrence recurrence = service
								.getRecurrenceByEvent(event);
						if (recurrence == null) {
							// Delete CalendarItem
							service.delete(event);
							Agenda.bindAgenda();
						} else {
							// Prompt user if the series or just the event
							// should
							// be deleted
							createDeleteSeriesOrOccurenceDialog(agenda, event, false).show();
						}
					}
					break;
				case 2: // Cancel
					dialog.dismiss();
					break;
				}
			}
		});
		return builder.create();
	}
	
	/**
	 * Creates a new {@link Dialog} to allow the user to select what option to
	 * take with a task.
	 * 
	 * @param agenda The {@code Agenda} where this {@code Dialog} was invoked
	 * @param itemId {@code ToDoItem} ID of the {@code ToDoItem}'s
	 *        context menu that was clicked
	 * @return {@code Dialog} containing user options for a selected task, or
	 *         {@code null} if the task does not exist
	 */
	public static Dialog createTaskOptionsAgendaDialog(final Agenda agenda, final long itemId) {
		final SQLiteService service = SQLiteServiceImpl.getInstance(agenda);
		// Get the selected task
		final ToDoItem todoItem = (ToDoItem) service.getById(itemId, ItemType.TODO);
		if (todoItem == null) {
			return null;
		}

		final CharSequence[] items = { "Edit Task",
				"Delete Task", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(agenda);
		builder.setTitle(todoItem.getName());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: // Edit Task
					Intent i = new Intent(agenda, AddTask.class);
					i.putExtra("EDIT_TASK", true);
					i.putExtra("EDIT_TASK_ID", itemId);
					agenda.startActivityForResult(i, 0);
					break;
				case 1: // Delete Task
					CalendarItem calItem = null;
					// A calendar id of 0 or less, or one whose item is gone, means there is no
					// synced event, so the task is deleted at once.
					if (todoItem.getCalendarItemId() > 0)
						calItem = service.getById(
								todoItem.getCalendarItemId(), CalendarItem.class);
					if (todoItem.getCalendarItemId() > 0 && calItem != null) {
						// Prompt to delete synced CalendarItem
						createDeleteTaskDialog(agenda, todoItem).show();
					} else {
						service.delete(todoItem);
						Agenda.bindAgenda();
					}
					break;
				case 2: // Cancel
					dialog.dismiss();
					break;
				}
			}
		});
		return builder.create();
	}

	/**
	 * Creates a new {@link Dialog} with options for adding a {@link Category}
	 * to the dataset.
	 * 
	 * @param context The {@link Context} of the calling {@code Activity}
	 * @param catSpinner {@link Spinner} of {@code Category}s
	 * @param catAdapter {@link ArrayAdapter} of {@code Category}s to add
	 *        {@code Category} to
	 * @return {@code Dialog} containing options for adding a
	 *         {@code Category}
	 */
	public static Dialog createAddCategoryDialog(Context context, Spinner catSpinner,
			ArrayAdapter<String> catAdapter) {
		// The three CategoryDialog constructors differ by argument types: spinner and adapter,
		// adapter and list, or adapter and category to edit.
		return new CategoryDialog(context, catSpinner, catAdapter);
	}

	/**
	 * Creates a new {@link Dialog} with options for adding a {@link Category}
	 * to the dataset.
	 * 
	 * @param context The {@link Context} of the calling {@code Activity}
	 * @param catAdapter {@link CategoryAdapter} to add {@code Category} to
	 * @param catList {@link ListView} containing {@code Category}s
	 * @return {@code Dialog} containing options for adding a
	 *         {@code Category}
	 */
	public static Dialog createAddCategoryDialog(Context context,
			CategoryAdapter catAdapter, ListView catList) {
		return new CategoryDialog(context, catAdapter, catList);
	}

	/**
	 * Creates a new {@link Dialog} with options for editing a {@link Category}
	 * .
	 * 
	 * @param context The {@link Context} of the calling {@code Activity}
	 * @param catAdapter {@link CategoryAdapter} containing the
	 *        {@link Category} to be updated
	 * @param toUpdate {@link Category} to be updated
	 * @return {@code Dialog} containing options for editing a
	 *         {@code Category}
	 */
	public static Dialog createEditCategoryDialog(Context context,
			CategoryAdapter catAdapter, Category toUpdate) {
		return new CategoryDialog(context, catAdapter, toUpdate);
	}

	/**
	 * Creates a new {@link Dialog} for adding a description to a
	 * {@link ToDoItem} or {@link CalendarItem}.
	 * 
	 * @param context The {@code Context} creating the {@code Dialog}
	 * @param toSet {@code ToDoItem} or {@code CalendarItem} to set the
	 *        description for
	 * @return {@code Dialog} for adding a description
	 */
	public static Dialog createAddDescriptionDialog(Context context, final AbstractItem toSet) {
		final Dialog dialog = new Dialog(context);
		// requestWindowFeature must be called before setContentView, or the framework throws.
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setTitle("Description");
		dialog.setContentView(R.layout.add_description);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		final EditText descripBox = (EditText) dialog.findViewById(R.id.descripBox);
		descripBox.setText(toSet.getDescription());
		Button addButton = (Button) dialog.findViewById(R.id.addDescripButton);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of whitespace stores an empty
				// description.
				String description = descripBox.getText().toString().trim();
				toSet.setDescription(description);
				dialog.dismiss();
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Creates a new {@link Dialog} for adding a time estimate to a
	 * {@link ToDoItem}.
	 * 
	 * @param context The {@code Context} creating the {@code Dialog}
	 * @param toSet {@code ToDoItem} to set the time estimate for
	 * @return {@code Dialog} for adding a time estimate
	 */
	public static Dialog createAddTimeEstDialog(Context context, final ToDoItem toSet) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setTitle("Time to Completion (hrs/min)");
		dialog.setContentView(R.layout.add_time_est);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		final NumberPicker hourPicker = (NumberPicker) dialog.findViewById(R.id.hourPicker);
		final NumberPicker minPicker = (NumberPicker) dialog.findViewById(R.id.minPicker);
		minPicker.setRange(0, 59);
		// Hours allow 0 to 200 and minutes 0 to 59; stored estimates outside these ranges are
		// limited by the picker.
		hourPicker.setRange(0, 200);
		hourPicker.setCurrent(toSet.getHoursEstimate());
		minPicker.setCurrent(toSet.getMinEstimate());
		Button addButton = (Button) dialog.findViewById(R.id.addTimeEstButton);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int hours = hourPicker.getCurrent();
				int min = minPicker.getCurrent();
				toSet.setTimeEstimate(hours, min);
				dialog.dismiss();
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Creates a new {@link Dialog} for merging {@link Category}s.
	 * 
	 * @param context The {@link Context} of the calling {@code Activity}
	 * @param adapter {@link CategoryAdapter} containing the {@code Category}s
	 * @param listView {@link ListView} displaying the {@code Category}s
	 * @param mergeFrom {@code Category} that will be merged to be deleted
	 * @return {@code Dialog} containing options for merging {@code Category}s
	 */
	public static Dialog createMergeCategoriesDialog(Context context,
			final CategoryAdapter adapter, final ListView listView,
			final Category mergeFrom) {
		final SQLiteService service = SQLiteServiceImpl.getInstance(context);

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.merge_categories);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		dialog.setTitle("Merge Categories");
		TextView mergeText = (TextView) dialog.findViewById(R.id.mergeTo);
		mergeText.setText("Merge " + mergeFrom.getName() + " with:");
		List<Category> categories = service.getAllByType(Category.class);
		// The list is sorted by name so the merge targets appear alphabetically.
		Collections.sort(categories, new CompareCategories.ByName());
		List<String> catNames = new ArrayList<String>();
		for (Category c : categories) {
			catNames.add(c.getName());
		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, catNames);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		final Spinner mergeToSpinner = (Spinner) dialog.findViewById(R.id.mergeToSpinner);
		// Don't display the category to be deleted in the list
		spinnerAdapter.remove(mergeFrom.getName());
		spinnerAdapter.notifyDataSetChanged();
		mergeToSpinner.setAdapter(spinnerAdapter);
		Button submit = (Button) dialog.findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target is looked up again by its displayed name, so category names are
				// expected to be unique.
				Category mergeTo = (Category) service.getByName(mergeToSpinner.getSelectedItem().toString(), Category.class);
				// The merge only runs for two different categories. Afterwards the source is
				// removed from the list adapter, unless the merge failed and changed nothing, and
				// the list is rebound.
				if (mergeFrom != null && mergeTo != null && mergeFrom.getId() != mergeTo.getId()) {
					if (service.mergeCategories(mergeFrom, mergeTo))
						adapter.remove(mergeFrom);
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
					dialog.dismiss();
				} else if (mergeFrom.getId() == mergeTo.getId())
					dialog.dismiss();
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Creates a new {@link Dialog} for adding reminders to a
	 * {@link ToDoItem} or {@link CalendarItem}.
	 * 
	 * @param context The {@code Context} creating the {@code Dialog}
	 * @param toSet {@code ToDoItem} or {@code CalendarItem} to set reminders
	 *        for
	 * @return {@code Dialog} containing options for adding reminders
	 */
	public static Dialog createAddRemindersDialog(Context context, final AbstractItem toSet) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setContentView(R.layout.add_reminders);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		dialog.setTitle("Set Reminders");
		// The four reminder rows have fixed slots. The index i pairs checkbox i with increment
		// spinner i and unit spinner i.
		final CheckBox[] reminderChecks = new CheckBox[4];
		final Spinner[] reminderIncrementBoxes = new Spinner[4];
		final Spinner[] reminderUnitBoxes = new Spinner[4];
		reminderChecks[0] = (CheckBox) dialog
				.findViewById(R.id.reminderCheck1);
		reminderChecks[1] = (CheckBox) dialog
				.findViewById(R.id.reminderCheck2);
		reminderChecks[2] = (CheckBox) dialog
				.findViewById(R.id.reminderCheck3);
		reminderChecks[3] = (CheckBox) dialog
				.findViewById(R.id.reminderCheck4);
		reminderIncrementBoxes[0] = (Spinner) dialog
				.findViewById(R.id.reminderIncrBox1);
		reminderIncrementBoxes[1] = (Spinner) dialog
				.findViewById(R.id.reminderIncrBox2);
		reminderIncrementBoxes[2] = (Spinner) dialog
				.findViewById(R.id.reminderIncrBox3);
		reminderIncrementBoxes[3] = (Spinner) dialog
				.findViewById(R.id.reminderIncrBox4);
		reminderUnitBoxes[0] = (Spinner) dialog.findViewById(R.id.reminderUnitBox1);
		reminderUnitBoxes[1] = (Spinner) dialog.findViewById(R.id.reminderUnitBox2);
		reminderUnitBoxes[2] = (Spinner) dialog.findViewById(R.id.reminderUnitBox3);
		reminderUnitBoxes[3] = (Spinner) dialog.findViewById(R.id.reminderUnitBox4);
		ArrayAdapter<CharSequence> incrementAdapter = ArrayAdapter
				.createFromResource(context, R.array.reminderIncrements,
						android.R.layout.simple_spinner_item);
		incrementAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (Spinner s : reminderIncrementBoxes)
			s.setAdapter(incrementAdapter);
		List<String> timeUnits = new ArrayList<String>();
		for (TimeUnit unit : TimeUnit.values()) {
			timeUnits.add(unit.toString());
		}
		ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, timeUnits);
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (Spinner s : reminderUnitBoxes)
			s.setAdapter(unitAdapter);
		// Must run after the adapters are set, because it selects positions in them.
		setReminderFields(toSet, reminderChecks, reminderIncrementBoxes, reminderUnitBoxes);

		Button submit = (Button) dialog.findViewById(R.id.addRemindersButton);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toSet instanceof ToDoItem) {
					ReminderUtil.setCachedReminders((ToDoItem) toSet,
							reminderChecks, reminderIncrementBoxes,
							reminderUnitBoxes);
				} else {
					ReminderUtil.setCachedReminders((CalendarItem) toSet,
							reminderChecks, reminderIncrementBoxes,
							reminderUnitBoxes);
				}
				dialog.dismiss();
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Creates an import/export {@link Dialog} box for importing and
	 * exporting {@link ToDoItem}s.
	 * 
	 * @param context The {@link Context} of the calling {@code Activity}
	 * @param items {@link List} of {@link ToDoItem}s to be exported
	 * @return {@code Dialog} containing options for importing and exporting
	 *         {@code ToDoItem}s
	 */
	public static Dialog createImportExportDialog(final Context context, final List<ToDoItem> items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final CharSequence[] options = { "Import Tasks", "Export Tasks" };
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: // Import
					Intent i = new Intent(context, DocumentBrowser.class);
					i.putExtra("IS_DOC_REQUEST", true);
					((Activity) context).startActivityForResult(i, ToDoList.SELECT_FILE_REQUEST);
					break;
				case 1: // Export
					// An empty list only shows a toast, so no export file is written.
					if (items.size() == 0) {
						DialogUtil.createToast(context, "No tasks to export");
					} else {
						if (ImportExportUtil.exportToDoList(items))
							DialogUtil.createToast(context,
									"Tasks successfully exported to "
											+ Constants.PLANDROID_DIR);
						else
							DialogUtil.createToast(context,
									"Unable to export tasks");
					}
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		// Called before show(), while the window features can still be changed.
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return alert;
	}

	/**
	 * Creates a dialog asking the user whether to save changes to the given
	 * file before a blank document is started.
	 * <p>
	 * The current document is cleared after "No" or a successful save; a
	 * failed save keeps it.
	 * 
	 * @param writer The {@link DocumentEditor} instance
	 * @param file {@link File} to save
	 * @return The {@code Dialog} to ask user if they want to save
	 */
	public static Dialog createNewFileSavePrompt(final DocumentEditor writer,
			final File file) {
		final FileService fService = FileServiceFactory.getFileService();
		AlertDialog.Builder builder = new AlertDialog.Builder(writer);
		builder.setMessage("Save changes to " + file.getName() + "?")
				.setCancelable(true)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									fService.save(file);
									// Only a saved document is cleared and tab 3 reset to
									// "Untitled"; a failed save keeps the changes.
									fService.clear();
									((PlanDroid) writer.getParent())
											.setTabTitle(PlanDroid.DOCS_TAB, "Untitled");
								} catch (FileException e) {
									DialogUtil.createToast(writer, e.getError());
								} catch (IOException e) {
									DialogUtil.createToast(writer, "File "
											+ file.getName()
											+ " could not be opened.");
								}
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								fService.clear();
								((PlanDroid) writer.getParent())
										.setTabTitle(PlanDroid.DOCS_TAB, "Untitled");
							}
						});
		return builder.create();
	}

	/**
	 * Opens the document browser, first asking the user whether to save
	 * the current document if it was modified.
	 * 
	 * @param writer The {@link DocumentEditor} instance
	 * @param modified {@code true} if file is modified, {@code false}
	 *        otherwise
	 * @param currentFile {@link File} currently being edited, or {@code null}
	 *        if it has not been saved yet
	 */
	public static void createOpenFileDialog(DocumentEditor writer,
			boolean modified, File currentFile) {
		// With a saved file, "Yes" saves in place. With an unsaved document, "Yes" opens Save As
		// instead. An unmodified document opens the browser straight away.
		if (modified && currentFile != null) {
			createOpenFileSavePrompt(writer, currentFile, true).show();
		} else if (modified) {
			createOpenFileSavePrompt(writer, true).show();
		} else {
			Intent i = new Intent(writer, DocumentBrowser.class);
			i.putExtra("IS_DOC_REQUEST", true);
			writer.startActivityForResult(i, DocumentEditor.DOC_REQUEST);
		}
	}

	/**
	 * Creates a dialog asking the user whether to save changes to the given
	 * file.
	 * <p>
	 * Afterwards the document browser is opened if {@code isOpen} is set.
	 * 
	 * @param writer The {@link DocumentEditor} instance
	 * @param file {@link File} to save
	 * @param isOpen {@code true} if this was called from a "Open Document"
	 *        request or {@code false} if "New Document" or other
	 * @return The {@code Dialog} to ask user if they want to save
	 */
	public static Dialog createOpenFileSavePrompt(final DocumentEditor writer,
			final File file, final boolean isOpen) {
		final FileService fService = FileServiceFactory.getFileService();
		AlertDialog.Builder builder = new AlertDialog.Builder(writer);
		builder.setMessage("Save changes to " + file.getName() + "?")
				.setCancelable(true)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									// The browser opens only after a successful save. Any
									// exception shows a toast and leaves the user in the editor.
									fService.save(file);
									if (isOpen) {
										Intent i = new Intent(writer,
												DocumentBrowser.class);
										i.putExtra("IS_DOC_REQUEST",
												true);
										writer.startActivityForResult(i, DocumentEditor.DOC_REQUEST);
									}
								} catch (Exception e) {
									DialogUtil.createToast(writer,
											"Unable to save file "
													+ file.getName());
								}
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								if (isOpen) {
									Intent i = new Intent(writer,
											DocumentBrowser.class);
									i.putExtra("IS_DOC_REQUEST", true);
									writer.startActivityForResult(i, DocumentEditor.DOC_REQUEST);
								}
							}
						});
		return builder.create();
	}

	/**
	 * Creates a dialog asking the user whether to save changes to an unsaved
	 * document.
	 * <p>
	 * If yes, a "Save As" dialog is shown; if no, the document browser is
	 * opened if {@code isOpen} is set.
	 * 
	 * @param writer The {@link DocumentEditor} instance
	 * @param isOpen {@code true} if this was called from an "Open Document"
	 *        request or {@code false} if this was a "New Document" or other
	 *        request
	 * @return The {@code Dialog} to ask user if they want to save
	 */
	public static Dialog createOpenFileSavePrompt(final DocumentEditor writer,
			final boolean isOpen) {
		AlertDialog.Builder builder = new AlertDialog.Builder(writer);
		builder.setMessage("Save changes to document?").setCancelable(true)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The browser is opened by the Save As dialog after a successful
								// save, not here.
								DialogUtil.createSaveAsDialog(writer, true)
										.show();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								if (isOpen) {
									Intent i = new Intent(writer,
											DocumentBrowser.class);
									i.putExtra("IS_DOC_REQUEST", true);
									writer.startActivityForResult(i, DocumentEditor.DOC_REQUEST);
								}
							}
						});
		return builder.create();
	}

	/**
	 * Creates a dialog asking the user whether to save changes to an unsaved
	 * document before a blank document is started.
	 * <p>
	 * The current document is cleared after "No" or a completed Save As; a
	 * cancelled Save As keeps it.
	 * 
	 * @param writer The {@link DocumentEditor} instance
	 * @return The {@link Dialog} to ask user if they want to save
	 */
	public static Dialog createNewFileSavePrompt(final DocumentEditor writer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(writer);
		builder.setMessage("Save changes to document?").setCancelable(true)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Save As is shown without blocking, so the document is cleared
								// when it closes, after its save; still unsaved, it was cancelled.
								Dialog saveAs = DialogUtil.createSaveAsDialog(writer, false);
								saveAs.setOnDismissListener(new DialogInterface.OnDismissListener() {
									public void onDismiss(DialogInterface d) {
										if (FileServiceFactory.getFileService().textChanged())
											return;
										FileServiceFactory.getFileService().clear();
										((PlanDroid) writer.getParent())
												.setTabTitle(PlanDroid.DOCS_TAB, "Untitled");
									}
								});
								saveAs.show();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								FileServiceFactory.getFileService().clear();
								((PlanDroid) writer.getParent())
										.setTabTitle(PlanDroid.DOCS_TAB, "Untitled");
							}
						});
		return builder.create();
	}

	/**
	 * Creates a "Save As" dialog to ask the user what they want to name the
	 * document.
	 * 
	 * @param writer The {@link DocumentEditor} instance
	 * @param isOpen {@code true} if this was called from a "Open Document"
	 *        request or {@code false} if this request was made from a "New
	 *        Document" request or other request
	 * @return The {@link Dialog} to ask user the file name
	 */
	public static Dialog createSaveAsDialog(final DocumentEditor writer,
			final boolean isOpen) {
		final FileService fService = FileServiceFactory.getFileService();
		final Dialog dialog = new Dialog(writer);
		dialog.setTitle("Save Document As");
		dialog.setContentView(R.layout.save_document);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);

		final EditText fileBox = (EditText) dialog.findViewById(R.id.fileBox);
		Button saveButton = (Button) dialog.findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String fileName = fileBox.getText().toString().trim();
				// An empty or whitespace-only name does nothing and keeps the dialog open.
				if (!fileName.equals("")) {
					// Forces the .ptsd extension under PLANDROID_DIR. For example, "notes" becomes
					// PLANDROID_DIR + "notes.ptsd".
					if (fileName.endsWith(".ptsd"))
						fileName = Constants.PLANDROID_DIR + fileName;
					else
						fileName = Constants.PLANDROID_DIR
								+ fileName
								+ ".ptsd";
					// If they entered a folder, parse out the file name and
					// create the folder
					if (fileName.contains("/")) {
						File folders = new File(new File(fileName).getParent());
						folders.mkdirs();
					}
					File f = new File(fileName);
					try {
						// createNewFile returns false when the file already exists, so an existing
						// file is never overwritten here.
						if (!f.createNewFile()) {
							DialogUtil.createToast(writer,
									"A file already exists by that name");
						} else {
							fService.save(f);
							// Assumes the editor runs inside the PlanDroid tab host; tab 3 shows
							// the document name.
							PlanDroid pd = (PlanDroid) writer.getParent();
							pd.setTabTitle(PlanDroid.DOCS_TAB, f.getName());
							dialog.dismiss();
							if (isOpen) {
								Intent i = new Intent(writer,
										DocumentBrowser.class);
								i.putExtra("IS_DOC_REQUEST", true);
								writer.startActivityForResult(i, DocumentEditor.DOC_REQUEST);
							}
						}
					} catch (Exception e) {
						DialogUtil.createToast(writer, "Unable to save file");
					}
				}
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancelSave);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Creates a {@link Toast} with the given message.
	 * 
	 * @param context The {@code Context} of the calling {@code Activity}
	 * @param msg Message to display in the {@code Toast}
	 */
	public static void createToast(Context context, String msg) {
		// Every toast from this class uses the long duration.
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

	/**
	 * Populates the {@link AbstractItem}'s {@link Reminder} settings fields
	 * with the information for each {@link Reminder}.
	 * 
	 * @param item {@code ToDoItem} or {@code CalendarItem} to check
	 *        {@code Reminder}s for
	 * @param reminderChecks {@link CheckBox} array to hold {@code Reminder}
	 *        states
	 * @param reminderIncrementBoxes {@link Spinner} array to hold
	 *        {@code Reminder} increment time
	 * @param reminderUnitBoxes {@code Spinner} array to hold
	 *        {@code Reminder} time unit
	 *        {@link Constants.TimeUnit}
	 */
	private static void setReminderFields(AbstractItem item,
			CheckBox[] reminderChecks, Spinner[] reminderIncrementBoxes,
			Spinner[] reminderUnitBoxes) {
		int i = 0;
		// Fills at most as many rows as there are checkboxes (four in the reminders dialog);
		// cached reminders beyond that are ignored, and rows with no reminder keep their layout
		// defaults.
		for (Reminder r : item.getCachedReminders()) {
			if (i >= reminderChecks.length)
				break;
			reminderChecks[i].setChecked(r.isEnabled());
			// Find Spinner item with appropriate increment time and set it
			int increment = r.getTimeIncrement();
			SpinnerAdapter adapter = reminderIncrementBoxes[i].getAdapter();
			int pos = 0;
			for (int j = 0; j < adapter.getCount(); j++) {
				// Every increment entry must parse as an integer, or this throws
				// NumberFormatException. If no entry equals the reminder's increment, the first
				// entry (position 0) is selected.
				if (Integer.parseInt(adapter.getItem(j).toString()) == increment) {
					pos = j;
					break;
				}
			}
			reminderIncrementBoxes[i].setSelection(pos);
			// Set Spinner item with appropriate TimeUnit
			TimeUnit unit = r.getTimeUnit();
			// Unit spinner positions equal TimeUnit ordinals because the unit adapter is built
			// from TimeUnit.values() in declaration order. Any unit not listed here falls back to
			// MINUTE.
			switch (unit) {
			case MINUTE:
				reminderUnitBoxes[i].setSelection(TimeUnit.MINUTE.ordinal());
				break;
			case HOUR:
				reminderUnitBoxes[i].setSelection(TimeUnit.HOUR.ordinal());
				break;
			case DAY:
				reminderUnitBoxes[i].setSelection(TimeUnit.DAY.ordinal());
				break;
			default:
				reminderUnitBoxes[i].setSelection(TimeUnit.MINUTE.ordinal());
				break;
			}
			i++;
		}
	}
}
