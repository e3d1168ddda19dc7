/*
 * Builds a CaseprocessInfo from an approval-process JSON object, copying each field only when its
 * key exists.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.CaseprocessInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析审批流程的json
 */
public class CaseprocessParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
    	CaseprocessInfo cpi=new CaseprocessInfo();
    	if(json.has("processid")){
    		// processid is read as a string and parsed, so a non-numeric value throws
    		// NumberFormatException.
    		cpi.setProcessid(Integer.parseInt(json.getString("processid")));
    	}
		if(json.has("processname")){
			cpi.setProcessname(json.getString("processname"));
		}
		if(json.has("first_step_user")){
			cpi.setFirst_step_user(json.getString("first_step_user"));
		}
		if(json.has("remark")){
			cpi.setRemark(json.getString("remark"));
		}
		if(json.has("mode")){
			cpi.setMode(json.getInt("mode"));
		}
		if(json.has("status")){
			// Only a status of exactly 1101 marks the process disabled; any other value, such as
			// 1100, leaves it enabled.
			cpi.setDisable(json.getInt("status")==1101?true:false);
		}
        return  cpi;
    }

}
