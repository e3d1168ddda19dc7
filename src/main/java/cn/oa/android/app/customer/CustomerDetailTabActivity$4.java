/*
 * Dialog button listener that asks the activity to delete the customer, ignoring which button was
 * pressed.
 */
package cn.oa.android.app.customer;

import android.content.DialogInterface;

class CustomerDetailTabActivity$4 implements DialogInterface.OnClickListener {
    final CustomerDetailTabActivity activity;

    CustomerDetailTabActivity$4(final CustomerDetailTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.deleteCustomer();
    }
}
