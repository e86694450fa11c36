package com.melverel.plandroid.shadows;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so the TabHost starts each tab's activity as on a device. */
@Implements(android.widget.TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {
}
