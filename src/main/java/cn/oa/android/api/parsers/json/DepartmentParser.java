/*
 * Builds a DepartmentInfo from a department JSON object by writing its public fields directly.
 * parseObject delegates to the static parseDepartment, which copies each value only when its key
 * exists.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.DepartmentInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门信息解析
 */
public class DepartmentParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
        return parseDepartment(json);
    }

    public static DepartmentInfo parseDepartment(JSONObject json) throws JSONException {
    	DepartmentInfo departmentInfo = new DepartmentInfo();
        if (json.has("departmentid")) {
        	// departmentid, parentid, isroot and status use getInt, which throws JSONException for
        	// a value that is not numeric.
        	departmentInfo.departmentid = json.getInt("departmentid");
        }
        
        if (json.has("enterpriseno")) {
        	departmentInfo.enterpriseno = json.getString("enterpriseno");
        }
        
        if (json.has("parentid")) {
        	departmentInfo.parentid = json.getInt("parentid");
        }
        
        if (json.has("isroot")) {
        	departmentInfo.isroot = json.getInt("isroot");
        }
        
        if (json.has("name")) {
        	departmentInfo.name = json.getString("name");
        }
        
        if (json.has("remark")) {
        	departmentInfo.remark = json.getString("remark");
        }
        
        // displayorder may arrive as an empty string. That case is skipped so Integer.parseInt
        // never receives "", and the field keeps its default, while "3" becomes 3. A non-empty,
        // non-numeric value still throws NumberFormatException.
        if (json.has("displayorder")) {
            String displayorder=json.getString("displayorder");
            if(!"".equals(displayorder)){
                departmentInfo.displayorder=Integer.parseInt(displayorder);
            }
             
        }
        
        if (json.has("status")) {
        	departmentInfo.status = json.getInt("status");
        }
        
        if (json.has("creator")) {
        	departmentInfo.creator = json.getString("creator");
        }
        
        if (json.has("createtime")) {
        	departmentInfo.createtime = json.getString("createtime");
        }
        
        if (json.has("manager")) {
        	departmentInfo.manager = json.getString("manager");
        }
        
        // The server key membercount is stored in userCount.
        if (json.has("membercount")) {
        	departmentInfo.userCount = json.getInt("membercount");
        }
        
        
        return departmentInfo;
    }

}
