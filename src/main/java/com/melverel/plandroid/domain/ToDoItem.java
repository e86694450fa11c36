package com.melverel.plandroid.domain;

import com.melverel.plandroid.util.Constants;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * 
 * Represents an entry in the database for {@link ToDoItem} functionality.
 * 
 */
public class ToDoItem extends AbstractItem {

	private int mPriority;

	private Date mDateDue;

	private int mHoursEst;

	private int mMinEst;

	/**
	 * Starts false so isComplete never returns null before a setter is called.
	 */
	private Boolean mIsComplete = false;

	private Date mDateAdded;

	private Date mDateCompleted;

	private long mCalendarItemId;

	public ToDoItem() {
		// A new item starts at the default priority.
		mPriority = Constants.DEFAULT_PRIORITY;
	}

	/**
	 * Creates a new {@link ToDoItem} instance based on the given
	 * {@link CalendarItem}
	 * 
	 * @param item
	 *            - {@link CalendarItem} to create {@link ToDoItem} from
	 * @param priority
	 *            - Priority level to set
	 */
	public ToDoItem(CalendarItem item, int priority) {
		mPriority = priority;
		mDescription = item.getDescription();
		mDocumentLink = item.getDocumentLink();
		mName = item.getName();
		mCategoryId = item.getCategoryId();
		// Marks the conversion time as the creation date.
		mDateAdded = Calendar.getInstance().getTime();
		// A null start date on the source makes the DateTime below mean now rather than fail.
		mDateDue = item.getStartDate();
		if (item.getEndDate() != null) {
			DateTime start = new DateTime(item.getStartDate());
			DateTime end = new DateTime(item.getEndDate());
			// The absolute value makes the estimate the same whichever date is later. Example:
			// 9:00 to 10:30 is 90 minutes, which gives 1 hour and 30 minutes.
			int minutes = Math.abs(Minutes.minutesBetween(end, start)
					.getMinutes());
			mHoursEst = minutes / 60;
			minutes %= 60;
			mMinEst = minutes;
		}
	}

	/**
	 * Gets the priority of this item
	 * 
	 * @return Priority
	 */
	public int getPriority() {
		return mPriority;
	}

	/**
	 * Sets the priority of this item
	 * 
	 * @param priority
	 *            - Priority to set
	 */
	public void setPriority(int priority) {
		this.mPriority = priority;
	}

	/**
	 * Gets the due date of this item
	 * 
	 * @return Due date
	 */
	public Date getDateDue() {
		return mDateDue;
	}

	/**
	 * Sets the due date of this item
	 * 
	 * @param dateDue
	 *            - Date to set
	 */
	public void setDateDue(Date dateDue) {
		this.mDateDue = dateDue;
	}

	/**
	 * Returns the hours portion of the time estimate
	 * 
	 * @return Hours estimate
	 */
	public int getHoursEstimate() {
		return mHoursEst;
	}

	/**
	 * Sets the hours portion of the time estimate
	 * 
	 * @param hours
	 *            - Number of hours in the given time estimate
	 */
	public void setHoursEstimate(int hours) {
		this.mHoursEst = hours;
	}

	/**
	 * Returns the minutes portion of the time estimate
	 * 
	 * @return Minutes estimate
	 */
	public int getMinEstimate() {
		return mMinEst;
	}

	/**
	 * Sets the minutes portion of the time estimate
	 * 
	 * @param min
	 *            - Number of minutes in the given time estimate
	 */
	public void setMinEstimate(int min) {
		this.mMinEst = min;

	}

	/**
	 * Sets the time estimate of this item
	 * 
	 * @param hours
	 *            - Number of hours in the given time estimate
	 * @param min
	 *            - Number of minutes in the given time estimate
	 */
	public void setTimeEstimate(int hours, int min) {
		this.mHoursEst = hours;
		this.mMinEst = min;
	}

	/**
	 * Gets the completed status of this item
	 * 
	 * @return {@code true} if this item has been completed, {@code false} if it
	 *         has not
	 */
	public Boolean isComplete() {
		return mIsComplete;
	}

	/**
	 * Sets the completed status
	 * 
	 * @param status
	 *            - {@code true} if item is complete, {@code false} if not
	 */
	public void setComplete(Boolean status) {
		this.mIsComplete = status;
	}

	/**
	 * Gets the date this item was added
	 * 
	 * @return Date added
	 */
	public Date getDateAdded() {
		return mDateAdded;
	}

	/**
	 * Sets the date this item was added
	 * 
	 * @param dateAdded
	 *            - Creation date to set
	 */
	public void setDateAdded(Date dateAdded) {
		this.mDateAdded = dateAdded;
	}

	/**
	 * Gets the date this item was completed
	 * 
	 * @return Completion date
	 */
	public Date getDateCompleted() {
		return mDateCompleted;
	}

	/**
	 * Sets the date this item was completed
	 * 
	 * @param dateCompleted
	 *            - Completion date to set
	 */
	public void setDateCompleted(Date dateCompleted) {
		this.mDateCompleted = dateCompleted;
	}

	@Override
	public Date getDate() {
		return mDateDue;
	}

	/**
	 * Returns the time estimate for this item in minutes
	 * 
	 * @return Time estimate in minutes
	 */
	public int getEstimateInMinutes() {
		// Example: 2 hours and 15 minutes gives 135; the parts are not normalised, so 0 hours and
		// 135 minutes gives the same.
		return (mHoursEst * 60) + mMinEst;
	}

	@Override
	public Constants.ItemType getType() {
		return Constants.ItemType.TODO;
	}

	/**
	 * Gets the ID of the {@link CalendarItem} turned into this
	 * 
	 * @return {@link CalendarItem} ID
	 */
	public long getCalendarItemId() {
		return mCalendarItemId;
	}

	/**
	 * Sets the ID of the {@link CalendarItem} created from this
	 * 
	 * @param calendarItemId
	 *            - {@link CalendarItem} ID
	 */
	public void setCalendarItemId(long calendarItemId) {
		this.mCalendarItemId = calendarItemId;
	}

}
