/*
 * Stand-in for Google Maps, which is not served here and would not run under Robolectric: no map is
 * drawn. Only the members that the app calls; see the README.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Its view holds a line with the camera's target and zoom, then one button per marker. */
public class SupportMapFragment extends Fragment {

	private GoogleMap mappa;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout vista = new LinearLayout(getActivity());
		vista.setOrientation(LinearLayout.VERTICAL);
		mappa = new GoogleMap(vista);
		return vista;
	}

	public GoogleMap getMap() {
		return mappa;
	}
}
