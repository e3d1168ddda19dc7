/*
 * Hosts a header view, a tab strip and one content area that shows one fragment at a time. A
 * subclass first calls setNavigation or setSingleNavigation, which fill the parallel tags and
 * titles arrays from the navigation list and keep the fragment classes. Only after that may
 * getFragment, selectTab, selectFirstTab, switchTo or reloadCurrent run, since they index those
 * arrays. switchTo looks up every tab's fragment by tag, hides the others, and either adds a newly
 * built fragment or shows the existing one, then updates the header title and currentIndex.
 */
package cn.oa.android.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyTabLayout;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class NewBaseTabActivity extends FragmentActivity {
	/**
	 * When true, switchTo calls onPageSelected(0) on a fragment it shows again; a newly created
	 * fragment is not called here.
	 */
	public boolean autoStart = false;
	public MyTabLayout tabLayout;
	public DetailHeadView headView;
	private FragmentManager fragmentManager;
	private List<BaseFragment> fragments;

	/**
	 * tags[i] is the fragment manager tag for tab i, taken from the navigation's type; titles[i]
	 * and fragmentClasses[i] line up with the same index.
	 */
	private String[] tags;
	private Class<?>[] fragmentClasses;
	private String[] titles;
	// 标题栏指定下标开始固定标题
	private int lockedIndex = -1;

	/**
	 * Index of the tab switchTo last committed; reloadCurrent reloads the fragment at this index.
	 */
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		// requestWindowFeature must run before setContentView, which throws otherwise, so this
		// order is kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_new_base_tab);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		tabLayout = (MyTabLayout) findViewById(R.id.tabLayout);
		fragmentManager = getSupportFragmentManager();
		fragments = new ArrayList<BaseFragment>();
		headView = (DetailHeadView) findViewById(R.id.head_view);
	}

	public final void setNavigation(final List<Navigation> navigations, int selected,
			final Class<?>[] fragmentClasses) {
		tabLayout.setItems(navigations, selected);
		tags = new String[navigations.size()];
		titles = new String[navigations.size()];
		for (int i = 0; i < navigations.size(); i++) {
			tags[i] = navigations.get(i).getType();
			titles[i] = navigations.get(i).getTitle();
		}
		this.fragmentClasses = fragmentClasses;
	}

	/**
	 * Only the first navigation is copied; the arrays are still sized to the list, so the other
	 * slots stay null, and the tab strip is hidden. An empty list makes get(0) fail.
	 */
	public final void setSingleNavigation(final List<Navigation> navigations,
			final Class<?>[] fragmentClasses) {
		tags = new String[navigations.size()];
		titles = new String[navigations.size()];
		tags[0] = navigations.get(0).getType();
		titles[0] = navigations.get(0).getTitle();
		tabLayout.setVisibility(View.GONE);
		this.fragmentClasses = fragmentClasses;
	}

	public final BaseFragment getFragment(int index) {
		// Returns null while no fragment with that tag has been added, that is before switchTo
		// first creates it.
		return (BaseFragment) fragmentManager.findFragmentByTag(tags[index]);
	}

	public final void reloadCurrent() {
		try {
			// Any exception, including a null fragment before the first switch, is caught and only
			// printed.
			getFragment(currentIndex).onPageSelected(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void selectTab(int index, int offset) {
		tabLayout.setCurrentTab(index);
		// switchTo returns true only when it has just added a new fragment; otherwise the existing
		// one gets the offset. With autoStart set it is thus called twice, first with 0 and then
		// with offset.
		if (!switchTo(index))
			getFragment(index).onPageSelected(offset);
	}

	public final void selectFirstTab() {
		if (!switchTo(0))
			getFragment(0).onPageSelected(0);
	}

	public final boolean switchTo(int index) {
		boolean created = false;
		// Rebuilt from the fragment manager on each call, one entry per tab, null where no
		// fragment has been added yet.
		fragments.clear();
		for (int i = 0; i < tags.length; i++) {
			BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(tags[i]);
			fragments.add(baseFragment);
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			BaseFragment baseFragment = fragments.get(i);
			if (baseFragment != null) {
				// If the target is already visible the method returns false before commit, leaving
				// the title and currentIndex as they were.
				if (i == index && !baseFragment.isHidden()) {
					return created;
				} else {
					fragmentTransaction.hide(baseFragment);
				}
			}
		}
		BaseFragment baseFragment = fragments.get(index);
		if (baseFragment == null) {
			try {
				baseFragment = (BaseFragment) fragmentClasses[index].newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			// New fragments come from the no-argument constructor of fragmentClasses[index] and
			// receive the tab index under the argument key "action".
			bundle.putInt("action", index);
			baseFragment.setArguments(bundle);
			// Added under tags[index] so the next findFragmentByTag for this tab finds it.
			fragmentTransaction.add(R.id.fragment_content, baseFragment, tags[index]);
			created = true;
		} else {
			fragmentTransaction.show(baseFragment);
			created = false;
		}
		fragmentTransaction.commit();
		currentIndex = index;
		// Example: with lockedIndex 1, switching to tab 0 sets titles[0], while tab 1 or higher
		// leaves the header text unchanged.
		if (lockedIndex == -1 || index < lockedIndex)
			headView.setRightText(titles[index]);
		if (autoStart && !created) {
			baseFragment.onPageSelected(0);
		}
		return created;
	}

	/**
	 * 锁定标题栏的显示，从下标lockedIndex开始不会变化
	 */
	public final void lockTitle() {
		lockedIndex = 1;
	}

	/**
	 * @param reply       : 回复数
	 * @param replyStatus : 为1时显示回复数和图标，为0时隐藏评论区
	 */
	public final void updateHead(int reply, int origin, int replyStatus) {
		// replyStatus values other than 1 or 0 leave the header unchanged.
		if (replyStatus == 1) {
			headView.setReplyTextAndIcon(reply, origin);
		} else if (replyStatus == 0) {
			headView.hideCommentLayout();
		}
	}

	// 设置标题栏点击后跳转的页面及参数
	public final void openDetail(Context context, Class<?> cls, Object... params) {
		headView.setJumpTarget(context, cls, params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a slide animation and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
