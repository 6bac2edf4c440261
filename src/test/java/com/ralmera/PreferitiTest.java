/*
 * Tests the favourites page Preferiti, index 1, over rows written straight into Preferiti.db. It
 * checks the list's order and filter, the blank row on an empty table, reloading when the page is
 * shown, trips on tap with paging, download errors, and deleting after confirmation. Rows saved
 * before pagina(1) are listed because the page loads on becoming visible.
 */
package com.ralmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.database.PreferitiReaderDbHelper;
import com.draritix.Cerca;
import com.zenvefen.orariatb.Prova;
import com.zenvefen.orariatb.R;

public class PreferitiTest extends Prova {

	private void salva(String nome, String idLinea, String nomeLinea, int idFermata, String nomeFermata, int direzione) {
		// The helper creates the table if missing, so rows can be written before any page has
		// opened the database.
		SQLiteDatabase db = new PreferitiReaderDbHelper(main).getWritableDatabase();
		ContentValues valori = new ContentValues();
		valori.put("nomePreferito", nome);
		valori.put("idLinea", idLinea);
		valori.put("nomeLinea", nomeLinea);
		valori.put("idFermata", idFermata);
		valori.put("nomeFermata", nomeFermata);
		valori.put("direzione", direzione);
		db.insert("Preferiti", null, valori);
		db.close();
	}

	private Preferiti preferitiConDue() {
		// scuola is saved first and Casa second, so the Casa-first order in the list comes from
		// sorting, not from insertion order.
		salva("scuola", "2", "Linea 2 Ospedale - Stadio", 202, "Piazza Pontida", 1);
		salva("Casa", "1", "Linea 1 Stazione - Citta Alta", 102, "Porta Nuova", 0);
		return (Preferiti) pagina(1);
	}

	@Test
	public void listLoadsByNameWhenShownAlsoAfterMainIsMadeAnewAndFiltersByName() throws Exception {
		Preferiti preferiti = preferitiConDue();
		// Each row is name, line, stop and direction as text, with 0 shown as Andata and 1 as
		// Ritorno.
		List<String> attese = Arrays.asList("Casa|Linea 1 Stazione - Citta Alta|Porta Nuova|Andata",
				"scuola|Linea 2 Ospedale - Stadio|Piazza Pontida|Ritorno");
		assertEquals(attese, righe(preferiti.listViewPreferiti));
		// Recreating Main rebuilds its fragments, so main and pager must be refreshed or later
		// calls would reach the old activity.
		avvio.recreate();
		main = avvio.get();
		pager = (ViewPager) main.findViewById(R.id.contenitorePagina);
		preferiti = (Preferiti) pagina(1);
		ListView lista = preferiti.listViewPreferiti;
		assertEquals(attese, righe(lista));
		// SCU keeps only scuola, so the filter ignores case.
		filtra((EditText) preferiti.getView().findViewById(R.id.inputSearch), "SCU", lista, 1);
		assertEquals("scuola", righe(lista).get(0).split("\\|")[0]);
	}

	@Test
	public void emptyTableShowsOneBlankRow() {
		// An empty table still shows one row whose four texts are all empty.
		assertEquals(Arrays.asList("|||"), righe(((Preferiti) pagina(1)).listViewPreferiti));
	}

	@Test
	public void favouriteAddedOnCercaShowsWhenThePageIsShownAgain() {
		Preferiti preferiti = (Preferiti) pagina(1);
		Cerca cerca = (Cerca) pagina(0);
		// No line or stop was chosen, so the favourite takes the buttons' default texts, Linea and
		// Fermata di partenza.
		clic(cerca.btnAggiungiPreferito);
		((EditText) dialog().findViewById(R.id.et_nomePreferito)).setText("Lavoro");
		clic(dialog().findViewById(R.id.b_aggiungi_preferito));
		// Showing the page again reloads the list on the same fragment instance.
		pagina(1);
		assertEquals("Lavoro|Linea|Fermata di partenza|Andata", righe(preferiti.listViewPreferiti).get(0));
	}

	@Test
	public void tapShowsTheTripsFromNowWithPagingAndBack() {
		Preferiti preferiti = preferitiConDue();
		String adesso = new SimpleDateFormat("HH:mm").format(new Date());
		String attesa = null;
		for (String ora : "06:04 07:34 09:04 12:19 18:44".split(" "))
			if (attesa == null && ora.compareTo(adesso) >= 0) attesa = ora;
		// When no trip is left today, the first one, 6:04, is expected. Otherwise the hour's
		// leading zero is dropped, as the trips list prints it: 09:04 becomes 9:04.
		attesa = attesa == null ? "6:04" : String.valueOf(Integer.parseInt(attesa.substring(0, 2))) + attesa.substring(2);
		tocca(preferiti.listViewPreferiti, 0);
		View lista = preferiti.getView().findViewById(R.id.l_preferiti);
		assertFalse(lista.isShown());
		assertEquals("Porta Nuova|102|" + attesa, righe(preferiti.lvOrari).get(0));
		assertEquals("Citta Alta", righe(preferiti.lvOrari).get(1).split("\\|")[0]);
		clic(preferiti.btnSuccessiva);
		assertFalse(("Porta Nuova|102|" + attesa).equals(righe(preferiti.lvOrari).get(0)));
		assertEquals("Precedente", preferiti.btnPrecedente.getText().toString());
		clic(preferiti.btnPrecedente);
		assertEquals("Porta Nuova|102|" + attesa, righe(preferiti.lvOrari).get(0));
		assertEquals("Indietro", preferiti.btnPrecedente.getText().toString());
		clic(preferiti.btnPrecedente);
		assertTrue(lista.isShown());
		tocca(preferiti.listViewPreferiti, 0);
		clic(preferiti.btnSuccessiva);
		// Going to page 3 and back makes the page anew, so the tap below must start again from the
		// first trip and not from the page reached before.
		pagina(3);
		pagina(1);
		tocca(preferiti.listViewPreferiti, 0);
		assertEquals("the page made anew starts again from the first trip", "Porta Nuova|102|" + attesa, righe(preferiti.lvOrari).get(0));
	}

	@Test
	public void tapWithoutAConnectionOrTheServerSaysSo() throws Exception {
		Preferiti preferiti = preferitiConDue();
		connessione(false);
		tocca(preferiti.listViewPreferiti, 0);
		assertEquals(SENZA_RETE, ShadowToast.getTextOfLatestToast());
		assertTrue(preferiti.getView().findViewById(R.id.l_preferiti).isShown());
		connessione(true);
		senzaServer(() -> tocca(preferiti.listViewPreferiti, 0));
		assertEquals(Arrays.asList(ORARI_NON_SCARICATI), righe(preferiti.lvOrari));
	}

	@Test
	public void longPressDeletesAfterConfirmingAndAnnullaKeepsIt() {
		Preferiti preferiti = preferitiConDue();
		ListView lista = preferiti.listViewPreferiti;
		// The long-click listener is called directly; position 1 is scuola.
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 1, 1);
		idle();
		assertEquals("Vuoi davvero eliminare il preferito 'scuola'?", testo(dialog().getWindow().getDecorView(), R.id.tv_eliminaPreferito));
		clic(dialog().findViewById(R.id.b_annulla));
		assertEquals(2, righe(lista).size());
		// Position 0 is Casa, which is removed after confirming, leaving only scuola.
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
		idle();
		clic(dialog().findViewById(R.id.b_elimina_preferito));
		assertEquals(Arrays.asList("scuola|Linea 2 Ospedale - Stadio|Piazza Pontida|Ritorno"), righe(lista));
	}
}
