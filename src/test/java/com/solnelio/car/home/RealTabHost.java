package com.solnelio.car.home;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: Robolectric's own TabHost shadow keeps the tabs in a list of its own and adds no tab
 * views to the TabWidget and its tab specs build no indicator, so MainTabActivity's tab strip would be empty. This shadow takes its
 * place and implements nothing, so TabHost runs its real code as on a device.
 * Applied to every test under com.solnelio.car by src/test/resources/com/solnelio/car/robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The same for the tab specs, whose indicator Robolectric's shadow would otherwise keep to itself. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
