/*
 * Receives the customer detail response, parses its JSON into the activity's archives field and
 * fills the detail screen from it. When parsing yields archives, it sets the header, status badge
 * and field views, starts loading attachments and user lists, and renders the three part groups.
 * It then installs a fresh visit adapter, builds one row per contact and calls loadVisits. The
 * contacts and archives fields set here are read later by the screen's click listeners. When no
 * archives is available, a fixed-text error toast is shown instead.
 */
package cn.oa.android.app.customer;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.CommonTextView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CustomerDetailTabActivity$6 extends HttpCallBack {
    final CustomerDetailTabActivity activity;

    CustomerDetailTabActivity$6(final CustomerDetailTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFailure() {
        // onFailure shows the progress indicator, and onResult dismisses it before doing anything
        // else.
        this.activity.showProgress(0);
    }
    
    @Override
    public final void onResult(final Object result, final boolean wasError, final String message) {
        // Drops the response once the screen is finishing, before touching the progress indicator
        // or any views.
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.dismissProgress();
        if (wasError) {
            MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.page_root), message);
            return;
        }
        // When there is no error, the result is the response body as a string.
        final String response = (String)result;
        try {
            final JSONObject jsonObject = new JSONObject(response);
            // archives is replaced only for a success return code; otherwise, or on a JSON error,
            // it keeps whatever it held before the response.
            if (ExplainServerInfoUtil.isSuccess(jsonObject.getInt("returncode"))) {
                this.activity.archives = ArchivesUtil.parse(jsonObject.getString("content"));
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (this.activity.archives != null) {
            // shortName keeps the raw value, while the view shows it with HTML tags resolved.
            this.activity.shortNameView.setText(Html.fromHtml(this.activity.archives.getShortName()).toString());
            this.activity.shortName = this.activity.archives.getShortName();
            // Status 0 maps to potential, 1 to formal and any other value to history, each with
            // its own badge background.
            if (this.activity.archives.getStatus() == 0) {
                this.activity.statusView.setText(R.string.customer_status_potential);
                this.activity.statusView.setBackgroundResource(R.drawable.customer_status_potential_bg);
            }
            else if (this.activity.archives.getStatus() == 1) {
                this.activity.statusView.setText(R.string.customer_status_formal);
                this.activity.statusView.setBackgroundResource(R.drawable.customer_status_formal_bg);
            }
            else {
                this.activity.statusView.setText(R.string.customer_status_history);
                this.activity.statusView.setBackgroundResource(R.drawable.customer_status_history_bg);
            }
            // Padding is set after the background because a background drawable's padding can
            // replace the view's; it is 5dp left and right and 2dp top and bottom, converted to
            // pixels.
            this.activity.statusView.setPadding(UiUtil.dip2px(this.activity, 5.0f), UiUtil.dip2px(this.activity, 2.0f), UiUtil.dip2px(this.activity, 5.0f), UiUtil.dip2px(this.activity, 2.0f));
            this.activity.cooperationTimeView.setText(Html.fromHtml(this.activity.archives.getCooperationTime()));
            this.activity.principalView.setText(Html.fromHtml(this.activity.archives.getPrincipal().name));
            this.activity.fullNameView.setText(Html.fromHtml(this.activity.archives.getFullName()).toString());
            this.activity.categoryView.setText(this.activity.archives.getCategory());
            this.activity.sourceView.setText(this.activity.archives.getSource());
            this.activity.levelView.setText(this.activity.archives.getLevel());
            this.activity.stageView.setText(this.activity.archives.getStage());
            this.activity.vocationView.setText(this.activity.archives.getVocation());
            this.activity.areaView.setText(this.activity.archives.getArea());
            String cooperationTime = this.activity.archives.getCooperationTime();
            // The all-zero date is shown as an empty field.
            if ("0000-00-00".equals(cooperationTime)) {
                cooperationTime = null;
            }
            this.activity.cooperationDateView.setText(cooperationTime);
            if (!TextUtils.isEmpty(this.activity.archives.getRemark())) {
                this.activity.remarkLayout.setVisibility(View.VISIBLE);
                this.activity.remarkView.setText(this.activity.archives.getRemark());
            }
            // Ids are joined with a trailing comma that is then cut off: ids 4 and 9 give "4,9,"
            // and then "4,9". An empty list leaves the layout visible but starts no load.
            if (this.activity.archives.getAttachments() != null) {
                this.activity.attachmentLayout.setVisibility(View.VISIBLE);
                String attachmentIds = "";
                for (int i = 0; i < this.activity.archives.getAttachments().size(); ++i) {
                    attachmentIds = attachmentIds + this.activity.archives.getAttachments().get(i).attachmentId + ",";
                }
                if (attachmentIds.length() > 0) {
                    // The loader stores the fetched group in attachmentMap under the key
                    // attachmentid.
                    new CustomerDetailTabActivity$GetAtts(this.activity, attachmentIds.substring(0, attachmentIds.length() - 1), this.activity, this.activity.attachmentContainer, "attachmentid").execute();
                }
            }
            // Salesman ids are joined the same way and loaded into the salesman view with click
            // target 0; the principal below uses target 1 and a single id.
            if (this.activity.archives.getSalesman() != null) {
                this.activity.salesmanView.setVisibility(View.VISIBLE);
                this.activity.salesmanView.setTitle(R.string.customer_salesman_title);
                this.activity.salesmanView.setClickTarget(0, "custom");
                String salesmanIds = "";
                for (int j = 0; j < this.activity.archives.getSalesman().size(); ++j) {
                    salesmanIds = salesmanIds + this.activity.archives.getSalesman().get(j).id + ",";
                }
                if (salesmanIds.length() > 0) {
                    this.activity.salesmanView.loadUsers(salesmanIds.substring(0, salesmanIds.length() - 1));
                }
            }
            if (this.activity.archives.getPrincipal() != null) {
                this.activity.principalUserView.setVisibility(View.VISIBLE);
                this.activity.principalUserView.setTitle(R.string.customer_principal_title);
                this.activity.principalUserView.setClickTarget(1, "custom");
                this.activity.principalUserView.loadUsers(this.activity.archives.getPrincipal().id + "");
            }
            // parts is overwritten before each call, so showParts receives groups one, two and
            // three in that order, and the field ends up holding group three.
            this.activity.parts = this.activity.archives.getPartOnes();
            this.activity.showParts(this.activity.parts);
            this.activity.parts = this.activity.archives.getPartTwos();
            this.activity.showParts(this.activity.parts);
            this.activity.parts = this.activity.archives.getPartThrees();
            this.activity.showParts(this.activity.parts);
            // A new adapter is installed on every response; the visit callback in
            // CustomerDetailTabActivity$7 later notifies it.
            this.activity.visitAdapter = new CustomerDetailTabActivity$MyAdapter(this.activity);
            this.activity.visitListView.setAdapter(this.activity.visitAdapter);
            this.activity.visitListView.setOnItemClickListener(new CustomerDetailTabActivity$ItemClick(this.activity));
            // strip a leading or trailing separator left by empty number parts
            String phone = this.activity.archives.getPhone();
            // Example: "-5551234" and "5551234-" both become "5551234"; only one separator is
            // removed at each end.
            if (phone != null) {
                if (phone.startsWith("-")) {
                    phone = phone.substring(1);
                }
                if (phone.endsWith("-")) {
                    phone = phone.substring(0, phone.length() - 1);
                }
            }
            this.activity.phoneView.setText(phone);
            // The fax number gets the same one-separator trim as the phone number.
            String fax = this.activity.archives.getFax();
            if (fax != null) {
                if (fax.startsWith("-")) {
                    fax = fax.substring(1);
                }
                if (fax.endsWith("-")) {
                    fax = fax.substring(0, fax.length() - 1);
                }
            }
            this.activity.faxView.setText(fax);
            // an address made only of separators is shown as empty
            String address = this.activity.archives.getAddress();
            if (address != null) {
                address = address.replace("-", "").trim();
                if (!"".equals(address)) {
                    address = this.activity.archives.getAddress();
                }
            }
            this.activity.addressView.setText(Html.fromHtml(address).toString());
            this.activity.zipcodeView.setText(this.activity.archives.getZipcode());
            this.activity.point = this.activity.archives.getPoint();
            // contacts is shared with the click listeners, which index it with contactIndex.
            this.activity.contacts = this.activity.archives.getContacts();
            this.activity.setPrincipalId(this.activity.archives.getPrincipal().id);
            if (this.activity.contacts != null && this.activity.contacts.size() > 0) {
                this.activity.contactsLayout.setVisibility(View.VISIBLE);
                // Each row's card icon opens the business card for index k, while both the name
                // view and the mobile view dial the row's mobile number.
                for (int size = this.activity.contacts.size(), k = 0; k < size; ++k) {
                    final View contactRow = this.activity.inflater.inflate(R.layout.customer_contact_item, null);
                    final CustomerDetailTabActivity$ContactItemOnClickListener cardListener = new CustomerDetailTabActivity$ContactItemOnClickListener(this.activity, k);
                    final CommonTextView nameView = (CommonTextView)contactRow.findViewById(R.id.contact_name);
                    final CommonTextView mobileView = (CommonTextView)contactRow.findViewById(R.id.contact_mobile);
                    final ImageView cardView = (ImageView)contactRow.findViewById(R.id.contact_card);
                    nameView.setText(Html.fromHtml(this.activity.contacts.get(k).name).toString());
                    mobileView.setText(this.activity.contacts.get(k).mobilePhone);
                    nameView.setOnClickListener(new CustomerDetailTabActivity$6$1(this, mobileView));
                    mobileView.setOnClickListener(new CustomerDetailTabActivity$6$2(this, mobileView));
                    cardView.setOnClickListener(cardListener);
                    this.activity.contactsLayout.addView(contactRow);
                }
            }
            else {
                this.activity.contactsLayout.setVisibility(View.GONE);
            }
            // Visits are requested only after the screen has been filled.
            this.activity.loadVisits();
            // The operation button stays visible when the customer can be recovered or updated,
            // and is hidden only when neither flag is set.
            if (this.activity.archives.canrecover || this.activity.archives.canupdate) {
                return;
            }
            this.activity.operationButton.setVisibility(View.GONE);
        }
        else {
            Toast.makeText(this.activity, "\u6570\u636e\u89e3\u6790\u9519\u8bef", Toast.LENGTH_LONG).show();
        }
    }
}
