package com.melverel.plandroid.service;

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
 * Database access for domain items, categories, reminders and recurrences.
 */
public interface SQLiteService {

    /**
     * Saves a <code>DomainBase</code> to the database as a new record
     *
     * @param dmb <code>DomainBase</code> to be saved
     * @return -1 if the insert fails, otherwise, rowid of the newly saved record
     */
    public abstract long save(DomainBase dmb);

    /**
     * If <code>dmb</code> doesn't exist, it is saved as a new record.
     * If it does exist already, the existing <code>DomainBase</code> in the database is updated.
     *
     * @param dmb <code>DomainBase</code> to be saved or updated
     * @return The rowId of the affected row
     */
    public abstract long saveOrUpdate(DomainBase dmb);

    /**
     * If each <code>DomainBase</code> in <code>dmbs</code> doesn't exist, it is saved as a new record.
     * If it does exist already, the existing <code>DomainBase</code> in the database is updated.
     *
     * @param dmbs List of <code>DomainBase</code> objects to be saved or updated
     */
    public abstract void saveOrUpdateAll(List<? extends DomainBase> dmbs);

    /**
     * Saves a list of <code>DomainBase</code> objects to the database
     *
     * @param dmbs List of <code>DomainBase</code> objects to be saved
     */
    public abstract void saveAll(List<? extends DomainBase> dmbs);

    /**
     * Removes a single <code>DomainBase</code> from the database
     *
     * @param dmb <code>DomainBase</code> to be deleted from the database
     * @return The number of rows affected, or -1 if the delete fails
     */
    public abstract int delete(DomainBase dmb);

    /**
     * Retrieves a <code>DomainBase</code> from the database by name.
     *
     * @param name Name of the object to be returned
     * @param type Type of <code>DomainBase</code> to query
     * @return The <code>DomainBase</code> with the given name
     */
    public abstract DomainBase getByName(String name, Class<? extends DomainBase> type);

    /**
     * Retrieves a <code>DomainBase</code> from the database by id.
     *
     * @param id   Id of the object to be returned
     * @param type Type of <code>DomainBase</code> to query
     * @return The <code>DomainBase</code> with the given id
     */
    public abstract <T extends DomainBase> T getById(long id, Class<T> type);

    /**
     * Returns a <code>AbstractItem</code> by id
     *
     * @param id       Id of the <code>AbstractItem</code> to be retrieved
     * @param itemType Type of <code>AbstractItem</code> to return
     * @return <code>AbstractItem</code> corresponding to the retrieved id
     */
    public abstract AbstractItem getById(long id, Constants.ItemType itemType);

    /**
     * Returns a list of all <code>DomainBase</code> objects of a particular type from the database
     *
     * @param type Type of <code>DomainBase</code> to return
     * @return All <code>DomainBase</code> objects of type <code>Class</code>
     */
    public abstract <T extends DomainBase> List<T> getAllByType(Class<T> type);

    /**
     * Returns all <code>Category</code> names
     *
     * @return a list containing all category names
     */
    public abstract List<String> getAllCategoryNames();

    /**
     * Queries the database for the <code>Category</code> whose color code matches <code>color</code>.
     *
     * @param color Category color code to match
     * @return a <code>Category</code> whose color code matches <code>color</code>; <code>null</code> if none exist
     */
    public abstract Category getCategoryByColor(int color);

    /**
     * Returns a list of <code>ToDoItem</code>s with a particular category
     *
     * @param category <code>Category</code> to be used in query
     * @return List of <code>ToDoItem</code>s whose <code>Category</code> matches <code>category</code>
     */
    public abstract List<ToDoItem> getToDoItemsByCategory(Category category);

    /**
     * Returns a list of <code>CalendarItem</code>s with a particular category
     *
     * @param category <code>Category</code> to be used in query
     * @return List of <code>CalendarItem</code>s whose <code>Category</code> matches <code>category</code>
     */
    public abstract List<CalendarItem> getCalendarItemsByCategory(Category category);

    /**
     * Returns a list of <code>ToDo</code>s whose priority matches <code>priority</code>
     *
     * @param priority Priority to be used in query
     * @return List of <code>ToDo</code>s whose priority matches <code>priority</code>
     */
    public abstract List<ToDoItem> getToDoItemsByPriority(int priority);

    /**
     * Returns a list of <code>CalendarItem</code>s whose start date matches <code>day</code>
     *
     * @param day Day to be used in query
     * @return List of <code>CalendarItem</code>s whose start date matches <code>day</code>
     */
    public abstract List<CalendarItem> getCalendarItemsByDay(Date day);

    /**
     * Returns a list of <code>CalendarItem</code>s whose start date is between <code>dateFrom</code>
     * and <code>dateTo</code>
     *
     * @param dateFrom Beginning of date range to be used in query
     * @param dateTo   End of date range to be used in query
     * @return List of <code>CalendarItem</code>s whose start date between <code>dateFrom</code>
     * and <code>dateTo</code>
     */
    public abstract List<CalendarItem> getCalendarItemsByRange(Date dateFrom, Date dateTo);

    /**
     * Deletes all <code>CalendarItem</code>s whose end date occurred before the current date
     *
     * @return Number of affected rows
     */
    public abstract long removePastEvents();

    /**
     * Returns a list of all <code>Category.color</code> values
     *
     * @return a list containing all <code>Category.color</code> values
     */
    public abstract List<Integer> getAllCategoryColors();

    /**
     * Deletes all <code>ToDoItem</code>s whose priority equals <code>ToDoItem.COMPLETED</code>
     *
     * @return Number of affected rows
     */
    public abstract long removeCompletedToDoItems();

    /**
     * Merges two <code>Category</code>s <code>mergeFrom</code> and <code>mergeTo</code>
     * by assigning all <code>AbstractItem</code>s with <code>mergeFrom</code> to <code>mergeTo</code>
     *
     * @param mergeFrom <code>Category</code> to be merged in
     * @param mergeTo   <code>Category</code> to merge with
     * @return true if merged, false if the merge failed and nothing was changed
     */
    public abstract boolean mergeCategories(Category mergeFrom, Category mergeTo);

    /**
     * Queries the database for Reminders assigned to an <code>AbstractItem</code>
     *
     * @param itemType Assigned <code>AbstractItem</code> type
     * @param id       Assigned <code>AbstractItem</code> id
     * @return Set of Reminders assigned to <code>AbstractItem</code> with a type of <code>itemType</code> and an id of <code>id</code>
     */
    public abstract Set<Reminder> getRemindersById(Constants.ItemType itemType, long id);

    /**
     * Queries the database for a Reminder that matches a specified DateTime
     *
     * @param dateTime DateTime of the Reminder to be queried
     * @param itemType Assigned <code>AbstractItem</code> type
     * @param itemId   Assigned <code>AbstractItem</code> id
     * @return Reminder with specified DateTime and assigned to <code>AbstractItem</code> with a type of <code>itemType</code> and an id of <code>id</code>
     */
    public abstract Reminder getReminder(Date dateTime, Constants.ItemType itemType, long itemId);

    /**
     * Searches specified keyword for in the database
     *
     * @param query Keyword to search for
     * @return List of AbstractNamedItems containing all AbstractNamedItems that matched the query
     */
    public abstract List<AbstractNamedItem> globalSearch(String query);

    /**
     * Schedules a <code>Reminder</code> by setting an <code>Intent</code> with the <code>AlarmManager</code>
     *
     * @param reminder <code>Reminder</code> to set
     */
    public abstract void scheduleReminder(Reminder reminder);

    /**
     * Unschedules a <code>Reminder</code> by canceling any pending <code>Intent</code> associated with the <code>Reminder</code>.
     * Cancels any pending <code>Intent</code> associated with the <code>Reminder</code>.
     * This method also deletes the <code>Reminder</code> from the database when <code>delete</code> is set to <code>true</code>.
     *
     * @param reminder <code>Reminder</code> to remove
     * @param delete   <code>true</code> to delete the <code>Reminder</code> from the database; <code>false</code> otherwise
     */
    public abstract void unscheduleReminder(Reminder reminder, Boolean delete);

    /**
     * Queries the database for an <code>EventRecurrence</code> assigned to a <code>CalendarItem</code>
     *
     * @param event <code>CalendarItem</code> to search
     * @return an <code>EventRecurrence</code> assigned to <code>event</code>, <code>null</code> if none exists
     */
    public abstract EventRecurrence getRecurrenceByEvent(CalendarItem event);

    /**
     * Deletes multiple <code>CalendarItem</code>s that are the result of a recurring <code>CalendarItem</code>,
     * where <code>event</code> was the original event that generated the multiple events
     *
     * @param event  <code>CalendarItem</code> used to find corresponding recurring multiple events to delete
     * @param deleteOriginal A flag indicating whether to delete the original event; true to delete, false otherwise
     * @return The number of affected rows
     */
    public abstract int deleteRecurringEvents(CalendarItem event, boolean deleteOriginal);

}
