/*
 * Wraps a PopupWindow that holds a ListView of strings. create must run first, because
 * setOnItemClickListener and toggle use the list and window it builds; dismiss is the only method
 * that checks for a missing window. toggle closes the popup if it is showing, and otherwise opens
 * it at the anchor's screen position, just below its bottom edge.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.oa.android.app.R;
import cn.oa.android.util.UiUtil;

/**
 * 选项提示框.
 *
 */
public class MyPopupWindow {

	private ListView listView;
	PopupWindow popupWindow;
	private int xOffset;
	
	/**
	 * 创建弹出提示框.
	 *
	 * @param context 上下文
	 * @param array 列表项内容
	 * @param width 指定宽度
	 */
	public final void create(Context context, String[] array, int width) {
		listView = new ListView(context);
		listView.setCacheColorHint(context.getResources().getColor(R.color.transparent));
		listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, array));
		listView.setBackgroundResource(R.drawable.cn_oa_android_drawable_popup_data);
		
		// The width is given in dp and converted to pixels; the height wraps the list.
		int realwidth = UiUtil.dip2px(context, width);
		
		popupWindow = new PopupWindow(listView, realwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		xOffset = UiUtil.dip2px(context, 60.0F) / 2;
		// Focus, outside touch and a background drawable together let a tap outside close the
		// popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	/**
	 * 创建弹出提示框, 默认宽度为100dp.
	 *
	 * @param context
	 * @param array
	 */
	public final void create(Context context, String[] array) {
		create(context, array, 100);
	}
	
	/**
	 * 设置列表项单击事件处理器.
	 *
	 * @param itemClickListener the new on item click listener
	 */
	public final void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * 隐藏弹出框.
	 */
	public final void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 切换弹出窗口的隐藏状态.
	 *
	 * @param anchor the anchor
	 */
	public final void toggle(View anchor) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			System.out.println(location[0]+"----"+location[1]+"--"+anchor.getHeight());
			// With no gravity, the window's top-left goes to the given screen point: an anchor at
			// (40, 200) with height 50 opens the popup at (40, 250).
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
		}
	}
}
