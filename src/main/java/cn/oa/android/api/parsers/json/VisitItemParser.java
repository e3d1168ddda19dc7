/*
 * Copies one visit record into the public fields of a VisitItem, each only when its key exists.
 * Some names differ: title becomes visitCustomer, username becomes visitor, createtime becomes
 * visitTime and modeltype becomes visitType. userno stays text, while hasposition is the one value
 * read as an int.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.VisitItem;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitItemParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(final JSONObject json) throws JSONException {

		VisitItem visitInfo = new VisitItem();
		if(json.has("title")){
			visitInfo.visitCustomer = json.getString("title");
		}
		if(json.has("visitid")){
			visitInfo.visitId = json.getString("visitid");
		}
		if(json.has("username")){
			visitInfo.visitor = json.getString("username");
		}
		if(json.has("createtime")){
			visitInfo.visitTime = json.getString("createtime");
		}
		if(json.has("modeltype")){
			visitInfo.visitType = json.getString("modeltype");
		}
		if(json.has("userno")){
			visitInfo.userNo = json.getString("userno");
		}
		if(json.has("hasposition")){
			visitInfo.hasPositon = json.getInt("hasposition");
		}
		return visitInfo;
	}

}
