/*
 * Stand-in for Google Maps, which is not served here and would not run under Robolectric: no map is
 * drawn. Only the members that the app calls; see the README.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		// Ignores resourceId; nothing loads.
		return new BitmapDescriptor();
	}
}
