/*
 * Dropdown list shown in a PopupWindow, in one of two modes. Mode 0 (the one-argument constructor)
 * lists plain strings added with addItems, in a window a third of the screen wide. Mode 1 (the
 * constructor taking a title TextView) lists Navigation entries set per tab with setItems, in a
 * half-screen window centered under its anchor. In this mode the title view mirrors the chosen
 * entry's title and an up or down arrow. A click reports the position and, in mode 1, the entry's
 * state to the registered listener, then closes the window.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupMenu implements
		AdapterView.OnItemClickListener {

	/** 弹出控件 */
	private PopupWindow popupWindow;
	private PopupAdapter adapter;
	/** 顶部文字 */
	private TextView titleView;
	/** 数据集 */
	List<Object> items;
	Context context;
	LayoutInflater inflater;
	/** 选中项的行序列 */
	int selectedIndex;
	/** 选中项列表 */
	private Map<Integer, Integer> selectedPositions = new HashMap<Integer, Integer>();
	/** 唯一标示 */
	private int mapKey;
	/** 条目点击事件接口 */
	private OnFileItemClickListener itemClickListener;
	/** 列表 */
	private ListView listView;
	/** 展示模式 */
	int mode = 0;

	public PopupMenu(Context context) {
		this.init(context);
	}

	public PopupMenu(Context context, TextView titleView) {
		this.titleView = titleView;
		// mode must be set before init, which picks the window size and background from it.
		this.mode = 1;
		this.init(context);
	}
  
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (this.itemClickListener != null) {
			int typeId = 0;
			if (mode == 1) {
				Navigation facet = (Navigation) items.get(position);
				typeId=facet.getState();
				titleView.setText(facet.getTitle());
				typeId = ((Navigation) items.get(position)).getState();
				this.selectedPositions.put(this.mapKey, position);
			}
			this.itemClickListener.onItemSelected(position, typeId);
		}
		// Set even without a listener, so the adapter can highlight this row when rows are next
		// drawn.
		this.selectedIndex = position;
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
		}
	}
	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		this.items = new ArrayList<Object>(15);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.common_popup, null);
		listView = (ListView) layout.findViewById(R.id.tag_list_view);
		if (mode == 1) {
			listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.common_divider_height));
			layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.status_bg_cornered_bottom_half_transparency));
			this.popupWindow = new PopupWindow(layout, this.getScreenWidth() / 2,ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.PopUpWindow);
		} else {
			layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.topic_head_right_bottom_selector_bg));
			this.popupWindow = new PopupWindow(layout,this.getScreenWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		this.adapter = new PopupAdapter(this);
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(this);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 设置条目点击事件监听器
	 * @param fileItemClickListener
	 */
	public final void setOnFileItemClickListener(OnFileItemClickListener fileItemClickListener) {
		this.itemClickListener = fileItemClickListener;
	}
	/**
	 * 显示弹出菜单
	 * @param anchor 触发点
	 * @param x 横坐标
	 * @param y 纵坐标
	 */
	public final void showAt(final View anchor, int x, int y) {
		anchor.setSelected(true);
		//根据flag进行显示
		if (mode == 1) {
			setTitleDrawable(R.drawable.arrow_up);
			// Centers the popup under the anchor: a 540 px window over a 100 px anchor gives offx
			// 220 and shifts it left by that much. In this mode the y argument is used as given
			// and x is ignored.
			int offx = popupWindow.getWidth() / 2 - anchor.getWidth() / 2;
			this.popupWindow.showAsDropDown(anchor, -offx, y);
		} else {
			this.popupWindow.showAsDropDown(anchor, x, y);
		}
		
		// Focusable and outside-touchable are applied after showing, so update() is called to push
		// them to the open window.
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.update();

		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Each show replaces the dismiss listener, so the listener refers to the latest
				// anchor.
				anchor.setSelected(false);
				if (mode == 1) {
					setTitleDrawable(R.drawable.arrow_down);
				}
			}
		});
	}

	private void setTitleDrawable(int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		titleView.setCompoundDrawables(null, null, drawable, null);
	}

	public final void addItems(String[] items) {
		for (int i = 0; i < items.length; i++) {
			this.items.add(items[i]);
		}
	}

	public final void setItems(List<Object> items, int tab) {
		this.items = items;
		// mapKey names the tab whose clicks are remembered: onItemClick stores the clicked
		// position in selectedPositions under this key.
		this.mapKey = tab;
		// A tab seen before gets its remembered position back, and a new tab starts at 0. The list
		// must be non-empty and hold Navigation objects, since the entry at that index is cast and
		// its title shown. titleView must also be set, as it is only in mode 1.
		if (this.selectedPositions.containsKey(tab)) {
			this.selectedIndex = this.selectedPositions.get(tab)
					.intValue();
		} else
			this.selectedIndex = 0;
		Navigation facet = (Navigation) this.items
				.get(this.selectedIndex);
		titleView.setText(facet.getTitle());
		adapter.notifyDataSetChanged();
	}

	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.widthPixels;
	}

	public interface OnFileItemClickListener {
		void onItemSelected(int position,int typeId);
	}

}
