package cn.oa.android.app.pms;

import android.view.View;
import android.widget.PopupWindow;

class PmsDetailActivity$14 implements PopupWindow.OnDismissListener
{

		final PmsDetailActivity activity;

		private final View anchorView;

		PmsDetailActivity$14(PmsDetailActivity pmsdetailactivity1,
				View view)
		{
			super();
			activity = pmsdetailactivity1;
			anchorView = view;
		}
		
		@Override
		public void onDismiss(){
			anchorView.setSelected(false);
		}

	}
