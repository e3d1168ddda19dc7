/*
 * Shows the user's system messages as a paged, pull-to-refresh list filtered by read state (未阅/已阅)
 * and by message type. onCreate wires up the list, listeners and header, clears the user's stored
 * push messages when any are counted, and calls loadMessages. loadMessages shows the cached first
 * page for the read state and requests page 1, with the reply arriving through callback ($1).
 * Paging, refresh, type and tab changes all set pageIndex and call requestMessages, which sends
 * the shared pageIndex, pageSize, readState and typeCode fields. Static helpers clean and format
 * message titles and dates for the rows.
 */
package cn.oa.android.app;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.MessageParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MessageInfo;
import cn.oa.android.api.types.MessageType;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyListScrollView;
import cn.oa.android.app.widget.MyListView;
import cn.oa.android.offline.savedata.PushMessageInfoDao;
import cn.oa.android.util.ACache;
import cn.oa.android.util.JSONUtils;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.MyHttpHandler;

public class SystemMessagesActivity extends BaseActivity 
implements MyListScrollView.OnNavigationItemClickListener{
	
	private DetailHeadView headView;
	private MyListScrollView navScrollView;
	TextView emptyText;
	RelativeLayout emptyLayout;
	
	private ACache cache;
	Group<MessageInfo> cachedGroup;
	PushMessageInfoDao messageDao;
	MyHttpHandler httpHandler;
	private String[] readStateLabels;
	String cacheKey;
	/**
	 * Set false by each list result and true by $1.onFailure; $4 requests another page only while
	 * it is false.
	 */
	boolean loading;
	private boolean emptyViewShown;
	/**
	 * pageIndex starts at 1; page 1 replaces the list and may be cached, while higher pages
	 * append.
	 */
	int pageIndex = 1;
	// 每页条数
	private int pageSize = 10;
	Group<MessageInfo> messages = new Group<MessageInfo>();
	MyListView listView;
	SystemMessagesActivity$ListAdapter adapter;
	/**
	 * msgCount is the server's total for the current filter and stays -1 until a page reports it;
	 * $4 compares it with messages.size() to decide whether more pages exist.
	 */
	int msgCount = -1; 
	/**
	 * nowTime comes from a first-page group in updateListState and is sent only by loadMessages,
	 * where the cached page may have just set it; other callers pass an empty time.
	 */
	private String nowTime = "";
	/**
	 * readState is the index of the tapped tab (0 or 1); it is sent with every request and is part
	 * of the cache key.
	 */
	int readState=0;
	String typeCode="";
	private ArrayList<String> typeNames;// 消息类型名称
	
	PopupWindow typePopup;
	List<MessageType> messageTypes;
	List<MessageType> typeList = new ArrayList<MessageType>();
	
	HttpCallBack callback = new SystemMessagesActivity$1(this);
	AdapterView.OnItemClickListener itemClickListener = new SystemMessagesActivity$2(this);
	AdapterView.OnItemClickListener typeClickListener = new SystemMessagesActivity$3(this);

	///////////////////////////////// Base //////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// MobileProbe is called only on SDK versions above 7, here and in onResume and onPause.
		if (android.os.Build.VERSION.SDK_INT > 7)  {
			MobileProbe.onCreate(SystemMessagesActivity.this);
		}

		setContentView(R.layout.system_messages);
		
		typeNames = new ArrayList<String>();
		typeNames.add("news");
		typeNames.add("plan");
		typeNames.add("report");
		typeNames.add("meeting");
		typeNames.add("task");
		typeNames.add("activity");
		typeNames.add("process");
		typeNames.add("efax");
		typeNames.add("duty");
		typeNames.add("join");
		typeNames.add("visit");
		typeNames.add("sms");
		typeNames.add("pms");
		typeNames.add("news_comment");
		typeNames.add("plan_comment");
		typeNames.add("report_comment");
		typeNames.add("meeting_comment");
		typeNames.add("task_comment");
		typeNames.add("activity_comment");
		typeNames.add("process_comment");
		typeNames.add("efax_comment");
		typeNames.add("duty_comment");
		typeNames.add("join_comment");
		typeNames.add("visit_comment");

		listView = (MyListView) SystemMessagesActivity.this
				.findViewById(R.id.listView);
		// The adapter must exist before loadMessages runs, because a cached page is shown through
		// it straight away.
		adapter = new SystemMessagesActivity$ListAdapter(this,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnLastItemVisibleListener(new SystemMessagesActivity$4(this));
		listView.setOnRefreshListener(new SystemMessagesActivity$5(this));
		
		// 顶部菜单，未阅/已阅
		navScrollView = (MyListScrollView) findViewById(R.id.nav);
		navScrollView.setOnNavigationItemClickListener(this);
		readStateLabels = new String[] { "未阅", "已阅" };
		navScrollView.setItems(readStateLabels);
		
		headView=(DetailHeadView) findViewById(R.id.head);
		headView.setRightTextRes(R.string.report_all_read);
		headView.setReplyTextAndIcon(R.string.actionbar_category, R.drawable.sharelist_icon_up);
		headView.setCommentClickListener(new SystemMessagesActivity$6(this));
		emptyLayout=(RelativeLayout) findViewById(R.id.not_work);
		emptyText = (TextView) findViewById(R.id.explain);

		if(messageDao==null){
			messageDao = new PushMessageInfoDao(this);
		}
		
		// When any stored push messages are counted for this user and enterprise, they are deleted
		// before the list loads, and then showNotification is called.
		if(messageDao.countMessages(app.getUserNo(),false,app.getEnterpriseNo())>0){
			messageDao.deleteMessages(app.getUserNo(),app.getEnterpriseNo(),0);
			app.showNotification(0,false,false);
		}
		
		
		// setRefreshing starts the refresh state that $1 ends with refreshComplete.
		listView.setRefreshing();
		loadMessages(0);
	}
	
	@SuppressWarnings("unchecked")
	private void loadMessages(int readState) {
		int userId = app.getUserNo();
		int companyId = app.getEnterpriseNo();
		String moduleStr = "-" + "sysmessages";
		String filterstr = "-" + readState;
		// Example: user 12, enterprise 3 and read state 0 give the key 12-3--sysmessages-0-0, so
		// each user, enterprise and read state has its own cached first page; typeCode is not part
		// of the key.
		cacheKey = userId + "-" + companyId + "-" + moduleStr + "-0" + filterstr;

		String dateString = cacheKey;
		MessageParser parser = new MessageParser();
		// 加载缓存
		if (this.cache == null) {
			this.cache = ACache.get(this);
		}
		dateString = this.cache.getAsString(dateString);
		// An empty or missing cache entry leaves cachedGroup null, so nothing is shown until the
		// server replies.
		cachedGroup = TextUtils.isEmpty(dateString) ? null
				: (Group<MessageInfo>) JSONUtils.consumeList(parser, dateString);
		if (cachedGroup != null && cachedGroup.size() > 0) {
			messages.clear();
			messages.addAll(cachedGroup);
			cachedGroup.setIsCache(1);
			// 更新列表底板状态
			updateListState(cachedGroup, messages.size(), 1);
			adapter.notifyDataSetChanged();
		}
		// 首页要请求
		requestMessages(nowTime,typeCode);
	}
	
	/**
	 * 更新列表底部，修改状态、提示语
	 * 
	 */
	public void updateListState(Group<MessageInfo> articleGroup, int size,
			int index) {

		if (articleGroup != null) {
			msgCount = articleGroup.getMsgCount();
			// The footer is enabled only when the server total exceeds the rows shown and at least
			// one full page is shown; msgCount 25 with 20 shown enables it, and msgCount 8 with 8
			// shown disables it.
			if (msgCount > size && size >= pageSize) {
				listView.setFooterEnabled(true);
			} else {
				listView.setFooterEnabled(false);
			}
			if (index == 1) {
				// The empty layout is attached to the list once, on the first page-1 update.
				if (!emptyViewShown) {
					listView.setEmptyView(emptyLayout);
					emptyViewShown = true;
				}
				nowTime = articleGroup.getNowTime();
				listView.getVisibility();
			}
		}
	}

	/**
	 * 保存缓存
	 */
	public void saveCache(String key, String value) {
		if (this.cache == null) {
			this.cache = ACache.get(this);
		}
		this.cache.put(key, value);
	}
	
	public void removeCache(String key) {
		// cache is created lazily by loadMessages or saveCache, and removeCache does not create
		// it, so one of those must have run first.
		this.cache.remove(key);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7)  {
			MobileProbe.onResume(SystemMessagesActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7)  {
			MobileProbe.onPause(SystemMessagesActivity.this);
		}
	}
	
	// ///////////////////////////////////// Net//////////////////////////////////////////
	
	void requestMessages(String time,String type) {
		// 停止上次请求
		if (httpHandler != null) {
			// When the previous handler's status is RUNNING, e() is called on it and the reference
			// is dropped; a handler in any other state is simply replaced below.
			if (httpHandler.c() == AsyncTask.Status.RUNNING) {
				httpHandler.e();
				httpHandler = null;
			}
		}
		// The returned handler is kept so the next call can check its status.
		httpHandler = app.getAfinalClient().getMsgList(
				app.getUserNo(), app.getEnterpriseNo(),
				pageIndex, pageSize,time,type,readState,callback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Splits a title at the first marker ,主题为 or ,摘要为 scanned last wins: the title is the text
	 * before the comma and the topic the text after it, for example 会议通知,主题为周会 gives 会议通知 and
	 * 主题为周会. Titles arrive after ToDBC, so a full-width comma has already become a plain comma. A
	 * marker in the last four characters is not matched because i + 4 must be below the length.
	 * With no marker, the whole message is the title and the topic is empty.
	 */
	public static String[] getTitleAndTopic(String msg) {
		String[] titleAndTopic = new String[2];

		for (int i = 0; i < msg.length(); i++) {
			if (i + 4 < msg.length()) {
				if (msg.substring(i, i + 4).equals(",主题为")) {
					titleAndTopic[0] = msg.substring(0, i);
					titleAndTopic[1] = msg.substring(i + 1, msg.length());
				} else if (msg.substring(i, i + 4).equals(",摘要为")) {
					titleAndTopic[0] = msg.substring(0, i);
					titleAndTopic[1] = msg.substring(i + 1, msg.length());
				}
			}
		}
		if (titleAndTopic[0] == null) {
			titleAndTopic[0] = msg;
			titleAndTopic[1] = "";
		}
		return titleAndTopic;
	}
	

	/**
	 * Expects text that starts with yyyy-MM-dd HH:mm. Today's messages show characters 11 to 15
	 * (HH:mm), yesterday's show 昨天, and older ones show characters 5 to 10 (MM-dd plus the
	 * following character); yesterday is computed as now minus 24 hours in local time.
	 */
	public static String getDateMsg(String dateMsg) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date yesterdayDate = new Date(System.currentTimeMillis() - 24 * 60 * 60
				* 1000);
		SimpleDateFormat formatter_yesterday = new SimpleDateFormat(
				"yyyy-MM-dd");
		String today = formatter.format(new Date());

		String yesterday = formatter_yesterday.format(yesterdayDate);
		if (dateMsg.substring(0, 10).equals(today)) {
			return (String) dateMsg.subSequence(11, 16);
		} else if (dateMsg.substring(0, 10).equals(yesterday)) {
			return "昨天";
		} else {
			return (String) dateMsg.subSequence(5, 11);
		}
	}
	
	/**
	 * Parses dateString with the given pattern and renders it relative to now: a full 年月日 date
	 * before this year, 刚刚 within a minute, whole hours rounded up for today, 昨天 with HH:mm for
	 * yesterday, otherwise MM月dd日. Example: 90 minutes ago today gives ceil(1.5) = 2, so 2小时前.
	 * Null input or a parse failure returns an empty string.
	 */
	public static String formatDisplayTime(String dateString, String dateOutputPattern) {
		String result = "";
		try {
			if (dateString != null) {
				SimpleDateFormat formatter = new SimpleDateFormat(dateOutputPattern);

				Date dateTime = formatter.parse(dateString);

				// 当前时间
				Date nowTime = new Date();

				SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
				Date yearStart = yearFormat.parse(yearFormat.format(nowTime));
				Date thisYear = new Date(yearStart.getTime());// 当前的年

				SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date dayStart = dayFormat.parse(dayFormat.format(nowTime));
				Date today = new Date(dayStart.getTime()); // 当天
				Date yesterday = new Date(today.getTime() - 1000 * 60 * 60 * 24); // 昨天

				if (dateTime != null) {
					SimpleDateFormat formatter_show = new SimpleDateFormat("MM月dd日");
					long diff = nowTime.getTime() - dateTime.getTime();
					if (dateTime.before(thisYear)) {// 早于今年
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
						result = sdf.format(dateTime);
					} else if (diff < 60 * 1000) {// 一分钟内
						result = "刚刚";
					} else if (diff < 1000 * 60 * 60 * 24 && dateTime.after(today)) {// 大于1分钟少于24小时并且发布时间在今天
						double hours = Math.ceil(diff / (1000.0 * 60 * 60));
						result = (int) hours + "小时前";
					} else if (dateTime.after(yesterday) && dateTime.before(today)) {// 昨天00:00-23:59
						result = "昨天"
								+ new SimpleDateFormat("HH:mm").format(dateTime);
					} else {
						result = formatter_show.format(dateTime);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// 全部标记为已阅
	static void markAllRead(SystemMessagesActivity activity) {
		// Sending -1 as the message id separates mark-all from markRead, which sends the item's
		// msgid.
		activity.app.getAfinalClient().setSysMsgRead(activity.app.getUserNo(), activity.app.getEnterpriseNo(), -1,
				new SystemMessagesActivity$7(activity));
	}
	
	// 单条消息标记为已阅
	static void markRead(SystemMessagesActivity activity, MessageInfo item) {
		activity.app.getAfinalClient().setSysMsgRead(activity.app.getUserNo(), activity.app.getEnterpriseNo(),
				item.getMsgid(), new SystemMessagesActivity$8(activity));
	}
	
	/**
	 * 
	 * 全角转换为半角
	 * 
	 */
	
	public static String ToDBC(String input) {
		
		// Maps the ideographic space (12288) to an ASCII space and shifts the full-width forms
		// 65281 to 65374 down by 65248 onto ASCII 33 to 126; full-width A (65313) becomes A (65).
		char[] c = input.toCharArray();
		
		for (int i = 0; i < c.length; i++) {
			
			if (c[i] == 12288) {
				
				c[i] = (char) 32;
				continue;
				
			}
			
			if (c[i] > 65280 && c[i] < 65375)
				
				c[i] = (char) (c[i] - 65248);
			
		}
		
		return new String(c);
		
	}
	
	/**
	 * 
	 * 过滤特殊字符
	 */
	public static String stringFilter(String str){
		// Four full-width marks become ASCII brackets, an exclamation mark and a colon; 『 and 』
		// are then deleted and the result trimmed.
		str = str.replaceAll("【","[").replaceAll("】","]").replaceAll("！","!").replaceAll("：",":");//替换中文标号  
		String regEx="[『』]"; 
		Pattern p = Pattern.compile(regEx); 
		Matcher m = p.matcher(str); 
		return m.replaceAll("").trim(); 
	}
	
	@Override
	public void onNavigationItemSelected(int position) {
		
		// The list is cleared at once, so rows from the old tab never show, and nowTime and
		// pageIndex are reset before reloading; typeCode is kept, so the type filter carries
		// across tabs.
		readState=position;
		
		messages.clear();
		adapter.notifyDataSetChanged();
		
		nowTime="";
		pageIndex=1;
		
		loadMessages(readState);

	}
	
}
