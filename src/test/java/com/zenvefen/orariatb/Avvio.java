/*
 * Draws Main's whole window, as Prova leaves it, into a bitmap and prints every visible text by
 * walking the view tree depth-first.
 */
package com.zenvefen.orariatb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): opens Main under Robolectric against the stub server, writes its screen to
 * target/schermata.png and prints the texts on it. Run only when named: mvn -B -q test -Dtest=Avvio
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Avvio extends Prova {

	@Test
	public void avvia() throws Exception {
		View schermo = main.getWindow().getDecorView();
		// NATIVE graphics mode makes drawing produce real pixels. The decor view already has its
		// laid-out size after Prova's setup.
		Bitmap bitmap = Bitmap.createBitmap(schermo.getWidth(), schermo.getHeight(), Bitmap.Config.ARGB_8888);
		schermo.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/schermata.png")) {
			// The quality argument does not matter for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Main, page " + pager.getCurrentItem() + " (target/schermata.png):");
		stampaTesti(schermo);
	}

	private static void stampaTesti(View vista) {
		// A hidden view skips its whole subtree, since isShown is false for all its children too.
		if (!vista.isShown()) return;
		if (vista instanceof TextView) System.out.println("  " + ((TextView) vista).getText());
		// The instanceof check in the loop condition makes the loop a no-op for views that are not
		// groups.
		for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++)
			stampaTesti(((ViewGroup) vista).getChildAt(i));
	}
}
