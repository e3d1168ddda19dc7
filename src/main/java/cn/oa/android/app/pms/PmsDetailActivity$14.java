/*
 * Dismiss listener for the more-panel popup: it clears the selected state that showPopupWindow set
 * on the clicked anchor view, so the anchor's look follows the popup.
 */
package cn.oa.android.app.pms;

import android.view.View;
import android.widget.PopupWindow;

class PmsDetailActivity$14 implements PopupWindow.OnDismissListener
{

		final PmsDetailActivity activity;

		private final View anchorView;

		PmsDetailActivity$14(PmsDetailActivity pmsDetailActivity,
				View view)
		{
			super();
			activity = pmsDetailActivity;
			anchorView = view;
		}
		
		@Override
		public void onDismiss(){
			anchorView.setSelected(false);
		}

	}
