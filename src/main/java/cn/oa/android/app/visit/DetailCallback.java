/*
 * Handles the visit detail reply that VisitDetailActivity requests in onCreate. It parses the JSON
 * into the activity's visit and form data and calls showVisit. For theType 2 or 3 it reports the
 * current user as a reader and decides whether to show the read mark. It then builds the more
 * panel and applies the delete and edit permission rules. onFailure creates and shows the loading
 * dialog that onResult later dismisses, so onResult expects that dialog to exist.
 */
package cn.oa.android.app.visit;

import android.text.TextUtils;
import android.view.View;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.MyVisitDetailParser;
import cn.oa.android.api.types.MyVisit;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.ChrysanthemumLoadingDialog;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.JSONUtils;
import cn.oa.android.util.OperationPermissionUtils;

class DetailCallback extends HttpCallBack {
    private final VisitDetailActivity activity;

    DetailCallback(VisitDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result, boolean isError, String message) {
        if (!activity.isFinishing()) {
            if (isError) {
                // The loading dialog is dismissed before the error dialog so the two do not
                // overlap.
                activity.loadingDialog.dismiss();
                MyDialog.ShowDialog(activity, activity.findViewById(R.id.root), message);
            }
            else {
                String json = (String) result;
                try {
                    activity.visit = (MyVisit) JSONUtils.consume(new MyVisitDetailParser(), json);
                    MyVisit visit = activity.visit;
                    // formData keeps its previous value, null at first, when the record has no
                    // form data.
                    if (!TextUtils.isEmpty(visit.getFormdata()))
                        activity.formData = VisitDetailActivity.parserCustomFormdata(visit.getFormdata());
                    activity.showVisit(visit, activity.formData);
                    // Drafts never show the read mark, even if the intent's isread extra asked for
                    // it.
                    if ("isFromDraft".equals(activity.draftFlag))
                        activity.readMarkView.setVisibility(View.GONE);
                    else if (activity.theType == 2 || activity.theType == 3) {
                        // This is the difference in string length of the two comma-separated id
                        // lists, not a count of ids. With remarkers "3,5" (length 3) and readers
                        // "3" (length 1) it is 2, so the mark stays hidden; the mark is shown only
                        // for -1, 0 or 1.
                        int unreadCount = activity.visit.getRemarkerid().length()
                                - activity.visit.getIsRemarkerIds().length();
                        // Both membership tests are substring checks on the comma-separated id
                        // strings. The request runs only when the user is listed as a reader but
                        // not yet marked as having read.
                        if (visit.getRemarkerid().contains("" + activity.userId)
                                && !visit.getIsRemarkerIds().contains("" + activity.userId)) {
                            activity.markRemarked();
                        }
                        if (unreadCount == 0
                                || (unreadCount < 0 && unreadCount > -2)
                                || (unreadCount < 2 && unreadCount > 0))
                            activity.readMarkView.setVisibility(View.VISIBLE);
                    }
                    // The panel is built only after a successful parse. Until then, morePanel
                    // stays null and the popup and edit actions show a network-unavailable toast.
                    activity.morePanel = new MorePanelView(activity.context);
                    OperationPermissionUtils.setPanelView(activity.morePanel);
                    // Users without module update permission who do not own the record get
                    // operation icons 0 and 1 hidden.
                    if (!UserPermission.hasUpdatePermission(activity.context, AppModule.Module.VISIT)
                            && activity.mainApp.getUserNo() != visit.getUserno()) {
                        OperationPermissionUtils.hideOperateIco(0);
                        OperationPermissionUtils.hideOperateIco(1);
                    }
                    // Outside drafts, the edit button is hidden when the permission helper reports
                    // a count of 2.
                    if (!"isFromDraft".equals(activity.draftFlag)
                            && OperationPermissionUtils.getCount() == 2) {
                        activity.editButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A parse failure offers a dialog that leads back out of the screen instead of
                    // showing a partly filled page.
                    MyDialog.goBackDialog(activity, e.getMessage());
                    e.printStackTrace();
                }
                // This runs after both success and parse failure, so the dialog closes either way.
                activity.loadingDialog.dismiss();
            }
        }
    }

    @Override
    public final void onFailure() {
        activity.loadingDialog = new ChrysanthemumLoadingDialog(activity);
        activity.loadingDialog.showIfNetworkAvailable();
    }
}
