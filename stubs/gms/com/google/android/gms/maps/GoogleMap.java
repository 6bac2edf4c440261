/*
 * Stand-in for Google Maps, which is not served here and would not run under Robolectric: no map is
 * drawn. Only the members that the app calls; see the README.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** Shows the camera as text and each marker as a button whose tap goes to the marker click listener. */
public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
	}

	private final LinearLayout vista;
	private final TextView camera;
	private OnMarkerClickListener ascoltatore;
	private CameraUpdate stato = new CameraUpdate(null, 0);

	GoogleMap(LinearLayout vista) {
		this.vista = vista;
		camera = new TextView(vista.getContext());
		vista.addView(camera);
		moveCamera(stato);
	}

	/**
	 * Empty, as is setTrafficEnabled; Google Maps shows those layers.
	 */
	public void setMyLocationEnabled(boolean abilitato) {
	}

	public void setTrafficEnabled(boolean abilitato) {
	}

	public void moveCamera(CameraUpdate update) {
		stato = new CameraUpdate(update.target != null ? update.target : stato.target,
				Float.isNaN(update.zoom) ? stato.zoom : update.zoom);
		camera.setText("Camera: " + (stato.target == null ? "-" : stato.target.latitude + ", " + stato.target.longitude)
				+ " zoom " + stato.zoom);
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Jumps at once, ignoring duration and callback, unlike Google Maps.
	 */
	public void animateCamera(CameraUpdate update, int durataMs, CancelableCallback callback) {
		moveCamera(update);
	}

	public void clear() {
		vista.removeViews(1, vista.getChildCount() - 1);
	}

	public Marker addMarker(MarkerOptions opzioni) {
		final Marker marker = new Marker(opzioni.getTitle());
		Button bottone = new Button(vista.getContext());
		bottone.setText(marker.getTitle());
		bottone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Return value ignored; in Google Maps false also runs the default behavior.
				if (ascoltatore != null) ascoltatore.onMarkerClick(marker);
			}
		});
		vista.addView(bottone);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener ascoltatore) {
		this.ascoltatore = ascoltatore;
	}
}
