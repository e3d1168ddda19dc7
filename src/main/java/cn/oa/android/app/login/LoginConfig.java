/*
 * Persists the logged-in user's profile, account name, selected enterprise number and assorted
 * flags in the private "LoginUser" preferences file, and keeps per-permission, per-archive and
 * per-id timestamps in the "PermissionUpdate", "updateInfo" and "HeadTime" files. setUser flattens
 * the user's enterprise list into indexed keys "enterprise_<i>_<field>" plus "enterprise_count",
 * and getUser, getUserSys and getUserApi rebuild or search that list from the same keys. The
 * selected enterprise is stored separately by setEnterpriseNo under "enterpriseno", so getUserSys
 * and getUserApi find an api only after both setUser and setEnterpriseNo have run. Each setter
 * opens its own editor and commits synchronously.
 */
package cn.oa.android.app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.oa.android.api.types.EnterpriseInfo;
import cn.oa.android.api.types.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginConfig {
	public static void setUser(Context context, UserInfo user)
	{
		// A null user writes nothing, so any previously saved profile stays untouched.
		if(user!=null)
		{
			SharedPreferences.Editor editor = context.getSharedPreferences("LoginUser",
					Context.MODE_PRIVATE).edit();
			editor.putInt("userno", user.getUserNo());
			editor.putString("username", user.getUserName());
			editor.putString("signature", user.getSignature());
			editor.putString("email", user.getEmail());
			editor.putString("mobile", user.getMobile());
			editor.putInt("isbindemail", user.getIsBindEmail());
			editor.putInt("departmentid", user.getDepartmentid());
			editor.putInt("positionid", user.getPositionid());
			
			ArrayList<EnterpriseInfo>enterprises = user.getEnterprises();
			// A null enterprise list is saved as count 0. Keys for indices at or above the new
			// count, left from an earlier longer save, are not removed, but every reader stops at
			// "enterprise_count", so they are never read.
			int count = (enterprises==null)?0:enterprises.size();
			editor.putInt("enterprise_count", count);
			editor.putString("status", user.getStatus());
			for (int i = 0; i < count; i++) {
				EnterpriseInfo ei = enterprises.get(i); 
				editor.putInt("enterprise_"+i+"_no", ei.getEnterpriseno());
				editor.putString("enterprise_"+i+"_name", ei.getName());
				editor.putString("enterprise_"+i+"_api", ei.getApi());
				editor.putInt("enterprise_"+i+"_type", ei.getType());
				editor.putInt("enterprise_"+i+"_isactive", ei.getIsactive());
				// The module map is saved as its toString text and parsed back by parseKeyValues
				// in getUser. When modules are null the key is skipped, so a string saved earlier
				// for the same index stays and getUser will still read it.
				if(ei.getModules()!=null)
				{
					editor.putString("enterprise_"+i+"_module",ei.getModules().toString());
				}
				editor.putBoolean("enterprise_"+i+"_canlogin", ei.canlogin);
				editor.putString("enterprise_"+i+"_message", ei.getMessage());
				
			}

			// commit writes synchronously, so the values are stored before the method returns.
			editor.commit();
		}
	}
	
	/**
	 * 只读取 userNo、enterpriseId 和 api 三个字段，其他字段没有值<br>
	 * api 取自与已保存企业 id 相同的企业
	 */
	public static UserInfo getUserSys(Context context)
	{
		SharedPreferences sharePerf = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		UserInfo userInfo=new UserInfo();
		userInfo.userNo = sharePerf.getInt("userno", 0);
		userInfo.enterpriseId = sharePerf.getInt("enterpriseno", 0);
		int count = sharePerf.getInt("enterprise_count", 0);
		int enterpriseNo = userInfo.enterpriseId;
		if (count > 0) {
			// The loop does not stop at a match, so if two entries share the selected number the
			// later index's api wins. With no match, including enterpriseno still 0 and no entry
			// numbered 0, api is never assigned here.
			for (int i = 0; i < count; i++) {
				int noTemp = sharePerf.getInt("enterprise_"+i+"_no",0); 
				if (noTemp == enterpriseNo) {
					userInfo.api = sharePerf.getString("enterprise_"+i+"_api", "");
				}
			}
		}
	
		return userInfo;
	}
	
	public static UserInfo getUser(Context context)
	{
		SharedPreferences sharePerf = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		UserInfo userInfo=new UserInfo();
		userInfo.setUserNo(sharePerf.getInt("userno", 0));
		userInfo.setUserName(sharePerf.getString("username", ""));
		userInfo.setSignature(sharePerf.getString("signature", ""));
		userInfo.setEmail(sharePerf.getString("email", ""));
		userInfo.setMobile(sharePerf.getString("mobile", ""));
		userInfo.setIsBindEmail(sharePerf.getInt("isbindemail", 0));
		userInfo.setDepartmentid(sharePerf.getInt("departmentid", 0));
		userInfo.setPositionid(sharePerf.getInt("positionid", 0));

		int count = sharePerf.getInt("enterprise_count", 0);
		userInfo.setStatus(sharePerf.getString("status", ""));
		if (count > 0) {
			ArrayList<EnterpriseInfo> enterprises=new ArrayList<EnterpriseInfo>();
			 for (int i = 0; i < count; i++) {
				 EnterpriseInfo ei = new EnterpriseInfo();
				 ei.setEnterpriseno(sharePerf.getInt("enterprise_"+i+"_no", 0));
				 ei.setName(sharePerf.getString("enterprise_"+i+"_name", ""));
				 ei.setApi(sharePerf.getString("enterprise_"+i+"_api", ""));
				 ei.setType(sharePerf.getInt("enterprise_"+i+"_type", 0));
				 // A missing activity flag reads as active (1), while a missing canlogin reads as
				 // false.
				 ei.setIsactive(sharePerf.getInt("enterprise_"+i+"_isactive", 1));
				 ei.setCanlogin(sharePerf.getBoolean("enterprise_"+i+"_canlogin", false));
				 ei.setMessage(sharePerf.getString("enterprise_"+i+"_message", ""));
				
				 String moduls = sharePerf.getString("enterprise_"+i+"_module", "");
				 // Worked example: a saved "{a=1, b=2}" becomes "a=1, b=2" and then the map {a=1,
				 // b=2}. A missing key gives "", which yields an empty map, never null.
				 moduls=moduls.replace("{", "").replace("}", "");
				 ei.setModules(parseKeyValues(moduls));
				enterprises.add(ei);
			}
			 userInfo.enterprises = enterprises;
		}
	
		return userInfo;
	}
	
	/**
	 * Splits on commas, trims each piece and cuts it at its first '=', so "x=y=z" maps x to "y=z".
	 * Pieces with no '=' or with '=' first (an empty key) are dropped, and a repeated key keeps
	 * its last value.
	 */
	private static HashMap<String, String> parseKeyValues(String keyValues) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String[] values = keyValues.split(",");
		for (String value : values) {
			value = value.trim();
			int index = value.indexOf("=");
			if (index > 0) {
				String key = value.substring(0, index);
				String val = value.substring(index + 1);
				hashMap.put(key, val);
			}
		}
		return hashMap;
	}
	
	public static void setAccount(Context context,String account)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("LoginUser",
				Context.MODE_PRIVATE).edit();
		editor.putString("account", account);
		editor.commit();
	}
	
	public static String getAccount(Context context)
	{
		SharedPreferences shared=context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		// Returns "" when no account has been saved.
		return shared.getString("account", "");
	}
	
	public static void setEnterpriseNo(Context context,int enterpriseNo)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("LoginUser",
				Context.MODE_PRIVATE).edit();
		editor.putInt("enterpriseno", enterpriseNo);
		editor.commit();
	}
	
	public static int getEnterpriseNo(Context context)
	{
		SharedPreferences shared=context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		// 0 means no enterprise has been selected, or the preferences were cleared.
		return shared.getInt("enterpriseno", 0);
	}
	
	public static String getUserApi(Context context)
	{
		SharedPreferences shared=context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		int enterpriseno=shared.getInt("enterpriseno", 0);
		int count = shared.getInt("enterprise_count", 0);
		// Unlike getUserSys, this returns the api of the first entry whose number matches the
		// selected one, and "" when none matches or no enterprises are saved.
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				int noTemp = shared.getInt("enterprise_"+i+"_no",0); 
				if (noTemp == enterpriseno) {
					return shared.getString("enterprise_"+i+"_api", "");
				}
			}
		}
		return "";
	}
	
	public static boolean setPermission(Context context,String s){
		SharedPreferences.Editor editor = context.getSharedPreferences("LoginUser",
				Context.MODE_PRIVATE).edit();
		
		// All occurrences of News_AdminType are removed, wherever the first one starts.
		s = s.indexOf("News_AdminType")>=0?s.replace("News_AdminType", ""):s;
		// The stripped string is stored, and commit's result is returned so the caller can tell
		// whether the write succeeded.
		editor.putString("permission", s);
		return editor.commit();
	}
	
	public static String getPermission(Context context){
		SharedPreferences shared=context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		return shared.getString("permission", "");
	}

	public static boolean setPropertyName(Context context, String name) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"LoginUser", Context.MODE_PRIVATE).edit();
		editor.putString("propertyname", name);
		return editor.commit();
	}

	public static String getPropertyName(Context context) {
		SharedPreferences shared = context.getSharedPreferences("LoginUser",
				Context.MODE_PRIVATE);
		// Falls back to "公司" when no name has been saved.
		return shared.getString("propertyname", "公司");
	}
	public static boolean showUpdateInfo(Context context){
		SharedPreferences shared = context.getSharedPreferences("LoginUser",
				Context.MODE_PRIVATE);
		// Defaults to true, so the update information counts as shown until
		// setShowUpdateInfo(false) is stored.
		return shared.getBoolean("show_update", true);
	}
	
	public static boolean setShowUpdateInfo(Context context,boolean value){
		SharedPreferences.Editor editor = context.getSharedPreferences("LoginUser",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("show_update", value);
		return editor.commit();
	}

	public static boolean isOnline(Context context) {
		SharedPreferences shared = context.getSharedPreferences("LoginUser",
				Context.MODE_PRIVATE);
		return shared.getBoolean("online", false);
	}

	public static boolean setOnline(Context context, boolean isOnline) {
		SharedPreferences.Editor editor = context.getSharedPreferences("LoginUser",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("online", isOnline);
		return editor.commit();
	}

	
	public static boolean getColleagueOrder(Context cx,String order){
		// The caller's order string is the key itself, so it shares the "LoginUser" namespace with
		// the fixed keys in this class; an unset key reads as false.
		return cx.getSharedPreferences("LoginUser",Context.MODE_PRIVATE).getBoolean(order, false);
	}
	public static boolean setColleagueOrder(Context cx,boolean b,String order){
		SharedPreferences.Editor editor = cx.getSharedPreferences("LoginUser",Context.MODE_PRIVATE).edit();
		editor.putBoolean(order, b);
		return editor.commit();
	}
	public static boolean isCheck(Context context) {
		SharedPreferences shared = context.getSharedPreferences("LoginUser",Context.MODE_PRIVATE);
		return shared.getBoolean("check", false);
	}

	public static boolean setCheck(Context context, boolean isCheck) {
		SharedPreferences.Editor editor = context.getSharedPreferences("LoginUser",Context.MODE_PRIVATE).edit();
		editor.putBoolean("check", isCheck);
		return editor.commit();
	}
	
	/**
	 * Only "LoginUser" and "updateInfo" are cleared; "PermissionUpdate" and "HeadTime" keep their
	 * entries. Returns true without checking either commit result.
	 */
	public static boolean clear(Context context){
		context.getSharedPreferences("LoginUser",Context.MODE_PRIVATE)
			.edit().clear().commit();
		
		context.getSharedPreferences("updateInfo", Context.MODE_PRIVATE).edit().clear().commit();
		return true;
	}
	/**
	 * 保存用户更新权限的时间点
	 */
	public static boolean setPermissionUpadte(Context context,String currentPerm,String permTime){
		SharedPreferences.Editor editor = context.getSharedPreferences("PermissionUpdate",Context.MODE_PRIVATE).edit();
		// The permission name is the key, so each permission keeps only its latest time string;
		// getPermissionUpdate returns "" when none is stored.
		editor.putString(currentPerm, permTime);
		return editor.commit();
	}
	
	/**
	 * 获得用户更新权限的时间点
	 */
	public static String getPermissionUpdate(Context context,String currentPerm){
		SharedPreferences sharedPreference = context.getSharedPreferences("PermissionUpdate",Context.MODE_PRIVATE);
		return sharedPreference.getString(currentPerm, "");
	}

	public static boolean setCustomerArchiveLastUpdateTime(Context context,String time,int user_id, int archive_id,String updateType) {
		
		SharedPreferences.Editor editor = context.getSharedPreferences("updateInfo",Context.MODE_PRIVATE).edit();
		// Key example: updateType "visit", user 7 and archive 12 give "visitLastUpdateTime7&12";
		// the getter must build the same key to read it.
		editor.putString(updateType + "LastUpdateTime" + user_id +"&"+ archive_id, time);
		return editor.commit();
	}
	public static String getCustomerArchiveLastUpdateTime(Context context,int user_id, int archive_id, String  updateType) {
		
		SharedPreferences sp=context.getSharedPreferences("updateInfo", Context.MODE_PRIVATE);
		return sp.getString(updateType + "LastUpdateTime" + user_id +"&"+ archive_id, "");
	}
	public static boolean setPhotoUri(Context context, Uri uri){
		SharedPreferences.Editor editor = context.getSharedPreferences("LoginUser",Context.MODE_PRIVATE).edit();
		// uri must be non-null, since toString is called on it.
		editor.putString("PhotoUri", uri.toString());
		return editor.commit();
	}
	public static Uri getPhotoUri(Context context){
		String temp=context.getSharedPreferences("LoginUser",Context.MODE_PRIVATE).getString("PhotoUri", null);
		// Null when nothing is stored; otherwise the saved string is parsed back into a Uri.
		return temp!=null?Uri.parse(temp):null;
	}
	public static boolean setHeadTime(Context context, long time, int enterpriseid, int id){
		SharedPreferences.Editor editor = context.getSharedPreferences("HeadTime",Context.MODE_PRIVATE).edit();
		// The two ids are added before concatenation, so enterpriseid 3 and id 5 give the key
		// "8HeadTime", the same key as enterpriseid 5 and id 3.
		editor.putLong((enterpriseid+id)+"HeadTime", time);
		return editor.commit();
	}
	public static long getHeadTime(Context context,int enterpriseid, int id){
		// Returns 0 when no time is stored for that key.
		return context.getSharedPreferences("HeadTime",Context.MODE_PRIVATE).getLong((enterpriseid+id)+"HeadTime", 0);
	}

}
