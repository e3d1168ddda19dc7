/*
 * Click listener for one tab button: it moves MyTabLayout's indicator to its index, then reports
 * that index to the layout's listener.
 */
package cn.oa.android.app.widget;

import android.view.View;

import cn.oa.android.api.types.Navigation;

class ItemListen implements View.OnClickListener {

    final MyTabLayout layout;
    private Navigation navigation;
    private int index;

    public ItemListen(MyTabLayout layout, Navigation navigation, int index) {
        this.layout = layout;
        this.navigation = navigation;
        this.index = index;
    }
    @Override
    public void onClick(View v) {
        layout.setCurrentTab(index);
        // The listener is used without a null check, so setTabBottomListener must run before any
        // click.
        TabBottomListener listener = layout.listener;
        listener.onTabSelected(index);
    }
}
