package com.zenvefen.orariatb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.ServerOrari;

/**
 * Runs the app from Main under Robolectric against the stub server of stubs/server, started once
 * per JVM on a free port of 127.0.0.1 and set in the app's two address settings. AsyncTasks run
 * their background part as soon as they are started; their results land at the next idle(). The
 * device is at UTC+1, where the app shows the timetable's times.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Prova {

	protected Main main;
	protected ViewPager pager;

	@Before
	public void avviaServerEMain() throws Exception {
		if (System.getProperty("orariatb.server") == null) {
			String indirizzo = "http://127.0.0.1:" + ServerOrari.avvia(0, Paths.get("stubs/server/orari.txt")).getAddress().getPort();
			System.setProperty("orariatb.server", indirizzo);
			System.setProperty("orariatb.news", indirizzo);
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+1"));
		main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		pager = (ViewPager) main.findViewById(R.id.contenitorePagina);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Swipes to the page and returns its fragment. */
	protected Fragment pagina(int posizione) {
		pager.setCurrentItem(posizione);
		idle();
		return (Fragment) pager.getAdapter().instantiateItem(pager, posizione);
	}

	protected static void clic(View vista) {
		vista.performClick();
		idle();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String testo(View radice, int id) {
		return ((TextView) radice.findViewById(id)).getText().toString();
	}

	/** The texts of the rows that the list shows, each row's texts joined with "|". */
	protected static List<String> righe(ListView lista) {
		List<String> righe = new ArrayList<String>();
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
		for (int i = 0; i < 200 && righe(lista).size() != righeAttese; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** Taps the row of the list at that position, as a user does. */
	protected static void tocca(ListView lista, int posizione) {
		lista.performItemClick(lista.getAdapter().getView(posizione, null, lista), posizione, posizione);
		idle();
	}
}
