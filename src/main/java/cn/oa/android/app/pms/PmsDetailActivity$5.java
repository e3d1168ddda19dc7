/*
 * Click handler for the single button of a notice node, built in addCards. The button's tag holds
 * the option's voteid, which becomes submitValue; the value is posted via SubmitResult and the
 * button disabled so it cannot be pressed again before the card is refreshed.
 */
package cn.oa.android.app.pms;

import android.view.View;
import android.widget.Button;

class PmsDetailActivity$5 implements View.OnClickListener{
	
	final PmsDetailActivity activity;
	
	private final String voteKey;
	
	private final int cardIndex;
	
	private final int childIndex;
	
	private final Button submitButton;
	
	PmsDetailActivity$5(
			PmsDetailActivity pmsDetailActivity, String voteType,
			int cardCount, int index, Button expressBtn) {
		super();
		activity = pmsDetailActivity;
		voteKey = voteType;
		cardIndex = cardCount;
		childIndex = index;
		submitButton = expressBtn;
	}
	
	@Override
	public void onClick(View v) {
		activity.submitValue = String.valueOf(v.getTag());
		new PmsDetailActivity$SubmitResult(activity, voteKey, cardIndex, childIndex).submit();
		submitButton.setEnabled(false);
	}
}
