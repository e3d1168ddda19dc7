/*
 * Hosts two fragments, department browsing (index 0) and the selected list (index 1), which share
 * the selection in selectedUsers. onCreate parses "users" into that list and wires the tabs and
 * three bulk actions, passed to the current fragment's onPageSelected as 0, 1 or 2. If no
 * colleagues were synced yet (last-used time 0), it runs LoadAllIdsTask and shows the department
 * page only when the handler gets a message. confirm checks the limit, looks up each user's name
 * and email, and returns comma-joined strings with result code 100.
 */
package cn.oa.android.app.colleague;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseFragmentActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.LoadAllIdsTask;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;

/**
 * 同事录：按部门浏览同事（首页第三个标签），其他界面用它选择同事。
 * 传入 users（已选用户号，逗号分隔）、select_num（最多可选人数，1为单选）；
 * 确定后返回结果码100及 usernostr（用户号）、executives（姓名）、emailstr（邮箱），均以逗号分隔
 */
public class ColleagueBaseActivity extends BaseFragmentActivity {

	/** 从首页进入时只浏览，不选择 */
	public boolean fromMain;
	/** 选择有变化，其他页显示时需要刷新 */
	public boolean loading;
	/** 同事数据需要重新同步 */
	public boolean pendingSync;
	/**
	 * 0 or less means no limit, because confirm only checks positive values.
	 */
	private int selectLimit;
	/**
	 * User numbers as strings; fragments read or replace this list through the getter and setter.
	 */
	private ArrayList<String> selectedUsers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.activity_colleague_base);
		Intent intent = getIntent();
		// Accepts the flag either as a boolean extra or as the int 1.
		fromMain = intent.getBooleanExtra("fromMain", false) || intent.getIntExtra("fromMain", 0) == 1;
		selectLimit = intent.getIntExtra("select_num", 0);
		String users = intent.getStringExtra("users");
		if (!TextUtils.isEmpty(users)) {
			for (String userNo : users.split(",")) {
				// Blank pieces are dropped, so " 3,,5 " gives "3" and "5".
				if (userNo.trim().length() > 0) {
					selectedUsers.add(userNo.trim());
				}
			}
		}

		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.hideCommentLayout();
		headView.setRightText(fromMain ? "同事" : "选择同事");
		Button confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		findViewById(R.id.tab_department).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToFragment(0);
				// The selection action bar shows only on the selected-users tab.
				findViewById(R.id.selected_bar).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.tab_selected).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToFragment(1);
				findViewById(R.id.selected_bar).setVisibility(View.VISIBLE);
			}
		});
		// 已选页：0 排除勾选的人，1 全选，2 全不选
		int[] selectedActions = { R.id.exclude, R.id.select_all, R.id.select_none };
		for (int i = 0; i < selectedActions.length; i++) {
			// A final copy of the index for the listener: 0 excludes, 1 selects all, 2 selects
			// none.
			final int action = i;
			findViewById(selectedActions[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCurrentFragment().onPageSelected(action);
				}
			});
		}
		if (fromMain) {
			// 首页标签中只留标题
			if (getParent() != null) {
				headView.hideButtons();
				headView.setTitleText("同事");
			}
			confirmButton.setVisibility(View.GONE);
			findViewById(R.id.tab_bar).setVisibility(View.GONE);
		}
		// The array order fixes the indices 0 and 1 used by switchToFragment.
		registerFragments(new Class<?>[] { SelectByDepActivity.class, ColleagueSelectedActivity.class });
		// 本地还没有同事时先同步，完成后再显示部门页
		if (new ColleagueService(this).getColleagueLastUsedTime(app.getUserNo(), app.getEnterpriseNo()) == 0) {
			new LoadAllIdsTask(this, syncHandler).execute();
		} else {
			switchToFragment(0);
		}
		// Called right away, also while the first sync may still be running.
		markReady();
	}

	private final Handler syncHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message, whatever its content, shows the department page.
			switchToFragment(0);
		}
	};

	public final int getSelectLimit() {
		return selectLimit;
	}

	public final ArrayList<String> getSelectedUsers() {
		return selectedUsers;
	}

	public final void setSelectedUsers(ArrayList<String> users) {
		// Stores the caller's list itself, so later changes to it change the selection.
		selectedUsers = users;
	}

	/**
	 * 显示的页已按新的选择刷新
	 */
	public final void finishLoadStep() {
		loading = false;
	}

	private void confirm() {
		// With a limit of 1 and two users selected, a toast is shown and nothing is returned.
		if (selectLimit > 0 && selectedUsers.size() > selectLimit) {
			Toast.makeText(this, "最多只能选择" + selectLimit + "人", Toast.LENGTH_SHORT).show();
			return;
		}
		ColleagueService service = new ColleagueService(this);
		StringBuilder userNos = new StringBuilder();
		StringBuilder names = new StringBuilder();
		StringBuilder emails = new StringBuilder();
		for (int i = 0; i < selectedUsers.size(); i++) {
			// Selected "3" and "5" give "3,5", with names and emails in the same order.
			String separator = i == 0 ? "" : ",";
			// Each selected entry must parse as an int, and its colleague record is read from the
			// local store.
			UserInfo user = service.getUserInfo(app.getUserNo(), Integer.parseInt(selectedUsers.get(i)),
					app.getEnterpriseNo());
			userNos.append(separator).append(selectedUsers.get(i));
			names.append(separator).append(user.getUserName());
			emails.append(separator).append(user.getEmail());
		}
		Intent data = new Intent();
		data.putExtra("usernostr", userNos.toString());
		data.putExtra("executives", names.toString());
		data.putExtra("emailstr", emails.toString());
		// Also returns the number of selected users as "allCount".
		data.putExtra("allCount", selectedUsers.size());
		setResult(100, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 首页标签中交给首页处理（返回键询问是否离开）
		if (fromMain && getParent() != null) {
			// Reports the key as unhandled so the hosting screen processes it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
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
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}
}
