package com.melverel.plandroid.shadows;

import org.robolectric.annotation.Implements;

/** Lets the real ActivityGroup run, so the TabHost starts each tab's activity as on a device. */
@Implements(android.app.ActivityGroup.class)
public class PassThroughActivityGroup extends RealParentActivity {
}
