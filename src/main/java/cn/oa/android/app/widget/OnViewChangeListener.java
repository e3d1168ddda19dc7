package cn.oa.android.app.widget;

/**
 * Told when MyScrollLayout moves to another screen.
 */
public interface OnViewChangeListener {
	void onViewChange();
}
