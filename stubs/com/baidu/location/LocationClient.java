// Stand-in for the Baidu location SDK's client: one fix per start() from Android's LocationManager (network or GPS), address from Android's Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			locationManager().removeUpdates(this);
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		LocationManager lm = locationManager();
		try {
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					deliver(last);
					return;
				}
			}
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (lm.getAllProviders().contains(provider)) {
					lm.requestLocationUpdates(provider, 1000, 0, updates, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			// A missing location permission ends start() with no callback at all, unlike the Baidu
			// SDK, which reports failures through onReceiveLocation with an error type.
			e.printStackTrace();
		}
	}

	public void stop() {
		started = false;
		locationManager().removeUpdates(updates);
	}

	/**
	 * Coordinates pass through as Android reports them, while the Baidu SDK converts them to the
	 * coordinate type set in the option, which this stub ignores.
	 */
	private void deliver(final Location location) {
		new Thread() {
			@Override
			public void run() {
				Address address = null;
				if (option.isNeedAddress) {
					try {
						List<Address> found = SDKInitializer.getGeocoder().getFromLocation(
								location.getLatitude(), location.getLongitude(), 1);
						if (found != null && !found.isEmpty()) {
							address = found.get(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final BDLocation fix = new BDLocation(location, address);
				handler.post(new Runnable() {
					@Override
					public void run() {
						for (BDLocationListener listener : listeners) {
							listener.onReceiveLocation(fix);
						}
					}
				});
			}
		}.start();
	}
}
