/*
 * Shows one to-do item, loaded by the id in the "VIEW_TASK_ID" extra. It displays the added, due
 * and completed dates, the category, a priority square, the description, the time estimate,
 * enabled reminders and the attachment name, and hides sections that have no data. The buttons
 * edit the task, delete it (asking whether to delete a linked calendar event too), toggle
 * completion or open the attachment. All of these work on the item captured in onCreate. Deleting
 * or pressing back sets result code 2 for the caller, and a successful edit or a completion toggle
 * reloads the screen.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.FileService;
import com.melverel.plandroid.service.FileServiceFactory;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.ActivityUtil;
import com.melverel.plandroid.util.DateFormatter;
import com.melverel.plandroid.util.DialogUtil;

import java.io.File;
import java.util.Calendar;

/**
 * An Activity for viewing details of a ToDoItem.
 */
public class ViewTask extends Activity {

	/**
	 * Extra keys that AddTask reads to open in edit mode for the task whose id is passed.
	 */
	public static final String EDIT_TASK = "EDIT_TASK";
	public static final String EDIT_TASK_ID = "EDIT_TASK_ID";
	/**
	 * Request code that onActivityResult matches to recognise the return from the edit screen.
	 */
	public static final int EDIT_TASK_REQUEST = 0; // The request code
	private TextView mName;
	private TextView mDates;
	private TextView mCategory;
	private TextView mDescription;
	private TextView mTimeEst;
	private TextView mReminders;
	private TextView mAttachment;
	private TextView mPrioritySquare;
	private Button mDeleteBtn;
	private Button mEditBtn;
	private Button mOpenBtn;
	private SQLiteService mService;
	private FileService fService;
	private Button mMarkCompletedBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_task);
		mService = SQLiteServiceImpl.getInstance(getApplicationContext());
		long id = getIntent().getExtras().getLong("VIEW_TASK_ID");
		final ToDoItem item = mService.getById(id, ToDoItem.class);
		// A missing task shows a toast and closes; the else branch keeps view setup off the null
		// item.
		if (item == null) {
			DialogUtil.createToast(this, "Task not found");
			finish();
		} else {
			mName = (TextView) findViewById(R.id.viewName);
			mName.setText(item.getName());

			mDates = (TextView) findViewById(R.id.viewDates);
			mDates.setText(Html.fromHtml("<b>Added on:</b> "
					+ DateFormatter.formatDate(item.getDateAdded())));
			// The due date line appears only when set. The completed line needs both the complete
			// flag and a stored completion date.
			if (item.getDateDue() != null)
				mDates.append(Html.fromHtml("<br /><b>Due on:</b> "
						+ DateFormatter.formatDate(item.getDateDue())));
			if (item.isComplete() && item.getDateCompleted() != null)
				mDates.append(Html.fromHtml("<br /><b>Completed on:</b> "
							+ DateFormatter.formatDate(item.getDateCompleted())));

			mCategory = (TextView) findViewById(R.id.viewCategory);
			Category category = mService.getById(item.getCategoryId(),
					Category.class);
			mCategory.setText(Html.fromHtml("<b>Category:</b> "
					+ category.getName()));

			mPrioritySquare = (TextView) findViewById(R.id.prioritySquare);
			int priority = item.getPriority();
			// Priorities 1 to 5 pick a matching drawable, for example 3 uses
			// priority_three_drawable. Any other value keeps the layout's background, but its
			// number is still shown as text.
			switch (priority) {
			case 1:
				mPrioritySquare.setBackgroundResource(R.drawable.priority_one_drawable);
				break;
			case 2:
				mPrioritySquare.setBackgroundResource(R.drawable.priority_two_drawable);
				break;
			case 3:
				mPrioritySquare.setBackgroundResource(R.drawable.priority_three_drawable);
				break;
			case 4:
				mPrioritySquare.setBackgroundResource(R.drawable.priority_four_drawable);
				break;
			case 5:
				mPrioritySquare.setBackgroundResource(R.drawable.priority_five_drawable);
			}
			mPrioritySquare.setText(Integer.toString(priority));

			mDescription = (TextView) findViewById(R.id.viewDescription);
			if (item.getDescription() == null
					|| item.getDescription().trim().length() <= 0)
				mDescription.setVisibility(View.GONE);
			else {
				mDescription.setText(item.getDescription());
				Linkify.addLinks(mDescription, Linkify.ALL);
			}
			
			mTimeEst = (TextView) findViewById(R.id.viewTimeEst);
			// The estimate is hidden only when hours and minutes are both zero. For example, 1 h
			// 30 min reads "1 hour 30 minutes" and 0 h 45 min reads "45 minutes". The trailing
			// space after hours separates the two parts.
			if (item.getHoursEstimate()==0 && item.getMinEstimate()==0)
				mTimeEst.setVisibility(View.GONE);
			else {
				mTimeEst.setText(Html.fromHtml("<i>Estimated completion time:</i> "));
				// Without braces, each else binds to the inner ==1 test, so only exactly 1 gets
				// the singular word.
				if (item.getHoursEstimate() > 0)
					if (item.getHoursEstimate() == 1)
						mTimeEst.append(Html.fromHtml("<i>1 hour </i>"));
					else
						mTimeEst.append(Html.fromHtml("<i>" + item.getHoursEstimate() + " hours </i>"));
				if (item.getMinEstimate() > 0)
					if (item.getMinEstimate() == 1)
						mTimeEst.append(Html.fromHtml("<i>1 minute</i>"));
					else
						mTimeEst.append(Html.fromHtml("<i>" + item.getMinEstimate() + " minutes</i>"));
				mTimeEst.append("\n");
			}
			
			mReminders = (TextView) findViewById(R.id.viewReminders);
			if (item.getEnabledCachedReminders().size() == 0)
				mReminders.setVisibility(View.GONE);
			else {
				mReminders
						.setText(Html.fromHtml("<b>Scheduled Reminders</b><br/>"));
				for (Reminder r : item.getEnabledCachedReminders()) {
					mReminders.append(""
							+ DateFormatter.formatDate(r.getDateTime()) + "\n");
				}
			}
			
			mAttachment = (TextView) findViewById(R.id.viewAttachment);
			if (item.getDocumentLink() == null)
				mAttachment.setVisibility(View.GONE);
			else {
				File f = new File(item.getDocumentLink());
				if (f != null)
					mAttachment
							.setText(Html
									.fromHtml("<b>Attachment</b><br/>"
											+ f.getName()));
			}

			mEditBtn = (Button) findViewById(R.id.viewEdit);
			mEditBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ViewTask.this, AddTask.class);
					i.putExtra(EDIT_TASK, true);
					i.putExtra(EDIT_TASK_ID, item.getId());
					startActivityForResult(i, EDIT_TASK_REQUEST);
				}
			});

			mDeleteBtn = (Button) findViewById(R.id.viewDelete);
			mDeleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A task linked to a calendar event that still exists gets a three-button
					// dialog. Yes deletes both the task and the event. No deletes the task and
					// sets the event's to-do id to 0, so the event no longer points at a deleted
					// task. Cancel only dismisses the dialog.
					if (item.getCalendarItemId() > 0
							&& mService.getById(item.getCalendarItemId(),
									CalendarItem.class) != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ViewTask.this);
						builder.setMessage("Delete synchronized calendar event also?")
				    			.setCancelable(true)
				    			.setPositiveButton("Yes",
				    					new DialogInterface.OnClickListener () {
				    						public void onClick(DialogInterface dialog, int id) {
				    							mService.delete(item);
				    							// The linked event id is read from the in-memory
				    							// item, which still holds it after the task row is
				    							// deleted.
				    							CalendarItem c = mService.getById(item.getCalendarItemId(), CalendarItem.class);
				    							mService.delete(c);
				    							dialog.dismiss();
				    							// Result code 2 is the same code set on the back
				    							// key, so the caller sees both exits the same way.
				    							setResult(2);
				    							finishActivity(1);
				    							finish();
				    						}
				    					})
				    			.setNegativeButton("No",
				    					new DialogInterface.OnClickListener() {
				    						public void onClick(DialogInterface dialog, int id) {
				    							mService.delete(item);
				    							CalendarItem c = mService.getById(item.getCalendarItemId(), CalendarItem.class);
												c.setToDoItemId(0);
				    							mService.saveOrUpdate(c);
				    							dialog.dismiss();
				    							setResult(2);
				    							finishActivity(1);
				    							finish();
				    						}
				    					})
				    			.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				    				public void onClick(DialogInterface dialog, int id) {
				    					dialog.dismiss();
				    				}
				    			});
						builder.create().show();
						}
							
					else {
						// With no live linked event, the task is deleted without asking.
						mService.delete(item);
						setResult(2);
						finishActivity(1);
						finish();
					}
				}
			});
			
			mMarkCompletedBtn = (Button) findViewById(R.id.viewMarkCompleted);
			// The label reflects the current state, so a completed task offers to undo completion.
			if (item.isComplete())
					mMarkCompletedBtn.setText("Mark Not Completed");
			mMarkCompletedBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles completion and sets the completion date to now, or clears it. Every
					// cached reminder is then enabled exactly when the task is not complete. The
					// item is saved and the screen reloads to redraw dates, label and reminders.
					item.setComplete(!item.isComplete());
					if (item.isComplete())
						item.setDateCompleted(Calendar.getInstance().getTime());
					else
						item.setDateCompleted(null);
					for (Reminder r : item.getCachedReminders())
						r.setEnabled(!item.isComplete());
					mService.saveOrUpdate(item);
					ActivityUtil.reload(ViewTask.this);
				}
			});
			
			fService = FileServiceFactory.getFileService();
			mOpenBtn = (Button)findViewById(R.id.task_open_attachment);
			if (item.getDocumentLink() != null) {
				mOpenBtn.setEnabled(true);
			}
			mOpenBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String path = item.getDocumentLink();
					// If the file service does not handle the path, an ACTION_VIEW intent on a
					// file Uri is tried, and a toast names the file if no app can open it. If the
					// file service does handle it, the to-do list host switches to the docs tab
					// and this screen closes.
					if (!fService.openAttachedFile(path)) {
						Intent viewIntent = new Intent();
						viewIntent.setAction(Intent.ACTION_VIEW);
						File file = new File(path);
						viewIntent.setData(Uri.fromFile(file));
						try {
							startActivity(viewIntent);
						} catch (ActivityNotFoundException e) {
							DialogUtil.createToast(ViewTask.this, 
									"Unable to open " + file.getName());
						}
					}
					else {
						ActivityUtil.changeTab((Activity)ToDoList.getContext(), PlanDroid.DOCS_TAB);
						finish();
					}
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result code 2 is set before the default back handling finishes this activity.
			setResult(2);
			finishActivity(1);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EDIT_TASK_REQUEST) {
			// Only EDIT_TASK_OK from the edit screen triggers a reload.
			if (resultCode == AddTask.EDIT_TASK_OK) {
				ActivityUtil.reload(ViewTask.this);
			}
		}
	}
}
