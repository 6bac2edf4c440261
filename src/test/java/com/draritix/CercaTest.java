package com.draritix;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import com.zenvefen.orariatb.Prova;
import com.zenvefen.orariatb.R;

public class CercaTest extends Prova {

	@Test
	public void lineaDownloadsTheLinesAndPickSetsTheButton() {
		Cerca cerca = (Cerca) pagina(0);
		clic(cerca.btnLinea);
		ListView lista = (ListView) dialog().findViewById(R.id.listaLinee);
		assertEquals(Arrays.asList("Linea 1 Stazione - Citta Alta", "Linea 2 Ospedale - Stadio"), righe(lista));
		tocca(lista, 1);
		assertEquals("Linea 2 Ospedale - Stadio", cerca.btnLinea.getText().toString());
		assertEquals("2", cerca.idLineaSelezionata);
	}
}
