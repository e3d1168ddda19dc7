/*
 * Adds six fixed entries to an options menu. Each has an item id the listener can switch on, a
 * display order, a title and a drawable resource id, and all share one listener.
 */
package cn.oa.android.util;

import android.view.Menu;
import android.view.MenuItem;

public class MenuUtil {
	/*
	 * 设置菜单
	 */
	public static void setMenu(Menu menu,MenuItem.OnMenuItemClickListener listener){
		menu.add(Menu.NONE, 4, 0, "首页")
			.setIcon(2130838299)
			.setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, 8, 1, "设置")
			.setIcon(2130838303)
			.setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, 3, 3, "清空记录")
			.setIcon(2130838298)
			.setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, 7, 5, "切换账号")
			.setIcon(2130838300)
			.setOnMenuItemClickListener(listener);
		// Order 4 places this item between 清空记录 (3) and 切换账号 (5), even though it is added after
		// them.
		menu.add(Menu.NONE, 6, 4, "帮助")
			.setIcon(2130838037)
			.setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, 5, 6, "退出程序")
			.setIcon(2130837897)
			.setOnMenuItemClickListener(listener);  
	}
}
