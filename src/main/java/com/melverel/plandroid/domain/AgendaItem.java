package com.melverel.plandroid.domain;

import com.melverel.plandroid.util.Constants;

import java.util.Date;
import java.util.Set;

/**
 * 
 * Represents an item to be displayed in the Agenda View widget. An
 * {@link AgendaItem} cannot be saved directly to the database.
 * 
 */
public class AgendaItem {

	private long mItemId;

	private Constants.ItemType mItemType;

	private Date mDate;

	private long mCategoryId;

	private String mName;

	private Set<Reminder> mReminders;

	public long getItemId() {
		return mItemId;
	}

	public void setItemId(long id) {
		this.mItemId = id;
	}

	public Constants.ItemType getItemType() {
		return mItemType;
	}

	public void setItemType(Constants.ItemType itemType) {
		this.mItemType = itemType;
	}

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date date) {
		this.mDate = date;
	}

	public long getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(long categoryId) {
		this.mCategoryId = categoryId;
	}
	
	/**
	 * The reminder set is shared with the CalendarItem, not copied, so edits on either side show
	 * on both.
	 */
	public AgendaItem(CalendarItem item) {
		mItemId = item.getId();
		mItemType = Constants.ItemType.CALENDAR;
		// A calendar entry is dated by its start, matching CalendarItem.getDate().
		mDate = item.getStartDate();
		mCategoryId = item.getCategoryId();
		mName = item.getName();
		mReminders = item.getCachedReminders();
	}

	public AgendaItem(ToDoItem item) {
		this.mItemId = item.getId();
		this.mItemType = Constants.ItemType.TODO;
		this.mDate = item.getDate();
		this.mCategoryId = item.getCategoryId();
		this.mName = item.getName();
		this.mReminders = item.getCachedReminders();
	}

	/**
	 * Gets the name of this item
	 * 
	 * @return Item name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Sets the name of this item
	 * 
	 * @param name
	 *            - Name to set
	 */
	public void setName(String name) {
		this.mName = name;
	}
	
	/**
	 * Gets the {@link Reminder} items associated with this {@link AgendaItem}
	 * 
	 * @return Set of {@link Reminder} items
	 */
	public Set<Reminder> getReminders() {
		return mReminders;
	}
	
	/**
	 * Sets the {@link Reminder} items associated with this {@link AgendaItem}
	 * 
	 * @param reminders Set of {@link Reminder} items to set
	 */
	public void setReminders(Set<Reminder> reminders) {
		this.mReminders = reminders;
	}

}
