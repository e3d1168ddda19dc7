/*
 * Handles clicks from the send button and from the buttons of the send-confirm and result dialogs,
 * telling them apart by view id and acting through the owning activity's fields and static
 * helpers. Confirming a send checks the SIM, builds the name list, shows the sending dialog and
 * then starts the background send, in that order.
 */
package cn.oa.android.app.sms;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;

class SmsDetailActivity$BtnOnClickListener implements android.view.View.OnClickListener {
   final SmsDetailActivity activity;
   
   private Context context;

   public SmsDetailActivity$BtnOnClickListener(SmsDetailActivity smsdetailactivity, Context dialogContext)
    {
        activity= smsdetailactivity;
        context = dialogContext;
    }

    public void onClick(View v) {
    	switch (v.getId()) {
    	
		case R.id.sms_detail_send_dialog_ok: {
			if (activity.sendConfirmDialog != null) {
				activity.sendConfirmDialog.dismiss();
			}
			
			// 检测是否有SIM卡
			if(!activity.hasSimCard()){
				activity.showToast("未检测到SIM卡,短信发送失败");
				break;
			} 
			// Names are set first because the handler reads them on each update. The sending
			// dialog is shown next because sendSms sets up the progress bar that the dialog
			// supplies.
			activity.recipientNames = SmsDetailActivity.getRecipientNames(activity.recipients);
			//显示短信发送对话框
			activity.showSendingDialog(context);
			//发送短信
			SmsDetailActivity.sendSms(activity, SmsDetailActivity.getPhoneNumbers(activity.recipients), activity.smsInfo.getSmsMessegeInfo());
			break;
		}
			
		case R.id.sms_detail_send_dialog_cancel:
			
			if (activity.sendConfirmDialog != null) {
				activity.sendConfirmDialog.dismiss();
			}
			break;

		case R.id.sms_detail_result_ok: {
			
			// Closes the screen with result 911, the same code the other closing paths use.
			activity.setResult(911);
			activity.finish();
			break;
		
		}
			
		case R.id.sms_detail_result_view: {
			// Dismissing the result dialog fires its dismiss listener, which sets result 911 and
			// finishes this activity before the system messaging app opens.
			activity.resultDialog.dismiss();
			final Intent smsIntent = new Intent(Intent.ACTION_MAIN);    
			smsIntent.addCategory(Intent.CATEGORY_DEFAULT);    
			smsIntent.setType("vnd.android-dir/mms-sms");    
			activity.startActivity(smsIntent);    
			break;
		}
			
		case R.id.sms_detail_send: {
			//发送短信显示
			// 展示确认发送对话框
			SmsDetailActivity.showSendConfirmDialog(activity, activity.recipients.size(), SmsDetailActivity.getSmsCount(activity));
			break;
		}
		
		}
    }
    
}
