package com.melverel.plandroid.widgets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melverel.plandroid.application.PlanDroid;
import com.melverel.plandroid.application.R;
import com.melverel.plandroid.application.ToDoList;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.FileService;
import com.melverel.plandroid.service.FileServiceFactory;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.ActivityUtil;
import com.melverel.plandroid.util.DialogUtil;
import com.melverel.plandroid.util.Filter;
import com.melverel.plandroid.util.ViewUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Years;

/**
 * An <code>ArrayAdapter</code> implementation to display Plandroid
 * {@link ToDoItem}s.
 */
public class ToDoItemAdapter extends ArrayAdapter<ToDoItem> {

	private List<ToDoItem> mItems;

	private Context mContext;

	private ListView mToDoList;

	private Spinner mSortBox;

	private Filter mFilter;
	
	private SQLiteService mService;
	
	private FileService mFileService;

	/**
	 * Constructs an <code>ToDoItemAdapter</code>. Parameters are forwarded to
	 * {@link ArrayAdapter}.
	 * 
	 * @param context
	 *            - {@link Context} in which this <code>ArrayAdapter</code> is
	 *            running
	 * @param textViewResourceId
	 *            - resource ID of the <code>View</code> to display
	 * @param items
	 *            - a List of {@link ToDoItem}s to populate the list; should be
	 *            passed an empty List if there is no default set of
	 *            {@link ToDoItem}s to display
	 * @param toDoList
	 *            - the {@link ListView} that this <code>Adapter</code> is bound
	 *            to
	 * @param sortBox
	 *            - the {@link Spinner} holding the selected sort value
	 * @param filter
	 *            - a {@link Filter} to apply to the To-Do List; may be passed
	 *            as null
	 */
	public ToDoItemAdapter(Context context, int textViewResourceId,
			List<ToDoItem> items, ListView toDoList, Spinner sortBox,
			Filter filter) {
		super(context, textViewResourceId, items);
		mItems = items;
		mContext = context;
		mToDoList = toDoList;
		mSortBox = sortBox;
		mFilter = filter;
		// The database and file services are obtained once per adapter and shared by every row and
		// click handler.
		mService = SQLiteServiceImpl.getInstance(mContext);
		mFileService = FileServiceFactory.getFileService();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.todo_list_item, null);
		}
		final ToDoItem item = mItems.get(position);
		if (item != null) {
			TextView itemName = (TextView) v.findViewById(R.id.itemName);
			itemName.setText(item.getName());
			final TextView prioritySquare = (TextView) v
					.findViewById(R.id.prioritySquare);
			final ImageView attachment = (ImageView) v
					.findViewById(R.id.paperclip);
			// Both icons start hidden on every bind so a recycled row does not keep icons from its
			// previous item.
			attachment.setVisibility(View.GONE);
			final ImageView stopwatch = (ImageView) v
					.findViewById(R.id.stopwatch);
			stopwatch.setVisibility(View.GONE);
			// Set the filled rectangle that displays the priority
			int priority = item.getPriority();
			// Only priorities 1 to 5 have a drawable; any other value keeps the recycled
			// background, while the number is still shown.
			switch (priority) {
			case 1:
				prioritySquare
						.setBackgroundResource(R.drawable.priority_one_drawable);
				break;
			case 2:
				prioritySquare
						.setBackgroundResource(R.drawable.priority_two_drawable);
				break;
			case 3:
				prioritySquare
						.setBackgroundResource(R.drawable.priority_three_drawable);
				break;
			case 4:
				prioritySquare
						.setBackgroundResource(R.drawable.priority_four_drawable);
				break;
			case 5:
				prioritySquare
						.setBackgroundResource(R.drawable.priority_five_drawable);
				break;
			}
			prioritySquare.setText(Integer.toString(priority));
			// Set the view to display overdue status if necessary
			if (setDueLine(item, v)) {
				v.setBackgroundResource(R.drawable.overdue_todo_list_item_drawable);
			} else
				v.setBackgroundResource(R.drawable.normal_todo_list_item_drawable);
			// Applied after the overdue check so that completed items always get the completed
			// background.
			if (item.isComplete())
				v.setBackgroundResource(R.drawable.completed_todo_list_item_drawable);
			// Show the paperclip if a document is attached
			if (item.getDocumentLink() != null) {
				attachment.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemName
						.getLayoutParams();
				// LEFT_OF is added to the row's existing params; recycled rows keep earlier rules,
				// because rules are never cleared on rebind.
				params.addRule(RelativeLayout.LEFT_OF, attachment.getId());
				itemName.setLayoutParams(params);
			}
			// Show the stopwatch if the item has an enabled reminder
			if (item.getEnabledCachedReminders().size() > 0) {
				stopwatch.setVisibility(View.VISIBLE);
				// Update the item's layout params to appropriately place
				// elements
				if (attachment.getVisibility() == View.GONE) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stopwatch
							.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					stopwatch.setLayoutParams(params);
				} else {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stopwatch
							.getLayoutParams();
					params.addRule(RelativeLayout.LEFT_OF, attachment.getId());
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					stopwatch.setLayoutParams(params);
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemName
						.getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, stopwatch.getId());
				itemName.setLayoutParams(params);
			}
			// One database lookup per bind; with no matching category the bar keeps whatever color
			// it had before.
			final Category category = mService.getById(item.getCategoryId(),
					Category.class);
			TextView categoryBar = (TextView) v.findViewById(R.id.categoryBar);
			if (category != null)
				categoryBar.setBackgroundColor(category.getColor());
			// Set behavior for the category bar
			categoryBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Set appropriate filters and update the To-Do List.
					if (mFilter == null
							|| mFilter.getCategory() == null)
					{
						if (mFilter != null)
							mFilter.setCategory(category);
						else
							mFilter = new Filter(category);
						ViewUtil.filterToDoList(mFilter, mContext,
								mToDoList, mSortBox);
					} else
						removeFilter();
				}
			});
			// Set behavior for the priority square
			prioritySquare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same thing as for the Category bar
					if (mFilter == null
							|| mFilter.getPriority() == 0) {
						if (mFilter != null)
							mFilter.setPriority(item.getPriority());
						else
							mFilter = new Filter(item.getPriority());
						ViewUtil.filterToDoList(mFilter, mContext,
								mToDoList, mSortBox);
					} else
						removeFilter();
				}

			});
			// Set behavior for when the paper clip is clicked on
			attachment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item.getDocumentLink() != null) {
						// Tries the in-app viewer first; only if it returns false is an external
						// ACTION_VIEW intent used.
						if (!mFileService.openAttachedFile(item
								.getDocumentLink())) {
							// Use external app if it exists
							Intent i = new Intent();
							i.setAction(android.content.Intent.ACTION_VIEW);
							File f = new File(item.getDocumentLink());
							i.setData(Uri.fromFile(f));
							try {
								mContext.startActivity(i);
							} catch (ActivityNotFoundException e) {
								DialogUtil.createToast(
										mContext,
										"Unable to open "
												+ f.getName());
							}
						} else {
							// Opened internally, switch to tab 3
							Activity act = (Activity) ToDoList
									.getContext();
							ActivityUtil.changeTab(act, PlanDroid.DOCS_TAB);
						}
					}
				}
			});
			stopwatch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Display a toast with appropriate reminder info
					Set<Reminder> reminders = item
							.getEnabledCachedReminders();
					if (reminders.size() == 0)
						return;
					StringBuilder reminderString;
					if (reminders.size() == 1)
						reminderString = new StringBuilder(
								"Reminder set for:\n");
					else
						reminderString = new StringBuilder(
								"Reminders set for:\n");
					for (Reminder r : reminders) {
						reminderString.append("\t")
								.append(r.getTimeIncrement()).append(" ");
						// For an increment of 1 the unit's last character is dropped to make it
						// singular, for example "MINUTES" becomes "MINUTE".
						if (r.getTimeIncrement() == 1)
							reminderString.append(r.getTimeUnit().toString()
									.substring(
											0,
											r.getTimeUnit().toString()
													.length() - 1));
						else
							reminderString.append(r.getTimeUnit().toString());
						reminderString.append(" before\n");
					}
					// The last character is cut off to drop the trailing newline; the loop always
					// adds one because reminders is not empty here.
					DialogUtil.createToast(
							mContext,
							reminderString.toString().substring(
									0,
									reminderString.toString().length() - 1));
				}
			});
		}
		return v;
	}

	/*
	 * Returns true if the item is overdue, false otherwise
	 */
	private Boolean setDueLine(ToDoItem item, View v) {
		TextView itemDue = (TextView) v.findViewById(R.id.itemDue);
		TextView itemName = (TextView) v.findViewById(R.id.itemName);
		Date dueDate = item.getDateDue();
		Calendar current = Calendar.getInstance();
		if (item.isComplete()) {
			itemDue.setText("Completed");
			itemDue.setTextColor(mContext.getResources().getColor(
					R.color.completed));
			// Set strike through text
			itemName.setPaintFlags(itemDue.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			return false;
		} else if (dueDate == null) {
			itemDue.setText("No due date scheduled");
			itemDue.setTextColor(mContext.getResources().getColor(R.color.black));
			itemName.setPaintFlags(itemDue.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
			return false;
		} else if (current.getTime().after(dueDate)) {
			itemDue.setText("Overdue by "
					+ getTimeDifference(dueDate, current.getTime()));
			itemDue.setTextColor(mContext.getResources().getColor(R.color.overdue));
			itemName.setPaintFlags(itemDue.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
			return true;
		} else {
			itemDue.setText("Due in "
					+ getTimeDifference(dueDate, current.getTime()));
			itemDue.setTextColor(mContext.getResources().getColor(R.color.black));
			itemName.setPaintFlags(itemDue.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
			return false;
		}
	}

	/*
	 * Returns a string representing the number of seconds, minutes, hours,
	 * days, months, or years that there is between the given dates
	 */
	private String getTimeDifference(Date due, Date now) {
		String difference;
		int years = Math.abs(Years.yearsBetween(new DateTime(due),
				new DateTime(now)).getYears());
		if (years > 0) {
			if (years == 1)
				difference = "1 year";
			else
				difference = years + " years";
			return difference;
		}
		int months = Math.abs(Months.monthsBetween(new DateTime(due),
				new DateTime(now)).getMonths());
		if (months > 0) {
			if (months == 1)
				difference = "1 month";
			else
				difference = months + " months";
			return difference;
		}
		int days = Math.abs(Days.daysBetween(new DateTime(due),
				new DateTime(now)).getDays());
		if (days > 0) {
			if (days == 1)
				difference = "1 day";
			else
				difference = days + " days";
			return difference;
		}
		int hours = Math.abs(Hours.hoursBetween(new DateTime(due),
				new DateTime(now)).getHours());
		if (hours > 0) {
			if (hours == 1)
				difference = "1 hour";
			else
				difference = hours + " hours";
			return difference;
		}
		int minutes = Math.abs(Minutes.minutesBetween(new DateTime(due),
				new DateTime(now)).getMinutes());
		if (minutes > 0) {
			if (minutes == 1)
				difference = "1 minute";
			else
				difference = minutes + " minutes";
			return difference;
		}
		int seconds = Math.abs(Seconds.secondsBetween(new DateTime(due),
				new DateTime(now)).getSeconds());
		if (seconds > 0) {
			if (seconds == 1)
				difference = "1 second";
			else
				difference = seconds + " seconds";
			return difference;
		} else
			difference = "0 seconds";
		return difference;
	}

	/*
	 * Removes the ToDoList's Filter and updates the List items
	 */
	private void removeFilter() {
		// Clears the shared static filter, but mFilter in this adapter still holds the old one
		// until a new adapter replaces it.
		ToDoList.setFilter(null);
		// Reloads every to-do item from the database and re-sorts it with the current sort
		// selection.
		mItems = mService.getAllByType(ToDoItem.class);
		ToDoList.setItems(mItems);
		String sorter = (String) mSortBox.getSelectedItem();
		ToDoItemAdapter adapter = ViewUtil.sortToDoList(sorter, mItems,
				mContext, mToDoList, mSortBox, null);
		// A new adapter is built and set, replacing this one on the ListView.
		mToDoList.setAdapter(adapter);
	}
}
