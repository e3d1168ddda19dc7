/*
 * Expands and collapses department rows when tapped; taps on user rows do nothing here. Collapsing
 * cuts the department's visible descendants out of the flat node list and keeps them in
 * node.children. Expanding either puts those stored rows back or, the first time, starts
 * LoadNodeIds to fetch and insert them.
 */
package cn.oa.android.app.colleague;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class SelectByDepActivity$ItemClick implements AdapterView.OnItemClickListener {
    	final SelectByDepActivity fragment;

    	SelectByDepActivity$ItemClick(SelectByDepActivity fragment) {
			this.fragment = fragment;
    	}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            SelectByDepActivity$Node node = fragment.nodes.get(position);
            if (node.type == SelectByDepActivity$Node.NODE_DEPARTMENT) {
                if (node.expanded) {
                    // 已展开的子树
                    int end = fragment.adapter.findSubtreeEnd(node.level, position);
                    if (end > 0) {
                        node.expanded = false;
                        ArrayList<SelectByDepActivity$Node> array = new ArrayList<SelectByDepActivity$Node>();
                        // Each pass removes the row just below the department, so the same index
                        // is read every time; with a department at 2 and end 6, three passes take
                        // rows 3 to 5.
                        for(int i=position+1;i<end;i++){
                        	array.add(fragment.nodes.get(position+1));
                        	fragment.nodes.remove(position+1);
                        }
                        node.children = array;
                        fragment.adapter.notifyDataSetChanged();
                    }
                }else{
                    // Screen positions are recorded before the list changes, so the later scroll
                    // can bring this row toward the top.
                    fragment.listView.getLocationOnScreen(fragment.listLocation);
                    view.getLocationOnScreen(fragment.itemLocation);
                	if(node.loaded){
                		ArrayList<SelectByDepActivity$Node> subtree = node.children;
                		if (subtree != null) {
                            fragment.nodes.addAll(position + 1, subtree);
                        }
                		fragment.notifyAndScroll();
                	}else{
                        new SelectByDepActivity$LoadNodeIds(fragment, node.nodeId, node.level, position).execute();
                        node.loaded = true;
                    }
                    node.expanded = true;
                }
            }
        }
    }
