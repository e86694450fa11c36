package com.melverel.plandroid.util;

import com.melverel.plandroid.domain.AgendaItem;

import java.util.Comparator;

/**
 * This class includes {@code Comparators} used to sort lists of {@code AgendaItem}s.
 *
 */
public class CompareAgendaItems {

    /**
     * Compares {@link AgendaItem}s by date, placing earlier dates first and without dates last.
     * 
     *
     */
    public static class ByDate implements Comparator<AgendaItem> {

        /**
         * Two items without dates compare equal; an item without a date sorts after any dated one.
         */
        public int compare(AgendaItem i1, AgendaItem i2) {
            if (i1.getDate() == null && i2.getDate() == null)
                return 0;
            if (i1.getDate() == null)
                return 1;
            if (i2.getDate() == null)
                return -1;
            return i1.getDate().compareTo(i2.getDate());
        }

    }

}
