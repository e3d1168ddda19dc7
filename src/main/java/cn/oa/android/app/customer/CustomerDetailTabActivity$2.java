/*
 * Starts NewServiceActivity for the current customer from the popup menu: the service-record item
 * sends newType 1 and the visit-record item sends newType 0, each with the customer's short name
 * and id and request code 100.
 */
package cn.oa.android.app.customer;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;
import cn.oa.android.app.visit.NewServiceActivity;

class CustomerDetailTabActivity$2 implements View.OnClickListener {
    final CustomerDetailTabActivity activity;

    CustomerDetailTabActivity$2(final CustomerDetailTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(this.activity, NewServiceActivity.class);
        // The two checks are independent, and the item ids differ, so at most one launch happens;
        // any other view launches nothing but still closes the popup.
        if (v.getId() == R.id.new_service_record) {
            intent.putExtra("newType", 1);
            intent.putExtra("shortName", this.activity.archives.getShortName());
            intent.putExtra("customerId", this.activity.archives.getId());
            this.activity.startActivityForResult(intent, 100);
        }
        if (v.getId() == R.id.new_visit_record) {
            intent.putExtra("newType", 0);
            intent.putExtra("shortName", this.activity.archives.getShortName());
            intent.putExtra("customerId", this.activity.archives.getId());
            this.activity.startActivityForResult(intent, 100);
        }
        // The popup is dismissed and the transition applied whichever item was tapped.
        this.activity.popupWindow.dismiss();
        this.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
    }
}
