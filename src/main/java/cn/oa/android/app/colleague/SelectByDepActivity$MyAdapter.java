/*
 * Serves the fragment's flat nodes list to the ListView. The two view types match Node.type, 0 for
 * departments and 1 for users, so a recycled view only comes back to a row of the same kind.
 * Building the rows is left to getDepartmentView and getUserView.
 */
package cn.oa.android.app.colleague;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class SelectByDepActivity$MyAdapter extends BaseAdapter {

		final SelectByDepActivity fragment;

		SelectByDepActivity$MyAdapter(SelectByDepActivity fragment){
			this.fragment = fragment;
		}

        @Override
        public int getCount() {
            return fragment.nodes.size();
        }

        @Override
        public Object getItem(int position) {
            return getNode(position);
        }

        private SelectByDepActivity$Node getNode(int position) {
            return fragment.nodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            SelectByDepActivity$Node node = fragment.nodes.get(position);
            return node.type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Returns the index just past a row's visible subtree: the first later row at the same or
         * a shallower level, or the list size if there is none. E.g. a level-0 department at 2,
         * with level-1 rows at 3 and 4 and a level-0 row at 5, gives 5.
         */
        public final int findSubtreeEnd(int level, int startIndex) {
            int index = startIndex + 1;
            int size = fragment.nodes.size();
            for (; index < size; index++) {
                SelectByDepActivity$Node node = getNode(index);
                if (node.level <= level) {
                    return index;
                }
            }
            return fragment.nodes.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SelectByDepActivity$Node node = getNode(position);
            return node.type == SelectByDepActivity$Node.NODE_DEPARTMENT ?
                    fragment.getDepartmentView(node, convertView)
                    :fragment.getUserView(node, convertView);
        }

    }
