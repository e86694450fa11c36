package com.melverel.plandroid.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity answers getParent() from its own field, which nothing sets for the
 * activities a TabHost starts; this answers with the parent the platform attached, as on a device.
 */
@Implements(Activity.class)
public class RealParentActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
	}
}
