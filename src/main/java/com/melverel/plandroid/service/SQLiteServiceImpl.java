/*
 * Serves all database requests through one shared instance that wraps the DAO. Each method opens
 * the DAO, makes its calls and closes it in a finally block, so every request has its own open and
 * close. A SQLException is swallowed, and the method returns the value it started with: -1, 0,
 * null or an empty collection, depending on the method. mergeCategories reads through two of its
 * sibling methods before it opens its own transaction. globalSearch adds matching documents from
 * the shared FileService to the database results.
 */
package com.melverel.plandroid.service;

import android.content.Context;
import android.database.SQLException;

import com.melverel.plandroid.dataaccess.SQLiteDao;
import com.melverel.plandroid.dataaccess.SQLiteDaoImpl;
import com.melverel.plandroid.domain.AbstractItem;
import com.melverel.plandroid.domain.AbstractNamedItem;
import com.melverel.plandroid.domain.CalendarItem;
import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.DocumentItem;
import com.melverel.plandroid.domain.DomainBase;
import com.melverel.plandroid.domain.EventRecurrence;
import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.util.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**************************************************************************
 * Implementation of a SQLiteService which performs database operations
 **************************************************************************/
public class SQLiteServiceImpl implements SQLiteService {

    /**
     * Shared by every call; it is opened at the start of each method and closed at the end, so no
     * method relies on it staying open between calls.
     */
    private SQLiteDao mSqliteDao;
    /**
     * Holds the one instance that getInstance returns.
     */
    private static SQLiteService sService;

    /**
     * Private, so instances come only from getInstance.
     */
    private SQLiteServiceImpl(Context context) {
        mSqliteDao = new SQLiteDaoImpl(context);
    }

    /**
     * Retrieve an instance of the SQLiteServiceImpl class.
     *
     * @param context Context to be used by the SQLiteServiceImpl
     * @return an instance of SQLiteServiceImpl
     */
    public static SQLiteService getInstance(Context context) {
        // The first caller's Context builds the DAO; later calls return the same instance and
        // ignore the Context they pass.
        if (sService == null) {
            sService = new SQLiteServiceImpl(context);
        }
        return sService;
    }

    @Override
    public long save(DomainBase dmb) {
        // Stays -1 if open or save throws SQLException, matching the documented failure value.
        long ret = -1;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.save(dmb);
        } catch (SQLException e) {
        } finally {
            // Closing in finally runs after both success and a swallowed failure, so the DAO is
            // never left open by this method.
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public long saveOrUpdate(DomainBase dmb) {
        // Unlike save, a failure here returns 0 rather than -1.
        long ret = 0;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.saveOrUpdate(dmb);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public void saveOrUpdateAll(List<? extends DomainBase> dmbs) {
        try {
            mSqliteDao.open();
            // Returns nothing, so a failure partway through cannot be seen by the caller.
            mSqliteDao.saveOrUpdateAll(dmbs);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
    }

    @Override
    public void saveAll(List<? extends DomainBase> dmbs) {
        try {
            mSqliteDao.open();
            mSqliteDao.saveAll(dmbs);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
    }

    @Override
    public int delete(DomainBase dmb) {
        // Stays -1 on SQLException, which callers can tell apart from 0 rows deleted.
        int ret = -1;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.delete(dmb);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public DomainBase getByName(String name, Class<? extends DomainBase> type) {
        DomainBase ret = null;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getByName(name, type);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public <T extends DomainBase> T getById(long id, Class<T> type) {
        T ret = null;
        try {
            mSqliteDao.open();
            // type.cast throws ClassCastException if the DAO returns another type; only
            // SQLException is caught here, so that error reaches the caller.
            ret = type.cast(mSqliteDao.getById(id, type));
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public AbstractItem getById(long id, Constants.ItemType itemType) {
        AbstractItem ret = null;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getById(id, itemType);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DomainBase> List<T> getAllByType(Class<T> type) {
        // Starts as null, so a failed query returns null rather than an empty list, unlike the
        // other list queries here.
        List<T> ret = null;
        try {
            mSqliteDao.open();
            ret = (List<T>) mSqliteDao.getAllByType(type);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public List<String> getAllCategoryNames() {
        // Starts empty, so a failed query yields an empty list.
        List<String> ret = new ArrayList<String>();
        try {
            mSqliteDao.open();
            List<? extends DomainBase> categories = mSqliteDao.getAllByType(Category.class);
            for (DomainBase dmb : categories) {
                // Each Category contributes its name, in the order the DAO returns the categories.
                ret.add(((Category) dmb).getName());
            }

        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public Category getCategoryByColor(int color) {
        Category ret = null;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getCategoryByColor(color);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public List<ToDoItem> getToDoItemsByCategory(Category category) {
        // The empty default is kept only when the query throws; otherwise the DAO's list is
        // returned as it is.
        List<ToDoItem> ret = new ArrayList<ToDoItem>();
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getToDoItemsByCategory(category);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public List<CalendarItem> getCalendarItemsByCategory(Category category) {
        List<CalendarItem> ret = new ArrayList<CalendarItem>();
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getCalendarItemsByCategory(category);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public List<ToDoItem> getToDoItemsByPriority(int priority) {
        List<ToDoItem> ret = new ArrayList<ToDoItem>();
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getToDoItemsByPriority(priority);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public List<CalendarItem> getCalendarItemsByDay(Date day) {
        List<CalendarItem> ret = new ArrayList<CalendarItem>();
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getCalendarItemsByDay(day);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public List<CalendarItem> getCalendarItemsByRange(Date dateFrom, Date dateTo) {
        List<CalendarItem> ret = new ArrayList<CalendarItem>();
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getCalendarItemsByRange(dateFrom, dateTo);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public long removePastEvents() {
        // 0 rows is returned both when nothing matched and when the delete failed.
        long ret = 0;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.removePastEvents();
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public List<Integer> getAllCategoryColors() {
        List<Integer> ret = new ArrayList<Integer>();
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getAllCategoryColors();
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public long removeCompletedToDoItems() {
        long ret = 0;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.removeCompletedToDoItems();
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public boolean mergeCategories(Category mergeFrom, Category mergeTo) {
        boolean ret = false;
        List<AbstractItem> items = new ArrayList<AbstractItem>();
        // These reads go through the public methods, which open and close the DAO before this
        // method opens it again; a read that fails yields an empty list, so those items are not
        // moved.
        items.addAll(getToDoItemsByCategory(mergeFrom));
        items.addAll(getCalendarItemsByCategory(mergeFrom));
        try {
            mSqliteDao.open();
            // The transaction covers only the writes; the reads above are already finished by this
            // point.
            mSqliteDao.beginTransaction();
            try {
                for (AbstractItem i : items) {
                    // All saves and the delete of mergeFrom form one transaction: after a failure
                    // every item keeps the old category and mergeFrom is kept.
                    i.setCategoryId(mergeTo.getId());
                    // Each item is saved with its category id already pointed at mergeTo.
                    mSqliteDao.saveOrUpdate(i);
                }
                // mergeFrom is deleted only after every item has been moved, inside the same
                // transaction.
                mSqliteDao.delete(mergeFrom);
                mSqliteDao.setTransactionSuccessful();
            } finally {
                // Runs even when a save or the delete throws, so the transaction is always ended
                // before the DAO is closed.
                mSqliteDao.endTransaction();
            }
            // Reached only when no exception left the inner block; for example, a SQLException on
            // the third item skips this line and the method returns false.
            ret = true;
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public Set<Reminder> getRemindersById(Constants.ItemType type, long id) {
        // Starts as an empty set, so a failed query returns no reminders rather than null.
        Set<Reminder> ret = new HashSet<Reminder>();
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getRemindersByItemId(type, id);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public Reminder getReminder(Date dateTime, Constants.ItemType itemType, long itemId) {
        // Stays null when no reminder matches or the query fails.
        Reminder ret = null;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getReminder(dateTime, itemType, itemId);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public List<AbstractNamedItem> globalSearch(String query) {
        // Starts empty, so document matches are still returned when the database search fails.
        List<AbstractNamedItem> ret = new ArrayList<AbstractNamedItem>();
        try {
            mSqliteDao.open();
            ret = mSqliteDao.globalSearch(query);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        // Check for any matching files
        FileService fService = FileServiceFactory.getFileService();
        // Uses the shared FileService; document matches are appended after all database matches.
        List<DocumentItem> files = fService.findDocuments(query);
        ret.addAll(files);
        return ret;
    }

    @Override
    public void scheduleReminder(Reminder reminder) {
        try {
            mSqliteDao.open();
            // Opens the DAO for this one call, like every other method here.
            mSqliteDao.scheduleReminder(reminder);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
    }

    @Override
    public void unscheduleReminder(Reminder reminder, Boolean delete) {
        try {
            mSqliteDao.open();
            // The delete flag is passed through unchanged.
            mSqliteDao.unscheduleReminder(reminder, delete);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
    }

    @Override
    public EventRecurrence getRecurrenceByEvent(CalendarItem event) {
        EventRecurrence ret = null;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.getRecurrenceByEvent(event);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

    @Override
    public int deleteRecurringEvents(CalendarItem item, boolean deleteOriginal) {
        // 0 is returned both when no rows were deleted and when the delete failed.
        int ret = 0;
        try {
            mSqliteDao.open();
            ret = mSqliteDao.deleteRecurringEvents(item, deleteOriginal);
        } catch (SQLException e) {
        } finally {
            mSqliteDao.close();
        }
        return ret;
    }

}
