/*
 * Builds a UserInfo from a user response and, separately, a map of users keyed by number.
 * parseUser first unwraps a response whose returncode is 1000 by parsing its "content" string as
 * the real user object. It then reads the personal fields, each enterprise with its modules and
 * login permission, and finally a UserField of extra profile text. Reading an enterprise also
 * writes the static MyDialog.defaultText, so the last enterprise carrying currtime sets that
 * shared value.
 */
package cn.oa.android.api.parsers.json;

import android.text.TextUtils;

import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.EnterpriseInfo;
import cn.oa.android.api.types.UserField;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.JSONUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {

		// This is the instance entry point; all the work, including unwrapping, happens in the
		// static parseUser.
		return parseUser(json);
	}

	private static UserInfo parseUser(JSONObject response) throws JSONException {

		if (response.has("returncode")) {
			// 如果存在returncode的字段
			if (response.getInt("returncode") != 1000) {
				// Any other returncode only prints a stack trace, because the exception is caught
				// right here. Parsing then carries on over the outer object, so the result holds
				// whatever user keys that object has.
				try {
					throw new ApiException("returncode", response.getString("returncode"));
				} catch (ApiException e) {
					e.printStackTrace();
				}
			} else {
				String content = response.getString("content");
				// content is a JSON string, not an object, so it is parsed again. From here on,
				// response means the inner user object.
				response = new JSONObject(content);
			}
		}
		UserInfo userInfo = new UserInfo();
		if (response.has("userno"))
			userInfo.userNo = response.getInt("userno");
		if (response.has("email"))
			userInfo.email = response.getString("email");
		if (response.has("username"))
			userInfo.userName = response.getString("username").trim();
		if (response.has("pingyin"))
			userInfo.spellName = response.getString("pingyin");
		if (response.has("gender"))
			userInfo.gender = response.getInt("gender");
		if (response.has("signature"))
			userInfo.signature = response.getString("signature");
		if (response.has("mobile"))
			userInfo.mobile = response.getString("mobile");
		if (response.has("department"))
			userInfo.department = response.getString("department");
		if (response.has("departmentname"))
			userInfo.setDepartment(response.getString("departmentname"));
		if (response.has("position"))
			userInfo.position = response.getString("position");
		if (response.has("positionname"))
			userInfo.setPosition(response.getString("positionname"));
		if (response.has("employeename"))
			userInfo.employeeName = response.getString("employeename");
		if (response.has("hidechangepwd"))
			userInfo.hideChangePwd = response.getInt("hidechangepwd");
		// 头像
		if (response.has("avatar"))
			userInfo.avater = response.getString("avatar");
		if (response.has("departmentid"))
			userInfo.departmentId = response.getInt("departmentid");
		if (response.has("positionid"))
			userInfo.positionId = response.getInt("positionid");
		if (response.has("status"))
			userInfo.status = response.getString("status");
		if (response.has("isbindmobile"))
			userInfo.isBindMobile = response.getInt("isbindmobile");
		if (response.has("ischangedpwd")) {
			int isChangePwd = JSONUtils.getInt(response, "ischangedpwd", 0);
			// Only the value 1 sets isChangePwd. 0, the fallback passed in, or any other number
			// leaves the field as constructed.
			if (isChangePwd == 1) {
				userInfo.isChangePwd = true;
			}
		}
		if (response.has("isbindemail"))
			userInfo.setIsBindEmail(Integer.valueOf(response.getString("isbindemail")));
		if (response.has("bindingtype"))
			userInfo.setBindingtype(response.getInt("bindingtype"));
		
		if (response.has("enterprise")) {
			// The array is rebuilt from the field's text, so the field may carry the array
			// serialized inside a JSON string.
			JSONArray enterpriseInfoArray = new JSONArray(
					response.getString("enterprise"));
			for (int n = 0; n < enterpriseInfoArray.length(); n++) {
				JSONObject enterpriseInfoJson = enterpriseInfoArray.getJSONObject(n);
				EnterpriseInfo enterpriseInfo = new EnterpriseInfo();
				if (enterpriseInfoJson.has("enterpriseno"))
					enterpriseInfo.enterpriseno = enterpriseInfoJson.getInt("enterpriseno");
				if (enterpriseInfoJson.has("name"))
					enterpriseInfo.name = enterpriseInfoJson.getString("name").replace("&#039;", "'");
				if (enterpriseInfoJson.has("api"))
					enterpriseInfo.api = enterpriseInfoJson.getString("api");
				if (enterpriseInfoJson.has("type"))
					enterpriseInfo.type = enterpriseInfoJson.getInt("type");
				if (enterpriseInfoJson.has("isactive")) {
					enterpriseInfo.isactive = enterpriseInfoJson.getInt("isactive");
				} else {
					// An enterprise without isactive is marked active with 1.
					enterpriseInfo.setIsactive(1);
				}
				if (enterpriseInfoJson.has("currtime")) {
					// 记录企业的当前时间，然后和本地时间做校差
					MyDialog.defaultText = enterpriseInfoJson.getString("currtime");
				}
				if (enterpriseInfoJson.has("modulelist")) {
					HashMap<String, String> modules = new HashMap<String, String>();

					// Only the array form of modulelist is read; any other type leaves an empty
					// map. Names pair by index with the modulename array: modulelist ["a","b"]
					// with modulename ["x","y"] gives {a=x, b=y}. A shorter modulename array
					// throws JSONException, and a repeated trimmed key keeps the later name.
					if (enterpriseInfoJson.get("modulelist") instanceof JSONArray) {
						JSONArray modulelists = enterpriseInfoJson.getJSONArray("modulelist");
						JSONArray modulenames = enterpriseInfoJson.getJSONArray("modulename");
						for (int i = 0; i < modulelists.length(); i++) {
							String modulename = modulelists.getString(i).trim();
							modules.put(modulename, modulenames.getString(i).trim());
						}
					}
					enterpriseInfo.setModules(modules);

				}
				if (enterpriseInfoJson.has("canlogin")) {
					JSONObject canlogin = enterpriseInfoJson.getJSONObject("canlogin");
					if (canlogin.has("success"))
						enterpriseInfo.canlogin = canlogin.getBoolean("success");

					// error is checked after success, so error wins when both appear: success true
					// with error true gives canlogin false.
					if (canlogin.has("error")) {
						enterpriseInfo.canlogin = !canlogin.getBoolean("error");
					}
					if (canlogin.has("message")) {
						enterpriseInfo.message = canlogin.getString("message");
					} else {
						enterpriseInfo.message = "无法登录" + enterpriseInfo.getName();
					}
				}
				// The list is cleared only at the first element, so an empty enterprise array
				// keeps whatever the new UserInfo started with.
				if (n == 0) {
					userInfo.enterprises.clear();
				}
				userInfo.enterprises.add(enterpriseInfo);
			}
		}

		// The UserField is attached even when none of its keys exist, and it carries the user
		// number read above.
		UserField uf = new UserField();
		uf.UserNo = userInfo.getUserNo();
		if (response.has("industryname"))
			uf.IndustryName = response.getString("industryname");
		if (response.has("address1"))
			uf.Address1 = response.getString("address1");
		if (response.has("address"))
			uf.Address = response.getString("address");
		if (response.has("introduction"))
			uf.Introduction = response.getString("introduction");
		if (response.has("born"))
			uf.Born = response.getString("born");
		userInfo.field = uf;
		return userInfo;
	}
	
	
	  /**
	   * A missing returncode throws JSONException before any entry is read.
	   */
	  public static HashMap<Integer,UserInfo> parseInfo(JSONObject result) throws JSONException
	  { 
		  HashMap<Integer,UserInfo> infos = new  HashMap<Integer,UserInfo>();
	  int returncode = result.getInt("returncode"); 
	  
	  // When isSuccess rejects the code, the empty map is returned.
	  if (ExplainServerInfoUtil.isSuccess(returncode)) { 
		  
		  JSONArray array =  result.getJSONArray("contents"); 
		  int length =  array.length(); 
		  for(int i = 0;i < length;i++) { 
			  
			  JSONObject jobj = array.getJSONObject(i);
			  UserInfo info = new UserInfo(); 
			  
			  info.userNo = jobj.getInt("userno"); 
			  String name = jobj.getString("username");
			  // Entries with an empty username are skipped. Every other entry must carry all the
			  // fields below, since each getString or getInt throws when its key is missing. A
			  // repeated userno replaces the earlier entry.
			  if(!(TextUtils.isEmpty(name))){
				  
				  info.userName = name;
				  info.spellName = jobj.getString("pingyin");
				  info.mobile = jobj.getString("mobile");
				  info.email = jobj.getString("email");
				  info.signature = jobj.getString("signature");
				  info.departmentId = jobj.getInt("departmentid");
				  info.department = jobj.getString("department");
				  info.position = jobj.getString("position");
				  
				  infos.put(info.userNo,info);
				  
			  }
			  
			  } 
		  
		  return infos; }
	  
		 return infos; }
	 
}
