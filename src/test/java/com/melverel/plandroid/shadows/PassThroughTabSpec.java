package com.melverel.plandroid.shadows;

import org.robolectric.annotation.Implements;

/** Lets the real TabSpec run, so the TabHost starts each tab's activity as on a device. */
@Implements(android.widget.TabHost.TabSpec.class)
public class PassThroughTabSpec {
}
