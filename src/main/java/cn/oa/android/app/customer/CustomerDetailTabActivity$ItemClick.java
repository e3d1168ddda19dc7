/*
 * Opens VisitDetailActivity for the tapped visit row, passing its visitId and visitType as Integer
 * extras and using request code 10086.
 */
package cn.oa.android.app.customer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.api.types.VisitItem;
import cn.oa.android.app.R;
import cn.oa.android.app.visit.VisitDetailActivity;

public class CustomerDetailTabActivity$ItemClick implements AdapterView.OnItemClickListener {
    final CustomerDetailTabActivity activity;

    public CustomerDetailTabActivity$ItemClick(final CustomerDetailTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position indexes the adapter's visit items, so the row and the item come from the
        // same list.
        final VisitItem item = this.activity.visitAdapter.getVisitItem(position);
        final Intent intent = new Intent(this.activity, VisitDetailActivity.class);
        intent.putExtra("visitId", Integer.valueOf(item.visitId));
        intent.putExtra("visitType", Integer.valueOf(item.visitType));
        this.activity.startActivityForResult(intent, 10086);
        // The screen transition matches the other forward navigations of the detail screen.
        this.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
    }
}
