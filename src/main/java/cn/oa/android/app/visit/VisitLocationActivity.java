/*
 * Shows one marker for the coordinate passed in the launch extras, then either lists nearby points
 * of interest for the user to pick or shows a fixed address with its error radius. With
 * "fromCheck" set it also asks the app's location client for a fix, and a network fix replaces the
 * stored coordinates, moves the marker and reruns the nearby search with that position put first.
 * Tapping a list row returns the row's address and coordinates to the caller and closes the
 * screen. The map view follows the activity's pause, resume and destroy, and the location listener
 * is detached whenever the screen stops or is destroyed.
 */
package cn.oa.android.app.visit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.app.widget.Skin;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

public class VisitLocationActivity extends BaseActivity implements
		OnGetPoiSearchResultListener {
	private MapView mapView;
	/**
	 * Stays null when "hideList" is set, which is why the refresh handler, the location listener
	 * and onStop check it before use.
	 */
	ProgressDialog loadProgress;
	BaiduMap baiduMap;
	private boolean fromCheck;
	// set when a fresh location arrives, so it is put first in the next result list
	boolean addCurrentLocation;
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题
		setContentView(R.layout.activity_visit_loaction);
		getWindow().setBackgroundDrawable(null);// 去掉黑色背景
		mapView = (MapView) findViewById(R.id.baidumap);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.mapBack);
		baiduMap = mapView.getMap();
		UiSettings settings = baiduMap.getUiSettings();
		settings.setRotateGesturesEnabled(false);
		settings.setOverlookingGesturesEnabled(false);
		LinearLayout mapLayout = (LinearLayout) super.findViewById(R.id.maplyt);
		mapLayout.setBackgroundColor(getResources().getColor(Skin.backgroundColorRes));
		headView.hideCommentLayout();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			this.latitude = b.getDouble("lati");
			this.longitude = b.getDouble("long");
			this.fromCheck = b.getBoolean("fromCheck");
			if (fromCheck) {
				// Only this mode hands the listener to the app, so every unregister and register
				// call below is guarded by the same flag.
				app.requestLocation(locationListener);
				headView.showCommentLayout();
				headView.clearReplyIcon();
				headView.setReplyText("刷新");
				headView.setCommentClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (loadProgress != null)
							loadProgress.showTitledMessage(R.string.loading, R.string.progress_message);
						// onReceiveLocation stops the client on each callback, so each tap starts
						// it again for one more reading.
						app.locationClient.start();
					}
				});
			}
			// A missing key reads as false, so the list mode is the default.
			boolean hideList = b.getBoolean("hideList");
			LatLng location = new LatLng(this.latitude, this.longitude);
			showLocation(location);
			listView = (ListView) super.findViewById(R.id.activity_visit_mapList);
			if (!hideList) {
				headView.setRightText("选择位置信息");
				listView.setOnItemClickListener(this.itemClickListener);
				loadProgress = new ProgressDialog(this);
				// poiSearch is created only in list mode; otherwise it stays null, so the location
				// listener skips searching and onDestroy skips destroy.
				poiSearch = PoiSearch.newInstance();
				poiSearch.setOnGetPoiSearchResultListener(this);
				// Shown before the search starts and dismissed in onGetPoiResult.
				loadProgress.showTitledMessage(R.string.loading, R.string.progress_message);
				searchNearbyPoi(location);
			}
			else {
				headView.setRightText("位置信息");
				listView.setVisibility(View.GONE);
				findViewById(R.id.address_info).setVisibility(View.VISIBLE);
				TextView addressView = (TextView) findViewById(R.id.address_info_text);
				String address = b.getString("adr");
				addressView.setVisibility(View.VISIBLE);
				addressView.setText(address);
				// A missing "error" reads as 0, so no error line is shown.
				int error = b.getInt("error");
				if (error > 0) {
					TextView errorView = (TextView) findViewById(R.id.location_error);
					errorView.setVisibility(View.VISIBLE);
					errorView.setText("误差" + error + "米");
				}
			}
		}
	}

	
	/**
	 * Only the first Back press finishes; auto-repeats while held are ignored.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
			finish();

		}
		return false;
	}

	private ListView listView;
	private PoiSearch poiSearch;
	List<PoiInfo> poiList;
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Results that arrive after the screen has started finishing are dropped.
		if (isFinishing()) return;
		loadProgress.dismiss();
		// A null or not-found result leaves the current list as it is; the dialog is already
		// dismissed. Any other non-success error also changes nothing.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			this.poiList = result.getAllPoi();
			// After a network fix, results [A, B] become [current, A, B], with both name and
			// address set to the fix's address string; the flag is cleared so later searches add
			// nothing more.
			if (addCurrentLocation) {
				PoiInfo poi = new PoiInfo();
				poi.address = address;
				poi.location = new LatLng(this.latitude, this.longitude);
				poi.name = address;
				poiList.add(0, poi);
				this.addCurrentLocation = false;
			}
			// The adapter reads poiList from this activity, so a row's position is the same index
			// itemClickListener uses to pick the entry.
			listView.setAdapter(new VisitPoiAdapter(VisitLocationActivity.this,
				VisitLocationActivity.this));
		}
	}
	void searchNearbyPoi(LatLng point) {
		// Fixed keyword, page 1, at most 15 results within 500 metres of the point.
		poiSearch.searchNearby(new PoiNearbySearchOption().keyword("大厦")
				.location(point).pageNum(1).pageCapacity(15).radius(500));
	}
	double latitude, longitude;
	final void showLocation(LatLng point) {
		// Clearing first keeps a single marker on the map when a new fix moves it; zoom level 17
		// is applied each time.
		baiduMap.clear();
		MarkerOptions option = new MarkerOptions().position(point).icon(markerIcon);
		baiduMap.addOverlay(option);
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(point, 17);
		baiduMap.setMapStatus(status);
	}
	final BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.map_marker);
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PoiInfo poi = poiList.get(position);
			Intent intent = getIntent();
			// Address and name are joined; for the current-location entry both hold the fix
			// address, so it appears twice in the string.
			intent.putExtra("address", poi.address + poi.name);
			intent.putExtra("latitude", poi.location.latitude);
			intent.putExtra("longitude", poi.location.longitude);
			// The extras go onto the launching intent, which is passed back with result code 68.
			setResult(68, intent);
			VisitLocationActivity.this.finish();
			VisitLocationActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	};
	BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (isFinishing()) return;
			app.locationClient.stop();
			// Only network-type fixes update the position; any other type just dismisses the
			// dialog and keeps the previous coordinates.
			if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation){
				addCurrentLocation = true;
				address = bdLocation.getAddrStr();// 获得地址
				latitude = bdLocation.getLatitude();// 获得纬度
				longitude = bdLocation.getLongitude();// 获得经度
				LatLng location = new LatLng(latitude, longitude);
				showLocation(location);
				if (poiSearch != null)
					searchNearbyPoi(location);
			} else if (loadProgress != null) {
				loadProgress.dismiss();
			}
		}
	};
	
		
	String address;
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult res) {
	}
	protected void onDestroy() {
		if (this.fromCheck)
			app.locationClient.unRegisterLocationListener(locationListener);
		mapView.onDestroy();
		// The marker bitmap is recycled only after the map view is destroyed.
		this.markerIcon.recycle();
		if (poiSearch != null)
			poiSearch.destroy();
		super.onDestroy();
	}

	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	protected void onRestart() {
		super.onRestart();
		// Registers the listener again after onStop unregistered it.
		if (this.fromCheck)
			app.locationClient.registerLocationListener(locationListener);
	}

	protected void onStop() {
		if (loadProgress != null)
			loadProgress.dismiss();
		if (this.fromCheck)
			app.locationClient.unRegisterLocationListener(locationListener);
		super.onStop();
	}
}
