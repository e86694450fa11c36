package com.melverel.plandroid.listeners;

import android.view.MotionEvent;
import android.view.View;

/**************************************************************************
 * An OnTouchListener used to listen for Fling gestures
 **************************************************************************/
public abstract class FlingListener implements View.OnTouchListener {

	/**
	 * Thresholds are in pixels as reported by MotionEvent: a fling must travel more than 100 along
	 * its axis and drift less than 15 across it.
	 */
	private double x1, x2, y1, y2, min_dist = 100, maxPlay = 15;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retVal;
		// Returning true for ACTION_DOWN lets the view go on delivering the rest of the gesture,
		// including ACTION_UP. Returning false here would mean no fling is ever seen.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = event.getX();
			y1 = event.getY();
			retVal = true;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			x2 = event.getX();
			y2 = event.getY();
			
			// Horizontal flings are tested before vertical ones, and every test uses strict
			// comparisons. Example: down at (300,200), up at (150,210) travels 150 left and drifts
			// 10, so it is a right-to-left fling. A drift of exactly 15 or a travel of exactly 100
			// matches nothing.
			if (x1 > x2 && ((y1 > y2) ? (y1 - y2 < maxPlay) : (y2 - y1 < maxPlay)) && (x1 - x2 > min_dist))
				retVal = onRightToLeftFling();
			else if (x1 < x2 && ((y1 > y2) ? (y1 - y2 < maxPlay) : (y2 - y1 < maxPlay)) && (x2 - x1 > min_dist))
				retVal = onLeftToRightFling();
			else if (y1 < y2 && ((x1 > x2) ? (x1 - x2 < maxPlay) : (x2 - x1 < maxPlay)) && (y2 - y1 > min_dist))
				retVal = onUpToDownFling();
			else if (y1 > y2 && ((x1 > x2) ? (x1 - x2 < maxPlay) : (x2 - x1 < maxPlay)) && (y1 - y2 > min_dist))
				retVal = onDownToUpFling();
			else retVal = false;
		}
		else retVal = false;
		
		// The return value is whatever the matched callback returned, or false when no direction
		// matched or the action was neither down nor up.
		return retVal;
	}
	
	/******************************************
	 * Called when the user flings from the right to the left
	 * Override this method to perform some action on this fling
	 ******************************************/
	public abstract boolean onRightToLeftFling();

	/******************************************
	 * Called when the user flings from the left to the right
	 * Override this method to perform some action on this fling
	 ******************************************/
	public abstract boolean onLeftToRightFling();

	/******************************************
	 * Called when the user flings down from the top
	 * Override this method to perform some action on this fling
	 ******************************************/
	public abstract boolean onUpToDownFling();

	/******************************************
	 * Called when the user flings up from the bottom
	 * Override this method to perform some action on this fling
	 ******************************************/
	public abstract boolean onDownToUpFling();
	
}
