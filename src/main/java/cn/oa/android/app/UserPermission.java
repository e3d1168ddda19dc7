/*
 * Answers permission questions for the signed-in user by searching the permission text that
 * LoginConfig.getPermission returns. Each of the six public has/is wrappers maps one Type onto
 * checkModulePermission. That method branches first on the module and then on the type, combining
 * module tokens such as Task_Admin with the global superadmin, admin and boss flags. The remaining
 * helpers test one global flag, one module admin token or the phone-meeting service flag. No state
 * is kept: every call reads the text again, so results follow whatever LoginConfig returns at that
 * moment.
 */
package cn.oa.android.app;

import android.content.Context;

import cn.oa.android.app.AppModule.Module;
import cn.oa.android.app.login.LoginConfig;

public class UserPermission {

	/**
	 * Visibility check; AVAILABEL is the "view" type, and it is the only type that the PERSONAL,
	 * SYSTEMMESSAGE, EMAIL189 and WAGES branches grant.
	 */
	public static boolean isModuleAvailable(Context context, Module module) {
		return checkModulePermission(context, Type.AVAILABEL, module);
	}
	
	public static boolean hasCreatePermission(Context context, Module module) {
		return checkModulePermission(context, Type.CREATE, module);
	}
	
	/**
	 * FILECABINET tests download tokens for DOWNLOAD. VISIT and INVENTORY reach their catch-all
	 * else and return true, LOTTERY2 is true for any type, and SELLREPORT ignores the type. Every
	 * other module leaves the result false.
	 */
	public static boolean hasDwonLoadPermission(Context context, Module module) {
		return checkModulePermission(context, Type.DOWNLOAD, module);
	}
	
	public static boolean hasUpdatePermission(Context context, Module module) {
		return checkModulePermission(context, Type.UPDATE, module);
	}
	
	/**
	 * Upload is checked as the GALLERY type. VISIT tests visit_gallery, FILECABINET and INVENTORY
	 * grant it through their else branches, and LOTTERY2 and SELLREPORT behave as for any type.
	 */
	public static boolean hasUpLoadPermission(Context context, Module module) {
		return checkModulePermission(context, Type.GALLERY, module);
	}
	
	/**
	 * DELETE is tested explicitly for NOTICE, ARCHIVES and VISIT. FILECABINET and INVENTORY return
	 * true through their else branches.
	 */
	public static boolean hasDeletePermission(Context context, Module module) {
		return checkModulePermission(context, Type.DELETE, module);
	}
	
	/**
	 * Each check is a plain substring search of the permission text; nothing is parsed, so a token
	 * counts wherever it appears. Branches that assign nothing leave permitted false, and modules
	 * not listed here also yield false. The permission text must be non-null, since indexOf on
	 * null throws.
	 */
	private static boolean checkModulePermission(Context context, Type type, Module module) {
		boolean permitted = false;
		// Read once per call and shared by every branch below, so one call costs one lookup
		// whatever the module.
		String permission = LoginConfig.getPermission(context);
		// Prints the whole permission text to standard output on every check.
		System.out.println(permission);
		// Modules are compared by enum identity. Each constant appears once in the chain, so
		// reordering branches does not change any result.
		if (module == Module.SCHEDULE) {
			//日程安排模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("Today_View") >= 0) ||
						(permission.indexOf("Today_Admin") >= 0);		
			}else if (type == Type.CREATE) {	//新建权限
				// Schedule creation comes only from the superadmin or boss flags. No Today_ token
				// or isadmin flag counts. Flags must match exactly with quotes: "isboss":"1"
				// matches, but "isboss":1 or "isboss": "1" with a space does not.
				permitted = (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
						(permission.indexOf("\"isboss\":\"1\"") >= 0); 
			}else if (type == Type.UPDATE) {
				
			}else if (type == Type.DELETE) {
				
			}
			
		}else if (module == Module.TASK) {	
			//工作任务模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("Task_Admin") >= 0) ||
						(permission.indexOf("Task_View") >= 0);		
			}else if (type == Type.CREATE) {	//新建权限
				// Unlike UPDATE below, creation here does not accept the isadmin flag.
				permitted =	(permission.indexOf("Task_Create") >= 0) ||
						(permission.indexOf("Task_Admin") >= 0) ||
						(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
						(permission.indexOf("\"isboss\":\"1\"") >= 0); 
			}else if (type == Type.UPDATE) {
				// Task_Create also grants update, so a user who may create tasks may also update
				// them.
				permitted = (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
						(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
						(permission.indexOf("\"isboss\":\"1\"") >= 0) ||
						(permission.indexOf("Task_Admin") >= 0) ||
						(permission.indexOf("Task_Create") >= 0);
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.MEETING) {	
			//会议管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("AdminMeeting_Admin") >= 0) ||
				(permission.indexOf("AdminMeeting_View") >= 0);		
			}else if (type == Type.CREATE) {	//新建权限
				// MEETING has no UPDATE or DELETE rule, so those stay false even for
				// AdminMeeting_Admin.
				permitted = (permission.indexOf("AdminMeeting_Create") >= 0) ||
				(permission.indexOf("AdminMeeting_Admin") >= 0) ||
				(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
				(permission.indexOf("\"isboss\":\"1\"") >= 0); 
			}else if (type == Type.UPDATE) {
				
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.CASES) {	
			//案例管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("Process_Admin") >= 0) ||
				(permission.indexOf("Process_View") >= 0);		
			}else if (type == Type.CREATE) {	//新建权限
				
			}else if (type == Type.UPDATE) {
				// CASES grants update to Process_Admin and the three global flags, but creation is
				// never granted.
				permitted = (permission.indexOf("Process_Admin") >= 0)  ||
				(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
				(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
				(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.INTERNAL_MAIL) {	//内部邮件模块
			if (type == Type.AVAILABEL) {		//查看权限
				// The isadmin flag is not accepted anywhere in mail. View, create and update each
				// depend on their own Pms_ token plus the superadmin and boss flags.
				permitted = (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
				(permission.indexOf("\"isboss\":\"1\"") >= 0) || 
				(permission.indexOf("Pms_receivemail") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				permitted = (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0)  ||
					(permission.indexOf("Pms_sendmail") >= 0);
			}else if (type == Type.UPDATE) {
				// Mail UPDATE is tied to the Pms_bulkmail token rather than to editing.
				permitted = (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"isboss\":\"1\"") >= 0) ||
					(permission.indexOf("Pms_bulkmail") >= 0);
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.PLAN) {	//工作计划模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("Plan_Admin") >= 0) ||
				(permission.indexOf("Plan_View") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				// PLAN creation accepts isadmin, but PLAN update (next branch) does not. An admin
				// without Plan_Admin can therefore create but not update.
				permitted = (permission.indexOf("Plan_Create") >= 0) ||
					(permission.indexOf("Plan_Admin") >= 0)  ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.UPDATE) {
				permitted = (permission.indexOf("Plan_Admin") >= 0)  ||
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.REPORT) {	//工作总结模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("Report_Admin") >= 0) ||
				(permission.indexOf("Report_View") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				// Same pattern as PLAN: Report_Create or isadmin allows creating, but updating
				// needs Report_Admin, superadmin or boss.
				permitted = (permission.indexOf("Report_Create") >= 0) ||
					(permission.indexOf("Report_Admin") >= 0)  ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.UPDATE) {
				permitted = (permission.indexOf("Report_Admin") >= 0)  ||
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.NOTICE) {	//公告管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("News_Admin") >= 0) ||
				(permission.indexOf("News_View") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				permitted = (permission.indexOf("News_Publish") >= 0) ||
					(permission.indexOf("News_Admin") >= 0)  ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.UPDATE) {
				permitted = (permission.indexOf("News_Admin") >= 0)  ||
				(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
				(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.DELETE) {
				// Deleting a notice needs superadmin or boss. News_Admin, which grants create and
				// update, is not enough here.
				permitted = (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
				(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}
		}else if (module == Module.PERSONAL) {	//个人应用：不分权限
			// The permission text is ignored; only the view type is granted.
			permitted = type == Type.AVAILABEL;
		}else if (module == Module.SYSTEMMESSAGE) {	//系统消息管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				// System messages are visible to everyone, and all other types stay false.
				permitted = true; 		
			}else if (type == Type.CREATE) {	//新建权限
				
			}else if (type == Type.UPDATE) {
					
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.SYSTEMLOG) {	//系统日志管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				// AdminSystem_Admin is searched with its surrounding quotes, unlike other module
				// tokens. A longer name such as "AdminSystem_AdminX" would not match, because a
				// quote must follow directly.
				permitted = (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"AdminSystem_Admin\"") >= 0)  ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) ||  
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.CREATE) {	//新建权限
				
			}else if (type == Type.UPDATE) {
					
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.ACTIVE) {	//活动管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("Activity_Admin") >= 0) ||
				(permission.indexOf("Activity_View") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				permitted = (permission.indexOf("Activity_Create") >= 0)   ||
					(permission.indexOf("Activity_Admin") >= 0)    ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
				    (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
				    (permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.UPDATE) {
				permitted = (permission.indexOf("Activity_Admin") >= 0) || 
				    (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
				    (permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.FAX) {	//传真管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("efax_Admin") >= 0) ||
				(permission.indexOf("efax_View") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				// The fax flag is matched as an unquoted boolean, "addFax":true, not as "1".
				// "addFax":"true" would not match.
				permitted = (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"isboss\":\"1\"") >= 0) ||
					(permission.indexOf("efax_Admin") >= 0) ||
					(permission.indexOf("\"addFax\":true") >= 0);
			}else if (type == Type.UPDATE) {
					
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.TELCONFERENCE) {	//电话会议模块
			if (type == Type.AVAILABEL) {		//查看权限
				// Teleconference visibility reuses the meeting tokens, so anyone who can see
				// MEETING can see TELCONFERENCE.
				permitted = (permission.indexOf("AdminMeeting_Admin") >= 0) ||
				(permission.indexOf("AdminMeeting_View") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				// "phoneMeeting":true is distinct from the service flag tested in
				// isTelConferenceAvailable. In "phoneMeetingService":true the name is followed by
				// S, not a quote, so it never satisfies this test.
				permitted = (permission.indexOf("\"issuperadmin\":\"1\"") >= 0) || 
				(permission.indexOf("\"isboss\":\"1\"") >= 0) ||
				(permission.indexOf("\"phoneMeeting\":true") >= 0);
			}else if (type == Type.UPDATE) {
					
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.DUTY) {	//值班表管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("Duty_Admin") >= 0) ||
				(permission.indexOf("Duty_View") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				// DUTY creation accepts Duty_Admin or the global flags; Duty_View alone only
				// allows viewing.
				permitted = (permission.indexOf("Duty_Admin") >= 0)  ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.UPDATE) {
					
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.EMAIL189) {	//189邮箱
			if (type == Type.AVAILABEL) {		//查看权限
				// The 189 mailbox is always visible, and other types stay false.
				permitted = true; 		
			}else if (type == Type.CREATE) {	//新建权限
				
			}else if (type == Type.UPDATE) {
					
			}else if (type == Type.DELETE) {
				
			}
		}else if (module == Module.ARCHIVES) {	//客户档案管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("Customer_Admin") >= 0) ||
				(permission.indexOf("Customer_View") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				permitted = (permission.indexOf("Customer_Create") >= 0) ||
					(permission.indexOf("Customer_Admin") >= 0) ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.UPDATE) {
					
			}else if (type == Type.DELETE) {
				// Deleting a customer record uses the same token set as creating one, so
				// Customer_Create also allows deletion.
				permitted = (permission.indexOf("Customer_Create") >= 0) ||
				(permission.indexOf("Customer_Admin") >= 0) ||
				(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
				(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
				(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}
		}else if (module == Module.VISIT) {	//客户拜访管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("Visit_Admin") >= 0) ||
				(permission.indexOf("Visit_View") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				permitted = (permission.indexOf("Visit_Admin") >= 0) ||
					(permission.indexOf("Visit_Create") >= 0) ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.UPDATE) {
				permitted = (permission.indexOf("Visit_Admin") >= 0) ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.DELETE) {
				// VISIT delete uses the same set as update; Visit_Create alone allows neither.
				permitted = (permission.indexOf("Visit_Admin") >= 0) ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.GALLERY) {
				permitted = (permission.indexOf("\"visit_gallery\":\"1\"") >= 0) ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else {
				// Only DOWNLOAD reaches this catch-all for VISIT, because the other five types are
				// tested above.
				permitted = true;
			}
		}else if (module == Module.FILECABINET) {	//文件柜模块
			if (type == Type.AVAILABEL) {		//查看权限
				permitted = (permission.indexOf("AdminDocs_Admin") >= 0) ||
				(permission.indexOf("AdminDocs_View") >= 0); 		
			}else if (type == Type.CREATE) {	//新建权限
				permitted = (permission.indexOf("AdminDocs_Admin") >= 0) ||
					(permission.indexOf("AdminDocs_Upload") >= 0) ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else if (type == Type.DOWNLOAD) {
				// FILECABINET uses separate Upload and Download tokens, and AdminDocs_Admin or any
				// global flag covers both.
				permitted = (permission.indexOf("AdminDocs_Admin") >= 0) ||
					(permission.indexOf("AdminDocs_Download") >= 0) ||
					(permission.indexOf("\"isadmin\":\"1\"") >= 0) || 
					(permission.indexOf("\"issuperadmin\":\"1\"") >= 0) ||
					(permission.indexOf("\"isboss\":\"1\"") >= 0);
			}else {
				// UPDATE, DELETE and GALLERY all reach this catch-all and are granted without
				// looking at the text.
				permitted = true;
			}
		}else if (module == Module.INVENTORY) {	//存货盘点（日常工作）模块
			if (type == Type.AVAILABEL) {		//查看权限
				// Viewing inventory needs Check_View. No Admin token or global flag is accepted,
				// yet every other type is granted.
				permitted = (permission.indexOf("Check_View") >= 0); 		
			}else {
				permitted = true;
			}
		}else if (module == Module.WAGES) {       //我的工资
			if (type == Type.AVAILABEL) {
				// Wages are visible to everyone; no other type is granted.
				permitted = true;
			}
		}else if (module == Module.SMS) {       //短信管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				// Either the personal or the general SMS view token allows viewing; other types
				// stay false.
				permitted = ((permission.indexOf("Sms_personalView") >= 0) ||
				     (permission.indexOf("Sms_View") >= 0)); 		
			}
		}else if (module == Module.LOTTERY) {       //订报管理模块
			// No type assigns permitted, so LOTTERY always yields false.
			;
		}else if (module == Module.CHECKIN) {       //考勤管理模块
			if (type == Type.AVAILABEL) {		//查看权限
				// Attendance is visible through the Create or Admin token; no separate view token
				// is tested.
				permitted = ((permission.indexOf("WorkAttendance_Create") >= 0) ||
					 (permission.indexOf("WorkAttendance_Admin") >= 0)); 		
			}
		}else if (module == Module.LOTTERY2) {       //报名管理模块
			// Granted for every type without reading the text.
			permitted = true;
		}else if (module == Module.SELLREPORT) {      //销售业绩模块
			// The type is ignored, so SellReport_View alone decides view, create, update, delete
			// and the rest alike.
			if(permission.indexOf("SellReport_View") >= 0){
				permitted = true;
			}
		}
		// Exactly one branch, or none, has assigned permitted. Unmatched modules and unhandled
		// types keep the initial false.
		return permitted;
	}
	
	/**
	 * 是否是超级管理员
	 */
	public static boolean isSuperAdmin(Context context) {
		String permission = LoginConfig.getPermission(context);
		// Tests only the superadmin flag. It is independent of isadmin and isboss; the permission
		// text may set any combination of them.
		return (permission.indexOf("\"issuperadmin\":\"1\"") >= 0);
	}
	
	/**
	 * 是否是管理员
	 */
	public static boolean isAdmin(Context context) {
		String permission = LoginConfig.getPermission(context);
		return (permission.indexOf("\"isadmin\":\"1\"") >= 0);
	}

	/**
	 * 是否是负责人
	 */
	public static boolean isBoss(Context context) {
		String permission = LoginConfig.getPermission(context);
		return (permission.indexOf("\"isboss\":\"1\"") >= 0);
	}
	
	/**
	 * 判断是否管理员
	 */
	public static boolean isModuleAdmin(Context context, Module module) {
		String permission = LoginConfig.getPermission(context);
		// The admin token per module matches the one used in checkModulePermission. MEETING and
		// TELCONFERENCE share AdminMeeting_Admin, so one token makes the user admin of both.
		if(module == Module.SCHEDULE){
			//日程安排管理员
			return false;
		}else if(module == Module.TASK){
			//工作任务管理员
			return permission.indexOf("Task_Admin")>=0;
		}else if(module == Module.MEETING){
			//会议管理管理员
			return permission.indexOf("AdminMeeting_Admin")>=0;
		}else if(module == Module.CASES){
			// CASES admin is decided by Process_Admin, the same token that grants its view and
			// update.
			return permission.indexOf("Process_Admin")>=0;
		}else if(module == Module.INTERNAL_MAIL){
			//内部邮件管理员
			return false;
		}else if(module == Module.PLAN){
			//工作计划管理员
			return permission.indexOf("Plan_Admin")>=0;
		}else if(module == Module.REPORT){
			return permission.indexOf("Report_Admin")>=0;
		}else if(module == Module.NOTICE){
			return permission.indexOf("News_Admin")>=0;
		}else if(module == Module.SYSTEMMESSAGE){
			//系统消息管理员
			return false;
		}else if(module == Module.ACTIVE){
			return permission.indexOf("Activity_Admin")>=0;
		}else if(module == Module.FAX){
			return permission.indexOf("efax_Admin")>=0;
		}else if(module == Module.TELCONFERENCE){
			return permission.indexOf("AdminMeeting_Admin")>=0;
		}else if(module == Module.DUTY){
			return permission.indexOf("Duty_Admin")>=0;
		}else if(module == Module.EMAIL189){
			return false;
		}else if(module == Module.ARCHIVES){
			return permission.indexOf("Customer_Admin")>=0;
		}else if(module == Module.VISIT){
			return permission.indexOf("Visit_Admin")>=0;
		}
		// Modules not named in the chain, such as PERSONAL, SYSTEMLOG, FILECABINET or INVENTORY,
		// are never module-admin.
		return false;
	}
	
	/**
	 * 电话会议服务是否有权限
	 */
	public static boolean isTelConferenceAvailable(Context context) {
		String permission = LoginConfig.getPermission(context);
		// Checked separately from "phoneMeeting":true, which governs teleconference creation; a
		// user may hold either without the other.
		return permission.indexOf("\"phoneMeetingService\":true")>=0;
	}
	
	/**
	 * Package-private, so callers outside the package select a type only through the public
	 * wrappers above. Each of the six constants has exactly one wrapper.
	 */
	static enum Type {
		AVAILABEL, CREATE, UPDATE, DELETE,DOWNLOAD,GALLERY;
	}
}
