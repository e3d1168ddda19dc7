/*
 * Toggles department rows in the flattened list. Collapsing cuts a row's descendants out and keeps
 * them on the node, and expanding puts them back or builds them. Person rows are ignored.
 */
package cn.oa.android.app.process;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class DepartmentFragment$ItemClick implements AdapterView.OnItemClickListener {
	
	final DepartmentFragment fragment;
	
	DepartmentFragment$ItemClick(DepartmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DepartmentFragment$Node node = fragment.nodes.get(position);
		if (node.type == 0) {//is department node
			if (node.expanded) {
				int end = fragment.adapter.findSubtreeEnd(node.depth, position);
				if (end > 0) {
					node.expanded = false;
					ArrayList<DepartmentFragment$Node> children = new ArrayList<DepartmentFragment$Node>();
					// Removing at position + 1 on each pass works because the list shifts up. For
					// depths [0,1,2,1,0] and position 0, end is 4 and three rows are moved.
					for (int i = position + 1; i < end; i++) {
						children.add(fragment.nodes.get(position + 1));
						fragment.nodes.remove(position + 1);
					}
					node.children = children;
					fragment.adapter.notifyDataSetChanged();
				}
			} else {
				// Screen positions are taken before rows are added, for the scroll that runs
				// afterwards.
				fragment.listView.getLocationOnScreen(fragment.listLocation);
				view.getLocationOnScreen(fragment.itemLocation);
				if (node.childrenLoaded) {
					ArrayList<DepartmentFragment$Node> children = node.children;
					if (children != null) {
						fragment.nodes.addAll(position + 1, children);
					}
					fragment.adapter.notifyDataSetChanged();
					fragment.listView.post(new DepartmentFragment$1(fragment));
				} else {
					fragment.expandNode(node, position);
					// Marked loaded at once, except in mode 2, where the rows arrive only when the
					// task ends and LoadNodeIds marks the node loaded and expanded then.
					node.childrenLoaded = fragment.mode != 2;
				}
				node.expanded = node.childrenLoaded;
			}
		}
	}
}
