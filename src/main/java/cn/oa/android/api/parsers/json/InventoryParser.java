/*
 * Reads a shop's id, short name and district into an InventoryInfo, copying each field only when
 * its key exists.
 */
package cn.oa.android.api.parsers.json;

import android.text.TextUtils;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.InventoryInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {
		InventoryInfo ii = new InventoryInfo();
		if(json.has("profileid")){
			ii.setShopId(json.getInt("profileid"));
		}
		if(json.has("shortname")){
			ii.setShopName(json.getString("shortname"));
		}
		if(json.has("districtname")){
		    String districtname= json.getString("districtname");
			// An empty district name is grouped under area id 1 with the fallback label 其他区域. A
			// named district gets area id 0 and keeps its own name.
			if(TextUtils.isEmpty(districtname)){
                  ii.setAreaId(1);
                 ii.setAreaName("其他区域");
			}else{
			    ii.setAreaId(0);
	             ii.setAreaName(districtname);
			}
		    
			
		}
		return ii;
	}
	
}
