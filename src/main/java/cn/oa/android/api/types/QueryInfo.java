/*
 * Holds the results of several lookups in one object: weather, mobile-number ownership, area code
 * and postcode, and IP address details. Every field is a string, and each getter and setter reads
 * or writes one field directly, so fields that do not apply to a given lookup simply stay null. It
 * declares Parcelable and ApiDataType, and toString prints all sixteen fields for logging.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机号码归属地查询，邮编查询，区号查询返回的数值
 * */
public class QueryInfo implements Parcelable, ApiDataType {
	//天气查询
	private String weather_temp;//气温
	
	private String weather_info;//天气情况
	
	private String weather_icon;//天气图标
	
	private String weather_date;//天气日期
	
	/**
	 * Phone lookup group: the number, its number range, place and card type.
	 */
	private String number;//手机号
	
	private String numberrange;//手机号段
	
	private String place;//产地
	
	private String phonetype;//手机卡类型
	
	private String areacode;//区号
	
	private String postcode;//邮编
	
	/**
	 * IP lookup group: the address with its country, area, region, city and provider, each as
	 * plain text.
	 */
	private String ip;
	
	private String ip_country;
	
	private String ip_area;
	
	private String ip_region;
	
	private String ip_city;
	
	private String ip_isp;
	

	public String getWeather_icon() {
		return weather_icon;
	}

	public void setWeather_icon(String weather_icon) {
		this.weather_icon = weather_icon;
	}

	public String getWeather_temp() {
		return weather_temp;
	}

	public void setWeather_temp(String weather_temp) {
		this.weather_temp = weather_temp;
	}

	public String getWeather_date() {
		return weather_date;
	}

	public void setWeather_date(String weather_date) {
		this.weather_date = weather_date;
	}

	public String getWeather_info() {
		return weather_info;
	}

	public void setWeather_info(String weather_info) {
		this.weather_info = weather_info;
	}

	public String getNumber() {
		return number;
	}


	public void setNumber(String number) {
		this.number = number;
	}


	public String getNumberrange() {
		return numberrange;
	}

	
	public void setNumberrange(String numberrange) {
		this.numberrange = numberrange;
	}


	public String getPlace() {
		return place;
	}


	public void setPlace(String place) {
		this.place = place;
	}


	public String getPhonetype() {
		return phonetype;
	}


	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}


	public String getAreacode() {
		return areacode;
	}


	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}


	public String getPostcode() {
		return postcode;
	}


	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}


	public String getIp() {
		return ip;
	}


	public void setIp(String ip) {
		this.ip = ip;
	}


	public String getIp_country() {
		return ip_country;
	}


	public void setIp_country(String ip_country) {
		this.ip_country = ip_country;
	}


	public String getIp_area() {
		return ip_area;
	}


	public void setIp_area(String ip_area) {
		this.ip_area = ip_area;
	}


	public String getIp_region() {
		return ip_region;
	}


	public void setIp_region(String ip_region) {
		this.ip_region = ip_region;
	}


	public String getIp_city() {
		return ip_city;
	}


	public void setIp_city(String ip_city) {
		this.ip_city = ip_city;
	}


	public String getIp_isp() {
		return ip_isp;
	}


	public void setIp_isp(String ip_isp) {
		this.ip_isp = ip_isp;
	}


	/**
	 * A return of 0 tells the Parcelable framework that no file descriptors or other special
	 * objects are included.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	/**
	 * Covers all sixteen fields in declaration order; null fields print as the text null rather
	 * than throwing.
	 */
	@Override
	public String toString() {
		return "QueryInfo [weather_temp=" + weather_temp + ", weather_info="
				+ weather_info + ", weather_icon=" + weather_icon
				+ ", weather_date=" + weather_date + ", number=" + number
				+ ", numberrange=" + numberrange + ", place=" + place
				+ ", phonetype=" + phonetype + ", areacode=" + areacode
				+ ", postcode=" + postcode + ", ip=" + ip + ", ip_country="
				+ ip_country + ", ip_area=" + ip_area + ", ip_region="
				+ ip_region + ", ip_city=" + ip_city + ", ip_isp=" + ip_isp
				+ "]";
	}


	

}
