package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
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
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.CompareCategories;
import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.util.DialogUtil;
import com.melverel.plandroid.util.ReminderUtil;
import com.melverel.plandroid.widgets.PriorityAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class AddTask extends Activity {

	/* Request/Result codes and Bundle tags */
	public static final int ADD_TASK_CANCELED = 0;
	/**
	 * ADD_TASK_OK and EDIT_TASK_OK share the value 1, and both cancel codes are 0, so a caller
	 * cannot tell add from edit by the result code alone.
	 */
	public static final int ADD_TASK_OK = 1;
	public static final int ATTACH_DOC_REQUEST = 0;
	public static final int EDIT_TASK_CANCELED = 0;
	public static final int EDIT_TASK_OK = 1;
	/**
	 * Extra key sent as true to DocumentBrowser when opening it to attach a document.
	 */
	public static final String IS_DOC_REQUEST = "IS_DOC_REQUEST";

	/* UI Components */
	private Button mAddTaskBtn;
	private Button mCancelBtn;
	private Spinner mCategoryBox;
	private Spinner mPriorityBox;
	private Button mAddCategoryBtn;
	private Button mDateBtn;
	private Button mTimeBtn;
	private Button mDescripBtn;
	private Button mTimeEstBtn;
	private Button mRemindersBtn;
	private Button mDocsBtn;
	private EditText mTaskNameBox;
	private CheckBox mDateCheck;
	private CheckBox mTimeCheck;
	private CheckBox mCalendarCheck;
	private ArrayAdapter<String> mCategoryAdapter;
	private TextView mTitle;

	/* Member fields */
	private Boolean mIsEdit;
	// This will hold the ToDoItem to be added or being edited
	private ToDoItem mToAddOrUpdate;
	/**
	 * Date and time parts use -1 as "not yet picked", and mMonth is zero-based like Calendar, so
	 * every DateTime built here is given mMonth + 1.
	 */
	private int mHour;
	private int mMinute;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Last due date built from the parts above; null after the date box is unchecked, which blocks
	 * saving with the calendar box checked.
	 */
	private Date mDate;
	// Our SQLite service for database operations
	private SQLiteService mService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_task);

		// The -1 markers must be in place before any listener runs, because the pickers and
		// checkboxes test them to decide whether to default to now.
		mHour = -1;
		mMinute = -1;
		mYear = -1;
		mMonth = -1;
		mDay = -1;

		initializeWidgets();

		mService = SQLiteServiceImpl.getInstance(getApplicationContext());
		mToAddOrUpdate = new ToDoItem();
		mIsEdit = false;
		long editItemId = -1;
		String taskName = null;

		// Extras read: EDIT_TASK selects edit mode, EDIT_TASK_ID names the item to load, and
		// NEW_TASK_NAME pre-fills the name only when adding.
		Bundle b = getIntent().getExtras();

		if (b != null) {
			mIsEdit = b.getBoolean("EDIT_TASK");
			if (mIsEdit)
				editItemId = b.getLong("EDIT_TASK_ID");
			taskName = b.getString("NEW_TASK_NAME");
		}

		if (!mIsEdit && taskName != null)
			mTaskNameBox.setText(taskName);

		// Order matters: the spinners must be filled before setFields searches their adapters, and
		// the check listeners must be attached first so the setChecked calls in setFields fire
		// them and rebuild mDate.
		populatePriorities();
		populateCategories();
		setOnClickListeners();
		setOnCheckedListeners();

		if (mIsEdit) {
			mToAddOrUpdate = (ToDoItem) mService.getById(editItemId, Constants.ItemType.TODO);
			setFields(mToAddOrUpdate);
			mTitle.setText("Edit To-Do List Task");
			mAddTaskBtn.setText("Update Task");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from DocumentBrowser; the path is only set on the in-memory item and is stored
		// when the task is saved.
		if (requestCode == ATTACH_DOC_REQUEST && resultCode == RESULT_OK) {
			String path = data.getExtras().getString("DOC_PATH");
			mToAddOrUpdate.setDocumentLink(path);
			File f = new File(path);
			DialogUtil.createToast(this, "Attached " + f.getName());
		}
	}

	// Initializes components from the UI
	private void initializeWidgets() {
		mTitle = (TextView) findViewById(R.id.title);
		mTaskNameBox = (EditText) findViewById(R.id.nameBox);
		mDateCheck = (CheckBox) findViewById(R.id.dateCheck);
		mCategoryBox = (Spinner) findViewById(R.id.categoryBox);
		mPriorityBox = (Spinner) findViewById(R.id.priorityBox);
		mAddCategoryBtn = (Button) findViewById(R.id.addCatButton);
		mDateBtn = (Button) findViewById(R.id.dateButton);
		mDescripBtn = (Button) findViewById(R.id.descripButton);
		mTimeEstBtn = (Button) findViewById(R.id.timeEstButton);
		mCalendarCheck = (CheckBox) findViewById(R.id.calendarCheck);
		mRemindersBtn = (Button) findViewById(R.id.remindersButton);
		mRemindersBtn.setEnabled(false);
		mDocsBtn = (Button) findViewById(R.id.docsButton);
		mAddTaskBtn = (Button) findViewById(R.id.addButton);
		mCancelBtn = (Button) findViewById(R.id.cancelButton);
		mTimeCheck = (CheckBox) findViewById(R.id.timeCheck);
		mTimeBtn = (Button) findViewById(R.id.timeButton);
	}

	// Populates the Spinner to choose the priority of the task
	private void populatePriorities() {
		// Priorities are the labels "1" to "5"; selection index 2 makes "3" the default, and
		// reading a priority parses the label's first character.
		String[] priorities = { "1", "2", "3", "4", "5" };

		PriorityAdapter priorityAdapter = new PriorityAdapter(this,
				android.R.layout.simple_spinner_item, priorities);
		mPriorityBox.setAdapter(priorityAdapter);
		mPriorityBox.setSelection(2);
	}

	// Retrieves all categories from the database and populates the
	// category Spinner
	private void populateCategories() {
		// Categories are sorted by name and only their names go into the spinner; the save button
		// turns the chosen name back into a Category with getByName.
		List<Category> categories = (List<Category>) mService
				.getAllByType(Category.class);
		Collections.sort(categories, new CompareCategories.ByName());
		List<String> catNames = new ArrayList<String>();
		for (Category c : categories)
			catNames.add(c.getName());
		mCategoryAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, catNames);
		mCategoryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCategoryBox.setAdapter(mCategoryAdapter);
	}

	// Sets on click listeners for this activity's widgets
	private void setOnClickListeners() {

		mAddTaskBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Name is trimmed, so a name of only spaces counts as empty and is rejected.
				String name = mTaskNameBox.getText().toString().trim();
				// Verify that task name is filled in
				if (name.length() == 0) {
					DialogUtil.createToast(AddTask.this,
							getString(R.string.name_req_field));
				} else {
					Object selectedCat = mCategoryBox.getSelectedItem();
					String catName = selectedCat != null ? selectedCat.toString() : null;
					if (catName != null && !catName.equals("")) {
						Category category = (Category) mService.getByName(catName, Category.class);
						// The first character of the chosen label is parsed, so "3" gives priority
						// 3.
						int priority = Integer.parseInt(
								mPriorityBox.getSelectedItem().toString()
										.substring(0, 1));

						mToAddOrUpdate.setPriority(priority);
						// If they don't want to use a due date, clear any
						// existing due date and reminders
						if (!mDateCheck.isChecked()) {
							mToAddOrUpdate.setDateDue(null);
							mToAddOrUpdate.clearReminders();
						}

						// New tasks get the current date as their date added
						if (!mIsEdit) {
							mToAddOrUpdate.setDateAdded(Calendar.getInstance().getTime());
						}

						mToAddOrUpdate.setName(name);
						mToAddOrUpdate.setCategoryId(category.getId());

						// With the calendar box checked but no due date, a toast is shown and the
						// screen stays open with nothing saved.
						if (mCalendarCheck.isChecked() && mDate == null) {
							DialogUtil.createToast(AddTask.this,
									getString(R.string.missing_required_date));
						} else {
							// The task is saved first so it has an id that the calendar item can
							// reference.
							long id = mService.saveOrUpdate(mToAddOrUpdate);
							if (mCalendarCheck.isChecked()) {
								CalendarItem item = new CalendarItem(mToAddOrUpdate);
								// An existing calendar link is reused so the calendar entry is
								// updated rather than duplicated.
								if (mToAddOrUpdate.getCalendarItemId() > 0)
									item.setId(mToAddOrUpdate.getCalendarItemId());
								// Set id which defines relationship between CalendarItem and ToDoItem
								item.setToDoItemId(mToAddOrUpdate.getId());
								long cId = mService.saveOrUpdate(item);
								// A return of -1 falls back to the id already on the item; any
								// other return becomes the task's calendar link.
								if (cId == -1)
									mToAddOrUpdate.setCalendarItemId(item.getId());
								else
									mToAddOrUpdate.setCalendarItemId(cId);
								// Second save stores the calendar link on the task.
								mService.saveOrUpdate(mToAddOrUpdate);
							}
							// ADD_TASK_OK is returned in edit mode too; it equals EDIT_TASK_OK.
							setResult(ADD_TASK_OK);
							finish();
						}
					} else { // Category not entered
						DialogUtil.createToast(AddTask.this,
								getString(R.string.cat_req_field));
					}
				}
			}
		});

		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(ADD_TASK_CANCELED);
				finish();
			}
		});

		mAddCategoryBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogUtil.createAddCategoryDialog(AddTask.this, mCategoryBox,
						mCategoryAdapter).show();
			}
		});

		mDateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// Defaults to today only when no date has been picked, so the dialog reopens on
				// the last chosen date.
				if (mYear == -1 && mMonth == -1 && mDay == -1) {
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
				}

				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;

						// The time is included only when the time box is on and both time parts
						// were picked; otherwise the due date falls at midnight.
						if (mTimeCheck.isChecked() && mHour != -1 && mMinute != -1)
							mDate = new DateTime(mYear, mMonth + 1, mDay, mHour, mMinute).toDate();
						else
							mDate = new DateTime(mYear, mMonth + 1, mDay, 0, 0).toDate();

						mToAddOrUpdate.setDateDue(mDate);
						ReminderUtil.updateReminders(AddTask.this, mToAddOrUpdate);
						Calendar now = Calendar.getInstance();
						// Five seconds of slack, so a due time set to the present minute still
						// counts as future and enables reminders.
						now.add(Calendar.SECOND, -5);

						if (mDate.after(now.getTime()))
							mRemindersBtn.setEnabled(true);
						else
							mRemindersBtn.setEnabled(false);

						// Label is month/day/year with the month made one-based, e.g. monthOfYear
						// 0 shows as 1.
						mDateBtn.setText(new StringBuilder().append(monthOfYear + 1).append("/")
								.append(dayOfMonth).append("/").append(year));
					}
				};

				Dialog d = new DatePickerDialog(AddTask.this, listener, mYear, mMonth, mDay);
				d.setTitle("Due On");
				d.show();
			}
		});

		mTimeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// Defaults to the current time only when no time has been picked.
				if (mHour == -1 && mMinute == -1) {
					mHour = c.get(Calendar.HOUR_OF_DAY);
					mMinute = c.get(Calendar.MINUTE);
				}

				TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						mHour = hourOfDay;
						mMinute = minute;

						// Joda months are one-based, hence mMonth + 1; the date parts come from an
						// earlier date pick or date box check.
						DateTime dt = new DateTime(mYear, mMonth + 1, mDay,
								mHour, mMinute);
						mDate = dt.toDate();

						mToAddOrUpdate.setDateDue(mDate);
						ReminderUtil.updateReminders(AddTask.this, mToAddOrUpdate);
						Calendar now = Calendar.getInstance();
						now.add(Calendar.SECOND, -5);

						if (mDate.after(now.getTime()))
							mRemindersBtn.setEnabled(true);
						else
							mRemindersBtn.setEnabled(false);
						// Pattern gives a 12-hour clock with an AM/PM marker, matching the false
						// passed as is24HourView below.
						mTimeBtn.setText(dt.toString("h:mm a"));
					}
				};

				Dialog d = new TimePickerDialog(AddTask.this, listener, mHour,
						mMinute, false);
				d.setTitle("Due At");
				d.show();
			}
		});

		mDescripBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog d = DialogUtil.createAddDescriptionDialog(AddTask.this,
						mToAddOrUpdate);
				d.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.drawable.ic_menu_note);
				d.show();
			}
		});

		mTimeEstBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog d = DialogUtil.createAddTimeEstDialog(AddTask.this,
						mToAddOrUpdate);
				d.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.drawable.ic_menu_clock);
				d.show();
			}
		});

		mDocsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chosen path comes back through onActivityResult under ATTACH_DOC_REQUEST.
				Intent i = new Intent(AddTask.this, DocumentBrowser.class);
				i.putExtra(IS_DOC_REQUEST, true);
				startActivityForResult(i, ATTACH_DOC_REQUEST);
			}
		});

		// The dialog edits reminders on the shared item; this button is enabled only when the due
		// date lies in the future.
		mRemindersBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog d = DialogUtil.createAddRemindersDialog(AddTask.this,
						mToAddOrUpdate);
				d.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.drawable.ic_menu_alarm);
				d.show();
			}
		});

	}

	/**
	 * Sets onCheckedChange UI components to disable their counterpart if
	 * unchecked and ensures that the ToDoItem due date gets updated as well
	 */
	private void setOnCheckedListeners() {

		mDateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				mDateBtn.setEnabled(isChecked);
				mTimeCheck.setEnabled(isChecked);
				// If the date is not checked, disable the time components as
				// well
				if (!isChecked) {
					mTimeCheck.setChecked(false);
					mTimeBtn.setEnabled(false);
					mDate = null;
					mToAddOrUpdate.setDateDue(null);
				} else {
					// Reuses the day already picked, at midnight, because the time box is cleared
					// whenever the date box is unchecked.
					if (mYear != -1 && mMonth != -1 && mDay != -1) {
						mDate = new DateTime(mYear, mMonth + 1, mDay, 0, 0).toDate();
						mToAddOrUpdate.setDateDue(mDate);
					} else {
						// With no day picked, today is used; the month is stored zero-based to
						// match the Calendar convention used elsewhere.
						DateTime now = DateTime.now();
						mYear = now.getYear();
						mMonth = now.getMonthOfYear() - 1;
						mDay = now.getDayOfMonth();
						// Midnight of today, like the date built from an already chosen day, since
						// the time is not checked.
						mDate = now.withTimeAtStartOfDay().toDate();
						mToAddOrUpdate.setDateDue(mDate);
					}
				}
				if (isChecked)
					mDateBtn.setText(mMonth + 1 + "/" + mDay + "/" + mYear);
				else
					mDateBtn.setText("Date");
			}
		});

		mTimeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The time button is enabled only while the date button is, and the time is
				// applied only once all five date and time parts are set.
				if (isChecked && mDateBtn.isEnabled()) {
					mTimeBtn.setEnabled(true);
					if (mYear != -1 && mMonth != -1 && mDay != -1
							&& mHour != -1 && mMinute != -1) {
						mDate = new DateTime(mYear, mMonth + 1, mDay, mHour, mMinute).toDate();
						mToAddOrUpdate.setDateDue(mDate);
					}
				} else {
					mTimeBtn.setEnabled(false);
					// Unchecking the time, or checking it while the date is off, resets the due
					// date to midnight of the stored day.
					mDate = new DateTime(mYear, mMonth + 1, mDay, 0, 0).toDate();
					mToAddOrUpdate.setDateDue(mDate);
				}
				if (isChecked) {
					// Label shows the time of mDate, which is midnight when no time has been
					// picked.
					DateTime dt = new DateTime(mDate);
					mTimeBtn.setText(dt.toString("h:mm a"));
				} else {
					mTimeBtn.setText("Time");
				}
			}
		});

	}

	// Sets fields with given ToDoItem's data
	private void setFields(ToDoItem item) {
		// Each spinner match falls back to position 0 if the stored category name or priority is
		// not found.
		Category category = mService.getById(item.getCategoryId(), Category.class);

		mTaskNameBox.setText(item.getName());
		// Set UI attributes
		SpinnerAdapter adapter = mCategoryBox.getAdapter();
		int pos = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(category.getName())) {
				pos = i;
				break;
			}
		}
		mCategoryBox.setSelection(pos);

		adapter = mPriorityBox.getAdapter();
		pos = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compares the numeric first character of each label with the stored priority.
			if (Integer.parseInt(adapter.getItem(i).toString().substring(0, 1)) == item.getPriority()) {
				pos = i;
				break;
			}
		}
		mPriorityBox.setSelection(pos);

		if (item.getDateDue() != null) {
			DateTime date = new DateTime(item.getDateDue());
			mDate = date.toDate();

			mHour = date.getHourOfDay();
			mMinute = date.getMinuteOfHour();
			mYear = date.getYear();
			// Month is zero-based
			mMonth = date.getMonthOfYear() - 1;
			mDay = date.getDayOfMonth();

			mDateCheck.setChecked(true);
			mTimeCheck.setEnabled(true);
			// If the date has no time component (midnight)
			if (mMinute == 0 && mHour == 0) {
				mTimeCheck.setChecked(false);
			} else {
				mTimeCheck.setChecked(true);
			}

			// Unlike the pickers, there is no five-second slack here; a due date in the past
			// leaves the reminders button disabled as set in initializeWidgets.
			if (date.isAfter(new DateTime(Calendar.getInstance())))
				mRemindersBtn.setEnabled(true);

		}
	}
}
