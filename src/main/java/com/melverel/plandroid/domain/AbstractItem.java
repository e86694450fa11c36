package com.melverel.plandroid.domain;

import com.melverel.plandroid.util.Constants;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Represents the basis for {@link CalendarItem} and {@link ToDoItem}.
 * 
 */
public abstract class AbstractItem extends AbstractNamedItem {

	protected String mDescription;

	protected String mDocumentLink;

	protected long mCategoryId;

	// This is an in-memory set of reminders only, not applicable to the
	// database
	protected Set<Reminder> mCachedReminders = new HashSet<Reminder>();

	/**
	 * Gets the description of this item
	 * 
	 * @return Item description
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * Sets the description of this item
	 * 
	 * @param description
	 *            - Description to set
	 */
	public void setDescription(String description) {
		this.mDescription = description;
	}

	/**
	 * Gets the document link associated with this item
	 * 
	 * @return Document link
	 */
	public String getDocumentLink() {
		return mDocumentLink;
	}

	/**
	 * Sets the document link for this item
	 * 
	 * @param documentLink
	 *            - The document link to set
	 */
	public void setDocumentLink(String documentLink) {
		this.mDocumentLink = documentLink;
	}

	/**
	 * Gets the ID of the {@link Category} with which this item is associated
	 * 
	 * @return {@link Category} ID
	 */
	public long getCategoryId() {
		return mCategoryId;
	}

	/**
	 * Sets the category of this item by ID
	 * 
	 * @param categoryId
	 *            - {@link Category} ID to set
	 */
	public void setCategoryId(long categoryId) {
		this.mCategoryId = categoryId;
	}

	/**
	 * Get in-memory set of {@link Reminder} items.
	 * <p>
	 * <b>Do not</b> edit the set returned by this method. Instead, use
	 * {@link com.melverel.plandroid.dataaccess.SQLiteDao#saveOrUpdate(DomainBase)}
	 * and {@link com.melverel.plandroid.dataaccess.SQLiteDao#delete(DomainBase)}
	 * to manage reminder data.
	 * 
	 * @return Current in-memory set of {@link Reminder} items
	 */
	public Set<Reminder> getCachedReminders() {
		return mCachedReminders;
	}

	/**
	 * Gets the enabled set of {@link Reminder} items currently in memory
	 * 
	 * @return Set of enabled in-memory {@link Reminder} items
	 */
	public Set<Reminder> getEnabledCachedReminders() {
		Set<Reminder> ret = new HashSet<Reminder>();
		// Builds a new set, so changes to the returned set never reach the cache; an enabled value
		// of null would throw when unboxed here.
		for (Reminder r : mCachedReminders) {
			if (r.isEnabled())
				ret.add(r);
		}
		return ret;
	}

	/**
	 * Sets the in-memory set of {@link Reminder} items. Do not use this method
	 * with the intention of saving the supplied items to memory!
	 * 
	 * @param reminders
	 *            - {@link Set} of {@link Reminder} items to set
	 */
	public void setCachedReminders(Set<Reminder> reminders) {
		// The given set is stored as is, so later changes by the caller show up in this item.
		this.mCachedReminders = reminders;
	}

	/**
	 * Clears all in-memory {@link Reminder} data
	 */
	public void clearReminders() {
		// A fresh set replaces the old one rather than clearing it, so any AgendaItem still
		// holding the old set keeps its reminders.
		mCachedReminders = new HashSet<Reminder>();
	}

	public abstract Date getDate();

	/**
	 * Gets the {@link Constants.ItemType} representing this class
	 * 
	 * @return {@link Constants.ItemType#CALENDAR} or
	 *         {@link Constants.ItemType#TODO}
	 */
	@Override
	public abstract Constants.ItemType getType();

}
