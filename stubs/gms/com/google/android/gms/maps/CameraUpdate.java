/*
 * Stand-in for Google Maps, which is not served here and would not run under Robolectric: no map is
 * drawn. Only the members that the app calls; see the README.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A new target, a new zoom (NaN: unchanged), or both. */
public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
