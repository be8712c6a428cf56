/*
 * Stand-in for Google Maps v1's MapActivity (a map renderer that can't be had here): the activity
 * that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
