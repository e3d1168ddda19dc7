// Stand-in for the Baidu map SDK's map view: a plain background with the markers placed around the centre (no tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.markers.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		if (map.status == null) {
			return;
		}
		// pixels per degree at this zoom level, as on a 256-pixel world map
		double scale = 256 * Math.pow(2, map.status.zoom) / 360;
		for (MarkerOptions marker : map.markers) {
			if (marker.position == null || marker.icon == null) {
				continue;
			}
			Bitmap icon = marker.icon.getBitmap();
			if (icon == null) {
				continue;
			}
			float x = (float) (getWidth() / 2 + (marker.position.longitude - map.status.center.longitude) * scale);
			float y = (float) (getHeight() / 2 - (marker.position.latitude - map.status.center.latitude) * scale);
			canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
		}
	}
}
