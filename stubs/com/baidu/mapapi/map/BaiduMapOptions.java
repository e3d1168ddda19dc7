// Stand-in for the Baidu map SDK's map options (the plain map view has no compass or zoom buttons).
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	public BaiduMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
