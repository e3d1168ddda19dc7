/*
 * Keeps voteSelections in step with a vote card's radio buttons or checkboxes. Each widget's
 * listener adds or removes its voteId in the list stored under voteKey; a new check beyond
 * maxChoices, enforced only when it is above 1, is reverted with a toast.
 */
package cn.oa.android.app.pms;

import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.ArrayList;

/** 调查内容 选择修改事件 */
class PmsDetailActivity$CheckChange implements CompoundButton.OnCheckedChangeListener {
	
	final PmsDetailActivity activity;
	
	private String voteKey;
	private String voteId;
	private int maxChoices;
	public PmsDetailActivity$CheckChange(PmsDetailActivity pmsdetailactivity, String votType, String voteItemId, int maxCho) {
		activity = pmsdetailactivity;
		voteKey = votType;
		voteId = voteItemId;
		maxChoices = maxCho;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
		ArrayList<String> checkVoteIds = activity.voteSelections.get(voteKey);
		if(checkVoteIds == null){
			checkVoteIds = new ArrayList<String>();
		}
		
		if (isChecked) {
			
			if(maxChoices > 1){
				if(checkVoteIds.size() >= maxChoices){
					Toast.makeText(activity, "最多只能选" + maxChoices + "项", Toast.LENGTH_SHORT).show();
					// Example: maxChoices 2 with two ids stored: setChecked(false) fires this
					// listener again with isChecked false, and remove finds nothing because the id
					// was never added.
					buttonView.setChecked(false);
					return;
				}
			}
			checkVoteIds.add(voteId);
		} else {
			checkVoteIds.remove(voteId);
		}
		// put matters only for a newly created list; an existing one is stored again as the same
		// object.
		activity.voteSelections.put(voteKey, checkVoteIds);
		
	}


}
