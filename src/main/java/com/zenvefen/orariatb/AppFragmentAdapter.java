/*
 * Supplies the five pages of Main's ViewPager and the icon each page shows in the indicator. The
 * length of ICONE fixes the page count, so the icon array and the cases of getItem must stay in
 * step.
 */
package com.zenvefen.orariatb;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briredor.Altro;
import com.draritix.Cerca;
import com.news.News;
import com.ralmera.Preferiti;
import com.taltator.Mappa;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * Pages of Main, in order: Cerca, Preferiti, Mappa, News, Altro, each with its icon in the indicator.
 * Preferiti loads on becoming visible, so it is never the first page.
 */
public class AppFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	/**
	 * Entry i is the icon of page i, in the same order as the cases of getItem.
	 */
	private static final int[] ICONE = { R.drawable.ic_cerca, R.drawable.ic_preferiti, R.drawable.ic_mappa,
			R.drawable.ic_news, R.drawable.ic_altro };

	public AppFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
		// each call builds a new instance.
		switch (position) {
		case 0: return new Cerca();
		case 1: return new Preferiti();
		case 2: return new Mappa();
		case 3: return new News();
		// Any position from 4 up yields Altro; getCount keeps positions within 0 to 4.
		default: return new Altro();
		}
	}

	@Override
	public int getIconResId(int index) {
		return ICONE[index];
	}

	@Override
	public int getCount() {
		return ICONE.length;
	}
}
