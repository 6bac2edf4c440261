package com.zenvefen.orariatb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.draritix.Cerca;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startOpensCercaAmongFivePagesWithFiveIcons() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Main main = controller.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.contenitorePagina);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		ViewGroup icone = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicatore)).getChildAt(0);
		assertEquals(5, icone.getChildCount());
		assertTrue(icone.getChildAt(0).isSelected());
		Cerca cerca = (Cerca) ((AppFragmentAdapter) pager.getAdapter()).instantiateItem(pager, 0);
		assertEquals("Linea", ((Button) cerca.getView().findViewById(R.id.b_informazioni)).getText().toString());
		assertEquals(View.VISIBLE, cerca.getView().findViewById(R.id.b_cercaCorsa).getVisibility());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
