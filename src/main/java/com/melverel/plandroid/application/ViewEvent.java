/*
 * Shows one calendar event, loaded from the database by the id in the "VIEW_EVENT_ID" extra, as
 * labelled text views for its dates, category, description, enabled reminders, recurrence and
 * attachment name, and hides any section that has no data. If no event matches the id, the
 * activity finishes at once and nothing is built. The edit, delete and open-attachment listeners
 * all capture the item loaded in onCreate. Edit starts AddEvent for a result, and onActivityResult
 * reloads this screen so the views are rebuilt from fresh data.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import com.melverel.plandroid.domain.EventRecurrence;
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
import java.util.Date;

/**
 * An Activity for viewing details of a CalendarItem.
 */
public class ViewEvent extends Activity {

	/**
	 * Extra keys that AddEvent reads to open in edit mode for the event whose id is passed.
	 */
	public static final String EDIT_EVENT = "EDIT_EVENT";
	public static final String EDIT_EVENT_ID = "EDIT_EVENT_ID";
	/**
	 * Request code that onActivityResult matches to recognise the return from the edit screen.
	 */
	public static final int EDIT_EVENT_REQUEST = 0; // The request code
	private TextView mName;
	private TextView mDates;
	private TextView mCategory;
	private TextView mDescription;
	private TextView mReminders;
	private TextView mRecurring;
	private TextView mAttachment;
	private Button mDeleteBtn;
	private Button mEditBtn;
	private SQLiteService mService;
	private FileService fService;
	private Button mOpenBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_event);
		mService = SQLiteServiceImpl.getInstance(getApplicationContext());
		// Assumes the launching intent carried extras; the event id is read under the key
		// "VIEW_EVENT_ID".
		long id = getIntent().getExtras().getLong("VIEW_EVENT_ID");
		final CalendarItem item = mService.getById(id, CalendarItem.class);
		// finish() does not end onCreate, so all view setup sits in the else branch to avoid
		// touching a null item.
		if (item == null)
			finish();
		else {
			mName = (TextView) findViewById(R.id.viewName);
			mName.setText(item.getName());

			mDates = (TextView) findViewById(R.id.viewDates);
			mDates.setText(Html.fromHtml("<b>Starts:</b> "
					+ DateFormatter.formatDate(item.getStartDate())));
			// A missing end date is shown as an italic "unspecified" instead of being formatted.
			Date endDate = item.getEndDate();
			if (endDate == null)
				mDates.append(Html.fromHtml("<br/><b>Ends:</b> "
						+ "<i>unspecified</i>"));
			else
				mDates.append(Html.fromHtml("<br/><b>Ends:</b> "
						+ DateFormatter.formatDate(item.getEndDate())));

			mCategory = (TextView) findViewById(R.id.viewCategory);
			Category category = mService.getById(item.getCategoryId(),
					Category.class);
			mCategory.setText(Html.fromHtml("<b>Category:</b> "
					+ category.getName()));

			mDescription = (TextView) findViewById(R.id.viewDescription);
			// Whitespace-only descriptions count as empty and hide the view; otherwise Linkify.ALL
			// turns web addresses, emails, phone numbers and map addresses into links.
			if (item.getDescription() == null
					|| item.getDescription().trim().length() <= 0)
				mDescription.setVisibility(View.GONE);
			else {
				mDescription.setText(item.getDescription());
				Linkify.addLinks(mDescription, Linkify.ALL);
			}

			mReminders = (TextView) findViewById(R.id.viewReminders);
			// Only enabled cached reminders are listed, one formatted date per line under the
			// heading.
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

			EventRecurrence recurrence = mService.getRecurrenceByEvent(item);
			mRecurring = (TextView) findViewById(R.id.viewRecurring);
			if (recurrence == null)
				mRecurring.setVisibility(View.GONE);
			else {
				mRecurring
						.setText(Html.fromHtml("<b>Event Recurrence</b><br/>"));
				// Pluralises by the week limit, so a limit of 1 reads "for 1 week" and a limit of
				// 3 reads "for 3 weeks".
				mRecurring.append("Recurs "
						+ recurrence.getRecurrenceType().toString() + " for "
						+ recurrence.getWeekLimit() + " ");
				if (recurrence.getWeekLimit()==1)
					mRecurring.append("week");
				else
					mRecurring.append("weeks");
				mRecurring.append("\n");
			}
			
			mAttachment = (TextView) findViewById(R.id.viewAttachment);
			if (item.getDocumentLink() == null)
				mAttachment.setVisibility(View.GONE);
			else {
				// Only the file name is shown, not the full stored path.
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
					Intent i = new Intent(ViewEvent.this, AddEvent.class);
					i.putExtra(EDIT_EVENT, true);
					// Passing the id makes AddEvent load this same event for editing.
					i.putExtra(EDIT_EVENT_ID, item.getId());
					startActivityForResult(i, EDIT_EVENT_REQUEST);
				}
			});

			mDeleteBtn = (Button) findViewById(R.id.viewDelete);
			mDeleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An event linked to a task that still exists gets the delete-event dialog.
					// Otherwise an event without a recurrence is deleted and the screen closes,
					// and a recurring event gets the series-or-occurrence dialog.
					if (item.getToDoItemId() > 0
							&& mService.getById(item.getToDoItemId(),
									ToDoItem.class) != null)
						DialogUtil.createDeleteEventDialog(ViewEvent.this, item).show();
					else {
						EventRecurrence recurrence = mService
								.getRecurrenceByEvent(item);
						if (recurrence == null) {
							mService.delete(item);
							finish();
						} else
							DialogUtil.createDeleteSeriesOrOccurenceDialog(
									ViewEvent.this, item, false).show();
					}
				}
			});
			
			fService = FileServiceFactory.getFileService();
			mOpenBtn = (Button)findViewById(R.id.event_open_attachment);
			// The open button is only enabled here when a link exists; otherwise it keeps its
			// layout state.
			if (item.getDocumentLink() != null) {
				mOpenBtn.setEnabled(true);
			}
			mOpenBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String path = item.getDocumentLink();
					// When the file service does not handle the path, the fallback is an
					// ACTION_VIEW intent on a file Uri. If no app can handle that intent, a toast
					// names the file. When the file service does handle it, the host switches to
					// the docs tab and this screen closes.
					if (!fService.openAttachedFile(path)) {
						Intent viewIntent = new Intent();
						viewIntent.setAction(Intent.ACTION_VIEW);
						File file = new File(path);
						viewIntent.setData(Uri.fromFile(file));
						try {
							startActivity(viewIntent);
						} catch (ActivityNotFoundException e) {
							DialogUtil.createToast(ViewEvent.this, 
									"Unable to open " + file.getName());
						}
					}
					else {
						// The calendar view's context is cast to Activity so its tab can be
						// changed.
						ActivityUtil.changeTab((Activity)CalendarView.getContext(), PlanDroid.DOCS_TAB);
						finish();
					}
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the back key, finishActivity(1) is called before the default handling closes this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finishActivity(1);
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EDIT_EVENT_REQUEST) {
			// Only EDIT_EVENT_OK from the edit screen triggers a reload; other results leave the
			// shown data as it is.
			if (resultCode == AddEvent.EDIT_EVENT_OK)
				ActivityUtil.reload(ViewEvent.this);
		}
	}
}
