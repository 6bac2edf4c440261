/*
 * Checks Main's start: five pages with five indicator icons, Cerca shown first, portrait
 * orientation, and back finishing Main. On an xlarge landscape screen it checks the landscape
 * orientation with the search form and the timetable side by side.
 */
package com.zenvefen.orariatb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.draritix.Cerca;

public class MainTest extends Prova {

	@Test
	public void startOpensCercaAmongFivePagesWithFiveIcons() {
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// The indicator's first child holds one icon view per page, and the first is selected
		// because page 0 is current.
		ViewGroup icone = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicatore)).getChildAt(0);
		assertEquals(5, icone.getChildCount());
		assertTrue(icone.getChildAt(0).isSelected());
		Cerca cerca = (Cerca) pagina(0);
		assertEquals("Linea", testo(cerca.getView(), R.id.b_informazioni));
		assertTrue(cerca.getView().findViewById(R.id.b_cercaCorsa).isShown());
		// On a normal screen the timetable stays hidden until a search runs.
		assertFalse(cerca.getView().findViewById(R.id.l_orari).isShown());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		// Back on the first page finishes Main.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void largeScreenIsLandscapeWithTheTimetableBesideTheSearch() {
		Cerca cerca = (Cerca) pagina(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		assertTrue(cerca.getView().findViewById(R.id.l_ricerca).isShown());
		assertTrue(cerca.getView().findViewById(R.id.l_orari).isShown());
		clic(cerca.btnLinea);
		tocca((ListView) dialog().findViewById(R.id.listaLinee), 0);
		clic(cerca.btnPartenza);
		tocca((ListView) dialog().findViewById(R.id.listaPreferiti), 0);
		clic(cerca.btnCerca);
		assertEquals("Stazione", righe(cerca.lvOrari).get(0).split("\\|")[0]);
		assertTrue("the search stays beside the trips", cerca.getView().findViewById(R.id.l_ricerca).isShown());
	}
}
