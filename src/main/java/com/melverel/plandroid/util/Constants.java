/*
 * Holds fixed defaults shared by the app, and enums whose constants override toString to give
 * lowercase text for display.
 */
package com.melverel.plandroid.util;

import android.os.Environment;

/**
 * Defines several constants used throughout the application. Constants mostly
 * include default values and string lookups for enums.
 *
 */
public class Constants {

    /**
     * CompareCategories.ByName sorts this name ahead of every other, and CSV import assigns the
     * category stored under it when an item's category id is not found.
     */
    public static final String DEFAULT_CATEGORY = "Uncategorized";
    /**
     * An opaque ARGB grey shown in the colour box and used as the picker's starting colour, but a
     * new category keeps colour 0 until a colour is picked, so leaving it unpicked saves nothing.
     */
    public static final int DEFAULT_CATEGORY_COLOR = 0xFF797979;
    public static final String PLANDROID_DIR = Environment.getExternalStorageDirectory() + "/plandroid/";
    public static final String SETTINGS_FILE = "settings";
    public static final String TIPS_FILE = "tips.txt";
    public static final int DEFAULT_EVENT_DURATION_IN_MINUTES = 30;
    public static final int DEFAULT_PRIORITY = 3;
    public static final int DEFAULT_SNOOZE_IN_MINUTES = 5;


    /**
     * Because toString gives the display text, valueOf needs the constant name such as DUE_DATE,
     * not "date due".
     */
    public static enum SortType {
	

	    PRIORITY {
	
	        public String toString() {
	            return "priority";
	        }
	    },
	    DUE_DATE {
	
	        public String toString() {
	            return "date due";
	        }
	    },
	    DATE_ADDED {
	
	        public String toString() {
	            return "date added";
	        }
	    },
	    ALPHABETICAL {
	
	        public String toString() {
	            return "alphabetical";
	        }
	    },
	    CATEGORY {
	
	        public String toString() {
	            return "category";
	        }
	    },
	    ATTACHMENT {
	
	        public String toString() {
	            return "attachment";
	        }
	    },
	    COMPLETION_TIME {
	
	        public String toString() {
	            return "completion time";
	        }
	    },
	    COMPLETION_STATUS {
	
	        public String toString() {
	            return "completion status";
	        }
	    },
	    REVERSE_ORDER {
	
	        public String toString() {
	            return "reverse list";
	        }
	    };
    }


    public static enum ItemType {
	

	    TODO,
	    CALENDAR,
	    DOCUMENT;
    }


    public static enum RecurrenceType {
	

	    DAILY {
	
	        public String toString() {
	            return "daily";
	        }
	    },
	    WEEKDAYS {
	
	        public String toString() {
	            return "weekdays";
	        }
	    },
	    WEEKLY {
	
	        public String toString() {
	            return "weekly";
	        }
	    },
	    BIWEEKLY {
	
	        public String toString() {
	            return "biweekly";
	        }
	    },
	    MONTHLY {
	
	        public String toString() {
	            return "monthly";
	        }
	    };
    }


    public static enum TimeUnit {
	

	    MINUTE {
	
	        public String toString() {
	            return "minutes";
	        }
	    },
	    HOUR {
	
	        public String toString() {
	            return "hours";
	        }
	    },
	    DAY {
	
	        public String toString() {
	            return "days";
	        }
	    };

	


    }
}
