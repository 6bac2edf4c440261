/*
 * Stand-in for Google Play services, which is not served here and would not run under Robolectric.
 * Only the members that the app calls; see the README.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
