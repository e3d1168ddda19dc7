/*
 * Handles taps on the remind label of the current page. A tap is refused within one minute of the
 * last accepted one; otherwise the time is recorded and the visit type plus the label text choose
 * the request. For news, the unread users are reminded. For meetings, one label text asks for
 * confirmation again and another notifies attendees, each by sending a fixed state string. Each
 * request reports success only when there is no error and the return code counts as success.
 */
package cn.oa.android.app.plan;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.util.ExplainServerInfoUtil;

class PlanReaderNewActivity$MyClickListener implements android.view.View.OnClickListener{
	
	final PlanReaderNewActivity activity;

	PlanReaderNewActivity$MyClickListener(PlanReaderNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		long disTime = currentTime - activity.lastRemindTime;
		// The gap must be positive, so a first tap (lastRemindTime still 0) passes. For example,
		// taps 30 000 ms apart are refused, while taps 61 000 ms apart are sent.
		if(0 < disTime && disTime < 60000){
			activity.showShortToast("一分钟内不能连续提醒");
			return;
		}
		// The time is stored before the request goes out, so even a failed request starts the
		// one-minute wait.
		activity.lastRemindTime = currentTime;
		if("news".equals(activity.visitType)){
			String str = activity.remindText.getText().toString();
			// The label text is set by onCreate or the page listener; changing a text there breaks
			// the match here.
			if("再次提醒未阅人员".equals(str)){
				// An empty unread list means there is nobody left to remind, so no request is
				// sent.
				if(TextUtils.isEmpty(activity.unreadUsers)){
					Toast.makeText(activity, "已全部阅读", Toast.LENGTH_SHORT).show();
				}else{
					activity.app.getAfinalClient().sendNewMsg(activity.newsUserNo, activity.app.getEnterpriseNo(), activity.newsId, activity.unreadUsers, new HttpCallBack() {
						
						@Override
						public void onResult(Object objectResult, boolean hasError, String errString) {
							if(!hasError){
								ResultInfo info = (ResultInfo) objectResult;
								if(ExplainServerInfoUtil.isSuccess(info.getReturncode())){
									Toast.makeText(activity, "提醒成功", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// Reached on a transport error or on a return code that is not a
							// success.
							Toast.makeText(activity, "提醒失败", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onFailure() {
							
						}
					});
				}
			}
		}
		if("meeting".equals(activity.visitType)){
			String str = activity.remindText.getText().toString();
			// Sends the state "doneexpress" for the meeting. Unlike the other two branches, no
			// user list is checked first.
			if("再次提示确认".equals(str)){
				String state = "doneexpress";
				activity.app.getAfinalClient().sendMeetingTip(activity.app.getUserNo(), activity.app.getEnterpriseNo(), activity.meetingInfo.getMeetingid(), state, new HttpCallBack() {
					
					@Override
					public void onResult(Object objectResult, boolean hasError,String errString) {
						if(!hasError){
							ResultInfo info = (ResultInfo) objectResult;
							if(ExplainServerInfoUtil.isSuccess(info.getReturncode())){
								Toast.makeText(activity, "提醒成功", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						Toast.makeText(activity, "提醒失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onFailure() {
						
					}
				});
			}
		}
		if("meeting".equals(activity.visitType)){
			String str = activity.remindText.getText().toString();
			if("再次通知到会".equals(str)){
				// Requires at least one confirmed attendee before sending the state "unsign".
				if(TextUtils.isEmpty(activity.readUsers)){
					Toast.makeText(activity, "没有确认参加人员", Toast.LENGTH_SHORT).show();
				}else{
					String state = "unsign";
					activity.app.getAfinalClient().sendMeetingTip(activity.app.getUserNo(), activity.app.getEnterpriseNo(), activity.meetingInfo.getMeetingid(), state, new HttpCallBack() {
						
						@Override
						public void onResult(Object objectResult, boolean hasError,String errString) {
							if(!hasError){
								ResultInfo info = (ResultInfo) objectResult;
								if(ExplainServerInfoUtil.isSuccess(info.getReturncode())){
									Toast.makeText(activity, "提醒成功", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							Toast.makeText(activity, "提醒失败", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onFailure() {
							
						}
					});
				}
			}
		}
	}
	
}
