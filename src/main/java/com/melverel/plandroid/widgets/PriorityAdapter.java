package com.melverel.plandroid.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melverel.plandroid.application.R;

/**
 * A {@link BaseAdapter} implementation that provides Views and behavior for
 * displaying priorities in the priority filter box.
 */
public class PriorityAdapter extends BaseAdapter {

	private String[] mPriorities;

	private Context mContext;

	/**
	 * Constructs an <code>PriorityAdapter</code>.
	 * 
	 * @param context
	 *            - {@link Context} in which this <code>BaseAdapter</code> is
	 *            running
	 * @param textViewResourceId
	 *            - not used
	 * @param items
	 *            - a {@link String} array containing the priorities to display
	 */
	public PriorityAdapter(Context context, int textViewResourceId,
			String[] items) {
		// The array is held, not copied; getCount() and positions follow whatever it holds.
		mPriorities = items;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The closed spinner shows only the bare priority number; the labelled text is built
			// in getDropDownView.
			v = inflater.inflate(R.layout.spinner_priority, null);
		}
		String priority = mPriorities[position];
		TextView tv = (TextView) v.findViewById(R.id.priorityText);
		tv.setText(priority);
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.spinner_priority, null);
		}
		String priority = mPriorities[position];
		TextView tv = (TextView) v.findViewById(R.id.priorityText);
		tv.setText(priority);
		// Each entry must be a numeric string, or parseInt throws NumberFormatException while the
		// drop-down is shown.
		int val = Integer.parseInt(priority);
		// Only 1, 3 and 5 get a label, for example "3" becomes "3 - medium"; other values show the
		// number alone.
		if (val == 1)
			tv.append(" - high");
		else if (val == 3)
			tv.append(" - medium");
		else if (val == 5)
			tv.append(" - low");
		// The drop-down row is padded 25 px on every side; a recycled view is simply padded again
		// with the same values.
		v.setPadding(25, 25, 25, 25);
		return v;
	}

	@Override
	public int getCount() {
		return mPriorities.length;
	}

	@Override
	public Object getItem(int position) {
		return mPriorities[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}
}
