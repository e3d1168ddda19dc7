// Stand-in for the Baidu location SDK's fix: a position from Android's LocationManager with the address Android's Geocoder gives.
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final Address address;

	BDLocation(Location location, Address address) {
		// Only the GPS and network codes are ever set here, while the Baidu SDK also reports other
		// location types, such as offline fixes and failure codes.
		this.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation
				: TypeNetWorkLocation;
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.address = address;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	private String part(String value) {
		return value == null ? "" : value;
	}

	public String getAddrStr() {
		return address == null ? "" : part(address.getAddressLine(0));
	}

	public String getProvince() {
		return address == null ? "" : part(address.getAdminArea());
	}

	public String getCity() {
		return address == null ? "" : part(address.getLocality());
	}

	public String getDistrict() {
		return address == null ? "" : part(address.getSubLocality());
	}

	public String getStreet() {
		return address == null ? "" : part(address.getThoroughfare());
	}

	public String getStreetNumber() {
		return address == null ? "" : part(address.getSubThoroughfare());
	}
}
