/*
 * Fills a MyVisit from one visit-list JSON object. createtime is required and throws JSONException
 * if missing; the other keys are read only when present.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.MyVisit;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVisitParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(final JSONObject json) throws JSONException {
		MyVisit instance = new MyVisit();
		

		instance.setCreateTime(json.getString("createtime"));
		if(json.has("visituser"))
			instance.setVisitUserNo(json.getInt("visituser"));
		
		if (json.has("count")) {
			instance.setData_count(json.getInt("count"));
		}

		// visited and visitid both feed setVisitid. visitid is read last, so it wins when both
		// keys are present.
		if (json.has("visited")) {
			instance.setVisitid(json.getInt("visited"));
		}
		if (json.has("status")) {
			instance.setStatus(json.getInt("status"));
		}
		
		if (json.has("userno")) {
			instance.setUserno(json.getInt("userno"));
		}

		// An absent visitno becomes 1000.
		if (json.has("visitno")) {
			instance.setVisitno(json.getInt("visitno"));
		}else
			instance.setVisitno(1000);
		
		if(json.has("themename"))
			instance.setThemename(json.getString("themename"));
		//回访类型
		if(json.has("typeid"))
			instance.setTypeid(json.getInt("typeid"));
		
		if(json.has("visitid"))
		  instance.setVisitid(json.getInt("visitid"));
		

		return instance;
	}
}
