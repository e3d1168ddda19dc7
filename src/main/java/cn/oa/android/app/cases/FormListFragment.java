/*
 * Fragment that lists the forms a user can start, grouped by type, with a search box over them.
 * onCreate sets up the collections and caseService, onCreateView binds the views and search
 * listeners, and onActivityCreated triggers loadForms. loadForms fetches the forms, and
 * FormListFragment$3 stores them and builds the adapter and the search index. Tapping a form goes
 * through the table check and CheckFromTask before openCase starts NewCaseActivity.
 */
package cn.oa.android.app.cases;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormListFragment extends BaseFragment {
	ExpandableListView expandableList;
	/**
	 * Group order as shown in the list, which the adapter also uses as positions.
	 */
	List<String> groupNames;
	/**
	 * Forms per group name. Each form is a map read through keys such as "id", "name" and
	 * "isTable".
	 */
	Map<String, List<Map<String, Object>>> groupItems;
	CaseService caseService;
	FormListFragment$MyExpandableListAdapter expandableAdapter;
	/**
	 * Flat search index of groups and forms with name, pinyin, groupid and childid keys, filled by
	 * FormListFragment$3.
	 */
	List<Map<String, Object>> allItems;
	/**
	 * The current matches, replaced on every keystroke by FormListFragment$1.
	 */
	List<Map<String, Object>> searchResults;
	FormListFragment$SearchAdapter searchAdapter;
	private RelativeLayout searchContainer;
	private EditText searchBox;
	ListView searchList;
	/**
	 * Starts true and is cleared after a non-empty load, so onActivityCreated fetches again when
	 * it runs later.
	 */
	boolean needsLoad;
	/**
	 * When this is 1, an empty result shows the handled-cases message.
	 */
	int loadMode;
	RelativeLayout emptyView;
	TextView emptyText;
	/**
	 * Assigned by the adapter when recent rows are drawn, and shared with the delete handlers that
	 * remove entries from it.
	 */
	List<Map<String, Object>> recentItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_form, container, false);

		RelativeLayout sLayout = (RelativeLayout) v.findViewById(R.id.new_case_root);
		sLayout.setBackgroundColor(Skin.backgroundColor);

		searchContainer = (RelativeLayout) v.findViewById(R.id.search_container);
		searchContainer.setVisibility(View.VISIBLE);

		searchBox = (EditText) v.findViewById(R.id.searchEditText);
		expandableList = (ExpandableListView) v.findViewById(R.id.expandableCaseList);

		emptyView = (RelativeLayout) v.findViewById(R.id.emptyContent);
		emptyText = (TextView) v.findViewById(R.id.emptyText);

		searchList = (ListView) v.findViewById(R.id.searchList);
		expandableList.setDivider(activity.getResources().getDrawable(Skin.dividerDrawable));
		expandableList.setChildDivider(activity.getResources().getDrawable(Skin.dividerDrawable));
		expandableList.setDividerHeight(UiUtil.dip2px(activity, 2));
		// ARGB colour: white with alpha 0xBC, about 74% opaque.
		expandableList.setBackgroundColor(0xBCFFFFFF); // 设置默认ExpandableListView的背景颜色
		searchList.setDivider(activity.getResources().getDrawable(Skin.dividerDrawable));
		searchList.setDividerHeight(UiUtil.dip2px(activity, 2));

		// Listeners are attached here, but they only read collections that onCreate has already
		// created.
		searchBox.addTextChangedListener(new FormListFragment$1(this));

		searchList.setOnItemClickListener(new FormListFragment$2(this));

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These collections must exist before onActivityCreated calls loadForms, because the
		// callback fills them.
		allItems = new ArrayList<Map<String, Object>>();
		groupNames = new ArrayList<String>();
		groupItems = new HashMap<String, List<Map<String, Object>>>();
		caseService = new CaseService(activity);
		needsLoad = true;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (needsLoad) {
			loadForms();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final void loadForms() {
		// The result arrives in FormListFragment$3, which dismisses the progress dialog.
		app.getAfinalClient().getCaseForm(app.getUserNo(), app.getEnterpriseNo(), new FormListFragment$3(this));
	}

	public final void openCase(int formId, String name) {
		// The form id and name travel as the "id" and "name" extras.
		Intent intent = new Intent(getActivity(), cn.oa.android.app.cases.NewCaseActivity.class);
		intent.putExtra("id", formId);
		intent.putExtra("name", name);
		// The host activity is started for a result with request code 100, so any reply goes to
		// the activity rather than to this fragment.
		getActivity().startActivityForResult(intent, 100);
	}

	public final void showTableUnsupported() {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("客户端不支持表格类表单申请,请到浏览器进行操作")
				.setPositiveButton("我知道了", new FormListFragment$5(this)).create().show();
	}
	

}
