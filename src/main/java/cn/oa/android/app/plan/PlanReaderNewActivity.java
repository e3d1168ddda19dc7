/*
 * Shows who an item was sent to and how each person responded, in four tabbed grids: everyone,
 * read or joined, unread or declined, and, for meetings and activities, undecided. onCreate reads
 * comma-separated id strings from the cached item or the intent, by visit type, and turns them
 * into four id lists. loadUserLists fills the first page of each list from the local colleague
 * store, fetching unknown ids in the background before bindAdapters attaches the grids. Scrolling
 * a grid to its end loads 20 more, and tapping a person checks access with the server before
 * opening the colleague detail screen.
 */
package cn.oa.android.app.plan;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.ActiveInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MeetingInfo;
import cn.oa.android.api.types.NewUserInfo;
import cn.oa.android.api.types.NewsInfo;
import cn.oa.android.api.types.PlanInfo;
import cn.oa.android.api.types.PmsInfo;
import cn.oa.android.api.types.ReportInfo;
import cn.oa.android.api.types.ScheduleInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.colleague.Colleague_detailActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.GsonUtil;
import cn.oa.android.util.StringUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanReaderNewActivity extends BaseActivity{
	/**
	 * Set once in onCreate to a third of the screen width, even with four columns; the page
	 * listener combines it with tabOffset to get the cursor step.
	 */
	int tabWidth;
	int newsId;
	int newsUserNo;
	private int meetingId;
	int meetingUserNo;
	Button tabButton1;
	Button tabButton2;
	Button tabButton3;
	Button tabButton4;
	/**
	 * Milliseconds of the last accepted remind tap; MyClickListener refuses another within 60 000
	 * ms of it.
	 */
	public long lastRemindTime;
	ViewPager viewPager;
	ImageView cursorImage;
	/**
	 * The remind row and label of the page now showing; onCreate sets them for page 0 and the page
	 * listener replaces them on each change.
	 */
	LinearLayout  remindLayout;
	TextView remindText;
	 MeetingInfo meetingInfo;
	private int type;
	/**
	 * One id list per tab: the id at position p of list k is the user shown in cell p of grid k.
	 */
	ArrayList<Integer> userIds1;
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;
	private GridView gridView4;
	/**
	 * Per-tab maps from user id to details. userMap1 also receives every server fetch, and the
	 * adapters fall back to it.
	 */
	HashMap<Integer, UserInfo> userMap1;
	HashMap<Integer, UserInfo> userMap2;
	HashMap<Integer, UserInfo> userMap3;
	HashMap<Integer, UserInfo> userMap4;
	private List<View> pageViews;
	ColleagueService colleagueService;
	ArrayList<Integer> userIds2, userIds3, userIds4;
	PlanReaderNewActivity$ListAdapter adapterCol1, adapterCol2, adapterCol3, adapterCol4;
	/**
	 * A flag is set when a grid starts loading its next page and all four are cleared when a page
	 * loads, so a grid cannot start a second load while one runs.
	 */
	boolean loadingCol1 = false, loadingCol2 = false, loadingCol3 = false, loadingCol4 = false;

	private String toUsers = "";
	String readUsers = "";
	String unreadUsers = "";
	private String untokenUsers = "";
	private DetailHeadView headView;
	/**
	 * Cells each grid shows: one page of 20 to start, cut to the list size when the list is
	 * smaller, and raised by 20 on each scroll load.
	 */
	int shownCount1 = 20, shownCount2 = 20, shownCount3 = 20, shownCount4 = 20;

	int tabOffset = 0;// 动画图片偏移量
	int currentPage = 0;// 当前页卡编号
	/**
	 * List sizes, computed once in onCreate and shown in the tab labels.
	 */
	private int totalCount1 = 0;
	private int totalCount2 = 0;
	private int totalCount3 = 0;
	private int totalCount4 = 0;
	FinalBitmap bitmapLoader;
	String visitType;
	// 不存在的id
	ArrayList<Integer> invisibleIds;
	View pageView1, pageView2, pageView3,pageView4;
	/**
	 * Either 3 or 4. It sets the cursor width and decides whether page 3 responds in the page
	 * listener.
	 */
	int columnCount = 3;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics probe is called only above API level 7, here and in onResume and onPause.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		// Window features must be requested before setContentView, so these calls come first.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.plan_reader);
		colleagueService = new ColleagueService(this);
		Intent intent = this.getIntent();
		type = intent.getIntExtra("type", 0);
		visitType = intent.getStringExtra("visitType");
		headView = (DetailHeadView) findViewById(R.id.head);
		headView.initHeader();
		// 头像加载缓存
		bitmapLoader = FinalBitmap.create(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.top);
		layout.setBackgroundColor(Skin.topBackgroundColor);
		userIds1 = new ArrayList<Integer>();
		userIds2 = new ArrayList<Integer>();
		userIds3 = new ArrayList<Integer>();
		userIds4 = new ArrayList<Integer>();
		invisibleIds = new ArrayList<Integer>();
		tabButton1 = (Button) findViewById(R.id.btn_first);
		tabButton2 = (Button) findViewById(R.id.btn_second);
		tabButton3 = (Button) findViewById(R.id.btn_third);
		tabButton4 = (Button) findViewById(R.id.btn_four);
		// Each tab button is bound to a fixed page index from 0 to 3.
		tabButton1.setOnClickListener(new PlanReaderNewActivity$MyOnClickListener(this, 0));
		tabButton2.setOnClickListener(new PlanReaderNewActivity$MyOnClickListener(this, 1));
		tabButton3.setOnClickListener(new PlanReaderNewActivity$MyOnClickListener(this, 2));
		tabButton4.setOnClickListener(new PlanReaderNewActivity$MyOnClickListener(this, 3));
		tabButton1.setSelected(true);
		LayoutInflater inflater = getLayoutInflater();
		// All four pages inflate the same layout, so each page has its own grid and its own remind
		// row.
		pageView1 = inflater.inflate(R.layout.person_info1, null);
		pageView2 = inflater.inflate(R.layout.person_info1, null);
		pageView3 = inflater.inflate(R.layout.person_info1, null);
		pageView4 = inflater.inflate(R.layout.person_info1, null);
		// Page 0's remind row is the first target; the page listener swaps it when the page
		// changes.
		remindLayout = (LinearLayout)pageView1.findViewById(R.id.ll_reminder);
		remindText = (TextView)pageView1.findViewById(R.id.unremind_users);
		remindText.setOnClickListener(new PlanReaderNewActivity$MyClickListener(this));
		gridView1 = (GridView)pageView1.findViewById(R.id.colleague1);
		// A transparent selector drawable removes the tap highlight from each grid.
		gridView1.setSelector(new ColorDrawable(0));
		gridView2 = (GridView)pageView2.findViewById(R.id.colleague1);
		gridView2.setSelector(new ColorDrawable(0));
		gridView3 = (GridView)pageView3.findViewById(R.id.colleague1);
		gridView3.setSelector(new ColorDrawable(0));
		gridView4 = (GridView)pageView4.findViewById(R.id.colleague1);
		gridView4.setSelector(new ColorDrawable(0));
		/**计划**/
		if ("plan".equals(visitType)) {
			PlanInfo pi = (PlanInfo) app.getCachedData();
			// A type of 0 picks the direct recipients and any other value the copied ones; report
			// and pms repeat the same split.
			if (type == 0) {
				toUsers = pi.getTousers();
				readUsers = pi.getReadUsers();
				unreadUsers = pi.getUnReaders();
				headView.setTitleText(R.string.title_plan_toHand);
			} else {
				toUsers = pi.getCcUsers();
				readUsers = pi.getCcReaders();
				unreadUsers = pi.getCcUnReaders();
				headView.setTitleText(R.string.task_receive);
			}
		}
		/**活动**/
		else if ("active".equals(visitType)) {
			// Activities use four columns, so the fourth tab is made visible.
			columnCount = 4;
			tabButton4.setVisibility(View.VISIBLE);
			ActiveInfo pi = (ActiveInfo) app.getCachedData();
			toUsers = pi.getReadusers();
			unreadUsers = pi.getRejectusers();
			readUsers = pi.getJoinusers();
			untokenUsers = pi.getUntoken();
			headView.setTitleText(R.string.title_active_details);
		}
		/**汇报**/
		else if ("report".equals(visitType)) {
			ReportInfo ri = (ReportInfo) app.getCachedData();
			if (type == 0) {
				toUsers = ri.getTousers();
				readUsers = ri.getReadUsers();
				unreadUsers = ri.getUnReaders();
				headView.setTitleText(R.string.title_plan_toHand);
			} else {
				toUsers = ri.getCcUsers();
				readUsers = ri.getCcReaders();
				unreadUsers = ri.getCcUnReaders();
				headView.setTitleText(R.string.task_receive);
			}

		}
		/**新闻**/
		else if ("news".equals(visitType)) {
			NewsInfo ni = (NewsInfo) app.getCachedData();
			headView.setTitleText(R.string.title_news_detail);
			newsUserNo = ni.getUserno();
			// The remind row is shown only to the news author or an admin.
			if (app.getUserNo() == newsUserNo || UserPermission.isAdmin(this)) {
				remindLayout.setVisibility(View.VISIBLE);
				remindText.setText("再次提醒未阅人员");
			}
			newsId = ni.getNewsid();
			toUsers = ni.getReceiptusers();
			unreadUsers = ni.getUnreadusers();
			readUsers = ni.getReadusers();
		}
		/**工作管理**/
		else if ("pms".equals(visitType)) {
			PmsInfo pmsInfo = (PmsInfo) app.getCachedData();
			if (type == 0) {
				toUsers = pmsInfo.getReadusers();
				readUsers = pmsInfo.getHasReaders();
				unreadUsers = pmsInfo.getUnReaders();
				headView.setTitleText(R.string.title_pms);
			} else {
				toUsers = pmsInfo.getCctousers();
				readUsers = pmsInfo.getCcReaders();
				unreadUsers = pmsInfo.getCcUnReaders();
				headView.setTitleText(R.string.task_receive);
			}
		}
		/**拜访**/
		else if ("visit".equals(visitType)) {
			// Visit lists come from intent extras, not from app.getCachedData().
			toUsers = intent.getStringExtra("remarkers");
			readUsers = intent.getStringExtra("isremark");
			unreadUsers = intent.getStringExtra("unmarkers");
			headView.setTitleText(R.string.title_plan_toHand);
		}
		/**自定义**/
		else if ("custom".equals(visitType)) {

		}
		/**日程**/
		else if ("schedule".equals(visitType)) {
			headView.setTitleText(R.string.title_oa_msg);
			ScheduleInfo scheduleInfo = (ScheduleInfo) app.getCachedData();
			toUsers = scheduleInfo.getJoinusers();
			readUsers = scheduleInfo.getReaduser();
			unreadUsers = scheduleInfo.getUnreaduser();
		}
		/**会议**/
		else if ("meeting".equals(visitType)) {
			// Meetings use four columns, with the fourth tab holding the untreated ids.
			columnCount = 4;
			tabButton4.setVisibility(View.VISIBLE);
			meetingInfo = (MeetingInfo) app.getCachedData();
			// The remind row is shown to the meeting's creator, an admin, or a viewer whose user
			// name equals the host name.
			if (app.getUserNo() == meetingInfo.getUserno() || UserPermission.isAdmin(this) || app.getUserInfo().getUserName().equals(meetingInfo.getHostname())) {
				remindLayout.setVisibility(View.VISIBLE);
				remindText.setText("再次提示确认");
			}
			meetingId = meetingInfo.getMeetingid();
			meetingUserNo = meetingInfo.getUserno();
			toUsers = meetingInfo.getJoinuser();
			readUsers = meetingInfo.getJoinId();
			unreadUsers = meetingInfo.getSitOutId();
			untokenUsers = meetingInfo.getUntreatedId();
			headView.setTitleText(R.string.title_meeting);
		}
		
		// Null strings become "" so the split calls below never run on null; types that set
		// nothing, such as custom, also end here with empty strings.
		toUsers = (toUsers == null) ? "" : toUsers;
		readUsers = (readUsers == null) ? "" : readUsers;
		unreadUsers = (unreadUsers == null) ? "" : unreadUsers;
		untokenUsers = (untokenUsers == null) ? "" : untokenUsers;
		
		// Each id list keeps the order of its source string; the totals below are read from these
		// lists.
		userIds1 = StringUtil.StringToInt(toUsers.split(","));
		userIds2 = StringUtil.StringToInt(readUsers.split(","));
		if(userIds3!=null)
			userIds3 = StringUtil.StringToInt(unreadUsers.split(","));
		else
			userIds3 = null;
		userIds4 = StringUtil.StringToInt(untokenUsers.split(","));
		totalCount1 = userIds1.size();
		totalCount2 = userIds2.size();
		totalCount3 = userIds3.size();
		totalCount4 = userIds4.size();
		// 初始化显示总数
		if ("meeting".equals(visitType)) {
			tabButton1.setText("共邀请("+totalCount1+")");
			tabButton2.setText("参加("+totalCount2+")");
			tabButton3.setText("不出席("+totalCount3+")");
			tabButton4.setText("未确认("+totalCount4+")");
		} else if ("active".equals(visitType)) {
			tabButton1.setText("全部人员("+totalCount1+")");
			tabButton2.setText("参加("+totalCount2+")");
			tabButton3.setText("不参加("+totalCount3+")");
			tabButton4.setText("未表态("+totalCount4+")");
		} else {
			tabButton2.setText("已阅("+totalCount2+")");
			tabButton3.setText("未阅("+totalCount3+")");
			tabButton1.setText("全部人员("+totalCount1+")");
		}
		
		// Loading starts only when the everyone list has at least one id; otherwise no adapters
		// are ever bound.
		if (userIds1 != null && userIds1.size() > 0) {
			loadUserLists(userIds1, userIds2, userIds3, userIds4);
		}
		// 页卡切换，初始化
		cursorImage = (ImageView) findViewById(R.id.cursor);
		// Worked example: a 1080 px screen with 4 columns gives a cursor width of 270, tabWidth
		// 360 and tabOffset (270 - 360) / 2 = -45. With 3 columns, the cursor width equals
		// tabWidth and tabOffset is 0.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		ViewGroup.LayoutParams params = cursorImage.getLayoutParams();
		params.width = screenWidth / columnCount;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		cursorImage.setLayoutParams(params);
		tabWidth = screenWidth / 3;
		tabOffset = (screenWidth / columnCount - tabWidth) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(tabOffset, 0); // 将动画图片平移到中间位置
		cursorImage.setImageMatrix(matrix);

		viewPager = (ViewPager) findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();
		pageViews.add(pageView1);
		pageViews.add(pageView2);
		pageViews.add(pageView3);
		pageViews.add(pageView4);
		// The pager always holds four pages; with three columns, the fourth page stays unreachable
		// from a hidden tab button.
		viewPager.setAdapter(new PlanReaderNewActivity$MyViewPagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PlanReaderNewActivity$MyOnPageChangeListener(this));
		// The listener consumes every touch, so pages change only through the tab buttons.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/**屏蔽viewpager左右滚动**/
				return true;
			}
		});
	}
	
	/**
	 * Prepares the first page of each tab. It creates fresh maps and looks up each first-page id
	 * in the local store: known users go into the tab's map, and unknown ids are gathered into one
	 * comma list. It then sets the scroll listeners. If any ids are unknown, LoadOneCol fetches
	 * them and binds afterwards; otherwise the adapters are bound at once.
	 */
	private void loadUserLists(final ArrayList<Integer> ids1, final ArrayList<Integer> ids2, final ArrayList<Integer> ids3, final ArrayList<Integer> ids4) {
		userMap1 = new HashMap<Integer, UserInfo>();
		userMap2 = new HashMap<Integer, UserInfo>();
		userMap3 = new HashMap<Integer, UserInfo>();
		userMap4 = new HashMap<Integer, UserInfo>();
		StringBuilder userStr = new StringBuilder();
		// 全部人员
		if (ids1.get(0) == 0 || ids1.get(0) == 1) {
			ids1.clear();
			Group<UserInfo> group = colleagueService.getUsers(app.getUserNo(), app.getEnterpriseNo(), false);
			UserInfo temp;
			for (int i = 0; i < group.size(); i++) {
				temp = group.get(i);
				if (temp.userName == null) {
					// Nameless users from the full list are fetched from the server but never
					// added to invisibleIds.
					userStr.append(temp.userNo + ",");
				} else {
					userMap1.put(temp.getUserNo(), temp);
				}
				ids1.add(temp.getUserNo());
			}
			// As below, the first page is min(size, 20).
			if (ids1.size() < 20)
				shownCount1 = ids1.size();
		} else {
			// Worked example: a list of 7 ids gives shownCount1 7, and a list of 45 ids keeps 20.
			if (ids1.size() < 20)
				shownCount1 = ids1.size();
			else if (ids1.size() == 0)
				shownCount1 = 0;
			for (int j = 0; j < shownCount1; j++) {
				int tmpId = ids1.get(j);
				UserInfo info = colleagueService.getUserInfo(app.getUserNo(), tmpId, app.getEnterpriseNo());
				// A missing name sends the id to the server fetch, and a zero userNo also marks
				// the id as unknown to the store.
				if (info.userName == null) {
					if (info.userNo == 0)
						invisibleIds.add(tmpId);
					userStr.append(tmpId + ",");
				} else {
					userMap1.put(tmpId, info);
				}
			}
		}
		// 已阅人员
		if (ids2 != null && ids2.size() >= 0) {
			if (ids2.size() < 20)
				shownCount2 = ids2.size();
			else if (ids2.size() == 0)
				shownCount2 = 0;
			for (int j = 0; j < shownCount2; j++) {
				int tmpId = ids2.get(j);
				UserInfo info = colleagueService.getUserInfo(app.getUserNo(), tmpId, app.getEnterpriseNo());
				if (info.userName == null) {
					if (info.userNo == 0)
						invisibleIds.add(tmpId);
					userStr.append(tmpId + ",");
				} else {
					userMap2.put(tmpId, info);
				}
			}
		}
		// 未阅人员
		if (ids3 != null && ids3.size() >= 0) {
			if (ids3.size() < 20)
				shownCount3 = ids3.size();
			else if (ids3.size() == 0)
				shownCount3 = 0;
			for (int j = 0; j < shownCount3; j++) {
				int tmpId = ids3.get(j);
				UserInfo info = colleagueService.getUserInfo(app.getUserNo(), tmpId, app.getEnterpriseNo());
				if (info.userName == null) {
					if (info.userNo == 0)
						invisibleIds.add(tmpId);
					userStr.append(tmpId + ",");
				} else {
					userMap3.put(tmpId, info);
				}
			}
		}
		// 未确认
		if (ids4 != null && ids4.size() >= 0) {
			if (ids4.size() < 20)
				shownCount4 = ids4.size();
			else if (ids4.size() == 0)
				shownCount4 = 0;
			for (int j = 0; j < shownCount4; j++) {
				int tmpId = ids4.get(j);
				UserInfo info = colleagueService.getUserInfo(app.getUserNo(), tmpId, app.getEnterpriseNo());
				if (info.userName == null) {
					if (info.userNo == 0)
						invisibleIds.add(tmpId);
					userStr.append(tmpId + ",");
				} else {
					userMap4.put(tmpId, info);
				}
			}
		}
		gridView1.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A new page loads only when scrolling stops with the last shown cell visible and
				// ids remain. Worked example: with 20 of 45 shown and last visible position 19,
				// shownCount1 becomes 40 and the task loads ids 20 to 39.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == shownCount1 - 1
						&& shownCount1 < ids1.size()) {
					if (loadingCol1) {
						return;
					}
					// The flag is set before the task starts, so a second idle event during the
					// load returns early.
					loadingCol1 = true;
					shownCount1 += 20;
					// The task receives the shared id list, map and adapter and updates them when
					// it finishes.
					PlanReaderNewActivity$LoadPersonInfo task = new PlanReaderNewActivity$LoadPersonInfo(PlanReaderNewActivity.this, shownCount1, ids1, userMap1, adapterCol1);
					task.execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Grids 2 to 4 repeat grid 1's rule with their own count, flag, id list and adapter.
		gridView2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == shownCount2 - 1
						&& shownCount2 < ids2.size()) {
					if (loadingCol2) {
						return;
					}
					loadingCol2 = true;
					shownCount2 += 20;
					PlanReaderNewActivity$LoadPersonInfo task = new PlanReaderNewActivity$LoadPersonInfo(PlanReaderNewActivity.this, shownCount2, ids2, userMap2, adapterCol2);
					task.execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		gridView3.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == shownCount3 - 1
						&& shownCount3 < ids3.size()) {
					if (loadingCol3) {
						return;
					}
					loadingCol3 = true;
					shownCount3 += 20;
					PlanReaderNewActivity$LoadPersonInfo task = new PlanReaderNewActivity$LoadPersonInfo(PlanReaderNewActivity.this, shownCount3, ids3, userMap3, adapterCol3);
					task.execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		gridView4.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == shownCount4 - 1
						&& shownCount4 < ids4.size()) {
					if (loadingCol4) {
						return;
					}
					loadingCol4 = true;
					shownCount4 += 20;
					PlanReaderNewActivity$LoadPersonInfo task = new PlanReaderNewActivity$LoadPersonInfo(PlanReaderNewActivity.this, shownCount4, ids4, userMap4, adapterCol4);
					task.execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// A length above 1 means at least one id plus a trailing comma; removing the comma gives a
		// list such as "12,34".
		if (userStr.length() > 1) {
			userStr.deleteCharAt(userStr.length() - 1);
			PlanReaderNewActivity$LoadOneCol task = new PlanReaderNewActivity$LoadOneCol(this, userStr.toString());
			task.execute();
		} else {
			bindAdapters();
		}
	}
	
	/**
	 * Called from both loader tasks' doInBackground. It asks the server for the given ids, parses
	 * the reply into a map and merges all of it into userMap1, then writes the map to the local
	 * store without the ids in invisibleIds. Returns true for a non-null reply and null for a null
	 * reply or any caught error, and both tasks treat null as failure.
	 */
	public final Boolean fetchUserInfos(String idstr) {
		ApiClient client = app.getApiClient();
		try {
			String response = client.getColleagues(app.getUserNo(), app.getEnterpriseNo(), idstr);
			if (response != null) {
				JSONObject json = new JSONObject(response);
				HashMap<Integer, UserInfo> result = UserParser.parseInfo(json);
				// The merge comes before the removal, so users in invisibleIds can still be
				// displayed even though they are not stored.
				userMap1.putAll(result);
				// Removing entries here affects only what batchUpdateUsers receives.
				for (int i = 0; i < invisibleIds.size(); i++) {
					result.remove(invisibleIds.get(i));
				}
				colleagueService.batchUpdateUsers(app.getUserNo(), app.getEnterpriseNo(), result);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Replaces all four adapters, each over its tab's map and id list, with the count set to the
	 * tab's current shown count, then installs the tap handlers. Runs after the first load, either
	 * directly from loadUserLists or from LoadOneCol.
	 */
	final public void bindAdapters() {
		adapterCol1 = new PlanReaderNewActivity$ListAdapter(this, this, userMap1, userIds1);
		gridView1.setAdapter(adapterCol1);
		adapterCol1.setCount(shownCount1);

		adapterCol2 = new PlanReaderNewActivity$ListAdapter(this, this, userMap2, userIds2);
		gridView2.setAdapter(adapterCol2);
		adapterCol2.setCount(shownCount2);

		adapterCol3 = new PlanReaderNewActivity$ListAdapter(this, this, userMap3, userIds3);
		gridView3.setAdapter(adapterCol3);
		adapterCol3.setCount(shownCount3);
		
		adapterCol4 = new PlanReaderNewActivity$ListAdapter(this, this, userMap4, userIds4);
		gridView4.setAdapter(adapterCol4);
		adapterCol4.setCount(shownCount4);

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Grid 1 reads only userMap1. A missing entry becomes an empty UserInfo whose
				// number is still sent to the server.
				UserInfo info = userMap1.get(userIds1.get(position));
				if (info == null) {
					info = new UserInfo();
				}
				int id = userIds1.get(position);
				final UserInfo infoDone = info;
				// The server reply decides whether the viewer may open this colleague; the
				// progress indicator is dismissed on every result.
				app.getAfinalClient().getOtherUserInfo(app.getUserNo(), app.getEnterpriseNo(), info.getUserNo(), new HttpCallBack() {

					@Override
					public final void onResult(Object result, boolean hasError, String errString) {
						PlanReaderNewActivity.this.dismissProgress();
						if (hasError) {
							PlanReaderNewActivity.this.showShortToast(errString);
						} else {
							String objectResult = (String) result;
							NewUserInfo newUser = GsonUtil.fromJson(PlanReaderNewActivity.this, objectResult, NewUserInfo.class);
							// A reply that cannot be parsed is treated as code 1003, the
							// no-permission case.
							if (newUser == null) {
								// json error
								newUser = new NewUserInfo();
								newUser.setReturncode(1003);
							}

							// Code 1000 refreshes the stored user and opens the detail screen with
							// the user's number. Code 1003 shows a no-permission toast and 1007 a
							// has-left toast; any other code shows a network message.
							if (newUser.getReturncode() == 1000) {
								// A failed store update is only printed, and the detail screen
								// still opens.
								try {
									new ColleagueService(PlanReaderNewActivity.this).updateUserInfo(app.getUserNo(), app.getEnterpriseNo(), infoDone,
											infoDone.getUserNo());
								} catch (Exception e) {
									e.printStackTrace();
								}

								Bundle bundle = new Bundle();
								bundle.putInt("id", infoDone.getUserNo());
								Intent intent = new Intent();
								intent.setClass(PlanReaderNewActivity.this, Colleague_detailActivity.class);
								intent.putExtras(bundle);
								PlanReaderNewActivity.this.startActivity(intent);
							} else if (newUser.getReturncode() == 1003) {
								PlanReaderNewActivity.this.showShortToast("您没有查看权限.");
							} else if (newUser.getReturncode() == 1007) {
								PlanReaderNewActivity.this.showShortToast("该人员已离职.");
							} else {
								PlanReaderNewActivity.this.showShortToast("网络不稳定，请稍后再试.");
							}
						}
					}

					@Override
					public final void onFailure() {
						PlanReaderNewActivity.this.showProgress(0);
					}
				});
			}
		});
		// Grids 2 to 4 repeat grid 1's flow with their own adapter and ids; the adapter also finds the
		// users fetched into userMap1.
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Unlike grid 1, grids 2 to 4 go through the adapter, so the userMap1 fallback
				// applies to them.
				UserInfo info = (UserInfo) adapterCol2.getItem(position);
				if (info == null) {
					info = new UserInfo();
				}
				int id = userIds2.get(position);
				final UserInfo infoDone = info;
				app.getAfinalClient().getOtherUserInfo(app.getUserNo(), app.getEnterpriseNo(), info.getUserNo(), new HttpCallBack() {

					@Override
					public final void onResult(Object result, boolean hasError, String errString) {
						PlanReaderNewActivity.this.dismissProgress();
						if (hasError) {
							PlanReaderNewActivity.this.showShortToast(errString);
						} else {
							String objectResult = (String) result;
							NewUserInfo newUser = GsonUtil.fromJson(PlanReaderNewActivity.this, objectResult, NewUserInfo.class);
							if (newUser == null) {
								// json error
								newUser = new NewUserInfo();
								newUser.setReturncode(1003);
							}

							if (newUser.getReturncode() == 1000) {
								try {
									new ColleagueService(PlanReaderNewActivity.this).updateUserInfo(app.getUserNo(), app.getEnterpriseNo(), infoDone,
											infoDone.getUserNo());
								} catch (Exception e) {
									e.printStackTrace();
								}

								Bundle bundle = new Bundle();
								bundle.putInt("id", infoDone.getUserNo());
								Intent intent = new Intent();
								intent.setClass(PlanReaderNewActivity.this, Colleague_detailActivity.class);
								intent.putExtras(bundle);
								PlanReaderNewActivity.this.startActivity(intent);
							} else if (newUser.getReturncode() == 1003) {
								PlanReaderNewActivity.this.showShortToast("您没有查看权限.");
							} else if (newUser.getReturncode() == 1007) {
								PlanReaderNewActivity.this.showShortToast("该人员已离职.");
							} else {
								PlanReaderNewActivity.this.showShortToast("网络不稳定，请稍后再试.");
							}
						}
					}

					@Override
					public final void onFailure() {
						PlanReaderNewActivity.this.showProgress(0);
					}
				});
			}
		});
		gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				UserInfo info = (UserInfo) adapterCol3.getItem(position);
				if (info == null) {
					info = new UserInfo();
				}
				int id = userIds3.get(position);
				final UserInfo infoDone = info;
				app.getAfinalClient().getOtherUserInfo(app.getUserNo(), app.getEnterpriseNo(), info.getUserNo(), new HttpCallBack() {

					@Override
					public final void onResult(Object result, boolean hasError, String errString) {
						PlanReaderNewActivity.this.dismissProgress();
						if (hasError) {
							PlanReaderNewActivity.this.showShortToast(errString);
						} else {
							String objectResult = (String) result;
							NewUserInfo newUser = GsonUtil.fromJson(PlanReaderNewActivity.this, objectResult, NewUserInfo.class);
							if (newUser == null) {
								// json error
								newUser = new NewUserInfo();
								newUser.setReturncode(1003);
							}

							if (newUser.getReturncode() == 1000) {
								try {
									new ColleagueService(PlanReaderNewActivity.this).updateUserInfo(app.getUserNo(), app.getEnterpriseNo(), infoDone,
											infoDone.getUserNo());
								} catch (Exception e) {
									e.printStackTrace();
								}

								Bundle bundle = new Bundle();
								bundle.putInt("id", infoDone.getUserNo());
								Intent intent = new Intent();
								intent.setClass(PlanReaderNewActivity.this, Colleague_detailActivity.class);
								intent.putExtras(bundle);
								PlanReaderNewActivity.this.startActivity(intent);
							} else if (newUser.getReturncode() == 1003) {
								PlanReaderNewActivity.this.showShortToast("您没有查看权限.");
							} else if (newUser.getReturncode() == 1007) {
								PlanReaderNewActivity.this.showShortToast("该人员已离职.");
							} else {
								PlanReaderNewActivity.this.showShortToast("网络不稳定，请稍后再试.");
							}
						}
					}

					@Override
					public final void onFailure() {
						PlanReaderNewActivity.this.showProgress(0);
					}
				});
			}
		});
		gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				UserInfo info = (UserInfo) adapterCol4.getItem(position);
				if (info == null) {
					info = new UserInfo();
				}
				int id = userIds4.get(position);
				final UserInfo infoDone = info;
				app.getAfinalClient().getOtherUserInfo(app.getUserNo(), app.getEnterpriseNo(), info.getUserNo(), new HttpCallBack() {

					@Override
					public final void onResult(Object result, boolean hasError, String errString) {
						PlanReaderNewActivity.this.dismissProgress();
						if (hasError) {
							PlanReaderNewActivity.this.showShortToast(errString);
						} else {
							String objectResult = (String) result;
							NewUserInfo newUser = GsonUtil.fromJson(PlanReaderNewActivity.this, objectResult, NewUserInfo.class);
							if (newUser == null) {
								// json error
								newUser = new NewUserInfo();
								newUser.setReturncode(1003);
							}

							if (newUser.getReturncode() == 1000) {
								try {
									new ColleagueService(PlanReaderNewActivity.this).updateUserInfo(app.getUserNo(), app.getEnterpriseNo(), infoDone,
											infoDone.getUserNo());
								} catch (Exception e) {
									e.printStackTrace();
								}

								Bundle bundle = new Bundle();
								bundle.putInt("id", infoDone.getUserNo());
								Intent intent = new Intent();
								intent.setClass(PlanReaderNewActivity.this, Colleague_detailActivity.class);
								intent.putExtras(bundle);
								PlanReaderNewActivity.this.startActivity(intent);
							} else if (newUser.getReturncode() == 1003) {
								PlanReaderNewActivity.this.showShortToast("您没有查看权限.");
							} else if (newUser.getReturncode() == 1007) {
								PlanReaderNewActivity.this.showShortToast("该人员已离职.");
							} else {
								PlanReaderNewActivity.this.showShortToast("网络不稳定，请稍后再试.");
							}
						}
					}

					@Override
					public final void onFailure() {
						PlanReaderNewActivity.this.showProgress(0);
					}
				});
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7){
			MobileProbe.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7){
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

	// 返回键关闭页面并播放退出动画
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the activity_in and activity_out transition, and the event is
		// still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition ( R.anim.activity_in, R.anim.activity_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
