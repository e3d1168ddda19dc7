/*
 * Handles clicks for the customer detail screen's buttons, choosing a branch by comparing the
 * clicked view with the activity's view fields. The previous and next buttons move the shared
 * contactIndex within the bounds of the contacts list and show a toast at either end. Phone views
 * and call buttons start the dialer with the text currently displayed. The email button checks the
 * address, reads the user's configured mail accounts and opens a setup prompt, the compose screen
 * or an account picker. Fax views open the fax screen when the user may create faxes, and all
 * state is read from and written to the owning activity.
 */
package cn.oa.android.app.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.email.EmailActivity;
import cn.oa.android.app.email.EmailDBOperation;
import cn.oa.android.app.email.EmailData;
import cn.oa.android.app.email.NewEmailActivity;
import cn.oa.android.app.fax.NewFaxActivity;
import cn.oa.android.util.PhoneTools;
import cn.oa.android.util.StringUtil;

import java.util.List;

/**
 * One instance serves many views; the branch is chosen by reference equality with the activity's
 * fields, so a view matched by no branch is ignored.
 */
class CustomerDetailTabActivity$1 implements View.OnClickListener {
    /**
     * Owning activity; it holds the contact list, the current contact index and every view
     * compared against.
     */
    final CustomerDetailTabActivity activity;

    CustomerDetailTabActivity$1(final CustomerDetailTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View v) {
        // While the contact list is null or empty, every branch is skipped except the customer
        // phone and fax branches that do not use the list.
        final int size = (this.activity.contacts == null) ? 0 : this.activity.contacts.size();
        if (size == 0 && v != this.activity.phoneView && v != this.activity.phoneCallButton && v != this.activity.faxView) {
            return;
        }
        // Example: at index 0 the decrement gives -1, which is reset to 0 with a first-contact
        // toast and no further work.
        if (v == this.activity.previousButton) {
            this.activity.contactIndex = this.activity.contactIndex - 1;
            if (this.activity.contactIndex < 0) {
                this.activity.contactIndex = 0;
                Toast.makeText(this.activity, R.string.customer_first_contact, Toast.LENGTH_SHORT).show();
                return;
            }
            this.activity.contacts.get(this.activity.contactIndex);
            final Animation previousAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.push_forward_out);
            previousAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
                
                @Override
                public void onAnimationStart(final Animation animation) {
                }
            });
        }
        else {
            // Example with three contacts at index 2: the increment gives 3, which equals size, so
            // it is stepped back to 2 and a last-contact toast is shown.
            if (v == this.activity.nextButton) {
                this.activity.contactIndex = this.activity.contactIndex + 1;
                if (this.activity.contactIndex >= size) {
                    this.activity.contactIndex = this.activity.contactIndex - 1;
                    Toast.makeText(this.activity, R.string.customer_last_contact, Toast.LENGTH_SHORT).show();
                    return;
                }
                this.activity.contacts.get(this.activity.contactIndex);
                final Animation nextAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.push_right_out);
                nextAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(final Animation animation) {
                    }
                    
                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }
                    
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }
                });
                return;
            }
            // Dials the text shown in the contact phone view; an empty view does nothing.
            if (v == this.activity.contactPhoneCallButton) {
                if (!TextUtils.isEmpty(this.activity.contactPhoneView.getText().toString())) {
                    PhoneTools.startDialer(this.activity, this.activity.contactPhoneView.getText().toString());
                }
                return;
            }
            // Same as the contact phone button, but using the mobile number.
            if (v == this.activity.contactMobileCallButton) {
                if (!TextUtils.isEmpty(this.activity.contactMobileView.getText().toString())) {
                    PhoneTools.startDialer(this.activity, this.activity.contactMobileView.getText().toString());
                }
                return;
            }
            // Email is offered only for an address that passes StringUtil.checkEmail; otherwise a
            // bad-address toast is shown.
            if (v == this.activity.contactEmailButton) {
                final String email = this.activity.contactEmailView.getText().toString();
                if (StringUtil.checkEmail(email)) {
                    // The number of mail accounts configured for the current user decides which of
                    // the three paths below runs.
                    final EmailDBOperation emailDBOperation = new EmailDBOperation(this.activity);
                    final List<EmailAddressInfo> addresses;
                    if (this.activity.app.getUserInfo() != null) {
                        addresses = emailDBOperation.getAddresses(this.activity.app.getUserNo());
                    }
                    else {
                        addresses = emailDBOperation.getAddresses(this.activity.app.getUserNo());
                    }
                    // With no accounts, a dialog offers to open EmailActivity in a new task, with
                    // autoAddEmail set and the contact's address passed as query.
                    if (addresses.size() == 0) {
                        new AlertDialog.Builder(this.activity).setIcon(android.R.drawable.ic_dialog_info).setTitle("\u60a8\u8fd8\u6ca1\u6709\u914d\u7f6e\u90ae\u7bb1\u54e6").setMessage("\u73b0\u5728\u53bb\u914d\u7f6e\uff1f").setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                final Intent intent = new Intent(activity, EmailActivity.class);
                                intent.putExtra("autoAddEmail", true);
                                intent.putExtra("query", email);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
                            }
                        }).setNegativeButton(R.string.dialog_cancel, null).show();
                        // Returns so the compose screen is never opened without an account.
                        return;
                    }
                    if (addresses.size() == 1) {
                        // The contact's address and the single account are stored in EmailData's
                        // static fields before the compose screen is started for request code 99.
                        EmailData.defaultAddress = email;
                        EmailData.firstAddress = addresses.get(0);
                        final Intent intent = new Intent(this.activity, NewEmailActivity.class);
                        this.activity.startActivityForResult(intent, 99);
                        this.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
                        return;
                    }
                    // With several accounts, the list shows their addresses in query order with
                    // the first preselected. The picked position indexes the same list, so both
                    // must keep one order.
                    final String[] items = new String[addresses.size()];
                    for (int i = 0; i < items.length; ++i) {
                        items[i] = addresses.get(i).getAdress();
                    }
                    // Picking a row launches the compose screen at once with the chosen account,
                    // the same way as in the single-account case.
                    new AlertDialog.Builder(this.activity).setTitle("\u8bf7\u9009\u62e9\u53d1\u4ef6\u90ae\u7bb1").setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            EmailData.defaultAddress = email;
                            EmailData.firstAddress = addresses.get(which);
                            final Intent intent = new Intent(activity, NewEmailActivity.class);
                            activity.startActivityForResult(intent, 99);
                            activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
                        }
                    }).show();
                }
                else {
                    Toast.makeText(this.activity, R.string.customer_bad_email, Toast.LENGTH_SHORT).show();
                }
            }
            else if (v == this.activity.contactFaxButton) {
                // Opens the fax screen with the contact fax number and type 2 only when the user
                // holds fax create permission and the number is non-empty; otherwise nothing
                // happens.
                if (UserPermission.hasCreatePermission(this.activity, AppModule.Module.FAX) && !TextUtils.isEmpty(this.activity.contactFaxView.getText().toString())) {
                    final Intent intent = new Intent(this.activity, NewFaxActivity.class);
                    intent.putExtra("number", this.activity.contactFaxView.getText().toString());
                    intent.putExtra("type", 2);
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
                    return;
                }
            }
            else if (v == this.activity.phoneView) {
                // The customer phone text is dialed only when it is non-empty.
                final String dial = this.activity.phoneView.getText().toString();
                if (!TextUtils.isEmpty(dial)) {
                    PhoneTools.startDialer(this.activity, dial);
                }
                return;
            }
            // This is a plain if, so it is also reached when the email or contact-fax branch ends
            // without returning; v then matches none of the remaining views and nothing more runs.
            // The customer fax is sent the same way as the contact fax.
            if (v == this.activity.faxView) {
                if (UserPermission.hasCreatePermission(this.activity, AppModule.Module.FAX) && !TextUtils.isEmpty(this.activity.faxView.getText().toString())) {
                    final Intent intent = new Intent(this.activity, NewFaxActivity.class);
                    intent.putExtra("number", this.activity.faxView.getText().toString());
                    intent.putExtra("type", 2);
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
                    return;
                }
            }
            else if (v == this.activity.contactPhoneView) {
                if (!TextUtils.isEmpty(this.activity.contactPhoneView.getText().toString())) {
                    PhoneTools.startDialer(this.activity, this.activity.contactPhoneView.getText().toString());
                }
            }
            else if (v == this.activity.phoneCallButton) {
                final String dial = this.activity.phoneView.getText().toString();
                if (!TextUtils.isEmpty(dial)) {
                    PhoneTools.startDialer(this.activity, dial);
                }
            }
        }
    }
}
