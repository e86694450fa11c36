package com.melverel.plandroid.util;

import org.joda.time.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class converts dates to and from the text stored in the database and
 * formats them for display.
 */
public class DateFormatter {

	/**
	 * Stored form of every date, in local time. Its date part is the
	 * "yyyy-MM-dd" string of {@link #dateTimeToDateString(DateTime)}, so
	 * queries can match it as a prefix; milliseconds are kept so a stored date
	 * reads back as the same instant.
	 */
	private static final String ISO8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private static final String DISPLAY_DATE_FORMAT = "MMM d, yyyy h:mm a";

	private static final String DISPLAY_TIME_FORMAT = "h:mm a";

	private static final String DISPLAY_LONG_FORMAT = "EEEE, MMMM d, yyyy";

	private static final String DISPLAY_SHORT_FORMAT = "MMM d";

	/**
	 * Gets the stored ISO 8601 text of a date
	 * 
	 * @param date
	 *            - {@link Date} to convert
	 * @return the date as "yyyy-MM-dd'T'HH:mm:ss.SSS" in local time
	 */
	public static String getDateAsISO8601String(Date date) {
		// SimpleDateFormat is not thread safe, so each call makes its own.
		return new SimpleDateFormat(ISO8601_FORMAT).format(date);
	}

	/**
	 * Parses text made by {@link #getDateAsISO8601String(Date)} back to a date
	 * 
	 * @param date
	 *            - ISO 8601 text to parse
	 * @return the parsed {@link Date}
	 * @throws IllegalArgumentException
	 *             if the text is not a stored date
	 */
	public static Date parseStringAsDate(String date) {
		try {
			return new SimpleDateFormat(ISO8601_FORMAT).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Not an ISO 8601 date: " + date, e);
		}
	}

	/**
	 * Gets the date part of a {@link DateTime}
	 * 
	 * @param dateTime
	 *            - {@link DateTime} to convert
	 * @return the date as "yyyy-MM-dd"
	 */
	public static String dateTimeToDateString(DateTime dateTime) {
		return dateTime.toString(DATE_FORMAT);
	}

	/**
	 * Formats a date and its time for display, e.g. "Dec 13, 2026 9:30 AM"
	 * 
	 * @param date
	 *            - {@link Date} to format
	 * @return the formatted date
	 */
	public static String formatDate(Date date) {
		return new DateTime(date).toString(DISPLAY_DATE_FORMAT);
	}

	/**
	 * Formats the time of a date for display, e.g. "9:30 AM"
	 * 
	 * @param date
	 *            - {@link Date} whose time to format
	 * @return the formatted time
	 */
	public static String formatTime(Date date) {
		return new DateTime(date).toString(DISPLAY_TIME_FORMAT);
	}

	/**
	 * Formats a day in full, e.g. "Sunday, December 13, 2026"
	 * 
	 * @param dateTime
	 *            - {@link DateTime} to format
	 * @return the formatted day
	 */
	public static String formatDateTimeLong(DateTime dateTime) {
		return dateTime.toString(DISPLAY_LONG_FORMAT);
	}

	/**
	 * Formats a day by month and day of month, e.g. "Dec 13"
	 * 
	 * @param dateTime
	 *            - {@link DateTime} to format
	 * @return the formatted day
	 */
	public static String formatDateTimeShort(DateTime dateTime) {
		return dateTime.toString(DISPLAY_SHORT_FORMAT);
	}

}
