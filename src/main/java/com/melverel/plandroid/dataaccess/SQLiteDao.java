package com.melverel.plandroid.dataaccess;

import android.database.SQLException;

import com.melverel.plandroid.domain.AbstractItem;
import com.melverel.plandroid.domain.AbstractNamedItem;
import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.DomainBase;
import com.melverel.plandroid.domain.EventRecurrence;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.util.Constants;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 
 * Interface for SQLite database access-related actions.
 * 
 */
public interface SQLiteDao {

	/**
	 * Opens a connection to the SQLite database
	 * 
	 * @return The {@link SQLiteDao} implementation
	 * @throws SQLException
	 */
	public SQLiteDao open() throws SQLException;

	/**
	 * Closes the database connection
	 */
	public void close();

	/**
	 * Begins a transaction on the open database connection
	 */
	public void beginTransaction();

	/**
	 * Marks the current transaction as successful, so that
	 * {@link #endTransaction()} commits it
	 */
	public void setTransactionSuccessful();

	/**
	 * Ends the current transaction, committing it if it was marked successful
	 * and rolling it back otherwise
	 */
	public void endTransaction();

	/**
	 * Saves the given {@link DomainBase} to the database
	 * 
	 * @param item
	 *            - {@link DomainBase} to save
	 * @return The ID of the saved {@link DomainBase}
	 */
	public long save(DomainBase item);

	/**
	 * Saves the given list of {@link DomainBase} items to the database
	 * 
	 * @param items
	 *            - List of items to save
	 */
	public void saveAll(List<? extends DomainBase> items);

	/**
	 * Updates the given {@link DomainBase}. If it does not exist in the
	 * database, it will be saved instead.
	 * 
	 * @param item
	 *            - {@link DomainBase} to save/update
	 * @return The ID of the saved/updated {@link DomainBase}
	 */
	public long saveOrUpdate(DomainBase item);

	/**
	 * Updates the given list of {@link DomainBase} items. If any item does not
	 * exist in the database, it will be saved instead.
	 * 
	 * @param items
	 *            - The list of {@link DomainBase} items to save/update
	 */
	public void saveOrUpdateAll(List<? extends DomainBase> items);

	/**
	 * Saves/updates all {@link DomainBase} items in the given set into the
	 * database
	 * 
	 * @param items
	 *            - Set of {@link DomainBase} items to save/update
	 */
	public void saveOrUpdateAll(Set<? extends DomainBase> items);

	/**
	 * Deletes the given {@link DomainBase} from the database
	 * 
	 * @param item
	 *            - {@link DomainBase} to delete
	 * @return Number of deleted records
	 */
	public int delete(DomainBase item);

	/**
	 * Retrieves the {@link DomainBase} by the given name and type
	 * 
	 * @param name
	 *            - Name of the {@link DomainBase} to retrieve
	 * @param type
	 *            - Type of the {@link DomainBase} to retrieve
	 * @return The {@link DomainBase} instance, or null if there is no record
	 */
	public DomainBase getByName(String name, Class<? extends DomainBase> type);

	/**
	 * Retrieves all items in the database of the given type
	 * 
	 * @param type
	 *            - Type of {@link DomainBase} to retrieve
	 * @return List of retrieved {@link DomainBase} items
	 */
	public List<? extends DomainBase> getAllByType(
			Class<? extends DomainBase> type);

	/**
	 * Retrieves a {@link DomainBase} item based on its ID and type
	 * 
	 * @param id
	 *            - ID of the {@link DomainBase} to retrieve from the database
	 * @param type
	 *            - Type of the {@link DomainBase} to retrieve from the database
	 * @return The {@link DomainBase} instance
	 */
	public DomainBase getById(long id, Class<? extends DomainBase> type);

	/**
	 * Retrieves a {@link CalendarItem} or {@link ToDoItem} item based on its ID
	 * and type
	 * 
	 * @param id
	 *            - ID of the {@link CalendarItem} or {@link ToDoItem} to
	 *            retrieve from the database
	 * @param type
	 *            - Type of the {@link CalendarItem} or {@link ToDoItem} to
	 *            retrieve from the database
	 * @return The {@link CalendarItem} or {@link ToDoItem} instance
	 */
	public AbstractItem getById(long id, Constants.ItemType type);

	/**
	 * Retrieves all {@link CalendarItem} entries in the database for a
	 * specified {@link Category}
	 * 
	 * @param c
	 *            - {@link Category} to get all {@link CalendarItem} items for
	 * @return List of {@link CalendarItem} items for given {@link Category}
	 */
	public List<CalendarItem> getCalendarItemsByCategory(Category c);

	/**
	 * Retrieves all {@link CalendarItem} items in the database for a specific
	 * day
	 * 
	 * @param day
	 *            - Day to get all {@link CalendarItem} items for
	 * @return List of {@link CalendarItem} items for given {@link Date}
	 */
	public List<CalendarItem> getCalendarItemsByDay(Date day);

	/**
	 * Retrieves all {@link CalendarItem} items within the specified
	 * {@link Date} range
	 * 
	 * @param startDate
	 *            - The start of the range
	 * @param endDate
	 *            - The end of the range
	 * @return List of {@link CalendarItem} items within range
	 */
	public List<CalendarItem> getCalendarItemsByRange(Date startDate,
			Date endDate);

	/**
	 * Retrieves all {@link ToDoItem} items in the database for a specified
	 * {@link Category}
	 * 
	 * @param c
	 *            - {@link Category} to get all {@link ToDoItem} items for
	 * @return List of {@link ToDoItem} items for given {@link Category}
	 */
	public List<ToDoItem> getToDoItemsByCategory(Category c);

	/**
	 * Retrieves all {@link ToDoItem} items in the database set to the given
	 * priority level
	 * 
	 * @param priority
	 *            - Priority level to get all {@link ToDoItem} items for
	 * @return List of {@link ToDoItem} items for given priority level
	 */
	public List<ToDoItem> getToDoItemsByPriority(int priority);

	/**
	 * Retrieves a {@link Category} based on the given color ARGB value
	 * 
	 * @param color
	 *            - The color ARGB value of the {@link Category} to retrieve
	 * @return Corresponding {@link Category}, or {@code null} if not found
	 */
	public Category getCategoryByColor(int color);

	/**
	 * Retrieves a list of color ARGB values of all {@link Category} entities in
	 * the database
	 * 
	 * @return List of ARGB color values
	 */
	public List<Integer> getAllCategoryColors();

	/**
	 * Retrieves an {@link EventRecurrence} from the database corresponding to
	 * the calendar event id
	 * 
	 * @param item
	 *            - {@link CalendarItem} to retrieve {@link EventRecurrence} for
	 * @return The {@link EventRecurrence} corresponding to the event
	 */
	public EventRecurrence getRecurrenceByEvent(CalendarItem item);

	/**
	 * Deletes the {@link EventRecurrence} corresponding to the given
	 * {@link CalendarItem} from the database
	 * 
	 * @param event
	 *            - {@link CalendarItem} to delete recurrence for
	 * @param deleteOriginal
	 *            - {@code true} if the original calendar item should be
	 *            deleted as well, {@code false} otherwise
	 * @return Number of deleted rows
	 */
	public int deleteRecurringEvents(CalendarItem event, boolean deleteOriginal);

	/**
	 * Searches for items in the database based on the given search value. Will
	 * search for text within the {@link AbstractNamedItem#getName()} value.
	 * 
	 * @param search
	 *            - String to search for
	 * @return List of {@link AbstractNamedItem} items matching the search
	 */
	public List<AbstractNamedItem> globalSearch(String search);

	/**
	 * Retrieves a {@link Reminder} based on the {@link Date},
	 * {@link Constants.ItemType}, and item ID
	 * 
	 * @param dateTime
	 *            The {@link Date} of the {@link Reminder}
	 * @param type
	 *            The {@link Constants.ItemType} of the corresponding item
	 * @param itemId
	 *            ID of the corresponding item
	 * @return {@link Reminder} matching the particulars, or {@code null}
	 */
	public Reminder getReminder(Date dateTime, Constants.ItemType type, long itemId);

	/**
	 * Retrieves a set of {@link Reminder} items for the given
	 * {@link CalendarItem} or {@link ToDoItem} from the database
	 * 
	 * @param type
	 *            {@link Constants.ItemType} of the item to retrieve
	 * @param itemId
	 *            The id of the {@link CalendarItem} or {@link ToDoItem} to
	 *            retrieve {@link Reminder}s for
	 * @return Set of {@link Reminder} items associated with the given item
	 */
	public Set<Reminder> getRemindersByItemId(Constants.ItemType type, long itemId);

	/**
	 * Removes all {@link CalendarItem} entries from the database that are set
	 * to a date in the past
	 * 
	 * @return Number of deleted entries
	 */
	public long removePastEvents();

	/**
	 * Removes all completed {@link ToDoItem} entries from the database
	 * 
	 * @return Number of deleted entries
	 */
	public long removeCompletedToDoItems();

	/**
	 * Schedules a notification alarm with the given {@link Reminder}'s
	 * information
	 * 
	 * @param reminder
	 *            {@link Reminder} with information on when the alarm should go
	 *            off
	 */
	public void scheduleReminder(Reminder reminder);

	/**
	 * Cancels the alarm with the given {@link Reminder}'s information
	 * 
	 * @param reminder
	 *            {@link Reminder} with information of the alarm
	 * @param delete
	 *            {@code true} to also delete the {@link Reminder} from the
	 *            database, {@code false} otherwise
	 */
	public void unscheduleReminder(Reminder reminder, Boolean delete);

}
