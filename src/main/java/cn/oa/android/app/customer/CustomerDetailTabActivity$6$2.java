/*
 * Dials the number currently shown in the text view it was built with. CustomerDetailTabActivity$6
 * attaches it to each contact row's mobile view and passes that same view in.
 */
package cn.oa.android.app.customer;

import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.widget.CommonTextView;
import cn.oa.android.util.PhoneTools;

class CustomerDetailTabActivity$6$2 implements View.OnClickListener
{
    final CustomerDetailTabActivity$6 callback;
    private final CommonTextView textView;
    
    CustomerDetailTabActivity$6$2(final CustomerDetailTabActivity$6 callback, final CommonTextView textView) {
        this.callback = callback;
        this.textView = textView;
    }
    
    @Override
    public void onClick(final View view) {
        // The dialer's context comes from the outer callback's activity; empty text starts
        // nothing.
        if (!TextUtils.isEmpty(this.textView.getText().toString())) {
            PhoneTools.startDialer(this.callback.activity, this.textView.getText().toString());
        }
    }
}
