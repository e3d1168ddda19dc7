/*
 * Builds a tabbed screen from a cached JSON string stored under a key made of the user and
 * enterprise numbers. parseContents fills processes from "formlist" and modules from "tab" before
 * the pager adapter is made, giving one page per module. The header's right text opens a popup of
 * navigation entries for the current page; showNavigation builds and caches those on page changes.
 * The header's comment area opens a dialog listing the processes, and picking one starts
 * NewOfficialActivity with that process's id and name.
 */
package cn.oa.android.app.official;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.api.types.CaseprocessInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ModuleInfo;
import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.R;
import cn.oa.android.app.BaseFragmentActivity;
import cn.oa.android.app.widget.CaseFlowDialog;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.PageTabStrip;
import cn.oa.android.app.widget.PopupMenu;
import cn.oa.android.util.ACache;
import cn.oa.android.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialActivity extends BaseFragmentActivity {
	PageTabStrip tabStrip;
	Group<ModuleInfo> modules;
	Group<CaseprocessInfo> processes;
	ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	public DetailHeadView headView;
	/**
	 * Set only when a page's navigation is built from scratch, not on a cache hit.
	 */
	private ModuleInfo currentModule;
	public PopupMenu popupMenu;
	// Navigation entries per page, built lazily from the module's child data
	HashMap<Integer, List<Object>> navigationCache = new HashMap<Integer, List<Object>>();

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int page) {
			showNavigation(page);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Cached pages reuse their list; otherwise the module's child data is parsed as a JSON array
	 * of objects with "id" and "name".
	 */
	private void showNavigation(int page) {
		List<Object> items = new ArrayList<Object>();
		if (navigationCache.get(page) != null) {
			items = navigationCache.get(page);
		} else {
			// Covers calls for pages that do not exist, such as showNavigation(0) from onCreate
			// when no modules were parsed; the menu is left unchanged.
			if (page >= modules.size()) {
				return;
			}
			currentModule = modules.get(page);
			if (currentModule == null) {
				return;
			}
			if (!TextUtils.isEmpty(currentModule.getChildData())) {
				try {
					JSONArray data = new JSONArray(currentModule.getChildData());
					// The first entry pairs the module's tab id with the same label the header
					// shows at start.
					items.add(new Navigation(currentModule.getTabId(), "全部"));
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = data.getJSONObject(i);
						Navigation nav = new Navigation(jsonObject.getInt("id"), jsonObject.getString("name"));
						// Index 0 already holds the first entry, so i + 1 equals the list size and
						// this appends; two children give three entries.
						items.add(i + 1, nav);
					}
					// A JSONException skips caching, but entries added before it still reach the
					// menu below, and the page is parsed again next time.
					navigationCache.put(page, items);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// A page with empty child data does not call setItems, so the menu keeps the previous
		// page's items.
		if (items.size() > 0) {
			popupMenu.setItems(items, page);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module);
		headView = (DetailHeadView) findViewById(R.id.detailHeader);
		headView.hideCommentLayout();
		headView.setRightText("全部");
		modules = new Group<ModuleInfo>();
		processes = new Group<CaseprocessInfo>();
		ACache cache = ACache.get(this);
		String result = cache.getAsString("Official" + app.getUserNo() + "-" + app.getEnterpriseNo());
		try {
			// A JSONException leaves whatever was added before it; with no modules the pager has
			// no pages.
			parseContents(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setCurrentItem(0);
		// Created after parsing because the adapter reads modules for its count and titles.
		pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip = (PageTabStrip) findViewById(R.id.strip);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(pageChangeListener);
		headView.setCommentClickListener(new View.OnClickListener() {
			// Kept across clicks so a tap while the dialog is still showing does nothing.
			CaseFlowDialog caseFlowDialog;
			@Override
			public void onClick(View v) {
				// With no process types the tap is ignored.
				if (processes.size() <= 0) {
					return;
				}
				if (caseFlowDialog == null || !caseFlowDialog.isShowing()) {
					caseFlowDialog = new CaseFlowDialog(OfficialActivity.this);
					caseFlowDialog.show();
					caseFlowDialog.setTitle("选择类型");
					// Half the window height; width is the window width minus 10 pixels.
					int height = UiUtil.getWindowHeight(OfficialActivity.this) / 2;
					int width = UiUtil.getWindowWidth(OfficialActivity.this) - 10;
					// The layout is applied after show().
					caseFlowDialog.getWindow().setLayout(width,
							height);
					CreateAdapter adapter = new CreateAdapter(OfficialActivity.this, processes, OfficialActivity.this);
					caseFlowDialog.listView.setAdapter(adapter);
					caseFlowDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long index) {
							// The dialog's adapter lists the same group in order, so the row
							// position indexes processes directly.
							CaseprocessInfo info = processes.get(position);
							Intent intent = new Intent(OfficialActivity.this, NewOfficialActivity.class);
							intent.putExtra("id", info.getProcessid());
							intent.putExtra("name", info.getProcessname());
							startActivity(intent);
						}
					});
				}
			}
		});
		// Must exist before showNavigation(0) below, which passes items to it.
		popupMenu = new PopupMenu(OfficialActivity.this, headView.getRightTextView());
		headView.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle, 0);
		showNavigation(0);
		headView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu opens only if the current page has cached entries, so a page with empty
				// or unparseable child data never shows another page's items.
				List<Object> items = navigationCache.get(viewPager.getCurrentItem());
				if (items != null) {
					popupMenu.showAt(view, -20, 16);
				}
			}
		});
	}

	/**
	 * Expects a "contents" object holding "formlist" entries with "id" and "name", and "tab"
	 * entries with "parentid", "parentname" and "data". Any missing key throws JSONException.
	 * Processes are parsed first, so a bad tab entry leaves processes complete and modules
	 * partial.
	 */
	private void parseContents(String result) throws JSONException {
		JSONObject object = new JSONObject(result);
		JSONObject contents = object.getJSONObject("contents");
		JSONArray processData = contents.getJSONArray("formlist");
		for (int i = 0; i < processData.length(); i++) {
			JSONObject tmpProcess = processData.getJSONObject(i);
			CaseprocessInfo process = new CaseprocessInfo();
			process.setProcessid(tmpProcess.getInt("id"));
			process.setProcessname(tmpProcess.getString("name"));
			processes.add(process);
		}
		JSONArray tabData = contents.getJSONArray("tab");
		for (int i = 0; i < tabData.length(); i++) {
			JSONObject tmpModule = tabData.getJSONObject(i);
			ModuleInfo moduleInfo = new ModuleInfo();
			moduleInfo.setTabId(tmpModule.getInt("parentid"));
			moduleInfo.setTabName(tmpModule.getString("parentname"));
			// "data" is stored as a string holding a JSON array; showNavigation parses it later.
			moduleInfo.setChildData(tmpModule.getString("data"));
			modules.add(moduleInfo);
		}
	}


}
