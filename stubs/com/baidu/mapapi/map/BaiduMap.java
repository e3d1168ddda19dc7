// Stand-in for the Baidu map SDK's map controller: holds the markers and the view centre that MapView draws.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	MapStatusUpdate status;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public void addOverlay(OverlayOptions options) {
		if (options instanceof MarkerOptions) {
			markers.add((MarkerOptions) options);
		}
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate status) {
		this.status = status;
		view.invalidate();
	}
}
