package com.melverel.plandroid.util;

import android.content.Context;

import com.melverel.plandroid.domain.Category;
import com.melverel.plandroid.domain.ToDoItem;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;

import java.util.Comparator;

/**
 * This class includes {@code Comparators} used to sort lists of {@code ToDoItem}s.
 *
 */
public class CompareToDoItems {
    


    /**
     * Compares {@link ToDoItem}s by name. Names are compared ignoring case.
     * 
     *
     */
    public static class ByName implements Comparator<ToDoItem> {
	
	    public int compare(ToDoItem i1, ToDoItem i2) {
	        return i1.getName().compareToIgnoreCase(i2.getName());
	    }
    }


    /**
     * Compares {@link ToDoItem}s by priority value, lower values first.
     * 
     *
     */
    public static class ByPriority implements Comparator<ToDoItem> {
	
	    public int compare(ToDoItem i1, ToDoItem i2) {
	        // Subtraction gives the order; e.g. priorities 1 and 3 give -2, so 1 comes first.
	        return i1.getPriority() - i2.getPriority();
	    }
    }


    /**
     * Compares {@link ToDoItem}s by due date, placing earlier dates first and
     * without dates last.
     * 
     *
     */
    public static class ByDueDate implements Comparator<ToDoItem> {
	
	    public int compare(ToDoItem i1, ToDoItem i2) {
	        if (i1.getDateDue() == null && i2.getDateDue() == null)
	            return 0;
	        if (i1.getDateDue() == null)
	            return 1;
	        if (i2.getDateDue() == null)
	            return -1;
	        return i1.getDateDue().compareTo(i2.getDateDue());
	    }
    }


    /**
     * Compares {@link ToDoItem}s by date added to list, earliest dates first.
     * 
     *
     */
    public static class ByDateAdded implements Comparator<ToDoItem> {
	
	    public int compare(ToDoItem i1, ToDoItem i2) {
	        return i1.getDateAdded().compareTo(i2.getDateAdded());
	    }
    }


    /**
     * Compares {@link ToDoItem}s by the time needed to complete them. Less
     * time-intensive items are sorted last.
     * 
     *
     */
    public static class ByEstimatedCompletionTime implements Comparator<ToDoItem> {
	
	    public int compare(ToDoItem i1, ToDoItem i2) {
	    	// Operands are reversed, so e.g. 90 and 30 minutes give -60 and longer estimates come
	    	// first.
	    	return i2.getEstimateInMinutes() - i1.getEstimateInMinutes();
	    }
    }


    /**
     * Compares {@link ToDoItem}s by completion status. Incomplete items are
     * sorted first.
     * 
     *
     */
    public static class ByCompletionStatus implements Comparator<ToDoItem> {
	
	    /**
	     * Only completion status is compared, so items with the same status compare equal.
	     */
	    public int compare(ToDoItem i1, ToDoItem i2) {
	    	if (i1.isComplete() && !i2.isComplete())
	    		return 1;
	    	if (!i1.isComplete() && i2.isComplete())
	    		return -1;
	        return 0;
	    }
    }


    /**
     * Compares {@link ToDoItem}s by category. Names are compared ignoring case.
     * 
     *
     */
    public static class ByCategoryName implements Comparator<ToDoItem> {

    	Context mCtx;
    	
    	public ByCategoryName(Context ctx) {
    		mCtx = ctx;
    	}
	
	    /**
	     * Queries the database twice on every comparison, so a sort of n items costs about 2 n log
	     * n lookups.
	     */
	    public int compare(ToDoItem i1, ToDoItem i2) {
	    	SQLiteService dbService = SQLiteServiceImpl.getInstance(mCtx);
	    	Category cat1 = dbService.getById(i1.getCategoryId(), Category.class);
	    	Category cat2 = dbService.getById(i2.getCategoryId(), Category.class);
	    	return cat1.getName().compareToIgnoreCase(cat2.getName());
	    }
    }

    /**
     * Compares document links ignoring case; items without a link sort last, and two without one
     * compare equal.
     */
    public static class ByAttachmentName implements Comparator<ToDoItem> {
        
        public int compare(ToDoItem i1, ToDoItem i2) {
            if (i1.getDocumentLink() == null && i2.getDocumentLink() == null)
                return 0;
            if (i1.getDocumentLink() == null)
                return 1;
            if (i2.getDocumentLink() == null)
                return -1;
            return i1.getDocumentLink().compareToIgnoreCase(i2.getDocumentLink());
        }
}

}
