/*
 * Item handler of the department chooser. It shows the picked department, and its matching
 * position when the position arrays are present, on the applicant views, then stores the chosen
 * ids back on the activity for use at submit time.
 */
package cn.oa.android.app.cases;

import android.content.DialogInterface;
import android.widget.TextView;

class NewCaseActivity$DropClick$1 implements DialogInterface.OnClickListener {

		final NewCaseActivity$DropClick dropClick;

		NewCaseActivity$DropClick$1(NewCaseActivity$DropClick dropClick) {
			this.dropClick = dropClick;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if ((dropClick.targetView instanceof TextView)) {
				if (dropClick.setHintMode) {
					// The server sends the literal string "null" for a missing name, which is
					// shown as a "no department" hint instead.
					if ("null".equals(dropClick.items[which])) {
						((TextView) dropClick.targetView)
								.setHint("无部门");
					} else {
						((TextView) dropClick.targetView)
								.setHint(dropClick.items[which]);
					}
				} else {
					((TextView) dropClick.targetView)
							.setText(dropClick.items[which]);
				}
			}
			if ((dropClick.positions != null)
					&& (dropClick.positionIds != null)
					&& (dropClick.positionView != null)) {
				if (dropClick.setHintMode) {
					if ("null".equals(dropClick.positions[which])) {
						((TextView) dropClick.positionView)
								.setHint("无职位");
					} else {
						((TextView) dropClick.positionView)
								.setHint(dropClick.positions[which]);
					}
				}
				// One index selects from items, itemIds, positions and positionIds together, so
				// the arrays must stay the same length and order.
				dropClick.activity.positionId = dropClick.positionIds[which];
			}
			dropClick.activity.departmentId = (dropClick.itemIds[which] + "");
		}
	}
