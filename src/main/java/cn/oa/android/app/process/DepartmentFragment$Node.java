/*
 * One row of the flattened department tree, holding its navigation, depth, kind and expansion
 * state, plus its saved children while collapsed.
 */
package cn.oa.android.app.process;

import java.util.ArrayList;

class DepartmentFragment$Node {
	
	final DepartmentFragment fragment;
	
	DepartmentFragment$Node(DepartmentFragment fragment) {
		this.fragment = fragment;
	}

	Object navigation;
	int id;
	/**
	 * 0 -表示 部门 1-表示个人
	 */
	int type;
	int depth;
	ArrayList<DepartmentFragment$Node> children;
	boolean expanded;
	boolean childrenLoaded;
}
