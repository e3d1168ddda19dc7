/*
 * Adds no members of its own; every field and method comes from PlanInfo.
 */
package cn.oa.android.api.types;

import android.os.Parcelable;

public class ReportInfo extends PlanInfo implements Parcelable, ApiDataType {
	
	
}
