/*
 * Opens CustomerBusinessCardActivity for the contact at this row's index, passing the contact as a
 * serializable bundle extra named contact.
 */
package cn.oa.android.app.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oa.android.api.types.Archives$Contact;

final class CustomerDetailTabActivity$ContactItemOnClickListener implements View.OnClickListener
{
    final CustomerDetailTabActivity activity;
    /**
     * The row position is fixed when the listener is built, and it must still match the contacts
     * list when clicked.
     */
    private int index;
    
    CustomerDetailTabActivity$ContactItemOnClickListener(final CustomerDetailTabActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }
    
    @Override
    public final void onClick(final View view) {
        // Also moves the shared contactIndex, so the previous and next buttons continue from this
        // contact.
        this.activity.contactIndex = this.index;
        final Archives$Contact contact = this.activity.contacts.get(this.activity.contactIndex);
        final Intent intent = new Intent(this.activity, CustomerBusinessCardActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
