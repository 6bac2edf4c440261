/*
 * Base class for the app's Robolectric tests. Before each test it makes sure the stub server is
 * running, makes AsyncTasks run inline, fixes the time zone and builds a fresh Main, leaving
 * avvio, main and pager for subclasses. The helpers act like a user, and each ends with idle() so
 * dialogs and posted results exist before the test asserts. righe and testiRiga flatten a list's
 * rows into strings that are easy to compare.
 */
package com.zenvefen.orariatb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.sun.net.httpserver.HttpServer;

import stub.ServerOrari;

/**
 * Runs the app from Main under Robolectric against the stub server of stubs/server, started once
 * per JVM on a free port of 127.0.0.1 and set in the app's two address settings. AsyncTasks run
 * their background part as soon as they are started; their results land at the next idle(). The
 * device is at UTC+1, as in the timetable's city in winter.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Prova {

	/** What a download that finds no connection, or no lines, says. */
	protected static final String SENZA_RETE = "Impossibile scaricare i dati, verificare la connessione a internet";
	/**
	 * This is the single row the trips list shows when a download fails; the trailing || are its
	 * two empty texts.
	 */
	protected static final String ORARI_NON_SCARICATI = "L'applicazione non \u00cb riuscita a scaricare gli orari correttamente, "
			+ "verificare i dati impostati e riprovare la ricerca.||";
	/**
	 * Resolved against the working directory, so tests must run from the project root.
	 */
	private static final Path DATI = Paths.get("stubs/server/orari.txt");
	/**
	 * Static, so it outlives each test's Main and is shared by every test class in the JVM;
	 * senzaServer replaces it.
	 */
	private static HttpServer server;

	protected ActivityController<Main> avvio;
	protected Main main;
	protected ViewPager pager;
	private NetworkInfo reteAttiva;

	@Before
	public void avviaServerEMain() throws Exception {
		// The system property also marks the server as started: once set, later tests in the same
		// JVM skip starting it again.
		if (System.getProperty("orariatb.server") == null) {
			server = ServerOrari.avvia(0, DATI);
			String indirizzo = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("orariatb.server", indirizzo);
			System.setProperty("orariatb.news", indirizzo);
		}
		// Reset before every test, because NewsTest swaps in a queueing executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Set before Main is built so its first times already use this zone. GMT+1 has no summer
		// time, so no hour shifts during the year.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+1"));
		// setup takes Main through create, start and resume, and makes it visible.
		avvio = Robolectric.buildActivity(Main.class).setup();
		main = avvio.get();
		// Lets the pages' first posted work, such as start-up downloads, finish before any test
		// step.
		idle();
		pager = (ViewPager) main.findViewById(R.id.contenitorePagina);
	}

	/** Runs the steps with the stub server down, as when the service can't be reached, then starts it again. */
	protected static void senzaServer(Runnable passi) throws IOException {
		// The same port is reused on restart, because the app's address settings already hold it.
		int porta = server.getAddress().getPort();
		server.stop(0);
		try {
			passi.run();
		} finally {
			// Restarted in finally, so a failing step does not leave later tests without a server.
			server = ServerOrari.avvia(porta, DATI);
		}
	}

	/** Turns the device's network connection off or back on. */
	protected void connessione(boolean attiva) {
		ConnectivityManager rete = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network info is kept on first use, so turning the connection back on
		// restores it.
		if (reteAttiva == null) reteAttiva = rete.getActiveNetworkInfo();
		shadowOf(rete).setActiveNetworkInfo(attiva ? reteAttiva : null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Swipes to the page and returns its fragment. */
	protected Fragment pagina(int posizione) {
		pager.setCurrentItem(posizione);
		idle();
		// setCurrentItem and idle have already added the page's fragment, so instantiateItem
		// returns that fragment rather than a new one.
		return (Fragment) pager.getAdapter().instantiateItem(pager, posizione);
	}

	protected static void clic(View vista) {
		vista.performClick();
		idle();
	}

	protected static Dialog dialog() {
		// A dialog that has since closed is still returned, which lets tests assert isShowing
		// false after a close.
		return ShadowDialog.getLatestDialog();
	}

	protected static String testo(View radice, int id) {
		return ((TextView) radice.findViewById(id)).getText().toString();
	}

	/** The texts of the rows that the list shows, each row's texts joined with "|". */
	protected static List<String> righe(ListView lista) {
		List<String> righe = new ArrayList<String>();
		// Lists with headers or footers wrap their adapter, so rows are read from the inner
		// adapter and positions match the data.
		Adapter adapter = lista.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) lista.getAdapter()).getWrappedAdapter() : lista.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			righe.add(testiRiga(adapter.getView(i, null, lista)));
		return righe;
	}

	private static String testiRiga(View riga) {
		if (riga instanceof TextView) return ((TextView) riga).getText().toString();
		StringBuilder testi = new StringBuilder();
		for (int i = 0; i < ((android.view.ViewGroup) riga).getChildCount(); i++)
			testi.append(i == 0 ? "" : "|").append(testiRiga(((android.view.ViewGroup) riga).getChildAt(i)));
		return testi.toString();
	}

	/** Types in a filter's search box; the filter runs on a thread of its own. */
	protected static void filtra(TextView ricerca, String testo, ListView lista, int righeAttese) throws InterruptedException {
		ricerca.setText(testo);
		// Polls up to 200 times, 10 ms apart, so about two seconds, until the row count matches.
		// If it never does it returns quietly and leaves the caller's assertion to fail.
		for (int i = 0; i < 200 && righe(lista).size() != righeAttese; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** Taps the row of the list at that position, as a user does. */
	protected static void tocca(ListView lista, int posizione) {
		// The row view is built from the adapter and passed as the clicked view, with the position
		// also used as the id.
		lista.performItemClick(lista.getAdapter().getView(posizione, null, lista), posizione, posizione);
		idle();
	}
}
