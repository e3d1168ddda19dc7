/*
 * Item click handler for the adapter's popup list: every click first dismisses the popup, and only
 * position 0 does anything more, a short toast.
 */
package cn.oa.android.app.check;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class CheckRecordListAdapter$2 implements AdapterView.OnItemClickListener {
    CheckRecordListAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        adapter.popupWindow.dismiss();
        if (position == 0) {

            Toast.makeText(adapter.activity, "此功能正在开发中", Toast.LENGTH_SHORT).show();
        }

    }

}
