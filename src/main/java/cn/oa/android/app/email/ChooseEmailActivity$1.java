/*
 * Handles a tap on a row of the address list, acting by the activity's action mode. In mode 1 it
 * records the chosen address, refreshes or clears the new-mail notification and opens the mail tab
 * screen. In mode 2 it records the address for editing and toggles an edit/delete popup under the
 * row. The popup buttons run ChooseEmailActivity$2 and $3, which act on the
 * EmailData.secondAddress set here.
 */
package cn.oa.android.app.email;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

class ChooseEmailActivity$1
    implements android.widget.AdapterView.OnItemClickListener
{
	final ChooseEmailActivity activity;

	ChooseEmailActivity$1(ChooseEmailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (activity.action == 1)
		{
			EmailData.firstAddress = activity.emails.get(position);
			// The new-mail count is the activity's count extra minus this address's unread count
			// from nameCountMap; with count 5 and a stored "3" it is 2.
			int hadGotEmailCount = Integer.parseInt(activity.nameCountMap.get(EmailData.firstAddress.getAdress()));
			int newMailCount = activity.count - hadGotEmailCount;
			// Notification id 0 is shared, so a result of zero or below removes the one posted
			// earlier, and a positive result replaces it.
			if (newMailCount <= 0)
			{
				activity.notificationManager.cancel(0);
			} else
			{
				Notification notification = new Notification();
				notification.icon = R.drawable.email_notify_icon;
				notification.defaults = Notification.DEFAULT_SOUND;
				// FLAG_NO_CLEAR keeps the notice from being cleared by the user; here it goes away
				// only through cancel(0).
				notification.flags = Notification.FLAG_NO_CLEAR;
				Intent notifyIntent = new Intent(activity, EmailActivity.class);
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notifyIntent.putExtra("count", newMailCount);
				notification.tickerText = "您有" + newMailCount + "封新邮件";
				// FLAG_UPDATE_CURRENT lets a later notify put the new count into the extras of the
				// same PendingIntent.
				PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification = Notification.Builder.recoverBuilder(activity, notification).setContentTitle("您有" + newMailCount + "封新邮件").setContentText("\u70B9\u51FB\u67E5\u770B").setContentIntent(contentIntent).build();
				activity.notificationManager.notify(0, notification);
			}
			Intent intent = new Intent(activity, EmailTabActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
		} else
		if (activity.action == 2)
		{
			EmailData.secondAddress = activity.emails.get(position);
			int intLocation[] = new int[2];
			view.getLocationOnScreen(intLocation);
			// Bottom edge of the tapped row in screen coordinates, used to place the popup just
			// under it.
			int y = intLocation[1] + view.getHeight();
			// The popup view and window are built once and reused on later taps.
			if (activity.popupView == null)
			{
				activity.popupView = activity.inflater.inflate(R.layout.popup_edit_delete, null);
				LinearLayout layout = (LinearLayout)activity.popupView.findViewById(R.id.popup_layout);
				layout.setBackgroundResource(Skin.popupBackground);
				Button modify_btn = (Button)activity.popupView.findViewById(R.id.popup_edit_btn);
				Button delete_btn = (Button)activity.popupView.findViewById(R.id.popup_delete_btn);
				modify_btn.setOnClickListener(new ChooseEmailActivity$2(activity));
				delete_btn.setOnClickListener(new ChooseEmailActivity$3(activity));
			}
			if (activity.popupWindow == null)
				activity.popupWindow = new PopupWindow(activity.popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A tap while the popup is shown closes it, so taps toggle the popup.
			if (activity.popupWindow.isShowing())
			{
				activity.popupWindow.dismiss();
			} else
			{
				// Shown against the page root with top-left gravity, raised 5 dp so it overlaps
				// the row bottom slightly.
				activity.popupWindow.showAtLocation((View) activity.findViewById(R.id.page_root), Gravity.TOP | Gravity.LEFT, 0, y - UiUtil.dip2px(activity, 5F));
			}
		}
	}
}
