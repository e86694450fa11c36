package com.melverel.plandroid.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A number picker for layouts, handing its work on to the platform's
 * {@link android.widget.NumberPicker}.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the lowest and highest values that can be picked
	 * 
	 * @param start
	 *            - lowest value
	 * @param end
	 *            - highest value
	 */
	public void setRange(int start, int end) {
		setMinValue(start);
		setMaxValue(end);
	}

	/**
	 * Sets the picked value
	 * 
	 * @param current
	 *            - value to show
	 */
	public void setCurrent(int current) {
		setValue(current);
	}

	/**
	 * Gets the picked value
	 * 
	 * @return the picked value
	 */
	public int getCurrent() {
		return getValue();
	}

}
