// Stand-in for the Baidu map SDK initializer: keeps the application context and the one Android Geocoder the Baidu stand-ins answer addresses from.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {

	private static Context context;
	private static Geocoder geocoder;

	public static void initialize(Context c) {
		context = c.getApplicationContext();
		geocoder = null;
	}

	public static Context getContext() {
		return context;
	}

	/** The geocoder behind locations, reverse geocoding and place search (a test fills it through Robolectric's ShadowGeocoder). */
	public static synchronized Geocoder getGeocoder() {
		if (geocoder == null) {
			geocoder = new Geocoder(context);
		}
		return geocoder;
	}
}
