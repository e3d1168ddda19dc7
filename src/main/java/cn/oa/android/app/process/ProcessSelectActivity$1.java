/*
 * Handles the confirm button. It refuses an empty selection, saves the selection when action is 2,
 * and returns the selected ids and a short name summary to the caller.
 */
package cn.oa.android.app.process;

import android.content.Intent;
import android.view.View;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.R;

class ProcessSelectActivity$1 implements View.OnClickListener {

    final ProcessSelectActivity activity;

    ProcessSelectActivity$1(ProcessSelectActivity activity) {
    	
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedIds.size() == 0) {
            activity.showShortToast("请至少选择一项");
        } else {
        	Intent intent = activity.getIntent();
            StringBuilder idList = new StringBuilder();
            StringBuilder nameList = new StringBuilder();
            if (activity.action == 2) {

            	activity.colleagueService.saveSelection(activity.app.getEnterpriseNo(),
            			activity.selectedSteps, activity.action);
            }

            // With ids present but no steps, nothing is returned and the activity stays open.
            if(activity.selectedSteps.size() > 0) {
                int size = activity.selectedSteps.size();
                for(int i = 0; i < size; i++) {
                    Navigation navigation = activity.selectedSteps.get(i);
                    int nId = navigation.getIntId();
                    String title = navigation.getTitle();
                    // Only the first three titles go into names, but every id goes into ids. For
                    // steps A to D with ids 1 to 4, ids becomes "1,2,3,4" and names becomes
                    // "A,B,C" followed by a suffix holding the count 4.
                    if(i < 3)
                        nameList.append(title + ",");
                    idList.append(nId + ",");
                }

                idList.deleteCharAt(idList.length() - 1);
                nameList.deleteCharAt(nameList.length() - 1);
                if(size > 2)
                    nameList.append("\u7B49" + size + "\u4E2A");
                intent.putExtra("ids", idList.toString());
                intent.putExtra("names", nameList.toString());
                // The caller's own intent is returned with result code 100 and carries ids and
                // names back.
                activity.setResult(100, intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }
}
