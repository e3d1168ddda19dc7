/*
 * Click handler for the member menu's silence entry. When the network is up, it sends the
 * "silence" action for the selected row, marks that row type "3" and refreshes the list. Offline,
 * it opens the network settings dialog instead.
 */
package cn.oa.android.app.teleconference;

import android.view.View;

class NewTelActivity$10
        implements View.OnClickListener {
    final NewTelActivity activity;

    NewTelActivity$10(NewTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.refreshNetworkState();
        if (this.activity.networkOk) {
            this.activity.action = "silence";
            this.activity.startCall();
            this.activity.memberList.get(this.activity.selectedIndex).put("type", "3");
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
