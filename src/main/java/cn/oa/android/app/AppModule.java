/*
 * Maps each app module to its icon, label and keyword through one static lookup table and tracks
 * which module is current. Each getter scans moduleTable row by row and returns the first row
 * whose first column is the same enum constant. When no row matches, the string getters return
 * null and getModuleIcon returns 0. getCurrentModule reads the shared static currentModule, which
 * setCurrentModule must have set beforehand.
 */
package cn.oa.android.app;

import android.content.Context;

public class AppModule {
	
	public enum Module{
		SCHEDULE,TASK,MEETING,CASES,PERSONAL,INTERNAL_MAIL,PLAN,REPORT,NOTICE,SYSTEMMESSAGE,SYSTEMLOG,ACTIVE,FAX,TELCONFERENCE,DUTY,EMAIL189,ARCHIVES,VISIT,FILECABINET,INVENTORY,
		//特殊模块
		WAGES,
		//短信
		SMS,
		//彩票
		LOTTERY,
		LOTTERY2,
		//签到
		CHECKIN,
		//销售报表
		SELLREPORT
		
	}
	
	/**
	 * Shared by the whole process and read by getCurrentModule. It stays null until
	 * setCurrentModule is called.
	 */
	public static Module currentModule;
	
	/**
	 * Each row holds the module, a drawable id, a label string id, and a keyword. The keyword is
	 * either a string resource id (an Integer) or a literal String. SCHEDULE has no row, so its
	 * lookups fall through to null or 0. LOTTERY and LOTTERY2 share the same icon and label and
	 * differ only in their keyword.
	 */
	public final static  Object[][] moduleTable = new Object[][] {
		
		// module icon name keyword
		{ Module.TASK, 		R.drawable.task, R.string.label_task,R.string.filter_task},
		{ Module.MEETING, 	R.drawable.meeting, R.string.label_meeting,R.string.filter_meeting},
		{ Module.CASES, 	R.drawable.flow, R.string.label_flow,R.string.filter_flow},
		{ Module.INTERNAL_MAIL,	 R.drawable.mail, R.string.label_mail,R.string.filter_mail},
		{ Module.PLAN, 		R.drawable.plan, R.string.label_plan,R.string.filter_plan},
		{ Module.REPORT, 	R.drawable.report, R.string.label_report,R.string.filter_report},
		{ Module.NOTICE, 	R.drawable.notice, R.string.label_notice,R.string.filter_notice},
		{ Module.SYSTEMMESSAGE, 		R.drawable.message, R.string.label_systemmessage,""},
		{ Module.ACTIVE, 		R.drawable.active, R.string.label_active,R.string.filter_active},
		{ Module.FAX, 		R.drawable.fax, R.string.label_fax,R.string.filter_fax},
		{ Module.TELCONFERENCE, 		R.drawable.telconference, R.string.label_telconference,""},
		{ Module.DUTY, 		R.drawable.duty, R.string.label_duty,R.string.filter_duty},
		{ Module.EMAIL189, 		R.drawable.mobile_email, R.string.label_189email,""},
		{ Module.ARCHIVES, 		R.drawable.archives, R.string.label_archives,R.string.filter_archives},
		{ Module.VISIT, 		R.drawable.visit, R.string.label_visit,R.string.filter_visit},
		{ Module.FILECABINET, 		R.drawable.filecabinet, R.string.label_filecabinet,R.string.filter_filecabinet},
		{ Module.INVENTORY, 		R.drawable.inventory, R.string.label_inventory,R.string.filter_inventory},
		{ Module.WAGES, 		R.drawable.salary, R.string.label_wages,"errere"},
		{ Module.PERSONAL, 		R.drawable.personal, R.string.label_personal,""},
		{ Module.SMS, 		R.drawable.sms, R.string.label_sms,"Sms"},
		{ Module.LOTTERY, 		R.drawable.lottery, R.string.label_lottery,R.string.lottery},
		{ Module.LOTTERY2, 		R.drawable.lottery, R.string.label_lottery,"lottery"},
		{ Module.CHECKIN, 		R.drawable.checkin, R.string.label_checkin,R.string.filter_checkin},
		{ Module.SELLREPORT, 		R.drawable.sell, R.string.label_sellreport,R.string.filter_sellreport},
		
	};
	
	public static String getModuleName(Context context, Module modKey) {
		for (int i = 0, len = moduleTable.length; i < len; i++) {
			if (modKey == moduleTable[i][0]) {
				// The label column always holds a resource id, so it is resolved through the
				// Context.
				return context.getString((Integer)moduleTable[i][2]);
			}
		}
		return null;
	}
	public static String getModuleKeyword(Context context, Module modKey) {
		for (int i = 0, len = moduleTable.length; i < len; i++) {
			if (modKey == moduleTable[i][0]) {
				Object keyword = moduleTable[i][3];
				// Keywords are stored in two forms: Integer ids are resolved as string resources,
				// and anything else is returned as the literal String (an empty string for modules
				// such as PERSONAL).
				if(keyword instanceof Integer){
					return context.getString((Integer)keyword);
				}else{
					return (String)keyword;
				}
			}
		}
		return null;
	}
	
	public static void setCurrentModule(Module module){
		currentModule = module;
		System.out.println("设置当前module:"+module.toString());
	}
	
	public static String getCurrentModule(Context context){
		// The resolved keyword "CASES" is reported as "Process"; every other keyword is returned
		// as resolved. The lookup is repeated rather than cached.
		if(getModuleKeyword(context, currentModule).equals("CASES")){
			return "Process";
		}else{
			return getModuleKeyword(context,currentModule);
		}
	}
	
	public static int getModuleIcon(Module modKey) {
		for (int i = 0, len = moduleTable.length; i < len; i++) {
			if (modKey == moduleTable[i][0]) {
				// Unboxes the drawable id. Callers must treat 0 as "no icon", which is what a
				// module without a row gets.
				return ((Integer)moduleTable[i][1]).intValue();
			}
		}
		return 0;
	}
	
}
