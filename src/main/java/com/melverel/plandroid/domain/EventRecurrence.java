package com.melverel.plandroid.domain;

import com.melverel.plandroid.util.Constants;

/**
 * 
 * Represents an EventRecurrence entity linked to a {@link CalendarItem}
 * 
 */
public class EventRecurrence extends DomainBase {

	private long mEventId;

	private Constants.RecurrenceType mRecurrenceType;

	/**
	 * The setter counts weeks or months depending on the recurrence type.
	 */
	private int mWeekLimit;

	/**
	 * Gets the ID of the {@link CalendarItem} that recurs
	 * 
	 * @return {@link CalendarItem} ID
	 */
	public long getEventId() {
		return mEventId;
	}

	/**
	 * Set the ID of the {@link CalendarItem} that recurs
	 * 
	 * @param eventId
	 *            - The {@link CalendarItem} ID
	 */
	public void setEventId(long eventId) {
		this.mEventId = eventId;
	}

	/**
	 * Gets the type of recurrence
	 * 
	 * @return {@link Constants.RecurrenceType}
	 */
	public Constants.RecurrenceType getRecurrenceType() {
		return mRecurrenceType;
	}

	/**
	 * Sets the type of recurrence
	 * 
	 * @param recurrenceType
	 *            - {@link Constants.RecurrenceType} to set
	 */
	public void setRecurrenceType(Constants.RecurrenceType recurrenceType) {
		this.mRecurrenceType = recurrenceType;
	}

	/**
	 * Gets the number of repetitions
	 * 
	 * @return Number of repetitions
	 */
	public int getWeekLimit() {
		return mWeekLimit;
	}

	/**
	 * Sets the number of repetitions
	 * 
	 * @param weekLimit
	 *            - Number of weeks/months to recur
	 */
	public void setWeekLimit(int weekLimit) {
		this.mWeekLimit = weekLimit;
	}

}
