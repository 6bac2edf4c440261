/*
 * Reports whether the device has an active network that is currently connected, by asking the
 * connectivity system service through the stored context.
 */
package com.mironex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetwork {
	Context c;
	
	public CheckNetwork(Context c)
	{
		this.c=c;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;
		}
		return false;
	}
}
