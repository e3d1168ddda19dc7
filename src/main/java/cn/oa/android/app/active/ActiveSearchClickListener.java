/*
 * Opens the fragment's search dialog for the "active" module, passing the list's action and
 * current category index as a string.
 */
package cn.oa.android.app.active;

import android.view.View;

class ActiveSearchClickListener implements View.OnClickListener {

    final ActiveListFragment fragment;

    ActiveSearchClickListener(ActiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.searchDialog.open("active", fragment.action, String.valueOf(fragment.tabIndex));

    }

}
