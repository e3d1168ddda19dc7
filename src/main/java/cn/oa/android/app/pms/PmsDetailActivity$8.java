/*
 * Click handler for the third choice button of a request or countersign card. It takes the voteid
 * tag as submitValue, posts it with the node's voteid, card position and node index, and disables
 * the pressed button.
 */
package cn.oa.android.app.pms;

import android.view.View;
import android.widget.Button;

class PmsDetailActivity$8 implements View.OnClickListener{
	
			final PmsDetailActivity activity;
			
			private final String voteKey;
			
			private final int cardIndex;
			
			private final int childIndex;
			
			private final Button submitButton;
			
			PmsDetailActivity$8(
					PmsDetailActivity pmsDetailActivity,
					String voteType, int cardCount, int index,
					Button express3Btn) {
				super();
				activity = pmsDetailActivity;
				voteKey = voteType;
				cardIndex = cardCount;
				childIndex = index;
				submitButton = express3Btn;
			}
			
			@Override
			public void onClick(View v) {
				activity.submitValue = String.valueOf(v.getTag());	
				new PmsDetailActivity$SubmitResult(activity, voteKey, cardIndex, childIndex).submit();
				submitButton.setEnabled(false);
			}
	}
