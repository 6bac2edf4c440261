/*
 * Stand-in for Google Maps, which is not served here and would not run under Robolectric: no map is
 * drawn. Only the members that the app calls; see the README.
 */
package com.google.android.gms.maps.model;

/** Keeps the title, which the stand-in map shows; position, visibility, dragging and icon are not drawn. */
public final class MarkerOptions {
	private String title;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Discarded, as are visible, draggable and icon; Google Maps keeps them.
	 */
	public MarkerOptions position(LatLng latLng) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
