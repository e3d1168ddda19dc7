/*
 * Shows the items already chosen in ProcessSelectActivity and lets the user remove them. It takes
 * the activity's id list when created. When ids exist, it adopts the activity's selectedSteps
 * Group itself, so removals made through its adapter change the activity's data directly. The list
 * is refreshed at creation and each time the fragment becomes visible again.
 */
package cn.oa.android.app.process;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueService;

import java.util.List;

public class HasSelectedFragment extends BaseFragment {

	private ListView listView;
	HasSelectedFragment$MyAdapter adapter;
	ProcessSelectActivity selectActivity;
	Group<Navigation> selectedSteps;
	private ColleagueService colleagueService;
	protected LayoutInflater layoutInflater;
	List<String> selectedIds;
	private int action;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.has_selected_fragment, container, false);

		listView = (ListView) view.findViewById(R.id.selected_list);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host activity must be a ProcessSelectActivity, otherwise this cast throws.
		selectActivity = (ProcessSelectActivity) activity;
		colleagueService = new ColleagueService(activity);
		selectedIds = selectActivity.getSelectedIds();
		action = selectActivity.getAction();
		layoutInflater = activity.getLayoutInflater();

		// An empty Group lets the adapter report zero rows before refreshSelection runs, or when
		// nothing is selected.
		selectedSteps = new Group<Navigation>();

		adapter = new HasSelectedFragment$MyAdapter(this);
		listView.setAdapter(adapter);

		refreshSelection();
	}

	private void refreshSelection() {
		if (selectedIds.size() > 0) {
			selectedSteps = selectActivity.getSelectedSteps();
			if (selectedSteps.size() > 0) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshSelection();
		}
	}

	@Override
	public final void onPageSelected(int position) {
	}

}
