/*
 * Stand-in for the Sileria Android kit's SlidingTray (com.sileria.android.SlidingTray), written for
 * PlanDroid from the way its code calls the tray. It is not the original library and has only the
 * members PlanDroid calls.
 */
package com.sileria.android;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A tray that always shows its handle and opens or closes its content when
 * the handle is tapped or {@link #animateToggle()} is called. The handle sits
 * above the content and the tray keeps to the bottom of its own bounds, so a
 * closed tray shows only the handle at its bottom edge and an open tray shows
 * the content below the handle. The tray starts closed.
 */
public class SlidingTray extends LinearLayout {

	private View mContent;

	/**
	 * Constructs a closed tray.
	 * 
	 * @param context
	 *            - {@link Context} the tray runs in
	 * @param handle
	 *            - the {@link View} always shown; a tap toggles the tray
	 * @param content
	 *            - the {@link View} shown while the tray is open
	 * @param orientation
	 *            - side the tray opens from; this stand-in always opens
	 *            upwards from the bottom, as PlanDroid's search tray does
	 */
	public SlidingTray(Context context, View handle, View content,
			int orientation) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Animates the content as it appears and disappears; its visibility changes at once.
		setLayoutTransition(new LayoutTransition());
		mContent = content;
		mContent.setVisibility(GONE);
		handle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animateToggle();
			}
		});
		addView(handle);
		addView(mContent);
	}

	/**
	 * Opens the tray when it is closed and closes it when it is open.
	 */
	public void animateToggle() {
		mContent.setVisibility(mContent.getVisibility() == VISIBLE ? GONE
				: VISIBLE);
	}

}
