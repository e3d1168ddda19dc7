/*
 * Holds one more-operations panel in a static field and hides its icons by a code, counting each
 * hideOperateIco call. setPanelView must be called first, and it also resets the count.
 */
package cn.oa.android.util;

import cn.oa.android.app.widget.MorePanelView;

public class OperationPermissionUtils {
	public static MorePanelView panelView;//更多操作面板
	public static int count=0; 
	public static void setPanelView(MorePanelView panelView) {
		OperationPermissionUtils.panelView = panelView;
		count=0;
	}
	
	/*
	 * 隐藏没有权限的操作图标
	 */
	public static void hideOperateIco(int isPrivate){
    	// Codes 2 and 3 both hide the third icon. Any other code hides nothing but is still
    	// counted.
    	switch(isPrivate){
	    	case 0:
	    		panelView.hideFirst();
	    	break;
	    	case 1:
	    		panelView.hideSecond();
	    	break;
	    	case 2:
	    		panelView.hideThird();
	    	break;
	    	case 3:
	    		panelView.hideThird();
	    	break;
    	}
    	count++;
    }
	public static int getCount() {
		return count;
	}
	public static void setCount(int count) {
		OperationPermissionUtils.count = count;
	}
	
	
}
