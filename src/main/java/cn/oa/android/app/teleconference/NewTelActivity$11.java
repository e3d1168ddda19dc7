/*
 * Click handler for the member menu's resound entry. When the network is up, it sends the
 * "resound" action for the selected row, sets that row back to type "2" and refreshes the list.
 * Offline, it opens the network settings dialog instead.
 */
package cn.oa.android.app.teleconference;

import android.view.View;

class NewTelActivity$11
        implements View.OnClickListener {
    final NewTelActivity activity;

    NewTelActivity$11(NewTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.refreshNetworkState();
        if (this.activity.networkOk) {
            this.activity.action = "resound";
            this.activity.startCall();
            this.activity.memberList.get(this.activity.selectedIndex).put("type", "2");
            this.activity.adapter.notifyDataSetChanged();
            this.activity.popupWindow.dismiss();
            // Clearing the field makes createOperationPopup build a new menu for the next tapped
            // row.
            this.activity.popupWindow = null;
            return;
        }
        this.activity.showSettingDialog();
    }
}
