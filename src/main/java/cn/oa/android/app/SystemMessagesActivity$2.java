/*
 * Opens the screen that matches a tapped system message. The row's unread marks are hidden at
 * once. When canOpen is "1", the message type string selects a detail or comment screen, sets the
 * current AppModule and passes the item id under the key that screen reads. Unknown types and
 * messages that cannot be opened show the cleaned title and creation time in
 * SystemMessageNotDetailActivity instead. Finally, an unread item is flagged read locally, and the
 * server is told on a background thread through $2$1 and markRead.
 */
package cn.oa.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.api.types.MessageInfo;
import cn.oa.android.app.active.ActiveDetailActivity;
import cn.oa.android.app.cases.CasesDetailActivity;
import cn.oa.android.app.duty.DutyActivity;
import cn.oa.android.app.fax.FaxDetailActivity;
import cn.oa.android.app.meeting.MeetingDetailsActivity;
import cn.oa.android.app.news.NewsDetailActivity;
import cn.oa.android.app.plan.PlanDetailActivity;
import cn.oa.android.app.pms.PmsDetailActivity;
import cn.oa.android.app.register.ApplyListActivity;
import cn.oa.android.app.report.ReportCommentActivity;
import cn.oa.android.app.report.ReportDetailActivity;
import cn.oa.android.app.sms.SmsDetailActivity;
import cn.oa.android.app.tasksmanage.TaskDetailActivity;
import cn.oa.android.app.visit.VisitDetailActivity;
import cn.oa.android.app.visit.VisitTabActivity;
import cn.oa.android.util.StringUtil;

	// 消息列表点击事件
	class SystemMessagesActivity$2 implements AdapterView.OnItemClickListener {
		final SystemMessagesActivity activity;

		SystemMessagesActivity$2(SystemMessagesActivity activity) {
			super();
			
			this.activity = activity;
		}
		
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			// Position 0 is not a message row, so position n maps to messages.get(n - 1); position
			// 0 and anything past the last message are ignored. Example: position 3 opens
			// messages.get(2).
			if (position > 0 && position <= activity.messages.size()) {
				MessageInfo item = activity.messages.get(position - 1);
				// The ViewHolder tag set by ListAdapter.getView lets the unread icon and badge be
				// hidden right away, before any redraw of the list.
				SystemMessagesActivity$ViewHolder holder = (SystemMessagesActivity$ViewHolder) view.getTag();
				if (holder.unreadIcon.getVisibility() == View.VISIBLE) {
					holder.unreadIcon.setVisibility(View.GONE);
					holder.badge.setVisibility(View.GONE);
				}

				// CANOPEN为1时能查看
				if ("1".equals(item.getCanOpen())) {
					// A fresh Bundle and Intent are made per tap; some branches fill the bundle
					// and attach it, others put extras on the intent directly.
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					// Most type names here also appear in the typeNames list built in onCreate;
					// customer, workflow, customer_comment and workflow_comment do not.
					String type = item.getType();
					if (type.equals("news")) { // 公告
						// Each branch that sets a module does so before startActivity, so the
						// module is already current when the next screen starts.
						AppModule.setCurrentModule(AppModule.Module.NOTICE);
						intent.setClass(activity, NewsDetailActivity.class);
						// Each detail screen receives the id under its own key (newsid, planid,
						// reportid, id, taskid, ActiveID, faxid, visitId, smsid), so keep the key
						// matched to its branch when editing.
						bundle.putInt("newsid", item.getId());
						intent.putExtras(bundle);
						activity.startActivity(intent);
						// Every branch applies the same slide-in-right transition right after
						// starting its screen.
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("plan")) { // 日程
						AppModule.setCurrentModule(AppModule.Module.PLAN);
						intent.setClass(activity, PlanDetailActivity.class);
						bundle.putInt("planid", item.getId());
						// Plan and report details both receive action 1 along with their id.
						bundle.putInt("action", 1);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("report")) { // 工作日志
						AppModule.setCurrentModule(AppModule.Module.REPORT);
						intent.setClass(activity, ReportDetailActivity.class);
						bundle.putInt("reportid", item.getId());
						bundle.putInt("action", 1);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("meeting")) { // 会议
						AppModule.setCurrentModule(AppModule.Module.MEETING);
						intent.setClass(activity, MeetingDetailsActivity.class);
						bundle.putInt("id", item.getId());
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("task")) { // 任务
						AppModule.setCurrentModule(AppModule.Module.TASK);
						intent.setClass(activity, TaskDetailActivity.class);
						bundle.putInt("taskid", item.getId());
						// Task details are opened with the fixed type value "me".
						bundle.putString("type", "me");
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("activity")) { // 活动
						AppModule.setCurrentModule(AppModule.Module.ACTIVE);
						intent.setClass(activity, ActiveDetailActivity.class);
						// Activity details receive fixed zeros for has_join, position and
						// intent_type alongside the id.
						bundle.putInt("ActiveID", item.getId());
						bundle.putInt("has_join", 0);
						bundle.putInt("position", 0);
						bundle.putInt("intent_type", 0);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("process")) { // 流程
						AppModule.setCurrentModule(AppModule.Module.CASES);
						intent.setClass(activity, CasesDetailActivity.class);
						bundle.putInt("id", item.getId());
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("efax")) { // 电子传真
						AppModule.setCurrentModule(AppModule.Module.FAX);
						intent.setClass(activity, FaxDetailActivity.class);
						bundle.putInt("faxid", item.getId());
						String title = item.getTitle();
						// For fax messages the action key is added only when the title contains 发送
						// (send); otherwise the key is absent from the bundle.
						if (title.indexOf("发送") >= 0) {
							bundle.putInt("action", 1);
						}
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("duty")) { // 值班
						AppModule.setCurrentModule(AppModule.Module.DUTY);
						// Duty and join open their screens without any id or extras.
						intent.setClass(activity, DutyActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("join")) { // 授权中的报名
						// Unlike most branches, join and join_comment leave the current AppModule
						// unchanged.
						intent.setClass(activity, ApplyListActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("customer")) {
						AppModule.setCurrentModule(AppModule.Module.ARCHIVES);
						// Customer messages set the ARCHIVES module but only show the cleaned
						// title and time, just as unknown types do.
						Intent detailIntent = new Intent();
						detailIntent.setClass(activity,
								SystemMessageNotDetailActivity.class);
						// 点击查看详情 is removed before HTML decoding, and 请立即查看 and 立即查看 after it; the
						// result then passes through StringUtil.filterString.
						String content = StringUtil.filterString(Html.fromHtml(
										item.getTitle().replaceAll("点击查看详情",
												"")).toString()
								.replaceAll("请立即查看", "").replaceAll("立即查看", ""));
						// ToDBC turns full-width letters, digits and punctuation left in the text
						// into their half-width forms.
						detailIntent.putExtra("content", SystemMessagesActivity.ToDBC(content));
						// createtime is passed as received; only the list row formats it, through
						// getDateMsg.
						detailIntent.putExtra("time", item.getCreatetime());
						activity.startActivity(detailIntent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if ("visit".equals(type)) { // 拜访
						AppModule.setCurrentModule(AppModule.Module.VISIT);
						// A visit message with id 0 opens the visit tab screen with no extras; a
						// non-zero id opens that visit's detail.
						if (item.getId() == 0) {
							intent.setClass(activity, VisitTabActivity.class);
						} else {
							intent.setClass(activity, VisitDetailActivity.class);
							// visitType is 1 when the title mentions 服务记录 (service record) and 0
							// otherwise; formActivity 1 and theType 2 are always sent as fixed
							// values.
							if (item.getTitle().indexOf("服务记录") >= 0) {
								bundle.putInt("visitType", 1);
							} else {
								bundle.putInt("visitType", 0);
							}
							bundle.putInt("formActivity", 1);
							bundle.putInt("theType", 2);
							bundle.putInt("visitId", item.getId());
							intent.putExtras(bundle);
						}
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if ("workflow".equals(type)) { // 工作流
						// workflow and process both open CasesDetailActivity with the id in a
						// Bundle under the key id.
						AppModule.setCurrentModule(AppModule.Module.CASES);
						intent.setClass(activity, CasesDetailActivity.class);
						bundle.putInt("id", item.getId());
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("news_comment")) { // 公告评论
						AppModule.setCurrentModule(AppModule.Module.NOTICE);
						// Comment types open ReportCommentActivity with the item id and their base
						// type name (news, plan, report and so on) as the type extra;
						// process_comment is the exception.
						intent.setClass(activity,
								ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "news");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("plan_comment")) { // 日程评论
						AppModule.setCurrentModule(AppModule.Module.PLAN);
						intent.setClass(activity,
								ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "plan");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("report_comment")) { // 工作日志评论
						AppModule.setCurrentModule(AppModule.Module.REPORT);
						intent.setClass(activity,
								ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "report");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("meeting_comment")) { // 会议评论
						AppModule.setCurrentModule(AppModule.Module.MEETING);
						intent.setClass(activity,
								ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "meeting");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("task_comment")) { // 任务评论
						AppModule.setCurrentModule(AppModule.Module.TASK);
						intent.setClass(activity, ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "task");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("activity_comment")) { // 活动评论
						AppModule.setCurrentModule(AppModule.Module.ACTIVE);
						intent.setClass(activity,
								ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "activity");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("process_comment")) { // 流程评论
						AppModule.setCurrentModule(AppModule.Module.CASES);
						// The id goes onto the intent directly here rather than through a Bundle;
						// either way it ends up in the intent's extras under id.
						intent.setClass(activity, CasesDetailActivity.class);
						intent.putExtra("id", item.getId());
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("efax_comment")) { // 电子传真评论
						AppModule.setCurrentModule(AppModule.Module.FAX);
						intent.setClass(activity,
								ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "efax");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("duty_comment")) { // 值班评论
						AppModule.setCurrentModule(AppModule.Module.DUTY);
						intent.setClass(activity,
								ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "duty");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("join_comment")) { // 授权中的报名评论
						intent.setClass(activity,
								ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "join");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if (type.equals("customer_comment")) { // 客户评论

					} else if ("visit_comment".equals(type)) { // 拜访的评论
						AppModule.setCurrentModule(AppModule.Module.VISIT);
						intent.setClass(activity,
								ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "visit");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else if ("workflow_comment".equals(type)) { // 工作流的评论
						AppModule.setCurrentModule(AppModule.Module.CASES);
						intent.setClass(activity,
								ReportCommentActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("type", "workflow");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					}else if("sms".equals(type)){
						AppModule.setCurrentModule(AppModule.Module.SMS);
						intent.setClass(activity, SmsDetailActivity.class);
						intent.putExtra("smsid", item.getId());
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					}else if("pms".equals(type)){
						// pms messages select the INTERNAL_MAIL module.
						AppModule.setCurrentModule(AppModule.Module.INTERNAL_MAIL);
						intent.setClass(activity, PmsDetailActivity.class);
						intent.putExtra("id", item.getId());
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					} else {
						// Any type not matched above falls back to showing the cleaned title and
						// creation time.
						Intent detailIntent = new Intent();
						detailIntent.setClass(activity,
								SystemMessageNotDetailActivity.class);
						String content = StringUtil.filterString(Html.fromHtml(
										item.getTitle().replaceAll("点击查看详情",
												"")).toString()
								.replaceAll("请立即查看", "").replaceAll("立即查看", ""));
						detailIntent.putExtra("content", SystemMessagesActivity.ToDBC(content));
						detailIntent.putExtra("time", item.getCreatetime());
						activity.startActivity(detailIntent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
					}
				} else {
					// A canOpen value other than "1", including null, never opens a detail screen;
					// only the cleaned title and time are shown.
					Intent detailIntent = new Intent();
					detailIntent.setClass(activity,
							SystemMessageNotDetailActivity.class);
					String content = StringUtil.filterString(Html.fromHtml(
									item.getTitle().replaceAll("点击查看详情", ""))
									.toString()
							.replaceAll("请立即查看", "").replaceAll("立即查看", ""));
					detailIntent.putExtra("content", SystemMessagesActivity.ToDBC(content));
					detailIntent.putExtra("time", item.getCreatetime());
					activity.startActivity(detailIntent);
					activity.overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
				}
				// is_read is set to 1 before the request is sent, so a redraw shows the row as
				// read whatever the server reply; an item that is already read sends no request.
				if(item.is_read==0){
					// 将消息置为已阅
					item.is_read = 1;
					// markRead issues the request through the app's client with $8 as the
					// callback, which does nothing with the reply.
					new Thread(new SystemMessagesActivity$2$1(this, item)).start();
				}
			}
		}
	}
