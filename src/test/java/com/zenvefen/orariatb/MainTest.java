package com.zenvefen.orariatb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import com.draritix.Cerca;

public class MainTest extends Prova {

	@Test
	public void startOpensCercaAmongFivePagesWithFiveIcons() {
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		ViewGroup icone = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicatore)).getChildAt(0);
		assertEquals(5, icone.getChildCount());
		assertTrue(icone.getChildAt(0).isSelected());
		Cerca cerca = (Cerca) pagina(0);
		assertEquals("Linea", testo(cerca.getView(), R.id.b_informazioni));
		assertTrue(cerca.getView().findViewById(R.id.b_cercaCorsa).isShown());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
