/*
 * Receives the visit list response, parses it with VisitItemParser into the activity's visitItems
 * and refreshes the visit adapter. A return code of 1001 instead shows a fixed-text toast and
 * skips the refresh. Transport errors show their message in a dialog.
 */
package cn.oa.android.app.customer;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.VisitItemParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.JSONUtils;

class CustomerDetailTabActivity$7 extends HttpCallBack {
    final CustomerDetailTabActivity activity;

    CustomerDetailTabActivity$7(final CustomerDetailTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFailure() {
        // onFailure shows the progress indicator with a text message; onResult dismisses it.
        this.activity.showProgress("\u5217\u8868\u52a0\u8f7d\u4e2d...");
    }
    
    @Override
    public final void onResult(final Object result, final boolean wasError, final String message) {
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.dismissProgress();
        if (wasError) {
            MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.page_root), message);
            return;
        }
        // visitItems is replaced before the code check, so on 1001 it still holds the parsed
        // group.
        this.activity.visitItems = (Group)JSONUtils.consumeList(new VisitItemParser(), (String)result);
        if (this.activity.visitItems.getReturnCode() == 1001) {
            Toast.makeText(this.activity, "\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.visitAdapter.notifyDataSetChanged();
    }
}
