package com.welbebex.fscharge;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * As on a phone, TabActivity.getTabHost() is the layout's TabHost (Robolectric's own shadow makes a detached one,
 * on which a screen's tabhost.setup() finds no TabWidget). The tabs' contents stay Robolectric's.
 */
@Implements(TabActivity.class)
public class LayoutTabActivity extends ShadowTabActivity {
	@RealObject
	private TabActivity real;

	@Implementation
	protected TabHost getTabHost() {
		TabHost own = real.findViewById(android.R.id.tabhost);
		// Before the layout is set there is no tabhost view, so this returns Robolectric's
		// detached TabHost instead of null.
		return own != null ? own : super.getTabHost();
	}
}
