package com.melverel.plandroid.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melverel.plandroid.application.CalendarView;
import com.melverel.plandroid.application.R;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link BaseAdapter} implementation that provides the day cells of the
 * month grid in {@link CalendarView}. Weeks run Sunday to Saturday; the first
 * and last week are filled with the days of the months around the shown one.
 */
public class GridCellAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * ID of the View in each cell that shows the day number.
	 */
	private int mCellId;

	/**
	 * One-based month shown, 1 to 12.
	 */
	private int mMonth;

	/**
	 * Every day in the grid, in order from the Sunday on or before the 1st.
	 */
	private List<LocalDate> mDays;

	/**
	 * Constructs a <code>GridCellAdapter</code> for a month.
	 * 
	 * @param context
	 *            - the {@link CalendarView} in which this
	 *            <code>BaseAdapter</code> is running
	 * @param textViewResourceId
	 *            - ID of the View in each cell that shows the day number
	 * @param month
	 *            - month to show, 1 to 12
	 * @param year
	 *            - year to show
	 */
	public GridCellAdapter(Context context, int textViewResourceId, int month,
			int year) {
		mContext = context;
		mCellId = textViewResourceId;
		mMonth = month;
		mDays = new ArrayList<LocalDate>();
		LocalDate first = new LocalDate(year, month, 1);
		// Joda numbers Monday 1 through Sunday 7, so Sunday leads with no days before it.
		int leading = first.getDayOfWeek() % DateTimeConstants.SUNDAY;
		int cells = leading + first.dayOfMonth().getMaximumValue();
		// Complete the last week with days of the next month.
		if (cells % DateTimeConstants.DAYS_PER_WEEK != 0)
			cells += DateTimeConstants.DAYS_PER_WEEK - cells % DateTimeConstants.DAYS_PER_WEEK;
		LocalDate day = first.minusDays(leading);
		for (int i = 0; i < cells; i++) {
			mDays.add(day);
			day = day.plusDays(1);
		}
	}

	@Override
	public int getCount() {
		return mDays.size();
	}

	@Override
	public LocalDate getItem(int position) {
		return mDays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.calendar_day_gridcell, parent, false);
		}
		final LocalDate day = mDays.get(position);
		TextView cell = (TextView) v.findViewById(mCellId);
		cell.setText(String.valueOf(day.getDayOfMonth()));
		// Days of the months before and after are greyed.
		if (day.getMonthOfYear() == mMonth)
			cell.setTextColor(Color.BLACK);
		else
			cell.setTextColor(Color.GRAY);
		cell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((CalendarView) mContext).openDayView(day.toDate());
			}
		});
		return v;
	}

}
