package com.melverel.plandroid.shadows;

import org.robolectric.annotation.Implements;

/** Lets the real TabActivity run, so the TabHost starts each tab's activity as on a device. */
@Implements(android.app.TabActivity.class)
public class PassThroughTabActivity extends PassThroughActivityGroup {
}
