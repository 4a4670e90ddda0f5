/*
 * Robolectric shadow for the platform Geocoder: every lookup gets one Chinese-locale address,
 * whatever the coordinates or maxResults.
 */
package com.solnelio.car;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host setting for tests: the device's geocoder names the city 东莞市 for any place. */
@Implements(Geocoder.class)
public class DongguanGeocoder {
	/**
	 * Reports a geocoder as present, so app code that checks isPresent goes on to call
	 * getFromLocation.
	 */
	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setLocality("东莞市");
		// maxResults is ignored, and the caller always gets an immutable one-element list.
		return Collections.singletonList(address);
	}
}
