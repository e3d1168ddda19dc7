package cn.oa.android.app.customer;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

/**
 * Callback whose successful result closes the screen with result code 10086, which the caller
 * receives in onActivityResult.
 */
class CustomerDetailTabActivity$5 extends HttpCallBack {
    final CustomerDetailTabActivity activity;

    CustomerDetailTabActivity$5(final CustomerDetailTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFailure() {
    }
    
    @Override
    public final void onResult(final Object o, final boolean b, final String s) {
        // Results arriving after the activity started finishing are dropped, so no toast or dialog
        // appears for a closing screen.
        if (this.activity.isFinishing()) {
            return;
        }
        // When b is set, s is shown as the message and o is never cast.
        if (b) {
            MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.page_root), s);
            return;
        }
        if (((ResultInfo)o).isSuccess()) {
            Toast.makeText(this.activity, R.string.customer_deleted, 0).show();
            this.activity.setResult(10086);
            this.activity.finish();
            return;
        }
        Toast.makeText(this.activity, R.string.customer_delete_failed, 0).show();
    }
}
