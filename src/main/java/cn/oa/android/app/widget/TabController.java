package cn.oa.android.app.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs made of views: each tab in the indicator row shows one page of the frame and hides the
 * others. The selected tab is marked selected.
 */
public class TabController {
	private final FrameLayout frame;
	private final LinearLayout indicator;
	private final List<View[]> tabs = new ArrayList<View[]>();

	public TabController(Activity activity, FrameLayout frame, LinearLayout indicator) {
		this.frame = frame;
		this.indicator = indicator;
	}

	public void addTab(int tabId, int pageId) {
		final View tab = indicator.findViewById(tabId);
		tabs.add(new View[] { tab, frame.findViewById(pageId) });
		tab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				select(tab);
			}
		});
	}

	/** Selects the first tab that is shown. */
	public void setup() {
		for (View[] tab : tabs) {
			if (tab[0].getVisibility() == View.VISIBLE) {
				select(tab[0]);
				return;
			}
		}
	}

	private void select(View selected) {
		for (View[] tab : tabs) {
			tab[0].setSelected(tab[0] == selected);
			tab[1].setVisibility(tab[0] == selected ? View.VISIBLE : View.GONE);
		}
	}
}
