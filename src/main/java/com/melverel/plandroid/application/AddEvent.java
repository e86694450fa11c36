/*
 * Lets the user create a calendar event or edit an existing one, then saves it along with an
 * optional to-do entry and recurrence. onCreate finds the widgets, gets the service, reads the
 * intent extras, fills the category spinner and wires the listeners; in edit mode it then loads
 * the stored item into the fields. The date and time pickers keep separate year, month, day, hour
 * and minute fields, where -1 means unset, and after each pick they rebuild a Date and write it
 * into mToAddOrUpdate. The add button checks the input, then BackgroundAddEvent saves everything
 * off the UI thread, reports ADD_EVENT_OK and finishes.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.EventRecurrence;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.CompareCategories;
import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.util.DialogUtil;
import com.melverel.plandroid.util.ReminderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Responsible for handling adding or editing an event
 * 
 */
public class AddEvent extends Activity {

	/**
	 * Result codes for setResult; add and edit share the values 0 and 1, so a caller cannot tell
	 * them apart, and the cancel button only ever sends ADD_EVENT_CANCELED.
	 */
	public static final int ADD_EVENT_CANCELED = 0;
	public static final int ADD_EVENT_OK = 1;
	public static final int EDIT_EVENT_CANCELED = 0;
	public static final int EDIT_EVENT_OK = 1;

	/**
	 * Last dates built by the pickers or loaded by setFields; these are the values copied into
	 * mToAddOrUpdate.
	 */
	private Date mStartDate;
	private Date mEndDate;
	private Button mEndDateBtn;
	private Button mEndTimeBtn;
	private Button mStartTimeBtn;
	private Button mCancelBtn;
	private Button mAddBtn;
	private Button mStartDateBtn;
	private TextView mTitle;
	private EditText mEventNameBox;
	private Spinner mCategoryBox;
	private Button mAddCategoryBtn;
	private CalendarItem mToAddOrUpdate;
	/**
	 * Date and time parts of the start and end; -1 marks a part the user has not set yet. Months
	 * are 0-based as in Calendar and DatePicker, so add 1 before passing them to a Joda DateTime.
	 */
	private int mStartMonth = -1;
	private int mStartDay = -1;
	private int mStartYear = -1;
	private int mEndMonth = -1;
	private int mEndDay = -1;
	private int mEndYear = -1;
	private int mStartHour = -1;
	private int mStartMin = -1;
	private int mEndHour = -1;
	private int mEndMin = -1;
	private SQLiteService mService;
	private ArrayAdapter<String> mCategoryAdapter;
	private CheckBox mToDoCheck;
	private Button mRemindersBtn;
	private Button mDocsBtn;
	private Button mDescripBtn;
	private Button mRecurringBtn;
	private CheckBox mRecurringCheck;
	/**
	 * Recurrence shared by the checkbox listener, the recurrence dialog and the background save;
	 * it is replaced by a fresh instance whenever recurrence is turned off.
	 */
	private EventRecurrence mRecurrence;
	/**
	 * False unless the launching intent has EDIT_EVENT set to true.
	 */
	private Boolean mIsEdit;
	/**
	 * Set by the series-or-occurrence dialog in edit mode; it stays false if that dialog never
	 * runs, and it is read only by the background save.
	 */
	private boolean mEditSeries;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_event);

		initializeWidgets();

		// Gets the service from the application context, so it is not tied to this activity.
		mService = SQLiteServiceImpl.getInstance(getApplicationContext());
		mToAddOrUpdate = new CalendarItem();
		mRecurrence = new EventRecurrence();
		mIsEdit = false;

		// If we have been passed a time, make it the start time of the event
		long editItemId = -1;
		// Extras are optional: with none the screen adds a new event that has no preset start.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mIsEdit = b.getBoolean("EDIT_EVENT");
			if (mIsEdit)
				editItemId = b.getLong("EDIT_EVENT_ID");
			// The EVENT_TIME start is applied here, but in edit mode mToAddOrUpdate is replaced
			// further down by the stored item, and setFields then overwrites these fields from
			// that item.
			Date time = (Date) b.getSerializable("EVENT_TIME");
			if (time != null) {
				mToAddOrUpdate.setStartDate(time);
				DateTime dt = new DateTime(time);
				mStartHour = dt.getHourOfDay();
				mStartMin = dt.getMinuteOfHour();
				mStartYear = dt.getYear();
				// Joda months run 1 to 12, so March (3) is stored as 2.
				mStartMonth = dt.getMonthOfYear() - 1;
				mStartDay = dt.getDayOfMonth();
			}
		}

		populateCategories();
		setOnClickListeners();

		// The spinner must be filled before setFields runs, because setFields searches the adapter
		// for the item's category name.
		if (mIsEdit) {
			// Populate fields
			mToAddOrUpdate = (CalendarItem) mService.getById(editItemId, Constants.ItemType.CALENDAR);
			setFields(mToAddOrUpdate);
			mTitle.setText("Edit Calendar Event");
			mAddBtn.setText("Update Event");
			// A stored recurrence means this event belongs to a series. The dates, the times and
			// the recurrence checkbox are then locked so the series timing cannot be changed here.
			mRecurrence = mService.getRecurrenceByEvent(mToAddOrUpdate);
			if (mRecurrence == null)
				mRecurrence = new EventRecurrence();
			else {
				// Leaving the checkbox checked but disabled makes the background save skip
				// creating a new recurrence and take the edit-series branch instead.
				mRecurringCheck.setEnabled(false);
				mRecurringCheck.setChecked(true);
				mStartDateBtn.setEnabled(false);
				mEndDateBtn.setEnabled(false);
				mStartTimeBtn.setEnabled(false);
				mEndTimeBtn.setEnabled(false);
				// The dialog cannot be cancelled, so the user must pick one button and mEditSeries
				// is set before they can go on.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Edit series or just this occurrence?")
						.setCancelable(false)
						.setPositiveButton("Edit Series", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mEditSeries = true;
							}
						})
						.setNegativeButton("Edit Occurrence", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mEditSeries = false;
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

		// This listener is attached after the edit setup, so the setChecked(true) call above does
		// not fire it and does not reset the loaded recurrence.
		mRecurringCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mRecurringBtn.setEnabled(isChecked);
				// A newly checked recurrence defaults to weekly, limited to 52 weeks; unchecking
				// discards any settings made in the recurrence dialog.
				if (isChecked) {
					mRecurrence.setRecurrenceType(Constants.RecurrenceType.WEEKLY);
					mRecurrence.setWeekLimit(52);
				} else
					mRecurrence = new EventRecurrence();
			}
		});

	}

	/**
	 * Request code 0 matches the DocumentBrowser launch from the documents button; the returned
	 * DOC_PATH is stored as the event's document link, and only the file name is shown in the
	 * toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String path = data.getExtras().getString("DOC_PATH");
			mToAddOrUpdate.setDocumentLink(path);
			File f = new File(path);
			DialogUtil.createToast(this, "Attached " + f.getName());
		}
	}

	/**
	 * Copies a stored item into the name box, the spinner and the date and time fields. It does
	 * not change the button labels.
	 */
	private void setFields(CalendarItem item) {
		Category category = mService.getById(item.getCategoryId(), Category.class);
		mEventNameBox.setText(item.getName());
		SpinnerAdapter adapter = mCategoryBox.getAdapter();
		int pos = 0;
		// Selects the adapter entry whose text equals the category name; if none matches, the
		// first entry stays selected.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).equals(category.getName())) {
				pos = i;
				break;
			}
		mCategoryBox.setSelection(pos);
		if (item.getStartDate() != null) {
			DateTime date = new DateTime(item.getStartDate());
			mStartDate = date.toDate();
			mStartHour = date.getHourOfDay();
			mStartMin = date.getMinuteOfHour();
			mStartYear = date.getYear();
			mStartMonth = date.getMonthOfYear() - 1;
			mStartDay = date.getDayOfMonth();
			// Reminders are offered only for an event that starts in the future.
			if (date.isAfter(new DateTime(Calendar.getInstance())))
				mRemindersBtn.setEnabled(true);
		}
		if (item.getEndDate() != null) {
			DateTime date = new DateTime(item.getEndDate());
			mEndDate = date.toDate();
			mEndHour = date.getHourOfDay();
			mEndMin = date.getMinuteOfHour();
			mEndYear = date.getYear();
			mEndMonth = date.getMonthOfYear() - 1;
			mEndDay = date.getDayOfMonth();
		}
	}

	/**
	 * Loads every category, sorts it by name and shows only the names; on save the chosen name is
	 * looked up again with getByName.
	 */
	private void populateCategories() {
		// Populate categories spinner
		List<Category> categories = mService.getAllByType(Category.class);
		Collections.sort(categories, new CompareCategories.ByName());
		List<String> catNames = new ArrayList<String>();
		for (Category c : categories)
			catNames.add(c.getName());
		mCategoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, catNames);
		mCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCategoryBox.setAdapter(mCategoryAdapter);
	}

	/**
	 * Each picker listener updates both the matching part fields and the Date on mToAddOrUpdate,
	 * so the fields and the item stay in step.
	 */
	private void setOnClickListeners() {
		// Adds new categories
		mAddCategoryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.createAddCategoryDialog(AddEvent.this, mCategoryBox, mCategoryAdapter).show();
			}

		});

		// Sets starting date of event
		mStartDateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// With no start date yet, the picker opens on today's date; the fields keep that
				// value even if the dialog is cancelled.
				if (mStartYear == -1 && mStartMonth == -1 && mStartDay == -1) {
					mStartYear = c.get(Calendar.YEAR);
					mStartMonth = c.get(Calendar.MONTH);
					mStartDay = c.get(Calendar.DAY_OF_MONTH);
				}
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mStartYear = year;
						mStartMonth = monthOfYear;
						mStartDay = dayOfMonth;
						// If no start time has been chosen, the start defaults to midnight; for
						// example, picking 3/14/2025 with no time gives 2025-03-14 00:00.
						if (mStartHour == -1 || mStartMin == -1) {
							DateTime date = new DateTime(mStartYear, mStartMonth + 1, mStartDay, 0, 0);
							mStartDate = date.toDate();
						} else {
							DateTime date = new DateTime(mStartYear, mStartMonth + 1, mStartDay, mStartHour,
									mStartMin);
							mStartDate = date.toDate();
						}
						mToAddOrUpdate.setStartDate(mStartDate);
						ReminderUtil.updateReminders(AddEvent.this, mToAddOrUpdate);

						// Start counts as future if it is after now minus 5 seconds; for example,
						// with now at 10:00:03 a start of 10:00:00 still enables reminders.
						Calendar now = Calendar.getInstance();
						now.add(Calendar.SECOND, -5);
						if (mStartDate.after(now.getTime()))
							mRemindersBtn.setEnabled(true);
						else
							mRemindersBtn.setEnabled(false);

						// Label shows month/day/year with a 1-based month, for example 3/14/2025.
						mStartDateBtn.setText(new StringBuilder().append(mStartMonth + 1).append("/").append(mStartDay)
								.append("/").append(mStartYear));
					}
				};
				Dialog d = new DatePickerDialog(AddEvent.this, listener, mStartYear, mStartMonth, mStartDay);
				d.setTitle("Starts On");
				d.show();
			}

		});

		// Sets ending date of event
		mEndDateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// Same defaulting as the start date, but the end date does not touch reminders.
				if (mEndYear == -1 && mEndMonth == -1 && mEndDay == -1) {
					mEndYear = c.get(Calendar.YEAR);
					mEndMonth = c.get(Calendar.MONTH);
					mEndDay = c.get(Calendar.DAY_OF_MONTH);
				}
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mEndYear = year;
						mEndMonth = monthOfYear;
						mEndDay = dayOfMonth;
						if (mEndHour == -1 || mEndMin == -1) {
							DateTime date = new DateTime(mEndYear, mEndMonth + 1, mEndDay, 0, 0);
							mEndDate = date.toDate();
						} else {
							DateTime date = new DateTime(mEndYear, mEndMonth + 1, mEndDay, mEndHour, mEndMin);
							mEndDate = date.toDate();
						}
						mToAddOrUpdate.setEndDate(mEndDate);
						mEndDateBtn
								.setText(new StringBuilder().append(mEndMonth + 1).append("/").append(mEndDay).append("/")
										.append(mEndYear));
					}
				};
				Dialog d = new DatePickerDialog(AddEvent.this, listener, mEndYear, mEndMonth, mEndDay);
				d.setTitle("Ends On");
				d.show();
			}
		});

		// Sets start time of event
		mStartTimeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// With no time set yet, the dialog opens on the current hour and minute.
				if (mStartHour == -1 && mStartMin == -1) {
					mStartHour = c.get(Calendar.HOUR_OF_DAY);
					mStartMin = c.get(Calendar.MINUTE);
				}
				TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						mStartHour = hourOfDay;
						mStartMin = minute;
						// A time chosen before any date is placed on today.
						if (mStartYear == -1 && mStartMonth == -1 && mStartDay == -1) {
							DateTime now = new DateTime(Calendar.getInstance().getTime());
							mStartYear = now.getYear();
							mStartMonth = now.getMonthOfYear() - 1;
							mStartDay = now.getDayOfMonth();
						}
						DateTime dt = new DateTime(mStartYear, mStartMonth + 1, mStartDay, mStartHour, mStartMin);
						mStartDate = dt.toDate();
						mToAddOrUpdate.setStartDate(mStartDate);
						ReminderUtil.updateReminders(AddEvent.this, mToAddOrUpdate);
						Calendar now = Calendar.getInstance();
						now.add(Calendar.SECOND, -5);
						if (mStartDate.after(now.getTime()))
							mRemindersBtn.setEnabled(true);
						else
							mRemindersBtn.setEnabled(false);
						mStartTimeBtn.setText(dt.toString("h:mm a"));
					}
				};
				// The false argument shows a 12-hour clock, which matches the "h:mm a" label.
				Dialog d = new TimePickerDialog(AddEvent.this, listener, mStartHour, mStartMin, false);
				d.setTitle("Starts At");
				d.show();
			}

		});

		// Sets end time of event
		mEndTimeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				if (mEndHour == -1 && mEndMin == -1) {
					mEndHour = c.get(Calendar.HOUR_OF_DAY);
					mEndMin = c.get(Calendar.MINUTE);
				}
				TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						mEndHour = hourOfDay;
						mEndMin = minute;
						if (mEndYear == -1 && mEndMonth == -1 && mEndDay == -1) {
							DateTime now = new DateTime(Calendar.getInstance().getTime());
							mEndYear = now.getYear();
							mEndMonth = now.getMonthOfYear() - 1;
							mEndDay = now.getDayOfMonth();
						}
						DateTime dt = new DateTime(mEndYear, mEndMonth + 1, mEndDay, mEndHour, mEndMin);
						mEndDate = dt.toDate();
						mToAddOrUpdate.setEndDate(mEndDate);
						mEndTimeBtn.setText(dt.toString("h:mm a"));
					}
				};
				Dialog d = new TimePickerDialog(AddEvent.this, listener, mEndHour, mEndMin, false);
				d.setTitle("Ends At");
				d.show();
			}

		});

		// Shows dialog to choose reminders if start date is later than current
		// date
		mRemindersBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog d = DialogUtil.createAddRemindersDialog(AddEvent.this, mToAddOrUpdate);
				d.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_menu_alarm);
				d.show();
			}
		});

		// Starts activity to choose a document from the device
		mDocsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddEvent.this, DocumentBrowser.class);
				i.putExtra("IS_DOC_REQUEST", true);
				// Request code 0 is the value onActivityResult checks for.
				startActivityForResult(i, 0);
			}
		});

		// Shows a dialog with a text field used to enter a description for the
		// calendar item
		mDescripBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog d = DialogUtil.createAddDescriptionDialog(AddEvent.this, mToAddOrUpdate);
				d.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_menu_note);
				d.show();
			}
		});

		// The dialog edits mRecurrence in place; this button is enabled only while the recurrence
		// checkbox is checked.
		mRecurringBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.createEventRecurrenceDialog(AddEvent.this, mRecurrence).show();
			}
		});

		// Saves event to database
		mAddBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = mEventNameBox.getText().toString().trim();
				// Confirm entered name
				if (name.length() == 0)
					DialogUtil.createToast(AddEvent.this, getString(R.string.name_req_field));
				else {
					// The spinner may have no selection if there are no categories, so null is
					// treated as a missing category.
					Object selected = mCategoryBox.getSelectedItem();
					String catName = selected == null ? null : selected.toString();
					// Confirm category
					if (catName == null || catName.equals(""))
						DialogUtil.createToast(AddEvent.this, getString(R.string.cat_req_field));
					else {
						Category category = (Category) mService.getByName(catName, Category.class);
						mToAddOrUpdate.setName(name);
						mToAddOrUpdate.setCategoryId(category.getId());
						// A missing start defaults to now. A missing end is allowed, but an end
						// equal to or before the start is rejected: a start and end both at 9:00
						// fails the check.
						Date now = Calendar.getInstance().getTime();
						// If no date entered then use current date
						if (mToAddOrUpdate.getStartDate() == null)
							mToAddOrUpdate.setStartDate(now);
						if (mToAddOrUpdate.getEndDate() != null
								&& !mToAddOrUpdate.getEndDate().after(mToAddOrUpdate.getStartDate()))
							DialogUtil.createToast(AddEvent.this, getString(R.string.end_date_before_start_date));
						else
							new BackgroundAddEvent().execute();
					}
				}
			}

		});

		// Dismisses activity if hit cancel button
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(ADD_EVENT_CANCELED);
				finish();
			}

		});
	}

	/**
	 * Must run before any other setup, because every later step uses these widget fields.
	 */
	private void initializeWidgets() {
		mTitle = (TextView) findViewById(R.id.addEventTitle);
		mEventNameBox = (EditText) findViewById(R.id.eventNameBox);
		mCategoryBox = (Spinner) findViewById(R.id.eventCategoryBox);
		mAddCategoryBtn = (Button) findViewById(R.id.addEventCatButton);
		mStartDateBtn = (Button) findViewById(R.id.startDate);
		mEndDateBtn = (Button) findViewById(R.id.endDate);
		mStartTimeBtn = (Button) findViewById(R.id.startTime);
		mEndTimeBtn = (Button) findViewById(R.id.endTime);
		mRemindersBtn = (Button) findViewById(R.id.reminderBtn);
		mDocsBtn = (Button) findViewById(R.id.docsBtn);
		mDescripBtn = (Button) findViewById(R.id.descripBtn);
		mAddBtn = (Button) findViewById(R.id.addEventButton);
		mCancelBtn = (Button) findViewById(R.id.cancelEventButton);
		mToDoCheck = (CheckBox) findViewById(R.id.todoCheck);
		mRecurringCheck = (CheckBox) findViewById(R.id.recurrenceCheck);
		mRecurringBtn = (Button) findViewById(R.id.recurringButton);
	}

	/**
	 * Writes the event, an optional to-do entry and a recurrence off the UI thread while a
	 * progress dialog is shown; it always finishes with ADD_EVENT_OK.
	 */
	private class BackgroundAddEvent extends AsyncTask<Void, Void, Void> {

		private ProgressDialog mProgress;

		@Override
		protected void onPreExecute() {
			// An indeterminate progress dialog with no title, shown until onPostExecute.
			mProgress = ProgressDialog.show(AddEvent.this, null, getString(R.string.adding_event), true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Add item to db and get its id
			long id = mService.saveOrUpdate(mToAddOrUpdate);

			// Update to do entry if checked
			if (mToDoCheck.isChecked()) {
				// Set up to do item to be made
				ToDoItem item = new ToDoItem(mToAddOrUpdate, Constants.DEFAULT_PRIORITY);
				// Reusing the stored to-do id makes saveOrUpdate update the existing entry instead
				// of creating a second one.
				if (mToAddOrUpdate.getToDoItemId() > 0)
					item.setId(mToAddOrUpdate.getToDoItemId());

				// If this is an update to an item, we must update the right to
				// do entry
				if (id == -1)
					item.setCalendarItemId(mToAddOrUpdate.getId());
				else
					// Otherwise it is a new item, and we update the to do after
					// the event is created
					item.setCalendarItemId(id);
				// The event is saved a second time so that it stores the id of the to-do entry
				// just saved (an update returns -1, so the id is read from the entry).
				mService.saveOrUpdate(item);
				// Reads the to-do id from the item after its save, then saves the event again so
				// it points to that entry.
				mToAddOrUpdate.setToDoItemId(item.getId());
				mService.saveOrUpdate(mToAddOrUpdate);
			}

			// Create recurrence entry if checked
			if (mRecurringCheck.isChecked() && mRecurrence != null && mRecurringCheck.isEnabled()) {
				// Associate the recurrence with the saved event
				if (id == -1)
					mRecurrence.setEventId(mToAddOrUpdate.getId());
				else
					mRecurrence.setEventId(id);

				// Reached only for a recurrence ticked on this screen; a locked checkbox from an
				// existing series fails the isEnabled test above.
				mService.saveOrUpdate(mRecurrence);
			} else if (mEditSeries) {
				// Set the recurrence parent fields in this calendar item first
				// before deleting all recurrences and replacing them with this
				// item
				if (mToAddOrUpdate.getRecurrenceReferenceId() > 0) {
					// Copies the edited fields back into the series' original event before the
					// other occurrences are removed.
					CalendarItem original = mService.getById(mToAddOrUpdate.getRecurrenceReferenceId(),
							CalendarItem.class);
					original.copyFromRecurrence(mToAddOrUpdate);
					mService.saveOrUpdate(original);
				}
				// Runs after the original is saved, so that its changes are kept; the loaded
				// recurrence is then saved again.
				mService.deleteRecurringEvents(mToAddOrUpdate, false);
				if (mRecurrence != null)
					mService.save(mRecurrence);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Dismisses the progress dialog, then returns to the caller.
			mProgress.dismiss();
			AddEvent.this.setResult(ADD_EVENT_OK);
			AddEvent.this.finish();
		}

	}
}
