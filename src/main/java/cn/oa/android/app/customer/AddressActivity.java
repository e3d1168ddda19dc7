/*
 * Lets the user view and edit a postal address (province, city, district, street, zip code) and
 * returns it to the calling activity as result extras. Incoming "address" and "point" extras are
 * parsed to prefill the fields and coordinates, and in edit mode a reverse geocode fills the
 * address label. The location callback, the picker dialogs and the map screen's result all write
 * the same shared fields: the province and city indexes and the coordinates. The Save button reads
 * these back into the result. Province and city indexes select rows in the parallel cityArrayIds
 * and districtIdsByProvince tables, so the two tables and the province string array must stay in
 * the same order.
 */
package cn.oa.android.app.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.visit.VisitLocationActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cnzz.mobile.android.sdk.MobileProbe;

/**
 * Also receives GeoCoder callbacks through OnGetGeoCoderResultListener; only the reverse geocode
 * result is used.
 */
public class AddressActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {

	private DetailHeadView headView;

	NewItemView provinceView;
	NewItemView cityView;
	NewItemView districtView;
	NewItemView streetView;
	NewItemView zipcodeView;
	ImageView locateButton;
	ProgressBar progressBar;
	TextView addressText;

	// 是否是编辑地址
	private boolean isEdit;
	// 经纬度字符串
	private String point;

	/**
	 * Last address string from a network location fix; read only inside the location listener.
	 */
	String address;
	// 是否已打开定位
	boolean isLocating;
	/**
	 * Index into R.array.province, cityArrayIds and districtIdsByProvince; stays 0 when no name
	 * matches, so the city lookups then use the first province's tables.
	 */
	int provinceIndex;
	/**
	 * Index into the selected province's city array and its district id row; reset to 0 whenever a
	 * new province is picked.
	 */
	int cityIndex;

	/**
	 * Coordinates of the current address; 0 means unknown, and the address label click is ignored
	 * while either one is 0.
	 */
	double longitude;
	double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// MobileProbe calls run only above API level 7 (ECLAIR_MR1); onResume and onPause use the
		// same guard.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1)
			MobileProbe.onCreate(this);
		
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.address);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		contentLayout.setBackgroundColor(getResources().getColor(Skin.backgroundColorRes));
		headView = (DetailHeadView) findViewById(R.id.head_view);
		headView.setTitleText(R.string.address);
		headView.showRightButton();
		headView.setRightTextRes(R.string.save);
		// Save builds the result from the current field text; empty fields are left out, so the
		// caller must handle missing keys.
		headView.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String province = provinceView.getContentText();
				String city = cityView.getContentText();
				String region = districtView.getContentText();
				String street = streetView.getContentText();
				String zipcode = zipcodeView.getContentText();
				if (!TextUtils.isEmpty(province)) {
					intent.putExtra("province", province.trim());
				}
				if (!TextUtils.isEmpty(city)) {
					intent.putExtra("city", city.trim());
				}
				if (!TextUtils.isEmpty(region)) {
					intent.putExtra("region", region.trim());
				}
				if (!TextUtils.isEmpty(street)) {
					intent.putExtra("street", street.trim());
				}
				// String.valueOf of a double is never empty, so both coordinates are always added,
				// as "0.0" when nothing was parsed or located.
				if (!TextUtils.isEmpty(String.valueOf(longitude))) {
					intent.putExtra("longitude", String.valueOf(longitude));
				}
				if (!TextUtils.isEmpty(String.valueOf(latitude))) {
					intent.putExtra("latitude", String.valueOf(latitude));
				}
				if (!TextUtils.isEmpty(zipcode)) {
					intent.putExtra("zipcode", zipcode.trim());
				}
				// "isOpen" tells the caller whether locating was switched on when the user saved.
				intent.putExtra("isOpen", isLocating);
				// The result code is always RESULT_OK here, so the caller tells changed and
				// unchanged addresses apart only by the extras.
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});

		provinceView = (NewItemView) findViewById(R.id.address_province);

		cityView = (NewItemView) findViewById(R.id.address_city);
		districtView = (NewItemView) findViewById(R.id.address_district);
		streetView = (NewItemView) findViewById(R.id.address_street);
		zipcodeView = (NewItemView) findViewById(R.id.address_zipcode);

		provinceView.setOnClickListener(clickListener);

		cityView.setOnClickListener(clickListener);
		districtView.setOnClickListener(clickListener);
		// Zip code input accepts digits only and is cut at 6 characters.
		zipcodeView.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		zipcodeView.getEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(6) });

		Intent intent = this.getIntent();
		isEdit = intent.getBooleanExtra("isEdit", false);
		String zipCode = intent.getStringExtra("zipcode");
		if (!TextUtils.isEmpty(zipCode)) {
			zipcodeView.setContentText(zipCode);
		}
		// Expected form is "province-city-district street", with a space before the street part.
		// For example "P-C-D S" gives street "S" and the parts P, C, D.
		String address = intent.getStringExtra("address");
		point = intent.getStringExtra("point");
		if (!TextUtils.isEmpty(address)) {
			String[] addrArr = address.split(" ");
			// A street after the space is written first; a fourth hyphen part, handled below,
			// overwrites it.
			if (addrArr.length > 1) {
				streetView.setContentText(addrArr[1]);
			}
			String[] locatedPlace = addrArr[0].split("-");
			int size = locatedPlace.length;
			// split drops trailing empty strings, so a first part made only of hyphens gives size
			// 0 and no field is set.
			if (size > 0) {
				provinceView.setContentText(locatedPlace[0]);
				String[] provinces = getResources().getStringArray(
						R.array.province);
				// Finds the province's position in R.array.province; a name not in the list leaves
				// provinceIndex at its previous value.
				for (int i = 0; i < provinces.length; i++) {
					if (provinces[i].equals(locatedPlace[0])) {
						provinceIndex = i;
					}
				}
			}
			if (size >= 2) {
				cityView.setContentText(locatedPlace[1]);
				// The city list comes from cityArrayIds at provinceIndex, so the province must be
				// resolved first.
				String[] cities = getResources().getStringArray(
						cityArrayIds[provinceIndex]);
				for (int j = 0; j < cities.length; j++) {
					if (cities[j].equals(locatedPlace[1])) {
						cityIndex = j;
					}
				}
			}
			if (size >= 3) {
				districtView.setContentText(locatedPlace[2]);
			}
			if (size >= 4) {
				streetView.setContentText(locatedPlace[3]);
			}
		}

		locateButton = (ImageView) findViewById(R.id.locate_button);
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
		addressText = (TextView) findViewById(R.id.address_text);
		addressText.setOnClickListener(clickListener);

		// The locate icon toggles: when on it stops at once; when off it starts only after the
		// user confirms the dialog.
		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLocating) {
					stopLocating();
				} else {
					// 提示：定位会更改客户地址信息
					new AlertDialog.Builder(AddressActivity.this)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle("重要提示")
							.setMessage("该操作会修改客户地址定位，是否继续？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											startLocating();
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});

		// The geocoder must exist before the reverse geocode below; onDestroy releases it.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

		// First call only sets longitude and latitude from "point"; its return value is not used.
		parsePoint(point);
		// Point is "longitude,latitude", while LatLng takes latitude first. For example
		// "116.4,39.9" becomes LatLng(39.9, 116.4).
		if (isEdit && (!point.equals(""))) {
			String[] pointArr = parsePoint(point);
			LatLng latlng = new LatLng(Double.parseDouble(pointArr[1]),
					Double.parseDouble(pointArr[0]));
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
			// The progress shown here is hidden in onGetReverseGeoCodeResult on success and on
			// failure.
			showProgress(0);
		}

	}

	@Override
    protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1)
			MobileProbe.onResume(this);
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1)
			MobileProbe.onPause(this);
	}

	/**
	 * Writes back the same prompt text that the address label's click handler checks, so the map
	 * screen cannot be opened once locating is stopped.
	 */
	public final void stopLocating() {
		isLocating = false;
		app.locationClient.stop();
		locateButton.setImageResource(R.drawable.locate_off);
		addressText.setText("点击定位图标开启定位");
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Shows the busy state before the request; the listener hides the bar only when a network fix
	 * has a non-empty address.
	 */
	public final void startLocating() {
		addressText.setText("正在定位...");
		progressBar.setVisibility(View.VISIBLE);
		isLocating = true;
		locateButton.setImageResource(R.drawable.locate_on);
		// The listener is handed to app before the client starts, so the first fix reaches
		// locationListener.
		app.requestLocation(locationListener);
		app.locationClient.start();
	}

	/**
	 * Shared by province, city and district rows and by the address label; it branches on which
	 * view was clicked.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Picking a province fills in its first city and that city's first district, then
			// clears the street, so the four fields never mix provinces.
			if (v == provinceView) {
				final String[] items = getResources().getStringArray(
						R.array.province);
				final TextView textView = provinceView.getValueView();
				new AlertDialog.Builder(AddressActivity.this).setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								textView.setText(items[which]);
								provinceIndex = which;
								// cityIndex is reset so the district row used below and later
								// pickers point at the first city.
								cityIndex = 0;
								String[] addressArr = getResources()
										.getStringArray(
												cityArrayIds[provinceIndex]);
								cityView.setContentText(addressArr[0]);
								// The last three provinces have empty district rows; then the
								// district text is cleared instead of reading a missing array.
								if (districtIdsByProvince[provinceIndex].length > 0) {
									String[] districtArr = getResources()
											.getStringArray(
													districtIdsByProvince[provinceIndex][0]);
									districtView.setContentText(districtArr[0]);
								} else {
									districtView.setContentText(null);
								}
								streetView.setContentText("");
							}
						}).create().show();
			} else if (v == cityView) {
				// The city list depends on provinceIndex, so a province must be shown first;
				// otherwise a toast asks for one.
				if (!TextUtils.isEmpty(provinceView.getContentText())) {
					final String[] cities = getResources().getStringArray(
							cityArrayIds[provinceIndex]);
					final TextView textView = cityView.getValueView();

					new AlertDialog.Builder(AddressActivity.this).setItems(
							cities, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									textView.setText(cities[which]);
									cityIndex = which;
									// districtIdsByProvince[provinceIndex][cityIndex] expects each
									// row to list one district array per city, in the same order
									// as the city array.
									if (districtIdsByProvince[provinceIndex].length > 0) {
										String[] districtArr = getResources()
												.getStringArray(
														districtIdsByProvince[provinceIndex][cityIndex]);
										districtView
												.setContentText(districtArr[0]);
									} else {
										districtView.setContentText(null);
									}
									streetView.setContentText("");
								}
							}).create().show();
				} else {
					Toast.makeText(AddressActivity.this, R.string.edit_province,
							Toast.LENGTH_SHORT).show();
				}
			} else if (v == districtView) {
				// District choice needs a city. For provinces with no district arrays the click
				// does nothing and no dialog appears.
				if (!TextUtils.isEmpty(cityView.getContentText())) {
					if (districtIdsByProvince[provinceIndex].length > 0) {
						final String[] districtArray = getResources()
								.getStringArray(
										districtIdsByProvince[provinceIndex][cityIndex]);
						final TextView regionView = districtView
								.getValueView();

						new AlertDialog.Builder(AddressActivity.this).setItems(
								districtArray, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The district picked is stored only as text; no index is
										// kept for it.
										regionView
												.setText(districtArray[which]);
										streetView.setContentText("");
									}
								}).create().show();
					}
				} else {
					Toast.makeText(AddressActivity.this, R.string.edit_city,
							Toast.LENGTH_SHORT).show();
				}
			} else if (v == addressText) {
				// Opens the map only when both coordinates are known and locating is not in its
				// stopped state.
				if (longitude == 0 || latitude == 0
						|| addressText.getText().toString().equals("点击定位图标开启定位"))
					return;
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(AddressActivity.this,
						VisitLocationActivity.class);
				Bundle extras = new Bundle();
				extras.putDouble("lati", latitude);
				extras.putDouble("long", longitude);
				extras.putString("adr", addressText.getText().toString().trim());
				intent.putExtras(extras);
				// Request code 66 is matched in onActivityResult to read the chosen point back.
				startActivityForResult(intent, 66);
			}
		}
	};

	/**
	 * Handles fixes requested in startLocating and fills every address field from the fix, then
	 * recomputes the province and city indexes.
	 */
	BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive while the activity is finishing are ignored.
			if (!isFinishing()) {
				int locTypeCode = location.getLocType();
				// Only network fixes are used; any other location type shows a toast with its code
				// and leaves the fields unchanged.
				if (locTypeCode == BDLocation.TypeNetWorkLocation) {
					address = location.getAddrStr();
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					// The busy bar and icon change only for a non-empty address; an empty one
					// leaves the bar visible.
					if (address.length() > 0) {
						addressText.setText(address + "(点击获取更多)");
						progressBar.setVisibility(View.GONE);
						locateButton.setBackgroundResource(R.drawable.locate_on);
					}
					provinceView.setContentText(location.getProvince());
					cityView.setContentText(location.getCity());
					districtView.setContentText(location.getDistrict());
					// Street and street number are joined with no separator.
					streetView.setContentText(location.getStreet()
							+ location.getStreetNumber());
					// 取得省市索引，在后面用户单击定位以后，显示城市和区域用到
					String provinceName = provinceView.getContentText();
					String cityName = cityView.getContentText();
					String districtName = districtView.getContentText();
					final String[] provinces = getResources().getStringArray(
							R.array.province);
					for (int i = 0; i < provinces.length; i++) {
						if (provinces[i].equals(provinceName)) {
							provinceIndex = i;
						}
					}
					// Uses the provinceIndex just computed, so this loop must follow the province
					// loop.
					final String[] cities = getResources().getStringArray(
							cityArrayIds[provinceIndex]);
					for (int j = 0; j < cities.length; j++) {
						if (cities[j].equals(cityName)) {
							cityIndex = j;
						}
					}

				} else {
					showShortToast("定位异常，请稍后重试(" + locTypeCode + ")");
				}
			}
		}
	};

	/**
	 * Stops location updates whenever the activity is no longer visible; isLocating and the icon
	 * are not changed here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (app.locationClient != null) {
			app.locationClient.stop();
		}
	}

	/**
	 * Unregisters the listener and destroys the geocoder so neither calls back into a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.locationClient != null) {
			app.locationClient.unRegisterLocationListener(locationListener);
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 66 with result code 68 is handled; any other result leaves the fields as
		// they were.
		if (requestCode == 66
				&& resultCode == 68) {
			if (data != null) {
				String addrInfo = data.getStringExtra("address");
				addressText.setText(addrInfo);
				// The whole returned address goes into the street field as well as the label.
				streetView.setContentText(addrInfo);
				// Missing coordinate extras fall back to 0.0, which again blocks the label click.
				latitude = data.getDoubleExtra("latitude", 0.0d);
				longitude = data.getDoubleExtra("longitude", 0.0d);
			}
		}
	}

	/**
	 * City array ids in R.array.province order, 34 entries, one per province; index i must match
	 * province i.
	 */
	int[] cityArrayIds = { R.array.beijing, R.array.tianjin, R.array.hebei,
			R.array.shanxi, R.array.neimenggu, R.array.liaoning,
			R.array.jilin, R.array.heilongjiang, R.array.shanghai,
			R.array.jiangsu, R.array.zhejiang, R.array.anhui, R.array.fujian,
			R.array.jiangxi, R.array.shandong, R.array.henan, R.array.hubei,
			R.array.hunan, R.array.guangdong, R.array.guangxi,
			R.array.hainan, R.array.chongqing, R.array.sichuan,
			R.array.guizhou, R.array.yunnan, R.array.xizang, R.array.shanxi1,
			R.array.gansu, R.array.qinghai, R.array.ningxia, R.array.xinjiang,
			R.array.xianggang, R.array.aomen, R.array.taiwan };
	/**
	 * Each districtIdsN holds one district array id per city of province N, in that province's
	 * city order.
	 */
	private int[] districtIds0 = { R.array.quxian_beijing };
	private int[] districtIds1 = { R.array.quxian_tianjin };
	private int[] districtIds2 = { R.array.quxian_shijiazhuang,
			R.array.quxian_tangshan, R.array.quxian_qinghuangdao,
			R.array.quxian_handan, R.array.quxian_xingtai,
			R.array.quxian_baoding, R.array.quxian_zhangjiakou,
			R.array.quxian_chengde, R.array.quxian_cangzhou,
			R.array.quxian_langfang, R.array.quxian_hengshui };
	private int[] districtIds3 = { R.array.quxian_taiyuan,
			R.array.quxian_datong, R.array.quxian_yangquan,
			R.array.quxian_changzhi, R.array.quxian_jincheng,
			R.array.quxian_shuozhou, R.array.quxian_jinzhong,
			R.array.quxian_yuncheng, R.array.quxian_xinzhou,
			R.array.quxian_linfen, R.array.quxian_lvliang };
	private int[] districtIds4 = { R.array.quxian_huhehaote,
			R.array.quxian_baotou, R.array.quxian_wuhai,
			R.array.quxian_chifeng, R.array.quxian_tongliao,
			R.array.quxian_eerduosi, R.array.quxian_hulunbeier,
			R.array.quxian_bayannaoer, R.array.quxian_wulanchabu,
			R.array.quxian_xinganmeng, R.array.quxian_xilinguole,
			R.array.quxian_alashan };
	private int[] districtIds5 = { R.array.quxian_shenyang,
			R.array.quxian_dalian, R.array.quxian_anshan,
			R.array.quxian_fushun, R.array.quxian_benxi,
			R.array.quxian_dandong, R.array.quxian_jinzhou,
			R.array.quxian_yingkou, R.array.quxian_fuxin,
			R.array.quxian_liaoyang, R.array.quxian_huludao,
			R.array.quxian_panjin, R.array.quxian_tieling,
			R.array.quxian_chaoyang };
	private int[] districtIds6 = { R.array.quxian_changchun,
			R.array.quxian_jilin, R.array.quxian_siping,
			R.array.quxian_liaoyuan, R.array.quxian_tonghua,
			R.array.quxian_baishan, R.array.quxian_songyuan,
			R.array.quxian_baicheng, R.array.quxian_yanbianchaoxianzu };
	private int[] districtIds7 = { R.array.quxian_haerbin,
			R.array.quxian_qiqihaer, R.array.quxian_jixi,
			R.array.quxian_hegang, R.array.quxian_shuangyashan,
			R.array.quxian_daqing, R.array.quxian_yichun,
			R.array.quxian_jiamusi, R.array.quxian_qitaihe,
			R.array.quxian_mudanjiang, R.array.quxian_heihe,
			R.array.quxian_suihua, R.array.quxian_daxinganling };
	private int[] districtIds8 = { R.array.quxian_shanghai };
	private int[] districtIds9 = { R.array.quxian_nanjing,
			R.array.quxian_wuxi, R.array.quxian_xuzhou, R.array.quxian_changzhou,
			R.array.quxian_suzhou, R.array.quxian_nantong,
			R.array.quxian_lianyungang, R.array.quxian_huaian,
			R.array.quxian_yancheng, R.array.quxian_yangzhou,
			R.array.quxian_zhenjiang, R.array.quxian_taizhou,
			R.array.quxian_suqian };
	private int[] districtIds10 = { R.array.quxian_hangzhou,
			R.array.quxian_ningbo, R.array.quxian_wenzhou,
			R.array.quxian_jiaxing, R.array.quxian_taizhou1,
			R.array.quxian_shaoxing, R.array.quxian_jinhua, R.array.quxian_zhoushan,
			R.array.quxian_quzhou, R.array.quxian_huzhou, R.array.quxian_lishui };
	private int[] districtIds11 = { R.array.quxian_hefei, R.array.quxian_wuhu,
			R.array.quxian_bengbu, R.array.quxian_huainan, R.array.quxian_maanshan,
			R.array.quxian_huaibei, R.array.quxian_tongling,
			R.array.quxian_anqing, R.array.quxian_huangshan,
			R.array.quxian_chuzhou, R.array.quxian_fuyang,
			R.array.quxian_suzhou1, R.array.quxian_chaohu, R.array.quxian_liuan,
			R.array.quxian_bozhou, R.array.quxian_chizhou, R.array.quxian_xuancheng };
	private int[] districtIds12 = { R.array.quxian_fuzhou,
			R.array.quxian_xiamen, R.array.quxian_putian,
			R.array.quxian_sanming, R.array.quxian_quanzhou,
			R.array.quxian_zhangzhou, R.array.quxian_nanping,
			R.array.quxian_longyan, R.array.quxian_ningde };
	private int[] districtIds13 = { R.array.quxian_nanchang,
			R.array.quxian_jingdezhen, R.array.quxian_pingxiang,
			R.array.quxian_jiujiang, R.array.quxian_xinyu,
			R.array.quxian_yingtan, R.array.quxian_ganzhou,
			R.array.quxian_jian, R.array.quxian_yichun1,
			R.array.quxian_fuzhou1, R.array.quxian_shangrao };
	private int[] districtIds14 = { R.array.quxian_jinan, R.array.quxian_qingdao,
			R.array.quxian_zibo, R.array.quxian_zaozhuang,
			R.array.quxian_dongying, R.array.quxian_yantai,
			R.array.quxian_weifang, R.array.quxian_jining,
			R.array.quxian_taian, R.array.quxian_weihai, R.array.quxian_rizhao,
			R.array.quxian_laiwu, R.array.quxian_heze, R.array.quxian_linyi,
			R.array.quxian_binzhou, R.array.quxian_dezhou, R.array.quxian_liaocheng };
	private int[] districtIds15 = { R.array.quxian_zhengzhou,
			R.array.quxian_kaifeng, R.array.quxian_luoyang,
			R.array.quxian_pingdingshan, R.array.quxian_anyang,
			R.array.quxian_hebi, R.array.quxian_xinxiang, R.array.quxian_jiaozuo,
			R.array.quxian_puyang, R.array.quxian_xuchang, R.array.quxian_gongyi,
			R.array.quxian_nanyang, R.array.quxian_shangqiu,
			R.array.quxian_xinyang, R.array.quxian_zhoukou,
			R.array.quxian_zhumadian, R.array.quxian_shouma };
	private int[] districtIds16 = { R.array.quxian_wuhan, R.array.quxian_huangshi,
			R.array.quxian_shiyan, R.array.quxian_yichang,
			R.array.quxian_xiangyang, R.array.quxian_ezhou,
			R.array.quxian_jingmen, R.array.quxian_xiaogan,
			R.array.quxian_jingzhou, R.array.quxian_huanggang,
			R.array.quxian_xianganjingzhou, R.array.quxian_suizhou,
			R.array.quxian_enshitujiazumiaozu, R.array.quxian_shenlin };
	private int[] districtIds17 = { R.array.quxian_changsha,
			R.array.quxian_zhuzhou, R.array.quxian_xiangtan,
			R.array.quxian_hengyang, R.array.quxian_shaoyang,
			R.array.quxian_yueyang, R.array.quxian_changde, R.array.quxian_zhangjiajie,
			R.array.quxian_yiyang, R.array.quxian_chenzhou, R.array.quxian_yongzhou,
			R.array.quxian_huaihua, R.array.quxian_loudi, R.array.quxian_xiangxi };
	private int[] districtIds18 = { R.array.quxian_guangzhou,
			R.array.quxian_shaoguan, R.array.quxian_shenzhen,
			R.array.quxian_zhuhai, R.array.quxian_shantou,
			R.array.quxian_foshan, R.array.quxian_jiangmen,
			R.array.quxian_zhanjiang, R.array.quxian_maoming,
			R.array.quxian_zhaoqing, R.array.quxian_huizhou, R.array.quxian_meizhou,
			R.array.quxian_shanwei, R.array.quxian_heyuan, R.array.quxian_yangjiang,
			R.array.quxian_qingyuan, R.array.quxian_dongguan, R.array.quxian_zhongshan,
			R.array.quxian_chaozhou, R.array.quxian_jieyang, R.array.quxian_yunfu };
	private int[] districtIds19 = { R.array.quxian_nanning,
			R.array.quxian_liuzhou, R.array.quxian_guilin, R.array.quxian_wuzhou,
			R.array.quxian_beihai, R.array.quxian_fangchenggang,
			R.array.quxian_qinzhou, R.array.quxian_guigang,
			R.array.quxian_yulin, R.array.quxian_baise, R.array.quxian_hezhou,
			R.array.quxian_hechi, R.array.quxian_laibin, R.array.quxian_chongzuo };
	private int[] districtIds20 = { R.array.quxian_haikou, R.array.quxian_sanya };
	private int[] districtIds21 = { R.array.quxian_chongqing };
	private int[] districtIds22 = { R.array.quxian_chengdu,
			R.array.quxian_zigong, R.array.quxian_panzhihua,
			R.array.quxian_luzhou, R.array.quxian_deyang,
			R.array.quxian_mianyang, R.array.quxian_guangyuan,
			R.array.quxian_suining, R.array.quxian_neijiang, R.array.quxian_leshan,
			R.array.quxian_nanchong, R.array.quxian_meishan, R.array.quxian_yibin,
			R.array.quxian_guangan, R.array.quxian_dazhou, R.array.quxian_yaan,
			R.array.quxian_bazhong, R.array.quxian_zigong1, R.array.quxian_aba,
			R.array.quxian_ganzi, R.array.quxian_liangshanyizu };
	private int[] districtIds23 = { R.array.quxian_guiyang, R.array.quxian_zunyi,
			R.array.quxian_anshun, R.array.quxian_bijie, R.array.quxian_tongren,
			R.array.quxian_qianxinan, R.array.quxian_qiandongnan,
			R.array.quxian_qiannan, R.array.quxian_liupanshui };
	private int[] districtIds24 = { R.array.quxian_kunming,
			R.array.quxian_qujing, R.array.quxian_yuxi, R.array.quxian_baoshan,
			R.array.quxian_zhaotong, R.array.quxian_lijiang, R.array.quxian_pu,
			R.array.quxian_linchang, R.array.quxian_chuxiong,
			R.array.quxian_honghe, R.array.quxian_wenshanzhuangzu,
			R.array.quxian_xishuangbannadaizu, R.array.quxian_xiapu,
			R.array.quxian_dali, R.array.quxian_dehong,
			R.array.quxian_nujiangleguzu };
	private int[] districtIds25 = { R.array.quxian_lasa, R.array.quxian_changdu,
			R.array.quxian_shannan, R.array.quxian_linzhi,
			R.array.quxian_rikaze, R.array.quxian_naqu, R.array.quxian_heihe1 };
	private int[] districtIds26 = { R.array.quxian_xian, R.array.quxian_tongchuan,
			R.array.quxian_baoji, R.array.quxian_xianyang, R.array.quxian_weinan,
			R.array.quxian_yanan, R.array.quxian_yulin1, R.array.quxian_hanzhong,
			R.array.quxian_ankang, R.array.quxian_shangluo };
	private int[] districtIds27 = { R.array.quxian_lanzhou,
			R.array.quxian_jiayuguan, R.array.quxian_jinchang,
			R.array.quxian_baiyin, R.array.quxian_tianshui, R.array.quxian_wuwei,
			R.array.quxian_zhangye, R.array.quxian_pingliang,
			R.array.quxian_jiuquan, R.array.quxian_qingyang, R.array.quxian_dingxi,
			R.array.quxian_longnan, R.array.quxian_linxia, R.array.quxian_gannan };
	private int[] districtIds28 = { R.array.quxian_xining, R.array.quxian_haidong,
			R.array.quxian_haibeizangzu, R.array.quxian_huangnan,
			R.array.quxian_haixi, R.array.quxian_guoluo, R.array.quxian_yushu,
			R.array.quxian_haibei };
	private int[] districtIds29 = { R.array.quxian_yinchuan,
			R.array.quxian_shizuishan, R.array.quxian_wuzhong, R.array.quxian_guyuan,
			R.array.quxian_zhongwei };
	private int[] districtIds30 = { R.array.quxian_wulumuqi, R.array.quxian_kelamayi,
			R.array.quxian_tulufan, R.array.quxian_hami, R.array.quxian_changji,
			R.array.quxian_boertala, R.array.quxian_bayinguoleng, R.array.quxian_akesu,
			R.array.quxian_kashi, R.array.quxian_hetian, R.array.quxian_yili,
			R.array.quxian_yiliasakezhou, R.array.quxian_tacheng, R.array.quxian_tuli,
			R.array.quxian_aletai, R.array.quxian_wujiaqu, R.array.quxian_batengguli,
			R.array.quxian_tiemenguan };
	/**
	 * The last three provinces have no district arrays; the pickers test for the empty row before
	 * indexing it.
	 */
	private int[] districtIds31 = new int[] {};
	private int[] districtIds32 = new int[] {};
	private int[] districtIds33 = new int[] {};
	/**
	 * Rows are in the same province order as cityArrayIds, 34 rows, indexed
	 * [provinceIndex][cityIndex].
	 */
	int[][] districtIdsByProvince = { districtIds0, districtIds1, districtIds2,
			districtIds3, districtIds4, districtIds5, districtIds6, districtIds7,
			districtIds8, districtIds9, districtIds10, districtIds11, districtIds12,
			districtIds13, districtIds14, districtIds15, districtIds16, districtIds17,
			districtIds18, districtIds19, districtIds20, districtIds21, districtIds22,
			districtIds23, districtIds24, districtIds25, districtIds26, districtIds27,
			districtIds28, districtIds29, districtIds30, districtIds31, districtIds32,
			districtIds33 };
	// 地址查询
	GeoCoder geoCoder = null;

	/**
	 * 分割坐标点
	 */
	private String[] parsePoint(String point) {
		// Returns null for a null or empty point; otherwise splits on commas and parses entry 0 as
		// longitude and entry 1 as latitude, writing both fields as a side effect.
		String[] pointArr = null;
		if (point != null && !point.equals("")) {
			pointArr = point.split(",");
			// A point without a comma or with non-numeric parts makes these lines throw.
			this.longitude = Double.parseDouble(pointArr[0]);
			this.latitude = Double.parseDouble(pointArr[1]);
		}
		return pointArr;
	}

	/**
	 * Forward geocoding is never requested here, so this callback has nothing to do.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	/**
	 * Answer to the reverse geocode started in onCreate for edit mode; it only updates the label,
	 * never the address fields.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code shows a toast and hides the progress started in
		// onCreate.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			dismissProgress();
			return;
		}

		// An empty or null address leaves the label unchanged, but the progress is still
		// dismissed.
		if (result.getAddress() != null && !result.getAddress().equals(""))
			addressText.setText(result.getAddress() + "(点击获取更多)");

		dismissProgress();
	}

}
