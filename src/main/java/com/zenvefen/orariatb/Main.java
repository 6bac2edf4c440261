/*
 * Hosts the app's pages in a ViewPager with an icon page indicator and fixes the orientation by
 * screen size: landscape for large and extra-large screens, portrait otherwise. It also keeps a
 * static byte counter, contatoreUscite, set to zero on create, resume and restart and raised only
 * through incrementaContatoreUscite. Back finishes the activity at once.
 */
package com.zenvefen.orariatb;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;

public class Main extends FragmentActivity{
	AppFragmentAdapter myAdapter;
	ViewPager myPager;
	PageIndicator myIndicator;
	/**
	 * Static, so every instance and getContatoreUscite share one value; as a byte it wraps from
	 * 127 to -128 after 128 increments from zero.
	 */
	public static byte contatoreUscite=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// screenLayout packs several fields; the mask keeps only the size bits before each
		// comparison.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		
		}else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
						
		}else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
						
		}else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
						
		}else{ //caso di default: dimensione dello schermo non definita
						
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
		resetContatoreUscite();
		myAdapter = new AppFragmentAdapter(getSupportFragmentManager());
		myPager = (ViewPager)findViewById(R.id.contenitorePagina);
		myPager.setAdapter(myAdapter);

		myIndicator = (IconPageIndicator)findViewById(R.id.indicatore);
		myIndicator.setViewPager(myPager);
	}
	
	@Override
	public void onBackPressed(){
					
		finish();
        
	}
	
	public void incrementaContatoreUscite(){contatoreUscite++;}
	public static byte getContatoreUscite(){return contatoreUscite;}
	public void resetContatoreUscite(){contatoreUscite=0;}
	
		
	@Override
	protected void onResume(){
		
		super.onResume();
	    contatoreUscite=0;
	}
	@Override
	protected void onRestart(){
		
		super.onRestart();
		contatoreUscite=0;

	}

}
