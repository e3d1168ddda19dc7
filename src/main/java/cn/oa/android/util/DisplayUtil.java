/*
 * Converts between pixels and density-independent or scaled units. It adds 0.5 before truncating
 * to round to the nearest value for non-negative inputs: 100 px at scale 1.5 gives 66.67 + 0.5, so
 * 67.
 */
package cn.oa.android.util;

import android.content.Context;

/**
 * 屏幕分辨率相关的单位转换
 */

public class DisplayUtil {

	public static int  px2dip(float pxValue, float scale){
		
	   return (int)(pxValue / scale + 0.5f); 
	}

	public static int dip2px(float dipValue, float scale){

		return (int)(dipValue * scale + 0.5f); 
	}
	
	
	public static int px2sp(float pxValue, float fontScale){
		
	    return (int)(pxValue / fontScale + 0.5f); 
	}
	
	
	public static int sp2px(Context context, float spValue){
		
	    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity; 
		
	    return (int) (spValue * fontScale + 0.5f); 
	    
	}
}
