/*
 * Checks that the last page, Altro at index 4, shows its text view with the app's title.
 */
package com.briredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import com.zenvefen.orariatb.Prova;

public class AltroTest extends Prova {

	@Test
	public void pageShowsItsLayout() {
		// support-v4 wraps the fragment's own view
		TextView vista = (TextView) ((ViewGroup) pagina(4).getView()).getChildAt(0);
		// isShown also needs every ancestor to be visible, so this proves the page is on screen
		// and not only inflated.
		assertTrue(vista.isShown());
		assertEquals("Orari autobus", vista.getText().toString());
	}
}
