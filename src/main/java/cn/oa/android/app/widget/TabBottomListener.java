/*
 * Callback that receives the index of the tab clicked in MyTabLayout.
 */
package cn.oa.android.app.widget;

public interface TabBottomListener {

    public void onTabSelected(int index);

}
