/*
 * Adds tabs to a TabHost, each with a custom indicator view inflated from a layout chosen by Skin.
 * Two addTab overloads show an icon and a label through createTabView and take either a content
 * layout id or an Intent. A third shows text only; for the "上传下载" tab it also stores a view in the
 * static uploadTabView so other code can reach it later. Every tab's tag is "tab" plus the
 * caller's number.
 */
package cn.oa.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cn.oa.android.R;
import cn.oa.android.app.widget.Skin;

public abstract class TabsUtil {

	/**  
	 * "上传下载"标签上的文字控件
	 */
	public static TextView uploadTabView;
	
	private static void setTabIndicator(TabSpec tabSpec, String label, View v) {
			// Below API level 4 (DONUT) only the plain text label is used; newer versions use the
			// inflated view.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
				tabSpec.setIndicator(label);
			} else {
				tabSpec.setIndicator(v);
			}
	}
	/**
	 * 
	 * @param tabHost
	 * @param tabText
	 * @param iconResID
	 * @param number
	 * @param content
	 */
	public static void addTab(TabHost tabHost, String tabText, int iconResID,
			int number, int content) {
		TabSpec tabSpec = tabHost.newTabSpec("tab" + number);
		// content is the id of a view already inside the TabHost's content area.
		tabSpec.setContent(content);
		setTabIndicator(
				tabSpec,
				tabText,
				createTabView(tabHost.getContext(), tabText,
						iconResID));
				tabHost.addTab(tabSpec);
	}
	/**
	 * 
	 * @param tabHost
	 * @param tabText
	 * @param iconResID
	 * @param number
	 * @param content
	 */
	public static void addTab(TabHost tabHost, String tabText, int iconResID,
			int number, Intent content) {
		TabSpec tabSpec = tabHost.newTabSpec("tab" + number);
		tabSpec.setContent(content);
		setTabIndicator(
				tabSpec,
				tabText,
				createTabView(tabHost.getContext(), tabText,
						iconResID));
				tabHost.addTab(tabSpec);
	}
	/**
	 * 	创建TabHost
	 * @param context
	 * @param tabText
	 * @param iconResID
	 * @return
	 */
	private static View createTabView(final Context context, String tabText,
			int iconResID) {
		// Inflated without a parent; the layout must contain the tab_text and im views.
		View view = LayoutInflater.from(context).inflate(Skin.tabIconLayout, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_text);
		tv.setText(tabText);
		ImageView iv = (ImageView) view.findViewById(R.id.im);
		iv.setImageResource(iconResID);
		return view;
	}
	
	
	/**
	 * Text-only variant built from Skin.tabTextLayout, with no icon.
	 */
	public static void addTab(TabHost tabHost, String tabText, int number, Intent content) {
		TabSpec tabSpec = tabHost.newTabSpec("tab" + number);
		tabSpec.setContent(content);
		View view = LayoutInflater.from(tabHost.getContext()).inflate(Skin.tabTextLayout, null);
		TextView title = (TextView) view.findViewById(R.id.itemText);
		title.setText(tabText);
		if("上传下载".equals(tabText))
			uploadTabView =(TextView) view.findViewById(R.id.itemtext);

		tabSpec.setIndicator(view);
		tabHost.addTab(tabSpec);
}
	
}
