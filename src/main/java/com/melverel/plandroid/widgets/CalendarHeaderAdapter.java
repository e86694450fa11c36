package com.melverel.plandroid.widgets;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * An <code>ArrayAdapter</code> implementation that provides the row of day
 * names above the month grid.
 */
public class CalendarHeaderAdapter extends ArrayAdapter<String> {

	/**
	 * Constructs a <code>CalendarHeaderAdapter</code>. Parameters are
	 * forwarded to {@link ArrayAdapter}.
	 * 
	 * @param context
	 *            - {@link Context} in which this <code>ArrayAdapter</code> is
	 *            running
	 * @param textViewResourceId
	 *            - layout of one day name, a <code>TextView</code>
	 * @param days
	 *            - the day names, Sunday first
	 */
	public CalendarHeaderAdapter(Context context, int textViewResourceId,
			String[] days) {
		super(context, textViewResourceId, days);
	}

}
