/*
 * Support FragmentActivity base that restores skin and login state like BaseActivity and switches
 * between a fixed set of fragments in R.id.container. The required order is: registerFragments
 * sets the classes and their tags, then switchToFragment creates or shows the fragment at an index
 * and hides the others. markReady enables the onPageSelected callback for fragments that are
 * reused. Fragments are always looked up by tag, the class name, so instances the FragmentManager
 * restores after recreation are found again.
 */
package cn.oa.android.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

	public MainApp app;
	private FragmentManager fragmentManager;
	/**
	 * Holds class names parallel to fragmentClasses, so index i names the fragment of class i.
	 */
	private List<String> fragmentTags;
	private List<BaseFragment> fragments;
	private Class<?>[] fragmentClasses;
	/**
	 * Stays 0 until switchToFragment changes it.
	 */
	private int currentIndex;
	/**
	 * While false, reused fragments get no onPageSelected call.
	 */
	private boolean ready;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawable(null);
		// 检查皮肤设置
		if (Skin.skin == 0) {
			SharedPreferences setting = this.getSharedPreferences("OASetting",
					MODE_PRIVATE);
			SkinSetting.setSkin(this, setting.getInt("Skin", 1));
		}
		app = (MainApp) this.getApplication();
		app.addActivity(this);
		this.fragmentManager = getSupportFragmentManager();
		this.fragmentTags = new ArrayList<String>();
		this.fragments = new ArrayList<BaseFragment>();
		if (savedInstanceState != null) {
			// 恢复保存的用户信息
			UserInfo user = (UserInfo) savedInstanceState
					.getParcelable("userinfo");
			app.setUserInfo(user);
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this));
			app.updateApiUrl(app.getApiUrl());

		} else {
			// 没有保存的用户信息时从登录配置读取
			UserInfo userInfo = LoginConfig.getUser(this);
			app.setUserInfo(userInfo);
			app.setEnterpriseNo(LoginConfig.getEnterpriseNo(this));
			app.updateApiUrl(app.getApiUrl());
		}

	}

	public final void markReady() {
		this.ready = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存状态
		outState.putParcelable("userinfo",
				((MainApp) getApplication()).getUserInfo());
	}

	/**
	 * Toast短提示
	 * 
	 * @param showMessage
	 */
	public final void showShortToast(String showMessage) {
		Toast.makeText(this, showMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 注册Fragment
	 * 
	 * @param classes
	 */
	public final void registerFragments(Class<?>[] classes) {
		this.fragmentClasses = classes;
		// Each call appends tags, so both lists stay aligned by index only if classes are
		// registered once.
		for (int i = 0; i < classes.length; i++) {
			this.fragmentTags.add(classes[i].getName());
		}
	}

	/**
	 * 获取当前Fragment
	 * 
	 * @return BaseFragment 当前Fragment
	 */
	public final BaseFragment getCurrentFragment() {
		// Returns null if the fragment at the current index has not been added yet.
		return (BaseFragment) fragmentManager
				.findFragmentByTag(fragmentTags.get(currentIndex));
	}

	/**
	 * 切换至目标Fragment
	 * 
	 * @param currentIndex
	 *            要切换的Fragment的index
	 * @return boolean 是否新建了Fragment
	 */
	public final boolean switchToFragment(int currentIndex) {
		// Rebuilt from the FragmentManager on every switch, not cached, so fragments that survived
		// activity recreation are picked up.
		fragments.clear();
		for (int i = 0; i < fragmentTags.size(); i++) {
			BaseFragment fragment = (BaseFragment) fragmentManager
					.findFragmentByTag(fragmentTags.get(i));
			fragments.add(fragment);
		}

		boolean beginTransaction = false;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// 隐藏已存在的Fragment，目标已显示时直接返回
		for (int i = 0; i < fragments.size(); i++) {
			BaseFragment fragment = fragments.get(i);
			if (fragment != null) {
				// If the target is already visible, the method returns false and the transaction,
				// along with any hides queued for earlier fragments, is never committed.
				if (i == currentIndex && !fragment.isHidden())
					return beginTransaction;
				else
					ft.hide(fragment);
			}
		}

		BaseFragment fragment = fragments.get(currentIndex);
		if (fragment == null) {
			try {
				// Reflection requires each registered class to have a public no-argument
				// constructor.
				fragment = (BaseFragment) fragmentClasses[currentIndex]
						.newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} 

			Bundle arguments = new Bundle();
			// The new fragment receives its index under the "action" key.
			arguments.putInt("action", currentIndex);
			fragment.setArguments(arguments);

			ft.add(R.id.container, fragment, fragmentTags.get(currentIndex));
			beginTransaction = true;
		} else {
			ft.show(fragment);
		}
		ft.commit();

		this.currentIndex = currentIndex;
		// For example, with two tags: showing index 1 for the first time adds it and returns true
		// with no callback. Returning later to a hidden index 0 shows it, returns false, and calls
		// onPageSelected(0) if markReady was called.
		if (this.ready && !beginTransaction)
			fragment.onPageSelected(0);
		return beginTransaction;
	}
}
