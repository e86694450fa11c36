package com.melverel.plandroid.util;

import com.melverel.plandroid.domain.Category;

import java.util.Comparator;

/**
 * This class includes {@code Comparator}s for sorting lists of {@link Category}s.
 *
 */
public class CompareCategories {
    


    /**
     * Compares {@code Category}s alphabetically. Names are compared ignoring
     * case.
     * 
     *
     */
    public static class ByName implements Comparator<Category> {
	
	    /**
	     * The default category always sorts first. If both are the default, the result is -1
	     * rather than 0, so the ordering is not symmetric for that pair.
	     */
	    public int compare(Category c1, Category c2) {
	    	if (c1.getName().equals(Constants.DEFAULT_CATEGORY))
	    		return -1;
	    	if (c2.getName().equals(Constants.DEFAULT_CATEGORY))
	    		return 1;
	        return c1.getName().compareToIgnoreCase(c2.getName());
	    }
    }
}
