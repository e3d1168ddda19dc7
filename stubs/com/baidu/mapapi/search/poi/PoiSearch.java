// Stand-in for the Baidu search SDK's place search: the addresses Android's Geocoder knows at the point whose name holds the keyword.
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		new Thread() {
			@Override
			public void run() {
				final PoiResult result = new PoiResult();
				try {
					List<Address> found = SDKInitializer.getGeocoder().getFromLocation(
							option.location.latitude, option.location.longitude, option.pageCapacity);
					if (found != null) {
						for (Address a : found) {
							String name = a.getFeatureName() != null ? a.getFeatureName() : "";
							if (option.keyword == null || name.contains(option.keyword)) {
								PoiInfo poi = new PoiInfo();
								poi.name = name;
								// Baidu's address is the street without the place's name, which the callers add.
								String line = a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
								poi.address = line.endsWith(name) ? line.substring(0, line.length() - name.length()) : line;
								poi.location = a.hasLatitude() && a.hasLongitude()
										? new LatLng(a.getLatitude(), a.getLongitude()) : option.location;
								result.pois.add(poi);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any empty result, even one from a failed lookup, is reported as not found, while
				// the Baidu SDK has further error codes for network and key failures.
				if (result.pois.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetPoiResult(result);
						}
					}
				});
			}
		}.start();
		// This is always true here, while the Baidu SDK gives false when the request is not sent.
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
