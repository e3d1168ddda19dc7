/*
 * Fills ReportDetailActivity with a fetched report when the report request returns. onResult reads
 * the first ReportInfo of the result group and stores it and values taken from it (title, creation
 * time, recipients, comment count, detail groups) in the activity's package-level fields. The
 * edit, delete and forward helper classes read those fields later. It then fills the header,
 * period, read state, attachments, grouped detail items and reader lists. Finally it marks the
 * report read when the current user is not yet in the read list. onFailure calls
 * showIfNetworkAvailable on the loading dialog unless the activity is finishing.
 */
package cn.oa.android.app.report;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ReportInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.MyDetailItem;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.PlanDetailLayout;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.OperationPermissionUtils;
import cn.oa.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportDetailActivity$1 extends HttpCallBack {
	
	/**
	 * The activity whose views and fields this callback fills; set once in the constructor.
	 */
	final ReportDetailActivity activity;
	  
	ReportDetailActivity$1(ReportDetailActivity activity)
	  {
		  super();
		  this.activity = activity;
	  }
	
	@Override
	public final void onResult(Object result, boolean isError, String msg) { 
	      // A finishing activity is left alone, so no views or dialogs of a closing screen are
	      // touched.
	      if (this.activity.isFinishing())
	        return;
	      if (activity.loadingDialog != null)
	    	  activity.loadingDialog.dismiss();
	      // An error or a null result shows a go-back dialog instead of an empty page; the error
	      // path passes the server message, the null path passes 0.
	      if (isError) {
	    	  MyDialog.goBackDialog(activity, msg);
	        return;
	      }
	      if (result == null) {
	        MyDialog.goBackDialog(activity, 0);
	        return;
	      }
	      // Only the first report of the group is used.
	      Group<ReportInfo> group = (Group<ReportInfo>)result;
	      activity.report = group.get(0);
	      // A new MorePanelView is built on each load and handed to OperationPermissionUtils, so
	      // the hideOperateIco calls below act on this panel; showPopupWindow treats a null
	      // morePanel as not loaded yet.
	      activity.morePanel = new MorePanelView(activity.context);
	      OperationPermissionUtils.setPanelView(activity.morePanel);
	      // For a report owned by another user, icons 1 and 0 are hidden; icon 3 is hidden without
	      // mail-create permission.
	      if (activity.report.getUserNo() != activity.app.getUserNo()) {
	        OperationPermissionUtils.hideOperateIco(1);
	        OperationPermissionUtils.hideOperateIco(0);
	      }
	      if (!UserPermission.hasCreatePermission(activity, AppModule.Module.INTERNAL_MAIL))
	        OperationPermissionUtils.hideOperateIco(3);
	      // The reply bar is hidden when OperationPermissionUtils.getCount() returns 3 after the
	      // hides above, or when the screen was opened with action 2.
	      if ((OperationPermissionUtils.getCount() == 3) || (activity.action == 2))
	        activity.replyBar.setVisibility(View.GONE);
	      String avatar = UserInfo.getAvatarUri(activity.app.getApiUrl(), activity.report.getUserNo());
	      activity.bitmapLoader.display(activity.avatarView.getImageView(), avatar);
	      // The report is cached in the application; onRestart caches it again.
	      activity.app.setCachedData(activity.report);
	      activity.title = activity.report.getTitle();
	      activity.createTime = activity.report.getCreateTime();
	      activity.toUsers = activity.report.getTousers();
	      // The title may carry HTML markup, so it goes through Html.fromHtml.
	      activity.titleView.setText(Html.fromHtml(activity.title.toString()));
	      activity.titleView.setSelected(true);
	      activity.titleView.setTextColor(Skin.titleTextColor);
	      activity.titleView.setTextSize(Skin.titleTextSize);
	      activity.authorView.setText(activity.report.getUserName() + " "
	              + StringUtil.deleteSecond(activity.report.getCreateTime()));
	      activity.authorView.setTextColor(Skin.subTextColor);
	      activity.authorView.setTextSize(Skin.subTextSize);
	      activity.contentView.setVisibility(View.VISIBLE);
	      activity.contentView.setIconResource(R.drawable.ic_detail_calendar);
	      activity.contentView.setDescriptionRes(R.string.calendar_export);
	      // The period line keeps the first ten characters of the start and end time, joined by "
	      // 至 "; a time shorter than ten characters makes substring throw.
	      activity.contentView.setTitle(activity.report.getStartTime().substring(0, 10) + " 至 "
	              + activity.report.getEndTime().substring(0, 10));
	      // For actions other than 2 the icon stays visible only if every recipient id is in
	      // readUsers; for action 2 it shows only while the current user has not read. Both
	      // strings are wrapped in commas so ids match whole: tousers "3,5" with readUsers "5,12"
	      // gives ",5,12,", which contains ",5," but not ",3,", so the icon is hidden, and id 1
	      // never matches inside 12.
	      String readUsers = activity.report.getReadUsers();
	      if (activity.action != 2) {
	        String[] userIds = activity.report.getTousers().split(",");
	        activity.readStateIcon.setVisibility(View.VISIBLE);
	        for (int i = 0; ; i++) {
	          if (i >= userIds.length)
	            break;
	          if (("," + readUsers + ",").indexOf("," + userIds[i] + ",") < 0) {
	            activity.readStateIcon.setVisibility(View.GONE);
	            break;
	          }
	        }
	      } else if (("," + readUsers + ",").contains("," + activity.app.getUserNo() + ",")) {
	        activity.readStateIcon.setVisibility(View.GONE);
	      }else {
	          activity.readStateIcon.setVisibility(View.VISIBLE);
	        }

	      //草稿不显示已阅图标
	    if ("isFromdraft".equals(activity.fromDraft)){
	    activity.readStateIcon.setVisibility(View.GONE);
	    }
	    // A null, empty or "0" attachment string means none, and the attachment block and its
	    // spacer are hidden. Otherwise the ids go to a loader started with execute(), which
	    // renders into attachmentLayout and stores the result in activity.attachments.
	    String attachments = activity.report.getAttachments();
	    if ((attachments == null) || (attachments.equals("")) || (attachments.equals("0")))
	    {
	      activity.attachmentLayout.setVisibility(View.GONE);
	    activity.findViewById(R.id.eventDetailAttachmentSpace).setVisibility(View.GONE);
	    }
	      else
	      {
	    new ReportDetailActivity$getAttachment(activity,attachments, activity, activity.attachmentLayout).execute();
	      }
	      // The comment count string must be numeric, or parseInt throws NumberFormatException.
	      activity.commentCount = Integer.parseInt(activity.report.getCommentCount());
	      activity.headView.setCommentCount(activity.commentCount, activity.reportId, "report");
	      activity.toUserIds = activity.report.getTousers();
	      JSONArray jsonArray;
	      // Detail items are a JSON array of groups, each an array of objects with optional title,
	      // target, taskid and type. The length test skips the empty array "[]", which has length
	      // 2.
	      if (activity.report.getItem() != null)
	      {
	        String item = activity.report.getItem();
	        if ((item != null) && (item.length() > 2))
	        {
	          try
	          {
	            jsonArray = new JSONArray(item);
	            activity.detailPanel.setVisibility(View.VISIBLE);
	            // detailData gets one map per group and outlineData one heading per group; the
	            // edit listener passes both to NewReportActivity.
	            activity.detailData = new ArrayList<Map<String, ArrayList<String>>>();
	            activity.outlineData = new ArrayList<String>();
	            for (int i = 0; i < jsonArray.length(); i++)
	            {
	              int detailNum = 0;
	              // importData and the three lists are new for each group, so each map in
	              // detailData holds only that group's ids, titles and types under import_id,
	              // import_list and import_type.
	              activity.importData = new HashMap<String, ArrayList<String>>();
	              PlanDetailLayout detailLayout = new PlanDetailLayout(activity, 0);
	              JSONArray detailArray = jsonArray.getJSONArray(i);

	              activity.importIds = new ArrayList<String>();
	              activity.importList = new ArrayList<String>();
	              activity.importTypes = new ArrayList<String>();
	              int j = 0;
	              for (j = 0; j < detailArray.length(); j++)
	              {
	                // detailNum counts the heading and every kept object but gives back the number
	                // of a skipped empty title. For titles "Head", "", "A", the heading takes 1,
	                // the empty one takes and returns 2, and A is labelled 2.
	                detailNum++;
	                
	                JSONObject object = detailArray.getJSONObject(j);
	                
	                MyDetailItem detailItem = new MyDetailItem(activity);
	                String title;
	                if (object.has("title"))
	                {
	                  // The first object becomes the group heading. An empty title shows "无" and
	                  // stores "" in outlineData; otherwise the decoded text is shown and the raw
	                  // title is stored.
	                  if (j == 0)
	                  {
	                    // 第一项作为分组标题
	                    detailItem.removeAllViewsInLayout();
	                    title = object.getString("title");
	                    if (TextUtils.isEmpty(title))
	                    {
	                      detailLayout.setTitle("无");
	                      activity.outlineData.add("");
	                    }
	                    else
	                    {
	                      String decodedTitle = StringUtil.HtmlDecodeToText(title);
	                      detailLayout.setTitle(decodedTitle);
	                      activity.outlineData.add(title);
	                    }
	                  }
	                  else
	                  {
	                    title = object.getString("title");
	                    // An empty title drops the whole object: continue skips its target,
	                    // taskid, type and the addContent call.
	                    if (TextUtils.isEmpty(title))
	                    {
	                      detailNum--;
	                      continue;
	                    }
	                   
	                      activity.importList.add(title);
	                      detailItem.setLabel(String.valueOf(detailNum));
	                      detailItem.setValue(StringUtil.HtmlDecodeToText(title));
	                  }
	                }
	                // A non-blank target is shown as extra text on the item.
	                if (object.has("target"))
	                {
	                  String target = object.getString("target");
	                  if ((target != null) && (!target.trim().equals(""))) {
	                    detailItem.showExtra(target);
	                  }
	                }
	                if (object.has("taskid"))
	                {
	                  String taskId = object.getString("taskid");
	                  activity.importIds.add(taskId);
	                  // A taskid of "0" or "null" means no linked task: the item gets no click and
	                  // no arrow.
	                  if ((!"0".equals(taskId.trim())) && (!"null".equals(taskId.trim())))
	                  {
	                    // The task id is kept as the view tag, and ReportDetailActivity$2 parses
	                    // it as an int. A missing "type" key here throws JSONException, which ends
	                    // parsing of all remaining groups.
	                    detailItem.setTag(object.getString("taskid"));
	                    String taskType = object.getString("type");
	                    detailItem.setOnClickListener(new ReportDetailActivity$2(activity, taskType));
	                  }
	                  else
	                  {
	                    detailItem.hideArrow();
	                  }
	                }
	                
	                if (object.has("type")) {
	                  activity.importTypes.add(object.getString("type"));
	                }
	                detailLayout.addContent(detailItem);
	                // These puts repeat for each object, but they always store the same three list
	                // objects, so the map ends up holding the group's full lists.
	                activity.importData.put("import_id", activity.importIds);
	                activity.importData.put("import_list", activity.importList);
	                activity.importData.put("import_type", activity.importTypes);
	              }
	              // Each group becomes one PlanDetailLayout in detailContainer.
	              activity.detailContainer.addView(detailLayout);
	              activity.detailData.add(activity.importData);
	            }
	          }
	        catch (JSONException e)
	        {
	          // A JSON error stops all further parsing; groups already added stay on screen.
	          e.printStackTrace();
	        }
	        }
	      }
	      // Recipients are always loaded; the copy-to reader list is shown only when getCcUsers is
	      // non-empty.
	      activity.toReaderLayout.setTitle(R.string.note_report_tousers);
	      activity.toReaderLayout.loadUsers(activity.toUserIds);
	      if (activity.report.getCcUsers().length() > 0)
	      {
	        activity.ccReaderLayout.setVisibility(View.VISIBLE);
	    	activity.ccReaderLayout.setTitle(R.string.report_send);
	        activity.ccReaderLayout.loadUsers(activity.report.getCcUsers());
	      }
	      // When the current user is not yet in readUsers, readReport is sent, with the same comma
	      // wrapping as above; its reply goes to ReportDetailActivity$4.
	      if (("," + readUsers + ",").indexOf("," + activity.app.getUserNo() + ",") < 0) {
	    	  activity.app.getAfinalClient().readReport(activity.app.getUserNo(), activity.app.getEnterpriseNo(), activity.reportId, new ReportDetailActivity$4(activity));
	      }
	    }

	    @Override
	    public final void onFailure() {
	      if (activity.isFinishing())
	        return;
	      activity.loadingDialog.showIfNetworkAvailable();
	    }
}
