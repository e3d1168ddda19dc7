/*
 * Dials the number currently shown in the text view it was built with. In the contact rows of
 * CustomerDetailTabActivity$6, it is attached to the name view and given that row's mobile view.
 */
package cn.oa.android.app.customer;

import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.widget.CommonTextView;
import cn.oa.android.util.PhoneTools;

class CustomerDetailTabActivity$6$1 implements View.OnClickListener
{
    final CustomerDetailTabActivity$6 callback;
    private final CommonTextView textView;
    
    CustomerDetailTabActivity$6$1(final CustomerDetailTabActivity$6 callback, final CommonTextView textView) {
        this.callback = callback;
        this.textView = textView;
    }
    
    @Override
    public void onClick(final View view) {
        // The text is read at click time, so it follows later changes; an empty view starts
        // nothing.
        if (!TextUtils.isEmpty(this.textView.getText().toString())) {
            PhoneTools.startDialer(this.callback.activity, this.textView.getText().toString());
        }
    }
}
