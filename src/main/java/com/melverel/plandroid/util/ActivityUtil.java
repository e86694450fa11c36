package com.melverel.plandroid.util;

import android.app.Activity;
import android.content.Intent;

import com.melverel.plandroid.application.PlanDroid;

/**
 * A utility class for actions on {@link Activity}s.
 */
public class ActivityUtil {

	/**
	 * Restarts an {@link Activity} with the {@link Intent} that started it, so
	 * it shows its data again.
	 * 
	 * @param activity
	 *            - the {@code Activity} to restart
	 */
	public static void reload(Activity activity) {
		Intent intent = activity.getIntent();
		// The new instance answers whoever was waiting for a result from this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Shows a tab of {@link PlanDroid} from the {@link Activity} of one of its
	 * tabs. Nothing changes when the activity is not inside PlanDroid's tabs.
	 * 
	 * @param activity
	 *            - an {@code Activity} run as one of PlanDroid's tabs
	 * @param tab
	 *            - index of the tab to show, e.g. {@link PlanDroid#DOCS_TAB}
	 */
	public static void changeTab(Activity activity, int tab) {
		Activity parent = activity.getParent();
		if (parent instanceof PlanDroid)
			((PlanDroid) parent).changeTab(tab);
	}

}
