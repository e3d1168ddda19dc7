/*
 * Receives the outcome of the customer delete request. A transport error shows its message in a
 * dialog; a successful ResultInfo shows a toast, sets result code 10086 and closes the screen; an
 * unsuccessful one shows a failure toast.
 */
package cn.oa.android.app.customer;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class CustomerDetailTabActivity$5 extends HttpCallBack {
    final CustomerDetailTabActivity activity;

    CustomerDetailTabActivity$5(final CustomerDetailTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFailure() {
    }
    
    @Override
    public final void onResult(final Object result, final boolean wasError, final String message) {
        // A result that arrives after the screen has started finishing is dropped, so no dialog or
        // toast is raised on it.
        if (this.activity.isFinishing()) {
            return;
        }
        // When wasError is set, message is shown and result is never cast.
        if (wasError) {
            MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.page_root), message);
            return;
        }
        if (((ResultInfo)result).isSuccess()) {
            Toast.makeText(this.activity, R.string.customer_deleted, Toast.LENGTH_SHORT).show();
            // The result is set before finish so the code reaches the activity that started this
            // one.
            this.activity.setResult(10086);
            this.activity.finish();
            return;
        }
        Toast.makeText(this.activity, R.string.customer_delete_failed, Toast.LENGTH_SHORT).show();
    }
}
