/*
 * Prints a snapshot of the app after a launch instead of asserting anything. It shows each tab's
 * title with the selected one marked, the class of the current tab activity, and the tip shown by
 * the latest dialog if one is still showing.
 */
package com.melverel.plandroid.application;

import android.app.Dialog;
import android.widget.Gallery;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melverel.plandroid.domain.Tip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs PlanDroid from the manifest's launcher on Robolectric and prints
 * what the screen shows. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.freshProcess();
		PlanDroid app = (PlanDroid) AppTestSupport.launch().get();
		TabWidget tabs = app.getTabHost().getTabWidget();
		System.out.println("PlanDroid started: " + app.getClass().getName());
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			System.out.println("tab " + i + ": " + title.getText() + (i == app.getTabHost().getCurrentTab() ? "  (selected)" : ""));
		}
		System.out.println("current tab activity: " + app.getCurrentActivity().getClass().getSimpleName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may be null or already dismissed, for example when tips were turned
		// off. A showing dialog is read at the gallery's selected position.
		if (dialog != null && dialog.isShowing()) {
			Gallery gallery = (Gallery) dialog.findViewById(R.id.gallery);
			Tip tip = (Tip) gallery.getAdapter().getItem(gallery.getSelectedItemPosition());
			System.out.println("tip shown: " + tip.getName() + " - " + tip.getContent());
		} else {
			System.out.println("no tip shown");
		}
	}
}
