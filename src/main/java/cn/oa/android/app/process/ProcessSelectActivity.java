/*
 * Lets the user pick departments, positions or roles, depending on the action extra, with one tab
 * for browsing and one for items already chosen. The initial choice comes from the selectNo extra
 * and becomes a list of Navigation items and a list of ids. The two fragments read and change
 * these through the package-visible fields and getters. The confirm listener finally returns the
 * choice as an id string and a name string.
 */
package cn.oa.android.app.process;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.BaseFragmentActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyListScrollView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 部门、职位或角色选择器
 */

public class ProcessSelectActivity extends BaseFragmentActivity {

	int action;
	ColleagueService colleagueService;
	private TextView selectedCountView;
	/** 已选项集合 */
	Group<Navigation> selectedSteps;

	/** 已选项id列表 */
	List<String> selectedIds;

	/** 选择类别，部门，职位，角色等 */
	private String typeName;

	/**
	 * 标识所选项是否有变化
	 */
	public boolean selectionChanged;

	/**
	 * Created with the instance so it can be attached in onCreate; it reads the selection fields
	 * only when clicked.
	 */
	View.OnClickListener confirmListener = new ProcessSelectActivity$1(this);

	/**
	 * Must run after onCreate, because it writes to the count label found there. The label then
	 * shows the type name and the new list size.
	 */
	public final void setSelectedIds(List<String> selectedIds) {
		this.selectedIds = selectedIds;
		selectedCountView.setText("已选" + typeName + "(" + this.selectedIds.size()
				+ ")");
	}

	public final List<String> getSelectedIds() {
		return selectedIds;
	}

	public final int getAction() {
		return action;
	}

	public final Group<Navigation> getSelectedSteps() {
		return selectedSteps;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_tab_page);

		Intent intent = getIntent();
		// A missing action extra defaults to 0, which is the department case.
		action = intent.getIntExtra("action", 0);
		String selectedIdString = intent.getStringExtra("selectNo");
		selectedSteps = new Group<Navigation>();
		colleagueService = new ColleagueService(this);

		selectedIds = new ArrayList<String>();
		if (!TextUtils.isEmpty(selectedIdString)) {
			Group<Navigation> groups = colleagueService.getNavigationItems(
					app.getEnterpriseNo(), selectedIdString, action);
			if (groups.size() > 0) {
				selectedSteps.addAll(groups);
			}

			List<String> successUserlist = StringUtil.subreadStringUsers(
					selectedIdString, 0);
			// selectedIds keeps its empty list unless the parsed list is non-null and non-empty,
			// so a null or empty result shows a count of 0.
			if (successUserlist != null && successUserlist.size() > 0) {
				selectedIds = successUserlist;
			}
		}

		MyListScrollView navigationView = (MyListScrollView) findViewById(R.id.nav_scroll);
		// Any action other than 0 or 1 takes the role case, and that includes the 2 that makes
		// confirm save the selection.
		if (action == 0) {
			typeName = "部门";
			navigationView.setItems(new String[] { "部门", "已选部门" });
		} else if (action == 1) {
			typeName = "职位";
			navigationView.setItems(new String[] { "职位", "已选职位" });
		} else {
			typeName = "角色";
			navigationView.setItems(new String[] { "角色", "已选角色" });
		}

		// The second tab's label becomes the selection counter that setSelectedIds updates.
		selectedCountView = navigationView.getTextView(1);
		selectedCountView.setText("已选" + typeName + "(" + selectedIds.size() + ")");

		LinearLayout container = (LinearLayout) findViewById(R.id.select_container);
		container.setBackgroundDrawable(Skin.pageBackground);

		Button confirmButton = (Button) findViewById(R.id.confirm_button);

		confirmButton.setBackgroundResource(Skin.confirmButtonBackground);
		confirmButton.setText("确定");
		confirmButton.setTextColor(Skin.confirmButtonTextColor);
		confirmButton.setOnClickListener(confirmListener);

		DetailHeadView head = (DetailHeadView) findViewById(R.id.detail_head_bar);
		head.setRightText("选择" + typeName);
		head.hideCommentLayout();

		registerFragments(new Class[] { DepartmentFragment.class,
				HasSelectedFragment.class });
		navigationView
				.setOnNavigationItemClickListener(new ProcessSelectActivity$2(this));

		switchToFragment(0);

	}
}
