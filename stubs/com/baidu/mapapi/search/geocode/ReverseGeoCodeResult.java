// Stand-in for the Baidu search SDK's reverse geocoding result: the address text.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	String address;

	public String getAddress() {
		return address;
	}
}
