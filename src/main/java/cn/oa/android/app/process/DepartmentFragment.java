/*
 * Shows a selectable department tree for the hosting ProcessSelectActivity as one flat list of
 * nodes: expanding a row inserts its children right below it, and collapsing removes them. The
 * activity's action picks the mode. Mode 0 builds departments from the local store, mode 1 first
 * downloads positions, and mode 2 asks the server for each department's roles and lists them after
 * its sub-departments. Department data is synced through CheckColleagueLoadTask when no last-used
 * time is stored. Checkbox taps update both the activity's selected id list and its selected
 * navigation group, and the adapter redraws from those.
 */
package cn.oa.android.app.process;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DepartmentFragment extends BaseFragment {
	
	int mode;//0-SUPPLY;1-SUPPLY-POSITION;2-COPYE
	/**
	 * Role entries for the department being loaded in mode 2. LoadNodeIds refills it and
	 * buildNodes reads it, so each load replaces the previous one.
	 */
	List<Navigation> navigations;
	ColleagueService colleagueService;
	LayoutInflater inflater;
	
	/**
	 * Shared with the activity. Ids are kept as decimal strings and matched that way when rows are
	 * drawn.
	 */
	List<String> selectedIds;
	private Group<Navigation> selectedNavigations;//已经选择的公文处理人
	
	int indentWidth;
	ListView listView;
	private ProcessSelectActivity selectActivity;
	
	private int selectedIndex;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflator.inflate(R.layout.department_list, container, false);
		listView= (ListView) view.findViewById(R.id.department_listview);
		LinearLayout linear= (LinearLayout) view.findViewById(R.id.department_list_main);
		linear.setBackgroundColor(Skin.backgroundColor);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		indentWidth = UiUtil.dip2px(activity, 10.0F);
		colleagueService =  new ColleagueService(activity);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		selectActivity = (ProcessSelectActivity) getActivity();
		mode = selectActivity.getAction();
		this.selectedIds = selectActivity.getSelectedIds();
		selectedNavigations = selectActivity.getSelectedSteps();
		listView.setOnItemClickListener(new DepartmentFragment$ItemClick(this));
		// The adapter is set before any task starts because each task's result redraws through it.
		adapter = new DepartmentFragment$MyAdapter(this);
		listView.setAdapter(adapter);
		if(mode==1){ //SUPPLY-POSITION
			new DepartmentFragment$GetPosTask(this).execute();
		}else{
			// A last-used time of 0 means no sync has been recorded, so the sync task runs and
			// calls loadData on success.
			if (colleagueService.getDepartmentLastUsedTime(this.app.getUserNo(), this.app.getEnterpriseNo()) == 0) {
	            //data is not in the database
				new DepartmentFragment$CheckColleagueLoadTask(this, activity).execute();
			} else {
				loadData();
			}
		}
	}
	
	ArrayList<DepartmentFragment$Node> nodes = new ArrayList<DepartmentFragment$Node>();
	DepartmentFragment$MyAdapter adapter;

	/**
	 * 加载数据
	 */
	final void loadData() {
		if(mode == 0){//SUPPLY
			addRootNodes();
		}else{	
			navigations = new ArrayList<Navigation>();
			new DepartmentFragment$LoadNodeIds(this, 0, 0, 0).execute();
		}
	}

	/**
	 * 添加根节点
	 */
	final void addRootNodes() {
		ArrayList<DepartmentFragment$Node> children = buildNodes(0, 0);
		nodes.addAll(children);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 构建nodes列表的一个重要方法
	 * @param parentId
	 * @param depth
	 */
	ArrayList<DepartmentFragment$Node> buildNodes(int parentId, int depth) {
		ArrayList<DepartmentFragment$Node> children = new ArrayList<DepartmentFragment$Node>();
		Group<Navigation> items = cache.get(parentId);//先从缓存中查看是否存在
		// Modes 0 and 2 read sub-departments once per parent and reuse them; mode 1 reads
		// positions from the store on every call.
		if(items==null){
			if(mode==0 || mode ==2){
				app.getUserNo();
				items = colleagueService.getSubDepartmentItems(parentId, app.getEnterpriseNo());
				cache.put(parentId, items);
			}else if(mode ==1){
				app.getUserNo();
				items = colleagueService.getPositionItems(app.getEnterpriseNo(), parentId);
			}
		}
		int size = items.size();
		for (int i = 0; i < size; i++) {
			DepartmentFragment$Node node = new DepartmentFragment$Node(this);
			node.id = items.get(i).getIntId();
			node.type = 0;
			node.expanded = false;
			node.depth = depth;
			node.navigation = items.get(i);
			node.childrenLoaded = false;
			children.add(node);
		}
		
		// Role rows go after the department rows at the same depth: 2 sub-departments and 3 roles
		// give 5 rows, the first two of type 0.
		if(mode==2){//PROCESS COPYE
			int navSize = navigations.size();
			for(int i=0;i<navSize;i++){
				int id = navigations.get(i).getIntId();
				DepartmentFragment$Node node = new DepartmentFragment$Node(this);
				node.id = id;
				node.type = 1;
				node.expanded = false;
				node.depth = depth;
				node.navigation = navigations.get(i);
				node.childrenLoaded = false;
				children.add(node);
			}
		}

		return children;
	}

	public final void expandNode(DepartmentFragment$Node node, int position) {
		if(mode == 2){//PROCESS-COPYE
			new DepartmentFragment$LoadNodeIds(this, node.id, node.depth, position).execute();
		}else{			
			ArrayList<DepartmentFragment$Node> children = buildNodes(node.id, node.depth + 1);
			nodes.addAll(position + 1, children);
			adapter.notifyDataSetChanged();
		}
	}

	int[] listLocation = new int[2];
	int[] itemLocation = new int[2];
	
	/**
	 * Keyed by parent id. Nothing in this class removes entries, so a parent read once keeps that
	 * list for the fragment's lifetime.
	 */
	private HashMap<Integer, Group<Navigation>> cache = new HashMap<Integer, Group<Navigation>>();
	
	/**
	 * 刷新最后选择的部门-职位信息页面
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// The flag lets the activity ask for a redraw after the selection changed elsewhere;
			// it is reset once handled.
			if(selectActivity.selectionChanged){
				adapter.notifyDataSetChanged();
				selectActivity.selectionChanged = false;
			}
		}
	}
	
	public final void updateSelectionState(boolean isChecked, Navigation navigation) {
		boolean isExist = false;
		int editId = navigation.getIntId();
		// The loop stops at the first matching id, so selectedIndex points at it only when isExist
		// is true.
		for (int i = 0; i < selectedNavigations.size(); i++) {
			if (selectedNavigations.get(i).getIntId() == editId) {
				selectedIndex = i;
				isExist = true;
				break;
			}
		}
		if (isChecked && !isExist) {
			selectedNavigations.add(navigation);
		}
		if (!isChecked && isExist) {
			selectedNavigations.remove(selectedIndex);
		}
	}
	
	public final void updateSelectedIds(boolean isChecked, int id) {
		// An id is added only once, and unchecking removes one matching string.
		if (isChecked && !selectedIds.contains(""+id)) {
			selectedIds.add(id+"");
		}
		if (!isChecked) {
			selectedIds.remove(id+"");
		}
		selectActivity.setSelectedIds(selectedIds);
		adapter.notifyDataSetChanged();
	}
}
