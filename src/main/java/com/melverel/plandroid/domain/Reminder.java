package com.melverel.plandroid.domain;

import com.melverel.plandroid.util.Constants;

import java.util.Date;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 
 * Represents a Reminder entity linked to a {@link CalendarItem} or
 * {@link ToDoItem}
 * 
 */
public class Reminder extends DomainBase {

	private Date mDateTime;

	private Constants.ItemType mItemType;

	private long mItemId;

	private int mTimeIncrement;

	private Constants.TimeUnit mTimeUnit;

	private Boolean mIsEnabled;

	/**
	 * Creates a new enabled empty {@link Reminder}
	 */
	public Reminder() {
		// Only this constructor sets enabled; the copy constructor copies it, which may carry a
		// null.
		mIsEnabled = true;
	}

	/**
	 * Creates a new {@link Reminder} instance based on the given existing
	 * {@link Reminder}
	 * 
	 * @param reminder
	 *            - {@link Reminder} to copy
	 */
	public Reminder(Reminder reminder) {
		// The item ID and own ID are not copied, so the copy is not equal to the source until
		// setItemId is called.
		this.mDateTime = reminder.mDateTime;
		this.mItemType = reminder.mItemType;
		this.mTimeIncrement = reminder.mTimeIncrement;
		this.mTimeUnit = reminder.mTimeUnit;
		this.mIsEnabled = reminder.mIsEnabled;
	}

	/**
	 * Gets the date and time of this {@link Reminder}
	 * 
	 * @return {@link Reminder} date and time
	 */
	public Date getDateTime() {
		return mDateTime;
	}

	/**
	 * Sets the date and time of this {@link Reminder}
	 * 
	 * @param dateTime
	 *            - Date and time to set
	 */
	public void setDateTime(Date dateTime) {
		this.mDateTime = dateTime;
	}

	/**
	 * Gets the ID of the {@link CalendarItem} or {@link ToDoItem} that this
	 * {@link Reminder} is associated with
	 * 
	 * @return Item ID
	 */
	public long getItemId() {
		return mItemId;
	}

	/**
	 * Sets the ID of the {@link CalendarItem} or {@link ToDoItem} that this
	 * {@link Reminder} is associated with
	 * 
	 * @param itemId
	 *            - The ID to set
	 */
	public void setItemId(long itemId) {
		this.mItemId = itemId;
	}

	/**
	 * Gets the type of item this reminder is associated with
	 * 
	 * @return {@link Constants.ItemType}
	 */
	public Constants.ItemType getItemType() {
		return mItemType;
	}

	/**
	 * Sets the type of item this reminder is associated with
	 * 
	 * @param itemType
	 *            - Item type to set
	 */
	public void setItemType(Constants.ItemType itemType) {
		this.mItemType = itemType;
	}

	/**
	 * Gets the number of the preceding length of time for the reminder. For
	 * example, if {@link Reminder#getTimeUnit()} is minutes and this field
	 * equals 15, then the reminder will be set 15 minutes before the start date
	 * of the corresponding {@link CalendarItem}.
	 * 
	 * @return Time increment
	 */
	public int getTimeIncrement() {
		return mTimeIncrement;
	}

	/**
	 * Sets the warning time increment
	 * 
	 * @param timeIncrement
	 *            - Time increment to set
	 */
	public void setTimeIncrement(int timeIncrement) {
		this.mTimeIncrement = timeIncrement;
	}

	/**
	 * Gets the time unit of this reminder. For example, if this value refers to
	 * weeks and {@link Reminder#getTimeIncrement()} = 15, then the reminder
	 * will be set 15 weeks before the start date of the corresponding
	 * {@link CalendarItem}.
	 * 
	 * @return Time unit
	 */
	public Constants.TimeUnit getTimeUnit() {
		return mTimeUnit;
	}

	/**
	 * Sets the time unit of this reminder
	 * 
	 * @param timeUnit
	 *            - Time unit to set
	 */
	public void setTimeUnit(Constants.TimeUnit timeUnit) {
		this.mTimeUnit = timeUnit;
	}

	/**
	 * Returns whether or not this {@link Reminder} is active
	 * 
	 * @return {@code true} if active, {@code false} if not
	 */
	public Boolean isEnabled() {
		return mIsEnabled;
	}

	/**
	 * Sets whether or not this {@link Reminder} is active
	 * 
	 * @param enabled
	 *            - {@code true} to enable, {@code false} otherwise
	 */
	public void setEnabled(Boolean enabled) {
		this.mIsEnabled = enabled;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields equals compares; increment, unit, enabled flag and ID are
		// left out, so reminders differing only in those collapse in a HashSet.
		return new HashCodeBuilder(17, 31).append(mDateTime).append(mItemType)
				.append(mItemId).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (obj.getClass() != getClass())
			return false;
		Reminder rhs = (Reminder) obj;
		// Item types are compared as objects, so a null one is equal only to another null, as in
		// hashCode.
		return new EqualsBuilder().append(mDateTime, rhs.mDateTime)
				.append(mItemType, rhs.mItemType)
				.append(mItemId, rhs.mItemId).isEquals();
	}

}
