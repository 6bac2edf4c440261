/*
 * Tests the News page, index 3. Its pull-to-refresh list downloads notices from the stub server,
 * still fills if Main is destroyed mid-download, and without a connection shows a toast and leaves
 * the inner pager without an adapter.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.zenvefen.orariatb.Prova;
import com.zenvefen.orariatb.R;

public class NewsTest extends Prova {

	/** A finger's pull down the list: down, past the touch slop, a little, then far, and up. */
	private static void tiraGiu(View lista) {
		int[] azioni = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] y = { 10, 60, 70, 900, 900 };
		for (int i = 0; i < azioni.length; i++) {
			// The events are 50 ms apart, and x stays at 100 so the gesture is a straight vertical
			// pull.
			MotionEvent evento = MotionEvent.obtain(0, i * 50, azioni[i], 100, y[i], 0);
			lista.dispatchTouchEvent(evento);
			evento.recycle();
		}
		// The download's result is posted to the main looper and is only shown once the looper
		// idles.
		idle();
	}

	@Test
	public void pullDownloadsAndListsTheNotices() {
		News news = (News) pagina(3);
		// Before any pull, the list holds a single hint row.
		assertEquals(Arrays.asList("||Trascinare verso il basso per aggiornare le news"), righe(news.plv.getRefreshableView()));
		tiraGiu(news.plv);
		// A notice row is title, the heading followed by each concerned line on its own indented
		// line, and body paragraphs each followed by a blank line. A notice with no lines still
		// shows the heading.
		assertEquals(Arrays.asList(
				"Deviazione per lavori in Piazza Pontida|Linee interessate:\n   Linea 2 Ospedale - Stadio\n"
						+ "|Dal 10 al 20 dicembre le corse deviano per Via Tasso.\n\nLa fermata Piazza Pontida e sospesa.\n\n",
				"Orario festivo|Linee interessate:\n   Linea 1 Stazione - Citta Alta\n   Linea 2 Ospedale - Stadio\n"
						+ "|Nei giorni festivi le corse seguono l'orario ridotto.\n\n",
				"Sciopero|Linee interessate:\n|Venerdi il servizio e garantito dalle 6 alle 9.\n\n"),
				righe(news.plv.getRefreshableView()));
	}

	@Test
	public void mainClosedWhileThePullDownloadsStopsNothing() {
		News news = (News) pagina(3);
		List<Runnable> inAttesa = new ArrayList<Runnable>();
		// The download is queued instead of run, so Main can be destroyed while the task is still
		// pending.
		ShadowPausedAsyncTask.overrideExecutor(inAttesa::add);
		tiraGiu(news.plv);
		avvio.pause().stop().destroy();
		// Running the queued task after destroy must not throw, and its result must still fill the
		// list.
		inAttesa.get(0).run();
		idle();
		assertEquals(3, righe(news.plv.getRefreshableView()).size());
	}

	@Test
	public void withoutAConnectionAToastAndNoList() {
		connessione(false);
		News news = (News) pagina(3);
		// The toast appears when the page is created, without any pull.
		assertEquals("Assenza connettivit\u2021", ShadowToast.getTextOfLatestToast());
		assertNull(((ViewPager) news.getView().findViewById(R.id.vp_list)).getAdapter());
	}
}
