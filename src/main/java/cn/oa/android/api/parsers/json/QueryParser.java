/*
 * Converts one JSON query reply into a QueryInfo covering three kinds of lookup: weather,
 * phone-number details and IP-address details. parseObject only forwards to the static parse,
 * which other code can call directly to get a QueryInfo without a cast.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.QueryInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject jsonobj)
			throws JSONException {
		return parse(jsonobj);
	}
	
	//weather_date,weather_info,number,numberrange,place,phonetype,areacode,postcode
	public static QueryInfo parse(JSONObject jsonobj)throws JSONException
	{
		QueryInfo item = new QueryInfo();
		if (jsonobj.has("weather_city")) {
		}
		// Every value in this method, numbers and codes included, is read as a string. Any absent
		// key is left unset, so a reply that carries only one group of keys fills only that
		// group's properties.
		if (jsonobj.has("weather_date"))	item.setWeather_date( jsonobj.getString("weather_date"));
		if (jsonobj.has("weather_info"))	item.setWeather_info( jsonobj.getString("weather_info"));
		
		if (jsonobj.has("number"))			item.setNumber( jsonobj.getString("number"));
		if (jsonobj.has("numberrange"))		item.setNumberrange( jsonobj.getString("numberrange"));
		if (jsonobj.has("place"))			item.setPlace( jsonobj.getString("place"));
		if (jsonobj.has("phonetype"))		item.setPhonetype( jsonobj.getString("phonetype"));
		if (jsonobj.has("areacode"))		item.setAreacode( jsonobj.getString("areacode"));
		if (jsonobj.has("postcode"))		item.setPostcode( jsonobj.getString("postcode"));
		
		// The keys country, area, region, city and isp are stored through the Ip_-prefixed
		// setters, together with ip itself.
		if (jsonobj.has("ip"))		item.setIp( jsonobj.getString("ip"));
		if (jsonobj.has("country"))		item.setIp_country( jsonobj.getString("country"));
		if (jsonobj.has("area"))		item.setIp_area( jsonobj.getString("area"));
		if (jsonobj.has("region"))		item.setIp_region( jsonobj.getString("region"));
		if (jsonobj.has("city"))		item.setIp_city( jsonobj.getString("city"));
		if (jsonobj.has("isp"))		item.setIp_isp( jsonobj.getString("isp"));
		
		return item;
	}
}
