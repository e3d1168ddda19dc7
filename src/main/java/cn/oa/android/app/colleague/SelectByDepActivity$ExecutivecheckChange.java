/*
 * Handles a click on a user's checkbox: it records the choice through selectUser and flags the
 * host activity's loading state, so onHiddenChanged refreshes the list.
 */
package cn.oa.android.app.colleague;

import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.api.types.UserInfo;

class SelectByDepActivity$ExecutivecheckChange implements View.OnClickListener {
		final SelectByDepActivity fragment;
        private UserInfo user;

        public SelectByDepActivity$ExecutivecheckChange(SelectByDepActivity fragment, UserInfo user) {
			this.fragment = fragment;
			this.user = user;
        }

        @Override
        public void onClick(View v) {
            boolean isChecked = ((CheckBox) v).isChecked();
            // In single choice, the previously checked box is unchecked and this one is
            // remembered; parent departments are updated only in multi-choice mode.
            if (isChecked && fragment.mode == 1){
                if(fragment.lastCheckedBox!=null && fragment.lastCheckedBox!=v){
                    fragment.lastCheckedBox.setChecked(false);
                }
                fragment.lastCheckedBox = (CheckBox) v;
            }
            fragment.selectUser(user.userNo, isChecked);
			if(fragment.mode !=1 ){
			    SelectByDepActivity.updateParentSelection(fragment,user,isChecked);
			}
            ((ColleagueBaseActivity)fragment.getActivity()).loading = true;
        }
}
