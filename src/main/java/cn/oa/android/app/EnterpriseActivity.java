/*
 * Builds the grid of modules the user can open. onCreate walks AppModule.moduleTable in order and
 * keeps a module only if moduleScreens gives it a screen, the user has permission, and its keyword
 * is empty or among the enterprise's modules. Each kept module adds one grid item and one entry in
 * modules, so both lists share positions. A tap looks the module up by position, makes it current,
 * and asks the parent MainActivity to open its screen.
 */
package cn.oa.android.app;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.oa.android.app.AppModule.Module;
import cn.oa.android.app.active.ActiveActivity;
import cn.oa.android.app.cases.CasesActivity;
import cn.oa.android.app.check.CheckInActivity;
import cn.oa.android.app.customer.CustomerTabActivity;
import cn.oa.android.app.duty.DutyActivity;
import cn.oa.android.app.email.EmailActivity;
import cn.oa.android.app.fax.FaxTabActivity;
import cn.oa.android.app.filecabinet.MainTabActivity;
import cn.oa.android.app.inventory.InventoryActivity;
import cn.oa.android.app.meeting.MeetingActivity;
import cn.oa.android.app.news.NewsTabActivity;
import cn.oa.android.app.plan.PlanActivity;
import cn.oa.android.app.pms.PmsMessagesActivity;
import cn.oa.android.app.report.ReportActivity;
import cn.oa.android.app.sms.SmsTabActivity;
import cn.oa.android.app.tasksmanage.TasksActivity;
import cn.oa.android.app.teleconference.TelActivity;
import cn.oa.android.app.visit.VisitTabActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.DragAdapter;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 企业应用页（首页第二个标签）：企业开通且用户有权查看的模块排成九宫格，点击进入模块
 */
public class EnterpriseActivity extends BaseActivity {

	/**
	 * 模块与其入口界面
	 */
	private static final Object[][] moduleScreens = {
			{ Module.TASK, TasksActivity.class },
			{ Module.MEETING, MeetingActivity.class },
			{ Module.CASES, CasesActivity.class },
			{ Module.INTERNAL_MAIL, PmsMessagesActivity.class },
			{ Module.PLAN, PlanActivity.class },
			{ Module.REPORT, ReportActivity.class },
			{ Module.NOTICE, NewsTabActivity.class },
			{ Module.SYSTEMMESSAGE, SystemMessagesActivity.class },
			{ Module.ACTIVE, ActiveActivity.class },
			{ Module.FAX, FaxTabActivity.class },
			{ Module.TELCONFERENCE, TelActivity.class },
			{ Module.DUTY, DutyActivity.class },
			{ Module.EMAIL189, EmailActivity.class },
			{ Module.ARCHIVES, CustomerTabActivity.class },
			{ Module.VISIT, VisitTabActivity.class },
			{ Module.FILECABINET, MainTabActivity.class },
			{ Module.INVENTORY, InventoryActivity.class },
			{ Module.PERSONAL, PersonalActivity.class },
			{ Module.SMS, SmsTabActivity.class },
			{ Module.CHECKIN, CheckInActivity.class } };

	private GridView gridView;
	private DetailHeadView headView;
	/** 九宫格中依次显示的模块 */
	private ArrayList<Module> modules = new ArrayList<Module>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics calls run only when SDK_INT is above 7; the same check guards onResume and
		// onPause so the calls stay paired.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.activity_enterprise);
		headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.hideButtons();
		// If no enterprise is set, the header keeps its layout default title.
		if (app.getEnterpriseInfo() != null) {
			headView.setTitleText(app.getEnterpriseInfo().getName());
		}
		gridView = (GridView) findViewById(R.id.gridview);

		// 企业开通的模块（关键字为空的模块不分企业）且有查看权限
		HashMap<String, String> enterpriseModules = app.getModules();
		ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
		// Grid order follows moduleTable, not moduleScreens; a module in moduleTable with no entry
		// in moduleScreens gets null from getScreen and is left out.
		for (int i = 0; i < AppModule.moduleTable.length; i++) {
			Module module = (Module) AppModule.moduleTable[i][0];
			String keyword = AppModule.getModuleKeyword(this, module);
			// The checks run in this order: screen, permission, then keyword; an empty keyword
			// lets the module show for every enterprise.
			if (getScreen(module) != null && UserPermission.isModuleAvailable(this, module)
					&& (keyword.length() == 0 || enterpriseModules.containsKey(keyword))) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				// The keys "itemimage" and "itemtext" are the ones the item maps hand to
				// DragAdapter.
				item.put("itemimage", AppModule.getModuleIcon(module));
				item.put("itemtext", AppModule.getModuleName(this, module));
				itemList.add(item);
				modules.add(module);
			}
		}
		gridView.setAdapter(new DragAdapter(this, itemList));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes modules, which lines up with the adapter rows filled in the
				// same loop.
				Module module = modules.get(position);
				// The current module is set before the screen opens, so the new screen sees it
				// already set.
				AppModule.setCurrentModule(module);
				((MainActivity) getParent()).openActivity(getScreen(module));
			}
		});
	}

	/**
	 * Linear search comparing modules with ==; it returns the first match, or null when the module
	 * has no screen, which the filter in onCreate relies on.
	 */
	private static Class<?> getScreen(Module module) {
		for (int i = 0; i < moduleScreens.length; i++) {
			if (moduleScreens[i][0] == module) {
				return (Class<?>) moduleScreens[i][1];
			}
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 交给首页处理（返回键询问是否离开）
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		// super.onPause runs before the analytics pause, mirroring onResume, where super runs
		// first too.
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}
}
