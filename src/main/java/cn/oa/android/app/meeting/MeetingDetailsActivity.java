/*
 * Shows one meeting in three switchable pages: details, related tasks and remarks. It offers
 * attend and decline buttons and a more panel for delete and edit. onCreate builds the views and
 * requests the meeting details. The reply fills meetingInfo and calls showMeetingInfo, which
 * renders the page and decides which reply controls and which bottom bar parts show. selectTab
 * swaps the visible page and loads tasks or remark attachments on demand. The helper classes in
 * this package write back into package-private fields such as meetingInfo, adapter, attachments
 * and statusText. Remark editing, the remark tab, the more panel and delete all read meetingInfo,
 * so they assume the first detail reply has arrived.
 */
package cn.oa.android.app.meeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MeetingInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.DetailContentView;
import cn.oa.android.app.widget.DetailDivider;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.MorePanelView;
import cn.oa.android.app.widget.MyReaderLayout;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.PhoneTools;
import cn.oa.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetailsActivity extends BaseTransparetActivity{
	private RelativeLayout headerLayout;
	RelativeLayout bottomLayout;
	DetailHeadView headView;
	private Button taskTab,remarkTab,detailTab;
	private LinearLayout container;
	/**
	 * currentPage is the index of the page shown. tabWidth, indicatorOffset and pageWidth are in
	 * pixels and drive the indicator slide in selectTab.
	 */
	private int currentPage = 0,indicatorOffset = 0,tabWidth,pageWidth;
	/**
	 * Holds the inflated pages in tab order: details, tasks, remarks. Only one of them is attached
	 * to container at a time.
	 */
	private List<View> pages;
	private ImageView tabIndicator;
	private LinearLayout remarkLayout,remarkAttLayout;
	private DetailContentView remarkContent;
	Button confirmButton,agreeButton;
	ListView taskList;
	/**
	 * The meeting id comes from the launching intent's "id" extra and is sent with the detail and
	 * response requests.
	 */
	int meetingId;
	MeetingDetailsActivity$ListAdapter adapter;
	TextView declineButton,statusText;
	MorePanelView morePanel;
	/**
	 * attachments is set by GetAtts and remarkAttachments by GetRemarkAtts. They feed the edit
	 * screen and the remark editor respectively.
	 */
	Group<AttachmentInfo> attachments,remarkAttachments;
	MyReaderLayout readerLayout;
	private Button remarkButton;
	private DetailDivider remarkDivider,attachDivider;
	/**
	 * Raw join user list from meetingInfo. The value "-1" is treated like a list that includes the
	 * current user.
	 */
	String joinUsers = "";
	int commentCount = 0;
	/**
	 * Null until the first type 0 detail reply arrives.
	 */
	MeetingInfo meetingInfo;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_detail);
		// context is used for toasts and for building the more panel.
		context = this;
		initViews();
	}

	private void initViews(){
		headerLayout = (RelativeLayout)findViewById(R.id.page_root);
		headerLayout.setBackgroundColor(Skin.detailHeadBgColor);
		headView = (DetailHeadView)findViewById(R.id.detail_head_bar);
		headView.setRightTextRes(R.string.meeting_detail_title);
		
		bottomLayout = (RelativeLayout) findViewById(R.id.detail_bottom_bar);
		bottomLayout.setBackgroundResource(Skin.bottomBarBg);
		
		confirmButton = (Button) findViewById(R.id.more_button);
		confirmButton.setBackgroundResource(Skin.confirmButtonBg);

		detailTab = (Button)findViewById(R.id.meeting_tab_detail);
		taskTab = (Button)findViewById(R.id.meeting_tab_task);
		remarkTab = (Button)findViewById(R.id.meeting_tab_remark);
		remarkTab.setText(R.string.meeting_tab_remark_text);
		taskTab.setText(R.string.meeting_tab_task_text);
		detailTab.setText(R.string.meeting_tab_detail_text);

		remarkTab.setOnClickListener(tabClickListener);
		taskTab.setOnClickListener(tabClickListener);
		detailTab.setOnClickListener(tabClickListener);
		// Starts empty so that openRemarkEditor can call size() before any remark attachments
		// load.
		remarkAttachments = new Group<AttachmentInfo>();
		
		detailTab.setSelected(true); 
		tabIndicator = (ImageView)findViewById(R.id.tab_indicator);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		ViewGroup.LayoutParams lp = tabIndicator.getLayoutParams();
		lp.width = screenW / 3;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		tabIndicator.setLayoutParams(lp);
		// The indicator spans one third of the screen. On a 1080-pixel-wide display, tabWidth is
		// 360, indicatorOffset is (360 - 360) / 2 = 0 and pageWidth is 0 * 2 + 360 = 360, which is
		// one tab step.
		tabWidth = screenW / 3;
		indicatorOffset = (screenW / 3 - tabWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(indicatorOffset, 0);
		tabIndicator.setImageMatrix(matrix);
		pageWidth = indicatorOffset * 2 + tabWidth;
		// getExtras() must be non-null. A missing "id" key reads as 0.
		meetingId = getIntent().getExtras().getInt("id");

		container = (LinearLayout)findViewById(R.id.page_container);
		
		LayoutInflater inflator = getLayoutInflater();
		View viewDetail = inflator.inflate(R.layout.meeting_detail_info, null);
		View viewtask = inflator.inflate(R.layout.meeting_detail_tasks, null);
		View viewremark = inflator.inflate(R.layout.meeting_detail_remark, null);
		
		remarkLayout = (LinearLayout) viewremark.findViewById(R.id.meeting_remark_layout);
		remarkLayout.setVisibility(View.GONE);
		remarkButton = (Button) viewremark.findViewById(R.id.meeting_remark_button);
		remarkButton.setOnClickListener(new MeetingDetailsActivity$2(this));
		taskList = (ListView)viewtask.findViewById(R.id.meeting_task_list);
		pages = new ArrayList<View>();
		pages.add(viewDetail);
		pages.add(viewtask);
		pages.add(viewremark);
		// Only the details page is attached at first; selectTab swaps pages in and out.
		container.addView(pages.get(0));
		remarkDivider = (DetailDivider) viewremark.findViewById(R.id.meeting_remark_divider);
		attachDivider = (DetailDivider) viewremark.findViewById(R.id.meeting_remark_attach_divider);
		remarkContent = (DetailContentView) viewremark.findViewById(R.id.meeting_remark_content);
		remarkAttLayout = (LinearLayout) viewremark.findViewById(R.id.meeting_remark_attachments);
		agreeButton = (Button)findViewById(R.id.agree_button);
		agreeButton.setText(R.string.meeting_attend);
		agreeButton.setTextColor(getResources().getColor(Skin.agreeTextColor));
		agreeButton.setBackgroundResource(Skin.agreeButtonBg);
		
		declineButton = (Button)findViewById(R.id.decline_button);
		declineButton.setText(R.string.meeting_decline);
		declineButton.setTextColor(getResources().getColor(Skin.declineTextColor));
		declineButton.setBackgroundResource(Skin.declineButtonBg);
		
		agreeButton.setOnClickListener(new MeetingDetailsActivity$3(this));
		
		agreeButton.setOnTouchListener(new MeetingDetailsActivity$4(this));
		
		declineButton.setOnClickListener(new MeetingDetailsActivity$5(this));
		
		declineButton.setOnTouchListener(new MeetingDetailsActivity$6(this));

		// Type 0 requests the meeting details. Its reply sets meetingInfo and runs
		// showMeetingInfo.
		MeetingDetailsActivity$LoadMeetingInfoAndTask.doTask(new MeetingDetailsActivity$LoadMeetingInfoAndTask(this, 0));

	}

	/**
	 * Opens the remark editor with the current remark text, the meeting id and any remark
	 * attachments, using request code 10086. onActivityResult rebuilds the page when a result of
	 * 10086 comes back.
	 */
	static void openRemarkEditor(MeetingDetailsActivity activity) {
		Intent itn = new Intent(activity,MeettingRemarkEditActivity.class);
		itn.putExtra("meettingremark", activity.meetingInfo.getRemark());
		itn.putExtra("meettingId", activity.meetingId);
		if (activity.remarkAttachments.size() >0 && activity.remarkAttachments != null) {
			itn.putExtra("attList", activity.remarkAttachments);
		}
		activity.startActivityForResult(itn, 10086);
		activity.overridePendingTransition(R.anim.detail_open_enter, R.anim.detail_open_exit);
	}

	/**
	 * This field initializer runs during construction, before onCreate, so the listener already
	 * exists when initViews attaches it.
	 */
	View.OnClickListener tabClickListener = new MeetingDetailsActivity$1(this);
	
	/**
	 * Attaches the page at position and slides the indicator from the old page's offset to the new
	 * one. It then marks only the matching tab as selected. For example, going from page 0 to page
	 * 2 with pageWidth 360 animates x from 0 to 720 over 300 ms.
	 */
	public final void selectTab(int position){
		container.removeAllViews();
		container.addView(pages.get(position));
		
		Animation anim = new TranslateAnimation(currentPage * pageWidth, position * pageWidth, 0, 0);
		currentPage = position;
		// setFillAfter keeps the indicator at its end position after the animation, since the
		// view's own layout position does not move.
		anim.setFillAfter(true);
	    anim.setDuration(300);
	    tabIndicator.startAnimation(anim);
		
	    switch (position) {
			case 0:
				detailTab.setSelected(true);
				taskTab.setSelected(false);
				remarkTab.setSelected(false);
				break;
			case 1:
				detailTab.setSelected(false);
				remarkTab.setSelected(false);
				taskTab.setSelected(true);
				break;
			case 2:
				detailTab.setSelected(false);
				taskTab.setSelected(false);
				remarkTab.setSelected(true);
				break;
		}
	    // Tasks are fetched again on every visit to the task tab.
	    if (position == 1) {
			MeetingDetailsActivity$LoadMeetingInfoAndTask.doTask(new MeetingDetailsActivity$LoadMeetingInfoAndTask(this, 1));
		}
	    if (position == 2) {
	    	// Needs meetingInfo, so the remark tab depends on the detail reply having arrived.
	    	String remarkAttachment = meetingInfo.getRemarkattachmentids();
	    	if (!TextUtils.isEmpty(meetingInfo.getRemark())) {
				remarkContent.setTitle(meetingInfo.getRemark());				
			}
			
			// A null, empty or "0" id list means there are no remark attachments, so the divider
			// is hidden instead.
			if (remarkAttachment != null && !remarkAttachment.equals("") && !remarkAttachment.equals("0")) {
				MeetingDetailsActivity$GetRemarkAtts getAtts = new MeetingDetailsActivity$GetRemarkAtts(this, remarkAttachment, this, remarkAttLayout);
				getAtts.execute();
			}else {
				remarkDivider.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Renders meetingInfo into the details page and sets which reply controls show. The avatar
	 * loads through FinalBitmap from the meeting's user number. Joiners load only when the join
	 * list is non-empty. Attachments load only when the id list is neither empty nor "0". Users
	 * who cannot manage the meeting keep the bottom bar, minus the more button, only when the
	 * meeting is open and includes them.
	 */
	static void showMeetingInfo(MeetingDetailsActivity detail) {
		FinalBitmap fb=FinalBitmap.create(detail);
		HeadImageView logo = (HeadImageView) detail.findViewById(R.id.detail_avatar);
		logo.setOverlayBackground(R.drawable.avatar_overlay);
		String meetingimage = UserInfo.getAvatarUri(detail.app.getApiUrl(),
				detail.meetingInfo.getUserno());
		fb.display(logo.getImageView(), meetingimage);
		TextView title = (TextView) detail.findViewById(R.id.title);
		TextView meetingDate = (TextView) detail.findViewById(R.id.meeting_sponsor);
		TextView time = (TextView) detail.findViewById(R.id.detail_time);
		TextView address = (TextView) detail.findViewById(R.id.meeting_place);
		TextView zcr = (TextView) detail.findViewById(R.id.meeting_host);
		LinearLayout attContainer = (LinearLayout) detail.findViewById(R.id.attachments_list);
		meetingDate.setTextSize(Skin.smallTextSize);
		meetingDate.setTextColor(Skin.secondaryTextColor);
		detail.readerLayout = (MyReaderLayout) detail.findViewById(R.id.meeting_joiners);
		detail.joinUsers = detail.meetingInfo.getJoinuser();
		if (!TextUtils.isEmpty(detail.joinUsers)) {
			detail.readerLayout.setClickTarget(0, "meeting");
			detail.readerLayout.setTitle(R.string.meeting_joiners_title);
			detail.readerLayout.loadUsers(detail.joinUsers);
		}

		DetailContentView content = (DetailContentView) detail.findViewById(R.id.meeting_content_view);
		title.setText(detail.meetingInfo.getMeetingname());
		meetingDate.setText("发起人:"+ detail.meetingInfo.getUsername() + "  "
				+ StringUtil.deleteSecond(detail.meetingInfo.getMeetingdate()));
		time.setText("时        间 :\n" + StringUtil.deleteSecond(detail.meetingInfo.getStarttime()) 
				 + "\n"+StringUtil.deleteSecond(detail.meetingInfo.getEndtime()));
		address.setText("会议地点 :" + Html.fromHtml(detail.meetingInfo.getMeetingaddress()));
		zcr.setText("主持人:" + detail.meetingInfo.getHostname());
		if (!TextUtils.isEmpty(detail.meetingInfo.getMeetingcontent())) {
			content.setTitle(detail.meetingInfo.getMeetingcontent() .toString());
		}
		String attachment = detail.meetingInfo.getAttachments();
		if (attachment != null && !attachment.equals("")&& !attachment.equals("0")) {
			MeetingDetailsActivity$GetAtts getAtts = new MeetingDetailsActivity$GetAtts(detail, attachment, detail, attContainer);
			getAtts.execute();
		} else {
			detail.findViewById(R.id.attachments_title).setVisibility(View.GONE);
		}

		detail.statusText = (TextView) detail.findViewById(R.id.reply_status);
		detail.statusText.setTextColor(Skin.secondaryTextColor);
		int status = detail.meetingInfo.getStatus();
		// Status 0 or 1 allows replies; any other status hides both reply buttons.
		if (status == 0 || status == 1) {
			// A join list of "-1" counts as including every user. The check applies only to users
			// who are joiners.
			if (containsUser(detail.joinUsers, detail.app.getUserNo() + "")
					|| "-1".equals(detail.joinUsers)) {
				detail.statusText.setVisibility(View.VISIBLE);
				detail.agreeButton.setVisibility(View.GONE);
				detail.declineButton.setVisibility(View.GONE);
				// Marks 0 and 1, or a user whose name equals the host name, show attended. Mark 2
				// shows declined, and mark 3 brings back both buttons. -1 or any other mark leaves
				// the status line visible with its current text.
				int rs = detail.getJoinMark(detail.meetingInfo.getJoinusers());
				if (rs == 0 || rs == 1|| detail.app.getUserInfo().getUserName()
						.equals(detail.meetingInfo.getHostname())) {
					detail.statusText.setText("已确定参加");
					detail.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_accepted_icon, 0, 0, 0);
				} else if (rs == 2) {
					detail.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reply_declined_icon, 0, 0, 0);
					detail.statusText.setText("已确定不参加");
				} else if (rs == 3) {
					detail.statusText.setVisibility(View.GONE);
					detail.agreeButton.setVisibility(View.VISIBLE);
					detail.declineButton.setVisibility(View.VISIBLE);
				}
			} else {
				detail.statusText.setVisibility(View.GONE);
				detail.agreeButton.setVisibility(View.GONE);
				detail.declineButton.setVisibility(View.GONE);
			}
		} else {
			detail.agreeButton.setVisibility(View.GONE);
			detail.declineButton.setVisibility(View.GONE);
		}
		// The comment count also lets the header open the meeting's comments by id.
		detail.commentCount = detail.meetingInfo.getCommentCount();
		detail.headView.setCommentCount(detail.commentCount,detail.meetingId,"meeting");
		// Managers keep the full bottom bar whatever the status.
		if (!detail.canManage()) {
			if (detail.meetingInfo.getStatus() == 0 || detail.meetingInfo.getStatus() == 1) {
				if (containsUser(detail.joinUsers, detail.app.getUserNo() + "")
						|| "-1".equals(detail.joinUsers)) {
					detail.confirmButton.setVisibility(View.GONE);
				} else {
					detail.bottomLayout.setVisibility(View.GONE);
				}
			} else {
				detail.bottomLayout.setVisibility(View.GONE);
			}
		}
	}

	// true if userNo is one of the whole numbers listed in users
	private static boolean containsUser(String users, String userNo) {
		// Splitting on runs of non-digits extracts every number. For "12,345;7" the pieces are 12,
		// 345 and 7, so 34 does not match inside 345. A leading separator yields an empty first
		// piece, which never equals a user number.
		for (String s : users.split("\\D+")) {
			if (s.equals(userNo)) {
				return true;
			}
		}
		return false;
	}

	// returns the current user's mark from the join users JSON, or -1 if none
	int getJoinMark(String joinUserJson) {
		int mark = -1;
		try {
			// Expects a JSON array of objects whose userno and mark are compared as strings. For
			// example, [{"userno":"7","mark":"2"}] gives 2 for user 7. Malformed JSON is logged
			// and yields -1, and a non-numeric mark throws NumberFormatException.
			JSONArray arr = new JSONArray(joinUserJson);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				if (obj.has("userno") && obj.has("mark")
						&& obj.getString("userno").equals(app.getUserNo()+"")) {
					return Integer.parseInt(obj.getString("mark"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mark;

	}

	/**
	 * Decides who may delete or edit the meeting. Super admins, bosses, meeting module admins and
	 * the user whose number matches the meeting's user number may do so. When the name is longer
	 * than 10 characters and characters 6 to 9 equal a fixed four-character marker, nobody can
	 * manage the meeting.
	 */
	final boolean canManage() {
		if(meetingInfo.getMeetingname().length()>10)
		return !meetingInfo.getMeetingname().substring(6, 10).equals("电话会议")
				&& (UserPermission.isSuperAdmin(this)||UserPermission.isBoss(this)|| UserPermission.isModuleAdmin(this,
						AppModule.Module.MEETING) || meetingInfo.getUserno() == app.getUserNo());
		
		else return UserPermission.isSuperAdmin(this)||UserPermission.isBoss(this)||app.getUserNo() == meetingInfo.getUserno() ||UserPermission.isModuleAdmin(this,
				AppModule.Module.MEETING);
	}

	/**
	 * Requires the network. Managers get a more panel with delete and edit entries, and v stays
	 * selected until the popup is dismissed. Other users get no panel, and the bottom bar is
	 * hidden unless the meeting is open and includes them, which repeats the rule in
	 * showMeetingInfo.
	 */
	public void showPopupWindow(final View v) {
		if (!PhoneTools.isNetAvailable(context)) {
			Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		} else if (canManage()) {
			v.setSelected(true);
			morePanel = new MorePanelView(context);
			morePanel.showFirstIcon(R.drawable.more_panel_delete_icon);
			morePanel.showThirdIcon(R.drawable.more_panel_edit_icon);
			morePanel.setFirstText(R.string.more_delete);
			morePanel.setThirdText(R.string.more_edit);
			morePanel.hideSecond();
			morePanel.setFirstClickListener(new MeetingDetailsActivity$delMettingListener(this));
			morePanel.setThirdClickListener(new MeetingDetailsActivity$editMettingListener(this));
			final PopupWindow popuWindow =  morePanel.showPopupWindow();
			// The panel is placed at the bottom right of the page root, offset by 40 and 60
			// pixels.
			morePanel.showPopupWindow().showAtLocation((View) findViewById(R.id.page_root), Gravity.BOTTOM | Gravity.RIGHT, 40, 60);
			popuWindow.setOnDismissListener(new MeetingDetailsActivity$7(this, v));
		}else{
			if (meetingInfo.getStatus() == 0 || meetingInfo.getStatus() == 1) {
				if (containsUser(joinUsers, app.getUserNo() + "")
						|| "-1".equals(joinUsers)) {
				} else {
					bottomLayout.setVisibility(View.GONE);
				}
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * Sends the delete request with the meeting id as a string. MeetingDetailsActivity$8 handles
	 * the reply and closes the page with result 199 on success.
	 */
	static void deleteMeeting(MeetingDetailsActivity activity) {
		activity.app.getAfinalClient().deleteMeeting(activity.app.getUserNo(),
				activity.app.getEnterpriseNo(),
				String.valueOf(activity.meetingInfo.getMeetingid()),
				new MeetingDetailsActivity$8(activity));
	}

	/**
	 * Closes any open more panel when the user comes back to this screen, for example from the
	 * edit page.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (morePanel != null) {
			morePanel.dismissPopup();
		}
	}

	/**
	 * Request 99 with result 99 carries a new comment count in the "commentcount" extra. Request
	 * 199, the edit screen, with result 99 closes this page and passes result 199 to its own
	 * caller. Result 10086 from any request rebuilds all views and shows the details tab, and
	 * initViews also sends a new detail request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==99&&resultCode==99){
			Bundle dataBundle=data.getExtras();
			headView.setCommentCount(dataBundle.getInt("commentcount"),meetingId,"meeting");
		}
		if (requestCode == 199 && resultCode == 99) {
			this.setResult(199);
			finish();
		}
		if (resultCode == 10086) {
			initViews();
			selectTab(0);
		}
	}

}
