package com.melverel.plandroid.domain;

import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.util.ReminderUtil;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * 
 * Represents an entry in the database for calendar functionality.
 * 
 */
public class CalendarItem extends AbstractItem {

	private Date mStartDate;

	private Date mEndDate;

	private long mToDoItemId;

	private long mRecurrenceReferenceId;

	/**
	 * Creates a new {@link CalendarItem}
	 */
	public CalendarItem() {
	}

	/**
	 * Creates a new {@link CalendarItem} instance based on the given
	 * {@link ToDoItem}
	 * 
	 * @param item
	 *            - {@link ToDoItem} to create {@link CalendarItem} from
	 */
	public CalendarItem(ToDoItem item) {
		if (item.getDateDue() == null) {
			// With no due date the event starts now, so two conversions of the same item give
			// different times.
			mStartDate = DateTime.now().toDate();
		} else {
			mStartDate = item.getDateDue();
		}
		if (item.getEstimateInMinutes() > 0) {
			DateTime dt = new DateTime(mStartDate);
			// Example: a due time of 9:00 with an estimate of 1 hour 30 minutes gives an end of
			// 10:30.
			mEndDate = dt.plusMinutes(item.getEstimateInMinutes()).toDate();
		}
		mDescription = item.getDescription();
		mDocumentLink = item.getDocumentLink();
		mName = item.getName();
		mCategoryId = item.getCategoryId();
	}

	/**
	 * Creates a new {@link CalendarItem} instance based on the existing
	 * {@link CalendarItem}
	 * 
	 * @param item
	 *            - {@link CalendarItem} to copy
	 */
	public CalendarItem(CalendarItem item) {
		// Date fields are shared, not cloned, so mutating a Date on one copy changes the other.
		this.mStartDate = item.mStartDate;
		this.mEndDate = item.mEndDate;
		this.mToDoItemId = item.mToDoItemId;
		// The copy gets no ID of its own; the source ID is kept as the recurrence reference, and
		// reminders are not copied.
		this.mRecurrenceReferenceId = item.getId();
		this.mDescription = item.mDescription;
		this.mDocumentLink = item.mDocumentLink;
		this.mCategoryId = item.mCategoryId;
		this.mName = item.mName;
	}

	/**
	 * Gets the start date of this item
	 * 
	 * @return Start date
	 */
	public Date getStartDate() {
		return mStartDate;
	}

	/**
	 * Sets the start date of this item
	 * 
	 * @param startDate
	 *            - Date to set
	 */
	public void setStartDate(Date startDate) {
		this.mStartDate = startDate;
	}

	/**
	 * Gets the end date of this item
	 * 
	 * @return End date
	 */
	public Date getEndDate() {
		return mEndDate;
	}

	/**
	 * Sets the end date of this item
	 * 
	 * @param endDate
	 *            - Date to set
	 */
	public void setEndDate(Date endDate) {
		this.mEndDate = endDate;
	}

	@Override
	public Date getDate() {
		return mStartDate;
	}

	@Override
	public Constants.ItemType getType() {
		return Constants.ItemType.CALENDAR;
	}

	/**
	 * Gets the {@link ToDoItem} that this item was created from
	 * 
	 * @return ID of {@link ToDoItem}
	 */
	public long getToDoItemId() {
		return mToDoItemId;
	}

	/**
	 * Sets the {@link ToDoItem} that this item was created from
	 * 
	 * @param todoItemId
	 *            - ID of the {@link ToDoItem} to set
	 */
	public void setToDoItemId(long todoItemId) {
		this.mToDoItemId = todoItemId;
	}

	/**
	 * Gets the ID of the calendar item reference for multiple recurrences
	 * 
	 * @return {@link CalendarItem} reference ID
	 */
	public long getRecurrenceReferenceId() {
		return mRecurrenceReferenceId;
	}

	/**
	 * Sets the reference ID for multiple recurrences. This field is meaningless
	 * once event recurrences are saved to the database. Only necessary during
	 * creation, editing, and saving of an event.
	 * 
	 * @param recurrenceReferenceId
	 *            - {@link CalendarItem} reference ID to set
	 */
	public void setRecurrenceReferenceId(long recurrenceReferenceId) {
		this.mRecurrenceReferenceId = recurrenceReferenceId;
	}

	/**
	 * Copies data from a recurring {@link CalendarItem} into this one
	 * 
	 * @param recurringEvent
	 *            - {@link CalendarItem} that this event recurs on
	 */
	public void copyFromRecurrence(CalendarItem recurringEvent) {
		// Takes the recurrence reference as this item's ID, reversing the copy constructor, which
		// put the source ID into that field.
		this.mId = recurringEvent.mRecurrenceReferenceId;
		this.mToDoItemId = recurringEvent.mToDoItemId;
		this.mDescription = recurringEvent.mDescription;
		this.mDocumentLink = recurringEvent.mDocumentLink;
		this.mCategoryId = recurringEvent.mCategoryId;
		this.mName = recurringEvent.mName;
		// Clears in place, so a set shared with another owner through setCachedReminders is
		// emptied there too.
		mCachedReminders.clear();
		for (Reminder r : recurringEvent.getCachedReminders())
			mCachedReminders.add(ReminderUtil.createReminder(this,
					r.getTimeIncrement(), r.getTimeUnit().toString()));
	}

}
