/*
 * Holds the app's static client edition and turns the OA edition into numeric codes that drive
 * branding. getClientType maps clientTypeOa to a code, getMobileclientType groups those codes into
 * coarser families, and setViewTypeImg chooses a background drawable from either of them. The
 * static fields are read on every call, so changing clientTypeOa at runtime changes all later
 * results.
 */
package cn.oa.android.app;

import android.content.Context;
import android.view.View;

public class AppSettings {

	/**
	 * 客户端类型 POPULAR/PROFESSIONAL/SIMPLE
	 */
	public enum ClientType {
		POPULAR,PROFESSIONAL,SIMPLE;
	}

	/**
	 * OA客户端类型，由getClientType转换为数值
	 */
	public enum ClientType_OA {

		NORMAL_OA_CLIENT_TYPE,
		NORMAL_CLIENT_TYPE, 				
		POPULAR_CLIENT_TYPE,
		PROFESSIONAL_CLIENT_TYPE, 
		SIMPLE_CLIENT_TYPE,
		YANGJIANG_CLIENT_TYPE,
		CM_CLIENT_TYPE,
		HUBEI_CLIENT_TYPE,
		TONGBANG,
		HUAXIANG_CLIENT_TYPE,
		CDXYY_CLIENT_TYPE
	}

    /**
     * Read directly by screens such as AboutActivity. It is independent of clientTypeOa, which
     * alone drives the numeric codes.
     */
    public static ClientType clientType = ClientType.PROFESSIONAL;
    public static ClientType_OA clientTypeOa = ClientType_OA.PROFESSIONAL_CLIENT_TYPE;
    
    public static int getClientType() {
		// NORMAL_OA_CLIENT_TYPE has no case, so it falls to default and yields 0. With the default
		// PROFESSIONAL_CLIENT_TYPE the result is 3.
		int clientType = 0;
		switch (AppSettings.clientTypeOa) {
		case SIMPLE_CLIENT_TYPE:
			clientType = 4;
			break;
		case POPULAR_CLIENT_TYPE:
			clientType = 2;
			break;
		case YANGJIANG_CLIENT_TYPE:
			clientType = 5;
			break;
		case NORMAL_CLIENT_TYPE:
			clientType = 1;
			break;
		case CM_CLIENT_TYPE:
			clientType = 6;
			break;
		case HUAXIANG_CLIENT_TYPE:
			clientType = 99;
			break;
		case CDXYY_CLIENT_TYPE:
			clientType = 8;
			break;
		case PROFESSIONAL_CLIENT_TYPE:
			clientType = 3;
			break;
		case TONGBANG:
			clientType = 199;
			break;	
		case HUBEI_CLIENT_TYPE:
			clientType = 7;
			break;	
		default:
			break;
		}
		return clientType;
	}
    public static int getMobileclientType() {
		int mobileclientType = 0;
		// Codes 0–4 map to family 1, 6 and 7 to family 2, 99 to 3, 5 to 0, and 199 to 4. Code 8
		// matches no branch and keeps the initial 0.
		if (getClientType() == 1 || getClientType() == 2
				|| getClientType() == 3 || getClientType() == 4
				|| getClientType() == 0) {
			// 基础版 标准版 专业版 简洁版
			mobileclientType = 1;
		} else if (getClientType() == 6 || getClientType() == 7) {
			mobileclientType = 2;
		} else if (getClientType() == 99) {
			mobileclientType = 3;
		} else if (getClientType() == 5) {
			mobileclientType = 0;
		} else if (getClientType() == 199) {
			mobileclientType = 4;
		}
		return mobileclientType;
	}
    public static void setViewTypeImg(String field, View view, Context context) {
		// Only the "login"/"splash" and "about" fields are handled; other fields leave the view
		// untouched. For login, code 5 matches nothing, so its background is unchanged.
		if ("login".equals(field) || "splash".equals(field)) {
			if (getClientType() == 1 || getClientType() == 2
					|| getClientType() == 3 || getClientType() == 4
					|| getClientType() == 0) {
				// 基础版 标准版 专业版 简洁版
				view.setBackgroundResource(R.drawable.login);
			} else if (getClientType() == 6 || getClientType() == 7) {
				view.setBackgroundResource(R.drawable.login_cm);
			} else if (getClientType() == 99) {
				view.setBackgroundResource(R.drawable.login_hx);

			} else if (getClientType() == 199) {
				view.setBackgroundResource(R.drawable.login_tb);
			}else if (getClientType() == 8) {
				view.setBackgroundResource(R.drawable.login_cdxyy);
			}
		} else if ("about".equals(field)) {
			// Codes 0–5 fall through every about branch, so the caller's default image stays. For
			// example, the default code 3 keeps the logo_db that AboutActivity set.
			if (getMobileclientType() == 2) {
				view.setBackgroundResource(R.drawable.about_cm);
			} else if (getClientType() == 99) {
				view.setBackgroundResource(R.drawable.about_hx);

			} else if (getClientType() == 199) {
				view.setBackgroundResource(R.drawable.about_tb);
			} else if (getClientType() == 8) {
				view.setBackgroundResource(R.drawable.about_cdxyy);
			}
		}

	}
}
