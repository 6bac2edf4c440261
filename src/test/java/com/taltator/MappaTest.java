/*
 * Tests the map page Mappa, index 2. Its map view shows the camera as a text in child 0 and one
 * button per marker after it. Choosing a line draws its stops, repeating the same line only
 * redraws, a line with no stops clears the map, the camera follows the device's location until
 * Main closes, and a lost connection is reported.
 */
package com.taltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zenvefen.orariatb.Prova;
import com.zenvefen.orariatb.R;

public class MappaTest extends Prova {

	private Mappa mappa;
	private ViewGroup vistaMappa;

	private void apriMappa() {
		mappa = (Mappa) pagina(2);
		// support-v4 wraps the map fragment's own view
		vistaMappa = (ViewGroup) ((ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
	}

	private void scegliLinea(int posizione) {
		clic(mappa.btnOperazioni);
		tocca((ListView) dialog().findViewById(R.id.listaLinee), posizione);
	}

	private List<String> marker() {
		List<String> titoli = new ArrayList<String>();
		// Markers start at child 1, since child 0 is the camera text; each title reads id ~ name.
		for (int i = 1; i < vistaMappa.getChildCount(); i++) titoli.add(((Button) vistaMappa.getChildAt(i)).getText().toString());
		return titoli;
	}

	@Test
	public void lineDrawsOneMarkerPerStopOfBothDirectionsAndAgainOnlyRedraws() {
		apriMappa();
		scegliLinea(0);
		assertEquals("Linea 1 Stazione - Citta Alta", mappa.btnOperazioni.getText().toString());
		// The stops of both directions are merged, and each stop appears once.
		assertEquals(Arrays.asList("101 ~ Stazione", "102 ~ Porta Nuova", "103 ~ Citta Alta", "104 ~ Colle Aperto",
				"105 ~ Stazione Autolinee"), marker());
		// Direction 2 marks a stop served both ways; entry 0 has direction 0 and is served by
		// Andata only.
		assertEquals("served both ways", 2, mappa.listaCompleta.get(1).getFermata().getDirezione());
		assertEquals(0, mappa.listaCompleta.get(0).getFermata().getDirezione());
		int dialogMostrati = ShadowDialog.getShownDialogs().size();
		scegliLinea(0);
		// Picking the same line again shows only the picker, with no download dialog, and keeps
		// the five markers.
		assertEquals("only the picker, no download", dialogMostrati + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(5, marker().size());
		scegliLinea(1);
		assertEquals(Arrays.asList("201 ~ Ospedale", "202 ~ Piazza Pontida", "203 ~ Stadio", "204 ~ Stadio Curva Nord",
				"206 ~ Ospedale Ingresso Sud"), marker());
	}

	@Test
	public void lineWithNoStopsClearsTheMap() {
		apriMappa();
		scegliLinea(0);
		scegliLinea(2);
		assertEquals(0, marker().size());
		assertEquals(0, mappa.listaCompleta.size());
	}

	@Test
	public void mapFollowsTheDevicesLocationUntilMainCloses() {
		apriMappa();
		LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		Location posizione = new Location(locationManager.getBestProvider(new Criteria(), true));
		posizione.setLatitude(45.6951);
		posizione.setLongitude(9.67);
		shadowOf(locationManager).simulateLocation(posizione);
		idle();
		// The camera centres on the simulated location at zoom 10.
		assertEquals("Camera: 45.6951, 9.67 zoom 10.0", ((TextView) vistaMappa.getChildAt(0)).getText().toString());
		avvio.pause().stop().destroy();
		// Destroying Main must unregister Mappa as a location listener.
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(mappa));
	}

	@Test
	public void withoutLocationOrConnectionTheMapOpensAndTheButtonSaysSo() {
		// With location and connection both off the page must still open, and the first click
		// finds no connection and shows a toast.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		connessione(false);
		apriMappa();
		clic(mappa.btnOperazioni);
		assertEquals(SENZA_RETE, ShadowToast.getTextOfLatestToast());
		connessione(true);
		// The connection is on while the picker opens, so its line list loads. It drops before the
		// tap, so the stops' download fails and no markers are drawn.
		clic(mappa.btnOperazioni);
		connessione(false);
		tocca((ListView) dialog().findViewById(R.id.listaLinee), 0);
		assertEquals("no stops could be downloaded", 0, marker().size());
	}
}
