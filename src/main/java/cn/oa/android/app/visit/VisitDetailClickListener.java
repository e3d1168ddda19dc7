/*
 * One click handler for the detail screen, chosen by view id. The theme row opens the records tab
 * for this visit and closes the detail screen. The comment view calls openComment. The reader row
 * opens the reader list with the reader, read and unread id strings.
 */
package cn.oa.android.app.visit;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;
import cn.oa.android.app.plan.PlanReaderNewActivity;

class VisitDetailClickListener implements View.OnClickListener {
    private final VisitDetailActivity activity;

    VisitDetailClickListener(VisitDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        // Type 5 and the customer fields open the records tab for this visit's client.
        case R.id.theme:
            intent.setClass(activity, MyRecorderTabActivity.class);
            intent.putExtra("type", 5);
            intent.putExtra("visitType", activity.visitType);
            intent.putExtra("visitId", activity.visitId);
            intent.putExtra("customer_name", activity.visit.getThemename());
            intent.putExtra("isDraft", activity.draftFlag);
            intent.putExtra("customerId", activity.visit.getCustomerid());
            activity.startActivity(intent);
            // Unlike the reader row, this path finishes the detail screen, so going back does not
            // return to it.
            activity.finish();
            activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
            break;
        case R.id.click_comment:
            activity.openComment();
            break;
        case R.id.read_unread://已读未读
            intent.setClass(activity, PlanReaderNewActivity.class);
            intent.putExtra("visitType", "visit");
            intent.putExtra("remarkers", activity.remarkerIds);
            intent.putExtra("isremark", activity.visit.getIsRemarkerIds());
            // A null unread list is sent as an empty string.
            intent.putExtra("unmarkers", (activity.visit.getUnRemarkerIds()) == null ? "" : activity.visit
                    .getUnRemarkerIds());
            intent.putExtra("visit_name", activity.visit.getThemename());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
            break;
        }
    }
}
