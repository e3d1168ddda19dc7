/*
 * Submit handler for an opinion node whose data is the empty array "[]", where addOpinionCard
 * attaches it without any read checks. It copies the input into submitValue and rejects an empty
 * entry with a please-enter-content toast. Otherwise it posts through SubmitResult and disables
 * the button until the card is rebuilt.
 */
package cn.oa.android.app.pms;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

class PmsDetailActivity$9 implements View.OnClickListener{
	
			final PmsDetailActivity activity;
	
			private final EditText inputField;
			
			private final String voteKey;
			
			private final int cardIndex;
			
			private final int childIndex;
			
			private final Button submitButton;
			
			PmsDetailActivity$9(
					PmsDetailActivity pmsDetailActivity,
					EditText editText, String voteType,
					int cardCount, int index, Button submitBtn) {
				super();
				activity = pmsDetailActivity;
				inputField = editText;
				voteKey = voteType;
				cardIndex = cardCount;
				childIndex = index;
				submitButton = submitBtn;
			}
			
			@Override
			public void onClick(View v) {
				activity.submitValue = inputField.getText().toString();
				if(activity.submitValue.equals("")){
					Toast.makeText(activity,"请输入内容", Toast.LENGTH_SHORT).show();
				} else {
					new PmsDetailActivity$SubmitResult(activity, voteKey, cardIndex, childIndex).submit();
					submitButton.setEnabled(false);
				}
			}
		}
