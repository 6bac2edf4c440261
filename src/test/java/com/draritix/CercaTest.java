/*
 * Drives the search page Cerca, page 0, the way a user would: choosing line, direction, departure
 * stop, date and time, running the search, paging through trips and saving a favourite. Each
 * button opens a dialog, and the helpers then act on dialog(), the latest dialog shown. The lines,
 * stops and times expected here are the ones the stub server serves from stubs/server/orari.txt,
 * so editing that file changes these assertions.
 */
package com.draritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.database.PreferitiReaderDbHelper;
import com.zenvefen.orariatb.Prova;
import com.zenvefen.orariatb.R;

public class CercaTest extends Prova {

	/**
	 * Set again before each test, because Prova builds a fresh Main every time.
	 */
	private Cerca cerca;

	@Before
	public void apriCerca() {
		cerca = (Cerca) pagina(0);
	}

	/**
	 * Opens the line list and taps a row. In the stub's order, 0 is Linea 1, 1 is Linea 2 and 2 is
	 * Linea 3.
	 */
	private void scegliLinea(int posizione) {
		clic(cerca.btnLinea);
		tocca((ListView) dialog().findViewById(R.id.listaLinee), posizione);
	}

	/**
	 * A line must be chosen first; without one the departure button only shows a toast and
	 * dialog() returns an older dialog.
	 */
	private ListView apriFermate() {
		clic(cerca.btnPartenza);
		return (ListView) dialog().findViewById(R.id.listaPreferiti);
	}

	/**
	 * Confirming with b_imposta is what writes the time to btnOra; setting the picker alone
	 * changes nothing.
	 */
	private void impostaOra(int ora, int minuti) {
		clic(cerca.btnOra);
		TimePicker picker = (TimePicker) dialog().findViewById(R.id.timePicker);
		picker.setCurrentHour(ora);
		picker.setCurrentMinute(minuti);
		clic(dialog().findViewById(R.id.b_imposta));
	}

	@Test
	public void lineaDownloadsTheLinesOnceAndPickSetsTheButton() {
		clic(cerca.btnLinea);
		ListView lista = (ListView) dialog().findViewById(R.id.listaLinee);
		assertEquals(Arrays.asList("Linea 1 Stazione - Citta Alta", "Linea 2 Ospedale - Stadio", "Linea 3 Navetta Fiera"), righe(lista));
		tocca(lista, 1);
		assertEquals("Linea 2 Ospedale - Stadio", cerca.btnLinea.getText().toString());
		// The line id is kept as a string taken from the server: row 1 is Linea 2, so it is "2".
		assertEquals("2", cerca.idLineaSelezionata);
		// A second click that downloaded again would show a dialog for the download besides the
		// picker, so the count must grow by exactly one.
		int dialogMostrati = ShadowDialog.getShownDialogs().size();
		clic(cerca.btnLinea);
		assertEquals("only the picker, no download", dialogMostrati + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(3, righe((ListView) dialog().findViewById(R.id.listaLinee)).size());
	}

	@Test
	public void lineaAfterACancelledDateStillDownloadsTheLines() {
		// Cancelling the date dialog must not keep the next line click from downloading and
		// listing all three lines.
		clic(cerca.btnData);
		clic(dialog().findViewById(R.id.b_annulla));
		clic(cerca.btnLinea);
		assertEquals(3, righe((ListView) dialog().findViewById(R.id.listaLinee)).size());
	}

	@Test
	public void datePickerIsPresetAndWritesTheChosenDate() {
		Calendar domani = Calendar.getInstance();
		domani.add(Calendar.DAY_OF_MONTH, 1);
		clic(cerca.btnData);
		DatePicker picker = (DatePicker) dialog().findViewById(R.id.datePicker);
		// The picker opens on today's date. Its month is zero-based, hence the +1 before comparing
		// with the dd/MM/yyyy text.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()),
				String.format("%02d/%02d/%d", picker.getDayOfMonth(), picker.getMonth() + 1, picker.getYear()));
		picker.updateDate(domani.get(Calendar.YEAR), domani.get(Calendar.MONTH), domani.get(Calendar.DAY_OF_MONTH));
		clic(dialog().findViewById(R.id.b_imposta));
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(domani.getTime()), cerca.btnData.getText().toString());
		// dialog() still returns the date dialog, which a valid date must close.
		assertFalse(dialog().isShowing());
	}

	@Test
	public void datePickerRefusesAPastDateAndOnePastNextYear() {
		String data = cerca.btnData.getText().toString();
		Calendar oggi = Calendar.getInstance();
		// Both years are set to 1 January. One year back is surely in the past, and two years
		// ahead lies past the end of next year, so both must be refused.
		for (int anno : new int[] { oggi.get(Calendar.YEAR) - 1, oggi.get(Calendar.YEAR) + 2 }) {
			clic(cerca.btnData);
			((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(anno, 0, 1);
			clic(dialog().findViewById(R.id.b_imposta));
			assertEquals("La data inserita non \u00cb valida!", ShadowToast.getTextOfLatestToast());
			assertTrue(dialog().isShowing());
			assertEquals(data, cerca.btnData.getText().toString());
			// Cancelling closes the dialog, so the next pass of the loop opens a fresh one.
			clic(dialog().findViewById(R.id.b_annulla));
		}
	}

	@Test
	public void timePickerIsPresetAndWritesHoursAndMinutes() {
		impostaOra(8, 5);
		// Hours and minutes are padded to two digits: 8 and 5 give 08:05.
		assertEquals("08:05", cerca.btnOra.getText().toString());
		// Reopening the picker must show the time last set, not the current time.
		clic(cerca.btnOra);
		TimePicker picker = (TimePicker) dialog().findViewById(R.id.timePicker);
		assertEquals(8, (int) picker.getCurrentHour());
		assertEquals(5, (int) picker.getCurrentMinute());
	}

	@Test
	public void directionTogglesAndItsPickerSetsIt() {
		// Each click flips the direction between Andata (0) and Ritorno (1).
		clic(cerca.btnDirezione);
		assertEquals("Ritorno", cerca.btnDirezione.getText().toString());
		assertEquals(1, cerca.direzioneScelta);
		clic(cerca.btnDirezione);
		assertEquals("Andata", cerca.btnDirezione.getText().toString());
		cerca.direzionePicker();
		// Needed because direzionePicker is called directly and not through a click that already
		// idles, so the dialog only appears once posted work has run.
		idle();
		ListView lista = (ListView) dialog().findViewById(R.id.listaDirezioni);
		assertEquals(Arrays.asList("Andata|Andata|Andata", "Ritorno|Ritorno|Ritorno"), righe(lista));
		tocca(lista, 1);
		assertEquals("Ritorno", cerca.btnDirezione.getText().toString());
		assertEquals(1, cerca.direzioneScelta);
	}

	@Test
	public void stopWithoutALineGivesAToast() {
		clic(cerca.btnPartenza);
		assertEquals("Scegliere la linea prima di procedere con la ricerca", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stopPickerListsTheChosenDirectionFiltersByNameAndSetsTheStop() throws Exception {
		scegliLinea(0);
		clic(cerca.btnDirezione);
		ListView lista = apriFermate();
		assertEquals(Arrays.asList("Colle Aperto|104", "Porta Nuova|102", "Stazione Autolinee|105"), righe(lista));
		// Filtering ignores case, so STAZ keeps Stazione Autolinee. filtra waits for the single
		// row because the filter runs off the main thread.
		filtra((EditText) dialog().findViewById(R.id.inputSearch), "STAZ", lista, 1);
		assertEquals(Arrays.asList("Stazione Autolinee|105"), righe(lista));
		tocca(lista, 0);
		assertEquals("Stazione Autolinee", cerca.btnPartenza.getText().toString());
		// The stop id is kept as an int, unlike the line id.
		assertEquals(105, cerca.idFermataSelezionata);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void stopPickedOnTheMapAfterGoingBackAndOpeningItAgainWithLocationOff() {
		LocationManager posizione = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		scegliLinea(0);
		apriFermate();
		Dialog fermate = dialog();
		// Opening the map closes the stop dialog and registers Cerca itself as a location
		// listener.
		clic(fermate.findViewById(R.id.b_apriMappa));
		assertFalse(fermate.isShowing());
		assertTrue(shadowOf(posizione).getLocationUpdateListeners().contains(cerca));
		// Cancelling the map must unregister the listener and bring the stop dialog back.
		clic(cerca.dialogMappa.findViewById(R.id.b_annulla));
		assertFalse(cerca.dialogMappa.isShowing());
		assertFalse("the closed map no longer follows the location", shadowOf(posizione).getLocationUpdateListeners().contains(cerca));
		assertTrue(fermate.isShowing());
		// With location off, the map must still open.
		shadowOf(posizione).setLocationEnabled(false);
		clic(fermate.findViewById(R.id.b_apriMappa));
		// support-v4 wraps the map fragment's own view
		ViewGroup mappa = (ViewGroup) ((ViewGroup) cerca.mappaNellaDialog.getView()).getChildAt(0);
		// Child 0 is the text line and children 1 to 3 are the three stops for Andata, so child 2
		// is the second stop, labelled as id ~ name.
		assertEquals("a line of text, then one button per stop", 4, mappa.getChildCount());
		Button marker = (Button) mappa.getChildAt(2);
		assertEquals("102 ~ Porta Nuova", marker.getText().toString());
		// Tapping a marker sets the stop just as tapping a row does, and closes both dialogs.
		clic(marker);
		assertEquals("Porta Nuova", cerca.btnPartenza.getText().toString());
		assertEquals(102, cerca.idFermataSelezionata);
		assertFalse(cerca.dialogMappa.isShowing());
		assertFalse(fermate.isShowing());
	}

	@Test
	public void searchWithoutLineOrStopGivesItsToast() {
		// The line check comes before the stop check, so with neither chosen only the line toast
		// shows.
		clic(cerca.btnCerca);
		assertEquals("Scegliere la linea prima di procedere con la ricerca", ShadowToast.getTextOfLatestToast());
		scegliLinea(0);
		clic(cerca.btnCerca);
		assertEquals("Scegliere la fermata di partenza prima di procedere con la ricerca", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchShowsTheTripsFromTheStopWithPagingAndBack() {
		scegliLinea(0);
		// Row 1 is the stop the trips below start from, Porta Nuova 102.
		tocca(apriFermate(), 1);
		// From 11:00 the first trip shown leaves at 12:19; each row is stop, id and time from the
		// chosen stop onward.
		impostaOra(11, 0);
		clic(cerca.btnCerca);
		View ricerca = cerca.getView().findViewById(R.id.l_ricerca);
		// On a normal screen the search form hides while the trips show. MainTest covers the large
		// screen, where both stay visible.
		assertFalse(ricerca.isShown());
		assertEquals(Arrays.asList("Porta Nuova|102|12:19", "Citta Alta|103|12:25"), righe(cerca.lvOrari));
		clic(cerca.btnSuccessiva);
		assertEquals(Arrays.asList("Porta Nuova|102|18:44", "Citta Alta|103|18:50"), righe(cerca.lvOrari));
		for (int i = 0; i < 4; i++) clic(cerca.btnSuccessiva);
		// After five Successiva clicks in all, paging has reached the next day's trips and the
		// first row is 9:04.
		assertEquals("the next day's, then stays on the last trip", "Porta Nuova|102|9:04", righe(cerca.lvOrari).get(0));
		assertEquals("Precedente", cerca.btnPrecedente.getText().toString());
		// Four back clicks after five forward ones bring back the first page, which shows that the
		// last forward click did not move. There the button reads Indietro, and one more click
		// leaves the trips.
		for (int i = 0; i < 4; i++) clic(cerca.btnPrecedente);
		assertEquals("Indietro", cerca.btnPrecedente.getText().toString());
		assertEquals(Arrays.asList("Porta Nuova|102|12:19", "Citta Alta|103|12:25"), righe(cerca.lvOrari));
		clic(cerca.btnPrecedente);
		assertTrue(ricerca.isShown());
	}

	@Test
	public void tripsAroundMidnightShowTheirHours() {
		scegliLinea(1);
		clic(cerca.btnDirezione);
		tocca(apriFermate(), 0);
		// From 23:00 the trips run past midnight. Hours after it print without a leading zero, as
		// in 0:04, unlike the picker's 08:05.
		impostaOra(23, 0);
		clic(cerca.btnCerca);
		assertEquals(Arrays.asList("Stadio Curva Nord|204|23:55", "Piazza Pontida|202|0:04", "Ospedale Ingresso Sud|206|0:12"),
				righe(cerca.lvOrari));
	}

	@Test
	public void withoutAConnectionOrTheServerEachDownloadSaysSo() throws Exception {
		// Each download is checked in turn with no connection: the line list, the stop list and
		// the search must each toast SENZA_RETE.
		connessione(false);
		clic(cerca.btnLinea);
		assertEquals(SENZA_RETE, ShadowToast.getTextOfLatestToast());
		connessione(true);
		scegliLinea(0);
		tocca(apriFermate(), 1);
		clic(cerca.btnCerca);
		// Goes back from the trips to the form, so the next search can be checked for showing
		// stale results.
		clic(cerca.btnPrecedente);
		connessione(false);
		clic(cerca.btnPartenza);
		assertEquals(SENZA_RETE, ShadowToast.getTextOfLatestToast());
		// The toast is cleared so the assertion below cannot pass on the previous SENZA_RETE.
		ShadowToast.reset();
		clic(cerca.btnCerca);
		assertEquals("not the last search's trips", SENZA_RETE, ShadowToast.getTextOfLatestToast());
		assertTrue(cerca.getView().findViewById(R.id.l_ricerca).isShown());
		connessione(true);
		// With a connection but the server stopped, the search shows ORARI_NON_SCARICATI as its
		// single row instead of a toast.
		senzaServer(() -> clic(cerca.btnCerca));
		assertEquals(Arrays.asList(ORARI_NON_SCARICATI), righe(cerca.lvOrari));
	}

	@Test
	public void searchWithNoTripsSaysSo() {
		scegliLinea(0);
		tocca(apriFermate(), 0);
		// The direction is switched after the stop is chosen, so the search pairs that stop with
		// Ritorno, for which the stub has no trips.
		clic(cerca.btnDirezione);
		clic(cerca.btnCerca);
		assertEquals(Arrays.asList("Non esistono corse per la fermata selezionata!||"), righe(cerca.lvOrari));
	}

	@Test
	public void favouriteIsStoredWithLineStopAndDirection() {
		scegliLinea(1);
		clic(cerca.btnDirezione);
		tocca(apriFermate(), 0);
		clic(cerca.btnAggiungiPreferito);
		((EditText) dialog().findViewById(R.id.et_nomePreferito)).setText("Casa");
		clic(dialog().findViewById(R.id.b_aggiungi_preferito));
		assertEquals("Il preferito e' stato aggiunto correttamente", ShadowToast.getTextOfLatestToast());
		// The row is read straight from the table. getString returns each column as text, whatever
		// type it is stored as, so direction Ritorno reads "1".
		Cursor riga = new PreferitiReaderDbHelper(main).getReadableDatabase().rawQuery(
				"SELECT nomePreferito, idLinea, nomeLinea, idFermata, nomeFermata, direzione FROM Preferiti", null);
		assertTrue(riga.moveToFirst());
		assertEquals(Arrays.asList("Casa", "2", "Linea 2 Ospedale - Stadio", "204", "Stadio Curva Nord", "1"),
				Arrays.asList(riga.getString(0), riga.getString(1), riga.getString(2), riga.getString(3), riga.getString(4), riga.getString(5)));
		// Only one row may exist, because Robolectric starts each test with empty app storage.
		assertFalse(riga.moveToNext());
	}
}
