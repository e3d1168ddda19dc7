// Stand-in for the Baidu search SDK's geocoder: reverse geocoding through Android's Geocoder, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		new Thread() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				try {
					List<Address> found = SDKInitializer.getGeocoder().getFromLocation(
							option.location.latitude, option.location.longitude, 1);
					if (found != null && !found.isEmpty()) {
						result.address = found.get(0).getAddressLine(0);
						result.error = SearchResult.ERRORNO.NO_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}.start();
		// This is always true, because the lookup is only queued here, while the Baidu SDK returns
		// false when the request could not be sent.
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
