/*
 * Submit handler for a vote card. It looks up the selections that PmsDetailActivity$CheckChange
 * stored under the button's tag, which addVoteCard sets to the node's voteid. It joins them with
 * commas into submitValue, posts via SubmitResult, records the node index in votedIndex and
 * disables the button. No entry for the tag does nothing; an empty list shows a choose-an-option
 * toast.
 */
package cn.oa.android.app.pms;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

class PmsDetailActivity$4 implements View.OnClickListener{
	
	final PmsDetailActivity activity;
	
	private final String voteKey;
	
	private final int cardIndex;
	
	private final int childIndex;
	
	private final Button submitButton;
	
	PmsDetailActivity$4(
			PmsDetailActivity pmsDetailActivity,
			String voteType, int cardCount, int index, Button voteSumitBtn) {
		super();
		activity = pmsDetailActivity;
		voteKey = voteType;
		cardIndex = cardCount;
		childIndex = index;
		submitButton = voteSumitBtn;
	}
	
	@Override
	public void onClick(View v) {
		ArrayList<String> checkVoteIds = activity.voteSelections.get(String.valueOf(v.getTag()));
		if(checkVoteIds != null){
			activity.submitValue = "";
			if(checkVoteIds.size() != 0){
				for(int i = 0; i < checkVoteIds.size(); i++){
					activity.submitValue += checkVoteIds.get(i) + ",";
				}
				// Example: selections [7, 9] build "7,9," and the trailing comma is cut, giving
				// "7,9".
				if(activity.submitValue.endsWith(",")){
					activity.submitValue = activity.submitValue.substring(0, activity.submitValue.length() -1);
				}
				new PmsDetailActivity$SubmitResult(activity, voteKey, cardIndex, childIndex).submit();
				activity.votedIndex = childIndex;
				submitButton.setEnabled(false);
			} else {
				Toast.makeText(activity, "请选择投票项", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
