/*
 * Screen for writing a new report or editing an existing one, built from a kind, a period,
 * recipients, copy recipients, attachments and one or more outlines, each a heading plus detail
 * rows. Intent extras decide whether it is in edit mode and prefill the form. Picker results come
 * back through onActivityResult and land in fields such as toUsers, ccUsers, startTime and
 * endTime. The outlines live in keyList, editTexts, outlineMap and buttonMap, which addOutline,
 * bindOutline, MyAdapter and confirmDeleteOutline keep in step, and buildItemJson turns them into
 * the item JSON. Submitting queues a background task through TaskService and closes the screen,
 * while saving a draft calls AfinalClient.addReport directly.
 */
package cn.oa.android.app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.api.types.WorkPlanDetail;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.NewBottomView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.DialogUtil;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.StringFormat;
import cn.oa.android.util.StringUtil;
import cn.oa.android.util.UiUtil;
import cn.oa.android.util.ViewUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NewReportActivity extends BaseActivity{
	private ScrollView scrollView;
	private LinearLayout attachContainer;
	private LinearLayout sendLayout;
	private LayoutInflater inflater;
	MyAdapter adapter;
	Bundle extras;
	String content="";
	LinearLayout timeLayout ;
	private TextView draftButton;
	private NewItemView toUsersItem;
	private  NewItemView ccItem;
	 LinearLayout outlineContainer;
	  
	 private NewBottomView bottomView;
	 /**
	  * For each outline key, the row maps shown by that outline's MyAdapter. It is the same list
	  * object the adapter holds, so an edit made through either is seen by both. The row at
	  * position i keeps its text under "i" and optional import data under "i_id" and "i_type".
	  */
	 Map<String,List<Map<String,Object>>> outlineMap;

	 ProgressDialog progressDialog;
	private ArrayList<String> outlineData;
	String[] weekSets,monthSets,quarterSets,yearSets;
	int year,month,day;
	/**
	 * Index into typeNames: 0 is daily, 4 is yearly and 5 is other. The server code differs:
	 * submit and saveDraft send 0 for other and reportType + 1 otherwise, and onCreate maps the
	 * server code back the other way.
	 */
	int reportType;
	NewItemView timeItem ;
	String[] typeNames={"日报","周报","月报","季报","年报","其他"};
	NewItemView kindItem,titleItem;
	int typeCode;
	/**
	 * Next index handed to FileUtils.addAttachment; onActivityResult stores the value it returns
	 * and then adds one.
	 */
	private int attachIndex = 0;
	private MyDialog confirmDialog;
	String title, startTime,endTime,toUsers; // 汇报数据
	/**
	 * The title generated for a new report; hasChanges compares the current title against it.
	 */
	private String defaultTitle = "";
	DetailHeadView headView;
	/**
	 * -1 means a new report. Any other value comes from the "id" extra, switches the screen to
	 * edit mode and is sent as the report id.
	 */
	int reportId = -1;
	/**
	 * Index of the last outline added. It starts at -1 so the first addOutline uses slot 0, and it
	 * only grows, even after deletions.
	 */
	private int outlineIndex = -1;
	/**
	 * Twenty slots cap the number of outlines. addOutline overwrites slot n with "key_n" before
	 * using it, so these initial strings never serve as keys.
	 */
	private String[] keys = new String[] { "key0" ,"key1","key2","key3","key4","key5","key6","key7","key8","key9","key10",
			"key11","key12","key13","key14","key15","key16","key17","key18","key19"};
	/**
	 * Outline keys in creation order. A deleted outline's entry is set to "" instead of being
	 * removed, and every loop over this list skips empty entries.
	 */
	ArrayList<String> keyList = new ArrayList<String>();
	/**
	 * Heading EditText for each outline key. Entries stay after their outline is deleted, but
	 * lookups go through keyList, so those entries are skipped.
	 */
	Map<String,Object> editTexts = new HashMap<String, Object>();
	/**
	 * Number of outlines still shown; it decides whether the delete buttons are visible.
	 */
	int outlineCount = 0;
	/**
	 * Delete button under "<key>_del_btn", plus "oneOutline" for the button hidden because its
	 * outline was the only one, so that button can be shown again when another outline is added.
	 */
	Map<String,Object> buttonMap = new HashMap<String, Object>();
	private ArrayList<Map<String, ArrayList<String>>> detailData;
	Map<String, ArrayList<String>> importData;
	Activity activity;
	TextView startTimeView,endTimeView;
	 String ccUsers;
	 boolean flag = false;
	 int submitFlag = 1;
	 /**
	  * Set to 1 only when a draft is saved from the back dialog, so that
	  * SaveDraftReportHttpCallBack then closes the screen.
	  */
	 int backFlag = 0;
	 String tempUserNames,userName;
	 private String executives = ""; // 发送给的人员
		private String fromDraft ;
	/**
	 * Attachment entries shared with FileUtils, PhotosByMoreSelectTask and the queued task. Their
	 * temporary files are cleared whenever the screen closes without submitting.
	 */
	List<Map<String, String>> attachList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe is called only above API level 7, here and in onResume and onPause.
		if(Build.VERSION.SDK_INT > 7){
			MobileProbe.onCreate(NewReportActivity.this);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.report_add);
		userName = app.getUserInfo().getUserName();
		this.extras = getIntent().getExtras();
		confirmDialog = new MyDialog();
		if (extras != null) {
			this.reportId = this.extras.getInt("id", -1);
			this.detailData=(ArrayList<Map<String, ArrayList<String>>>) this.extras.getSerializable("detailData");
			this.outlineData = (ArrayList<String>)this.extras.getParcelableArrayList("outlineData").get(0);
			this.fromDraft = extras.getString("fromdraft");
		}

		RelativeLayout parent = (RelativeLayout)findViewById(R.id.parent);
		parent.setBackgroundColor(Skin.backgroundColor);
		this.scrollView = (ScrollView) findViewById(R.id.contentScrollView);
		
		headView=(DetailHeadView) findViewById(R.id.top_head);
		headView.setBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		headView.showRightButton();
		headView.setRightText("提交");
		if (reportId == -1)
			headView.setTitleText("写汇报");
		else
			headView.setTitleText("修改汇报");
		int[] date = StringFormat.getDate();
		year = date[0];
		month = date[1];
		day = date[2];
		
		weekSets = StringFormat.getAllWeeksSet();
		monthSets = StringFormat.getAllMonthSet(year);
		quarterSets = StringFormat.getAllQuarter(year);
		yearSets = StringFormat.getAllyear(year);
		
		
		this.kindItem = ((NewItemView) findViewById(R.id.kind));
		this.timeItem = ((NewItemView) findViewById(R.id.time));
		this.timeLayout=(LinearLayout) findViewById(R.id.timeLayout);
		this.toUsersItem = ((NewItemView) findViewById(R.id.toUsers));
		this.ccItem = ((NewItemView) findViewById(R.id.ccUsers));
		this.startTimeView=(TextView) findViewById(R.id.startTime);
		this.endTimeView=(TextView) findViewById(R.id.endTime);
		this.titleItem = ((NewItemView) findViewById(R.id.title));
		this.titleItem.setMaxLength(50);
		this.sendLayout = ((LinearLayout) findViewById(R.id.bottom_layout));
		this.outlineContainer = ((LinearLayout) findViewById(R.id.outline_container));
		
		attachList=new ArrayList<Map<String,String>>();
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		this.bottomView= (NewBottomView) findViewById(R.id.idenBottomView);
		
		 // The draft button saves through saveDraft and keeps the screen open, since backFlag
		 // stays 0 on this path.
		 draftButton= (TextView) bottomView.findViewById(R.id.draftButton);//草稿按钮
		 draftButton.setOnClickListener(new callback(NewReportActivity.this,attachList));
		bottomView.setAttachmentLayout(contentLayout, scrollView);
		
	 // 获取类型	
		this.kindItem.setOnClickListener(new kindClick());

		// 获取开始和结束时间
		this.timeItem.setOnClickListener(new timeClick());

		// 选择收件人
		this.toUsersItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewReportActivity.this,
						ColleagueBaseActivity.class);
				// 标记是从那个activity跳转过来的
				intent.putExtra("users", toUsers);
				intent.putExtra("fromReport", true);
				startActivityForResult(intent, 100);
			}
		});
		// 选抄送人发送
		this.ccItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewReportActivity.this,
						ColleagueBaseActivity.class);
				// 标记是从那个activity跳转过来的
				intent.putExtra("users", ccUsers);
				intent.putExtra("fromReport", true);
				startActivityForResult(intent, 101);

			}
		});
		
		this.attachContainer = ((LinearLayout) findViewById(R.id.attach_container));
		this.sendLayout = ((LinearLayout) findViewById(R.id.bottom_layout));
		this.scrollView = ((ScrollView) findViewById(R.id.contentScrollView));
		
		// For a new report the kind defaults to daily and the period to today, written as
		// year-month-day with month + 1 and no zero padding. Start and end time both take that
		// text.
		if (reportId == -1) {//写汇报
			kindItem.setContentText(typeNames[0]);
			defaultTitle = userName + year + "年"
					+ (month + 1) + "月" + day + "日汇报";
			titleItem.setContentText(defaultTitle);
			timeItem.setContentText(year + "-" + (month + 1)
					+ "-" + day);
			startTime = endTime = timeItem.getContentText();
		} else {								//修改汇报;
			// In edit mode only the first ten characters of the stored start and end times, the
			// yyyy-MM-dd part, are kept.
			this.startTime = this.extras.getString("starttime").substring(0, 10);//yyyy-MM-dd
			this.endTime = this.extras.getString("endtime").substring(0, 10);
			
			// Server type 0 is other and shows typeNames[5]; types 1 to 5 show typeNames[type -
			// 1], so type 3 shows 月报.
			if(this.extras.getInt("type", 1) != 0){
				kindItem.setContentText(typeNames[this.extras.getInt("type", 1) - 1]);
			}else{
				kindItem.setContentText(typeNames[5]);
			}		
			
			// Each case sets reportType to the matching typeNames index and rebuilds the period
			// label from startTime. Only the other kind shows the separate start and end views.
			switch (this.extras.getInt("type", 1)) {
						case 0:	// 其他
									reportType=5;
									timeItem.setVisibility(View.GONE);
									timeLayout.setVisibility(View.VISIBLE);
									startTimeView.setText(startTime);
									endTimeView.setText(endTime);
								break;
						case 1:	// 日报	

									reportType=0;
									timeLayout.setVisibility(View.GONE);
							        timeItem.setVisibility(View.VISIBLE);
									timeItem.setContentText(startTime);
								break;
						case 2:	//周报
									reportType=1;
									// The weekly label reads "<year>年<month>月第<n>周 start至end",
									// where n is element 8 of the list
									// StringFormat.getCurrentWeeks returns for the start date.
									String[] weeks = startTime.split("-");
									String mouth = weeks[1];
									int weeksofMouth = StringFormat.getCurrentWeeks(startTime,true).get(8);
									String timeStr = weeks[0]+"年"+mouth+"月"+"第"+weeksofMouth+"周"+" "+startTime+"至"+endTime;							
									timeItem.setContentText(timeStr);
								break;
						case 3:	//月报
									reportType=2;
							        timeLayout.setVisibility(View.GONE);
							        timeItem.setVisibility(View.VISIBLE);
							        String[] months = startTime.split("-");
									String mouths =months[0] +"年"+months[1] +"月";
								    timeItem.setContentText(mouths);
								
								break;
						case 4:	// 季报	
								reportType=3;
								String[] quar = startTime.split("-");
								String quarters = "";
								// The quarter number comes from the start month: 01 gives 1, 04
								// gives 2, 07 gives 3 and 10 gives 4. Any other month leaves it
								// blank.
								if("01".equals(quar[1])){
									quarters = "1";
								}else if("04".equals(quar[1])){
									quarters = "2";
								}else if("07".equals(quar[1])){
									quarters = "3";
								}else if("10".equals(quar[1])){
									quarters = "4";
								}
								String quarterText = quar[0]+"年"+"第"+quarters+"季度"+" "+startTime+"至"+endTime;
								timeLayout.setVisibility(View.GONE);
						        timeItem.setVisibility(View.VISIBLE);
						        timeItem.setContentText(quarterText);
								break;
						case 5:
							  reportType=4;
							timeLayout.setVisibility(View.GONE);
					        timeItem.setVisibility(View.VISIBLE);
					        String[] yearS = startTime.split("-");
					        String years =yearS[0] +"年";
							timeItem.setContentText(years);
							
							break;
			 default:
				 break;
 }
			/**修改汇报的标题更新*/
			titleItem.setContentText(this.extras.getString("title"));
				// Recipient numbers, which are sent to the server, and display names are read from
				// separate extras.
				this.toUsers = this.extras.getString("tousers");
			this.ccUsers = this.extras.getString("cctousers");
			this.toUsersItem.setContentText(this.extras.getString("tousersname"));// 发送人名字
			this.ccItem.setContentText(this.extras.getString("ccname"));// 抄送人名字
			/**修改汇报判断有无附件*/
			if (this.extras.containsKey("attList")) {
				ArrayList<AttachmentInfo> attaList = (ArrayList<AttachmentInfo>) getIntent().getSerializableExtra("attList");
				FileUtils.addAttView(attachList, attachContainer, this, attaList);
			}
		}
		
		this.startTimeView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pickDate(1);
			}
		});
		this.endTimeView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pickDate(2);
			}
		});
		headView.setCommentClickListener(new SendClick());
		this.sendLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The head button submits as soon as checkInput passes. This bottom button asks
				// first, then disables itself before submitting so that a second tap cannot queue
				// another task.
				if (checkInput())
					new AlertDialog.Builder(NewReportActivity.this).setTitle("提示")
							.setMessage("确定发送吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									NewReportActivity.this.sendLayout.setEnabled(false);
									NewReportActivity.this.submit();
								}
							}).setNegativeButton("取消", null).create().show();
			}
		});
		this.inflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		this.activity =  this;
		
		// 新增汇报布局

		if (this.outlineData == null || this.detailData == null) {
			addOutline(this.outlineContainer, null, null);
		} else {

			for (int i = 0; i < this.outlineData.size(); i++) {
				addOutline(this.outlineContainer,
						(Map<String, ArrayList<String>>) this.detailData.get(i),
						this.outlineData.get(i));
			}
		}
		// Restores the recipients saved by onSaveInstanceState. The preference check below runs
		// later and wins when its sign matches.
		if(savedInstanceState!=null){// 从saveInstanceState中恢复保存的数据
			toUsers = savedInstanceState.getString("temp_usernostr");
			tempUserNames = savedInstanceState.getString("temp_usernostr_str");
			if(toUsers!=null&&tempUserNames!=null){
				toUsersItem.setContentText(tempUserNames);
			}
		}
		
		// submit stores the last recipients together with a "userNo-enterpriseNo" sign. They are
		// reused only when that sign matches the current account, so another account does not
		// inherit them.
		SharedPreferences pre = getSharedPreferences("colleages_selected", Context.MODE_PRIVATE);
		String applySign = pre.getString("apply_sign", "");
		if (!TextUtils.isEmpty(applySign)) {
			if (applySign.equals(this.app.getUserNo() + "-"
					+ this.app.getEnterpriseNo())) {
				this.executives = pre.getString("executives_from_report",
						"");
				this.toUsers = pre.getString("usernostr_from_report", "");
				this.toUsersItem.setContentText(this.executives);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT > 7 ){
			MobileProbe.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT > 7){
			MobileProbe.onPause(this);
		}
		// The soft keyboard is hidden whenever the screen is paused.
		UiUtil.hideInputMethod(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("temp_usernostr", toUsers);
		// Saves both the recipient numbers and their display names; onCreate reads them back.
		outState.putString("temp_usernostr_str", toUsersItem.getContentText());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These static values can replace the recipients in onActivityResult, so they are cleared
		// to keep them from reaching the next report screen.
		StringUtil.lastDate=null;
		StringUtil.lastText=null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 100 returns the main recipients and request 101 the copy recipients, both with
		// result code 100. "usernostr" holds the numbers sent to the server and "executives" the
		// names shown.
		if (requestCode == 100
				&& resultCode == 100 && intent != null) {
			this.executives = intent.getStringExtra("executives");
			this.toUsers = intent.getStringExtra("usernostr");
			this.toUsersItem.setContentText(this.executives);
		}
		if (requestCode == 101 && resultCode == 100
				&& intent != null) {
			String ccNames = intent.getStringExtra("executives");
			this.ccUsers = intent.getStringExtra("usernostr");
			this.ccItem.setContentText(ccNames);
		}
		// Request 105 returns a plan id. The plan's details are fetched, and the text at index 13
		// of the first progress entry whose index 7 equals "1" becomes the heading of a new
		// outline. If no entry matches, content keeps its previous value, and addOutline still
		// receives it.
		if(requestCode == 105 && resultCode == RESULT_OK && null != intent){
			Bundle bundle = intent.getExtras();
			String planId = bundle.getString("planid");
			app.getAfinalClient().getPlanInfo(app.getUserNo(), app.getEnterpriseNo(), Integer.valueOf(planId), 0, new AjaxCallBack<Object>() {
				public void onSuccess(Object result) {
					super.onSuccess(result);
					if(null != result){
						if(result instanceof WorkPlanDetail){
							WorkPlanDetail workPlanDetail = (WorkPlanDetail)result;
							ArrayList<String[]> plist = workPlanDetail.getProgress();
							if(null != plist && plist.size() > 0){
								for(String[] progress:plist){
									if(progress[7]!=null&&progress[7].equals("1")){
										content=progress[13];
										break;
									}
								}
								addOutline(outlineContainer, null, content);
							}
						}
					}
				}
			});
		}
		
		// Attachment results. Request 0 with data is a multi-photo pick handled by
		// PhotosByMoreSelectTask; any other qualifying result goes to FileUtils.addAttachment.
		// When both StringUtil values are set, they replace the recipients first.
		if ((resultCode == 200) && (intent != null)
				|| (requestCode == 1) && (resultCode == RESULT_OK)
				|| (requestCode == 0) && (intent != null)) {
			if ((null != StringUtil.lastDate) && (null != StringUtil.lastText)) {
				this.toUsers = StringUtil.lastDate;
				this.toUsersItem.setContentText(StringUtil.lastText);
			}

			if (requestCode == 0) {
				new PhotosByMoreSelectTask(intent, this.activity, this.attachContainer,
						this.attachIndex, this.attachList, this.scrollView)
						.execute();
			} else {
				this.attachIndex = FileUtils.addAttachment(
						this.attachContainer, requestCode, this,
						this.attachList, this.attachIndex, intent,
						this.scrollView);
				this.attachIndex = (1 + this.attachIndex);
			}
		}
	}

	/**
	 * Queues the report for upload rather than sending it here. It builds the request parameters,
	 * remembers the recipients in preferences for the next report, wraps everything with the
	 * attachments in a BackTaskInfo and hands it to TaskService, then returns result 99 and
	 * closes. checkInput must run first, because it sets title and guarantees that toUsers, used
	 * by toUsers.toString(), is non-empty.
	 */
	final void submit() {	
		
		// Example: reportType 2 (monthly) sends type 3, and reportType 5 (other) sends 0.
		int type = reportType == 5 ? 0 : reportType+1;
		
		AjaxParams params = new AjaxParams();
		params.put("userno", String.valueOf(this.app.getUserNo()));
		params.put("enterpriseno", String.valueOf(this.app.getEnterpriseNo()));
		params.put("type", String.valueOf(type));
		params.put("starttime", String.valueOf(this.startTime));
		params.put("endtime", String.valueOf(this.endTime));
		params.put("title", this.title);
		// The content parameter is sent empty; the body text travels in item.
		params.put("content", "");
		params.put("tousers", this.toUsers);
		
		SharedPreferences pre = getSharedPreferences("colleages_selected", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("apply_sign", this.app.getUserNo() + "-"
				+ this.app.getEnterpriseNo());
		editor.putString("usernostr_from_report", this.toUsers.toString());
		editor.putString("executives_from_report", this.executives);
		editor.commit();
		params.put("cctousers", this.ccUsers);
		params.put("item", this.buildItemJson(this.outlineMap));
		System.out.println("明细相关:"+this.buildItemJson(this.outlineMap));	
		// An empty id creates a report. A set id updates that report, and the task also carries it
		// as its update id.
		if(reportId == -1)
			 params.put("id", "");
		 else
			 params.put("id", String.valueOf(reportId));
		
		 BackTaskInfo info = new BackTaskInfo(2, params, "[汇报]" + this.title);
		 if(reportId != -1)	 info.setUpdateId(reportId);
		   info.setTaskType(3);
		   info.setListItem(this.attachList);
		   
		   TaskService.getDownloadManager(getApplicationContext(),app).addTask(info);
		   setResult(99);
		   finish();
	}

	// 检查标题和汇报对象是否填写
	private boolean checkInput() {
		this.title = this.titleItem.getContentText();
		if (TextUtils.isEmpty(this.title)) {
			Toast.makeText(this.activity, "请输入标题", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(this.toUsers)) {
			Toast.makeText(this.activity, "请选择汇报对象", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UiUtil.hideSoftKeyboard(this, this.titleItem.getEditText());
		return super.onTouchEvent(event);
	}
	
	/**
	 * Reports unsaved input: the title differs from defaultTitle, any heading has text, any detail
	 * row is non-empty, or an attachment exists. In edit mode defaultTitle stays "", so any
	 * non-empty title counts as a change.
	 */
	private boolean hasChanges(){
		
		if (!(this.titleItem.getContentText().equals(defaultTitle)) || hasTypedText())
			return true;
		
		boolean flag = false;

		for (int i = 0; i < keyList.size(); i++) {

			if(!TextUtils.isEmpty(keyList.get(i))){	
								
				List<Map<String, Object>> list = outlineMap.get(keyList.get(i));
				
				for (int j = 0; j < list.size(); j++) {

					Map<String, Object> map = list.get(j);
					
					// A row's text sits under its position key, so row j is read with key "j".
					String str = (String) (map.get(String.valueOf(j)) == null ? "" : map.get(String.valueOf(j)));
					
					if (!str.equals("")) {
						flag = true;
						break;
					}

				}
				
				if (flag)
					break;
			}
		}
		
		if (flag || attachList.size() > 0)
			return true;
		
		return false;
	}
	
	final void handleBack() {
	
		// Screens opened with fromdraft "notIsFromdraft" get AddUtils' close dialog; others are
		// offered save draft, discard or cancel. With no changes the temporary attachment files
		// are cleared and the screen closes at once.
		if(hasChanges() && "notIsFromdraft".equals(fromDraft)){
			
			AddUtils.showCloseNewDialog(NewReportActivity.this, attachList);
			
		}else if(hasChanges() && !"notIsFromdraft".equals(fromDraft)){

			DialogUtil.showSaveDraftDialog(this, new DialogUtil.SaveDraftInterFace() {
				
				@Override
					public void onSaveDraft() {
						// backFlag makes SaveDraftReportHttpCallBack close the screen once the
						// draft is saved. The title is read here because checkInput has not run on
						// this path.
						backFlag = 1;
						title = titleItem.getContentText();
						saveDraft();
					}
					
					@Override
					public void onDiscard() {						
						AddUtils.clearTemporaryFile(attachList);
						finish();
						overridePendingTransition(R.anim.down_silent, R.anim.down_out_slow);
					}

					@Override
					public void onCancel() {
					}
				});
		
		}else{
				
				AddUtils.clearTemporaryFile(attachList);
				
				finish();
				overridePendingTransition(R.anim.down_silent, R.anim.down_out_slow);
		  }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// 设置拦截Back键的监听
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.handleBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** 保存草稿 */
	class callback implements OnClickListener {
		Activity context;
		List<Map<String, String>> attachments;

		callback(Activity context, List<Map<String, String>> attachments) {
			this.context = context;
			this.attachments = attachments;
		}

		@Override
		public void onClick(View v) {
			// title is refreshed from the field because otherwise only checkInput updates it.
			title = titleItem.getContentText();
			saveDraft();
		}
	}

//获取类型

	class kindClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Dialog dialog=new AlertDialog.Builder(activity)
					.setItems(new String[]{"日报","周报","月报","季报","年报","其他"},
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									kindItem.setContentText(typeNames[which]);
									reportType = which;
									// Choosing a kind clears both dates. setPeriod sets them again
									// from the kind's default period; for 其他 only pickDate does.
									endTime = startTime = null;
									switch (which) {
									
									case 0://日报
										timeLayout.setVisibility(View.GONE);
								        timeItem.setVisibility(View.VISIBLE);
										setPeriod(year + "-"+ (month + 1) + "-" + day);
										break;
									
									case 1://周报
										timeLayout.setVisibility(View.GONE);
								        timeItem.setVisibility(View.VISIBLE);
										// The weekly, monthly, quarterly and yearly defaults take
										// the entry of each prepared list at the index that
										// StringFormat returns.
										int weekIndex=StringFormat.lastWeekIndex(1);
										setPeriod(weekSets[weekIndex]);
										break;
									
									case 2://月报
										
										timeLayout.setVisibility(View.GONE);
								        timeItem.setVisibility(View.VISIBLE);
								        int monthIndex=StringFormat.lastMonIndex();
										setPeriod(monthSets[monthIndex]);
										
										break;
									case 3://季报
										
										int quarterIndex=StringFormat.lastQuarterIndex();
										timeLayout.setVisibility(View.GONE);
										timeItem.setVisibility(View.VISIBLE);
										setPeriod(quarterSets[quarterIndex]);
										break;
									case 4://年报
										int yearIndex=StringFormat.lastYearIndex();
										timeLayout.setVisibility(View.GONE);
										timeItem.setVisibility(View.VISIBLE);
										setPeriod(yearSets[yearIndex]);
										break;
									case 5://其他
										timeLayout.setVisibility(View.VISIBLE);
								        timeItem.setVisibility(View.GONE);
								        startTimeView.setText("请选择");
								        endTimeView.setText("请选择");
										
										break;
									default:
										break;
									}
									
								}
							})
					.create();	
						
					dialog.show();
		
		}}

//选择时间

	class timeClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			final String[] items;
			// Daily opens a date picker, kinds 1 to 4 open their prepared list, and other returns
			// at once because timeItem is hidden and the start and end views are used instead.
			switch (reportType) {
			case 0:
				pickDate(0);
				return;
			case 1:
				items = weekSets;
				break;
			case 2:
				items = monthSets;
				break;
			case 3:
				items = quarterSets;
				break;
			case 4:
				items = yearSets;
				break;
			default:
				return;
			}
			new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					setPeriod(items[which]);
				}
			}).create().show();
		}
	}

	// 显示所选周期并取其起止日期：周报、季报为"名称 开始至结束"，月报"yyyy年M月"，年报"yyyy年"，日报为日期
	private void setPeriod(String text) {
		timeItem.setContentText(text);
		if (text.contains("至")) {
			String[] range = text.substring(text.indexOf(' ') + 1).split("至");
			startTime = range[0];
			endTime = range[1];
		} else if (text.endsWith("月")) {
			String[] yearMonth = text.split("[年月]");
			Calendar calendar = Calendar.getInstance();
			// Day 1 exists in every month, so Calendar's lenient rollover cannot move the date
			// before the last day is read.
			calendar.set(Integer.parseInt(yearMonth[0]), Integer.parseInt(yearMonth[1]) - 1, 1);
			startTime = yearMonth[0] + "-" + yearMonth[1] + "-1";
			endTime = yearMonth[0] + "-" + yearMonth[1] + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		} else if (text.endsWith("年")) {
			String yearText = text.substring(0, text.length() - 1);
			startTime = yearText + "-1-1";
			endTime = yearText + "-12-31";
		} else {
			startTime = endTime = text;
		}
	}

	// 弹出日期选择框：0 为日报日期，1 为开始时间，2 为结束时间
	private void pickDate(final int which) {
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
				// Calendar months are zero-based, hence pickedMonth + 1. The output is zero
				// padded, so day 5 of month index 0 ends in "-01-05".
				String date = String.format("%d-%02d-%02d", pickedYear, pickedMonth + 1, pickedDay);
				if (which == 0) {
					startTime = endTime = date;
					timeItem.setContentText(date);
				} else if (which == 1) {
					startTime = date;
					startTimeView.setText(date);
				} else {
					endTime = date;
					endTimeView.setText(date);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	class SendClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (checkInput()) {
				submit();
			}
		}
		
	}
	/** 对小标题的操作**/
	final void addOutline(LinearLayout container,
			Map<String, ArrayList<String>> importMap, String text) {
		// The index advances before the limit check, so once twenty outlines exist every further
		// call only shows the toast.
		this.outlineIndex = (1 + this.outlineIndex);
		if (this.outlineIndex < this.keys.length) {
			this.keys[this.outlineIndex] = ("key_" + this.outlineIndex);
			this.keyList.add(this.keys[this.outlineIndex]);
			this.outlineCount = (1 + this.outlineCount);
			View view = this.inflater.inflate(R.layout.report_outline, null);
			
			EditText editText = (EditText) view.findViewById(R.id.tv_edit_desc);
			Button delButton = (Button) view.findViewById(R.id.tv_del_btn);
			LinearLayout addItemLayout = (LinearLayout) view.findViewById(R.id.ll_crm_plan);
			LinearLayout addOutlineLayout = (LinearLayout) view.findViewById(R.id.tv_add_item_desc);
			
			ListView listView = (ListView) view.findViewById(R.id.lv_outlines);
			
			editText.setBackgroundDrawable(Skin.editBackground);
			editText.setHintTextColor(Skin.hintColor);
			editText.setTextColor(Skin.textColor);
			
			
			/**将所有的EditText添加到集合中管理*/
			this.editTexts.put(this.keys[this.outlineIndex], editText);
			// Imported rows get a fixed heading, which a non-null text then replaces.
			// Html.fromHtml strips the markup from that text.
			if ((importMap != null) && (importMap.get("import_list") != null)
					&& (importMap.get("import_list").size() != 0))
				editText.setText("今天完成以下事务：");
			if (text != null)
				editText.setText(Html.fromHtml(text).toString());// 设置段落的文字
			
			/**将所有的button添加到集合中管理*/
			this.buttonMap.put(String.valueOf(this.keys[this.outlineIndex])
					+ "_del_btn", delButton);
			
			addItemLayout.setOnClickListener(new AddDetailListener(
					listView, this.keys[this.outlineIndex]));
			addOutlineLayout.setOnClickListener(new AddOutlineListener());
			container.addView(view);
			
			/**设置每一个明细**/
			bindOutline(listView, this.keys[this.outlineIndex],
					delButton, view, importMap);
		} else {
			Toast.makeText(this.activity, "超出最大增加段落范围", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载段落下的明细列表
	 */
	private void bindOutline(ListView listView, String key,
			Button delButton, View outlineView,
			Map<String, ArrayList<String>> importMap) {
		if ((this.outlineMap == null) || (this.outlineMap.size() <= 0))
			this.outlineMap = new HashMap();
		// The first outline hides its delete button and records it as "oneOutline". Adding a
		// second outline shows both the new button and the recorded one.
		if (this.outlineCount <= 1) {
			delButton.setVisibility(View.GONE);
			this.buttonMap.put("oneOutline", delButton);
		} else if (this.outlineCount > 1) {
			delButton.setVisibility(View.VISIBLE);
			((Button) this.buttonMap.get("oneOutline"))
					.setVisibility(View.VISIBLE);
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// A blank outline starts with two empty rows. An imported one gets one row per
		// "import_list" entry, with the matching "import_id" and "import_type" entries stored
		// under "j_id" and "j_type".
		if (null == importMap) {
			for (int i = 0; i < 2; i++) {
				Map<String, Object> item = new HashMap();
				items.add(item);
			}
		} else {
			for (int j = 0; j < importMap.get("import_list").size(); j++) {
				Map<String, Object> item = new HashMap();
				item.put(String.valueOf(j), importMap.get("import_list").get(j));
				item.put(String.valueOf(String.valueOf(j))+ "_id", importMap.get("import_id").get(j));
				item.put(String.valueOf(String.valueOf(j))+ "_type", importMap.get("import_type").get(j));
				items.add(item);
			}
		}
		
		// The list is registered under key before the adapter is built on it, so outlineMap and
		// the adapter share one list object.
		this.outlineMap.put(key, items);
	    delButton.setOnClickListener(new DelOutlineClickListener(key, outlineView));
		this.adapter = new MyAdapter(this.activity, items, key, listView);
		listView.setAdapter(this.adapter);
		ViewUtil.setListViewHeightBasedOnChilder(listView);
	}

	// 转义 JSON 字符串中的反斜杠和双引号
	private static String escapeJson(String text) {
		// Backslashes are doubled before quotes are escaped. In the other order the backslash just
		// added before a quote would be doubled too, turning a"b into a\\"b instead of a\"b.
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	//数据转json 报文
	private String buildItemJson(Map<String, List<Map<String, Object>>> itemMap) {

		String taskId = "";

		String idType = "";
		StringBuilder builder = new StringBuilder();

		builder.append("[");
		for (int j = 0; j < this.keyList.size(); j++) {
			
			if (!TextUtils.isEmpty(keyList.get(j))) {
				
				List<Map<String, Object>> list = itemMap.get(this.keyList.get(j));
				
				// An outline with no rows gets one empty row, so the loop still runs and emits its
				// heading.
				if ((list.size() <= 0) && (this.editTexts.size() > 0))
					list.add(new HashMap());
				builder.append("[");

				for (int i = 0; i < list.size(); i++) {
					
					Map<String, Object> item = (Map) list.get(i);

					if (i <= 0) {
						builder.append("{");
						// In the heading, newlines become <br/> and spaces become &nbsp;. Detail
						// rows only convert spaces.
						builder.append("\"item_title\":\""
								+ escapeJson(((EditText) this.editTexts.get(this.keyList
										.get(j))).getText().toString())
										.replaceAll("\n", "<br/>")
										.replaceAll(" ", "&nbsp;") + "\",");
						builder.append("\"item_target\":\""
								+ "" + "\",");
						builder.append("\"order\":\"0\",");
						builder.append("\"taskid\":\"" + "" + "\",");
						builder.append("\"idtype\":\"" + ""
								+ "\"");

						builder.append("}");
						if (list.size() > 0)
							builder.append(",");
					}

					String item_title = (String) (item.get(String
							.valueOf(i)) == null ? ""
							: item.get(String.valueOf(i)));
					// taskId and idType are read before the empty-row check; headings send them
					// empty.
					taskId = (String) (item.get(i + "_id") == null ? ""
							: item.get(String.valueOf(String.valueOf(i))
									+ "_id"));
					idType = (String) (item.get(i + "_type") == null ? ""
							: item.get(String.valueOf(String.valueOf(i))
									+ "_type"));

					if (item_title.equals(""))
						continue;
					builder.append("{");
					builder.append("\"item_title\":\""
							+ escapeJson(item_title).replaceAll(" ", "&nbsp;") + "\",");
					builder.append("\"item_target\":\"" + ""
							+ "\",");
					builder.append("\"order\":\"" + (i + 1) + "\",");
					builder.append("\"taskid\":\"" + taskId + "\",");
					builder.append("\"idtype\":\"" + idType + "\"");

					builder.append("}");
					if (i < -1 + list.size())
						builder.append(",");
				}

				// Skipped empty rows can leave a comma before the closing bracket, so it is
				// trimmed here.
				if (builder.charAt(builder.length() - 1) == ',')
					builder.setLength(builder.length() - 1);
				builder.append("]");
				if (j < -1 + this.keyList.size()) {
					builder.append(",");
				}
			}
		}
		builder.append("]");
		// A value that is exactly "null" is emptied, and remaining newlines become <br>.
		String json = builder.toString().replace("\"null\"", "\"\"")
				.replace("\n", "<br>");
		String result = null;
		// Any comma directly before the final "]]" is dropped as well.
		if (json.contains(",]]"))
			result = json.replace(",]]", "]]");
		else
			result = json;
		return result;
	}

	// 保存为草稿
	private void saveDraft() {
		// Saves the current form as a draft through AfinalClient.addReport, with the same type
		// mapping and item JSON as submit plus content and submitFlag. The branches differ only in
		// the id argument: empty for a new report, reportId otherwise.
		AfinalClient client = this.app.getAfinalClient();
		int type = reportType == 5 ? 0 : reportType + 1;
		if (reportId == -1) {
			client.addReport(this.app.getUserNo(), this.app.getEnterpriseNo(), type, this.startTime, this.endTime,
					this.title, "", this.toUsers, this.ccUsers, this.content, this.buildItemJson(this.outlineMap), "",
					this.submitFlag, new SaveDraftReportHttpCallBack());
		} else {
			client.addReport(this.app.getUserNo(), this.app.getEnterpriseNo(), type, this.startTime, this.endTime,
					this.title, "", this.toUsers, this.ccUsers, this.content, this.buildItemJson(this.outlineMap),
					String.valueOf(reportId), this.submitFlag, new SaveDraftReportHttpCallBack());
		}
	}

	/** 保存草稿的回调 */
	private class SaveDraftReportHttpCallBack extends AjaxCallBack<Object> {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			Toast.makeText(activity, "已保存到草稿箱", Toast.LENGTH_SHORT).show();
			// The screen closes only for a draft saved from the back dialog, and the temporary
			// attachment files are cleared first.
			if (backFlag == 1) {
				AddUtils.clearTemporaryFile(attachList);
				finish();
			}
		}
	}

	/**添加段落 */
	class AddOutlineListener implements OnClickListener {
		AddOutlineListener() {
		}

		public void onClick(View v) {
			addOutline(outlineContainer, null, null);
		}
	}
	/**用于实现删除标题的listener*/
	 class DelOutlineClickListener implements OnClickListener {
		String key;
		View view;

		public DelOutlineClickListener(String key, View view) {
			this.key = key;
			this.view = view;
		}

		public void onClick(View v) {
			confirmDeleteOutline(this.key, this.view);
		}
	}
	 /**打开对话框删除段落*/
	    public final void confirmDeleteOutline(final String key,final View view)
	    {
	        new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要删除段落吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                // The key is blanked rather than removed, and the view is only hidden. Every
	                // loop over keyList then skips this outline, so it no longer reaches
	                // buildItemJson or hasChanges.
	                int index = keyList.indexOf(key);
	                if (index >= 0) {
	                    keyList.set(index, "");
	                }
	                view.setVisibility(View.GONE);
	                // The outline count drops; when one outline remains its delete button is hidden.
	                outlineCount = (-1 + outlineCount);
	                if (outlineCount <= 1) {
	                    // With one outline left, this visits its live key and records its button
	                    // as "oneOutline", so bindOutline can show it again when another outline
	                    // is added.
	                    for (String k : keyList) {
	                        if (!TextUtils.isEmpty(k)) {
	                            Button last = (Button) buttonMap.get(k + "_del_btn");
	                            last.setVisibility(View.GONE);
	                            buttonMap.put("oneOutline", last);
	                        }
	                    }
	                }

	            }
	        }).setNegativeButton("取消", null).create().show();
	    }

/**添加明细行*/
	class AddDetailListener implements OnClickListener {
		ListView listView;
		String key;

		public AddDetailListener(ListView listView, String key) {
			this.listView = listView;
			this.key = key;
		}

		public void onClick(View v) {
			// The new empty map goes into the same list the adapter displays, so notifying the
			// adapter is enough to show the extra row.
			NewReportActivity.this.outlineMap.get(this.key).add(new HashMap<String, Object>());
			((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
			ViewUtil.setListViewHeightBasedOnChilder(this.listView);
		}
	}
/** 加载adapter */
	class MyAdapter extends BaseAdapter {
		Context context;
		List<Map<String, Object>> datas;
		String key;
		ListView listView;

		public MyAdapter(Context context,
				List<Map<String, Object>> datas, String key,
				ListView listview) {
			this.context = context;
			this.datas = datas;
			this.key = key;
			this.listView = listview;
		}

		public int getCount() {
			return this.datas.size();
		}

		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view,
				final ViewGroup parent) {
			// 每次重新创建，避免 TextWatcher 重复绑定
			view = LayoutInflater.from(this.context).inflate(
					R.layout.item_report_outline,
					null);
			ImageView imageView = (ImageView) view.findViewById(R.id.tv_del);
			final EditText edit = (EditText) view.findViewById(R.id.outline_item_et);
			Object value = this.datas.get(position).get(String.valueOf(position));
			edit.setText(value == null ? "" : value.toString());
			
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable e) {
					// Every change writes the text back under the position key, which
					// buildItemJson and hasChanges read.
					datas.get(position).put(String.valueOf(position), e.toString());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}			
			});
					
			// The delete icon is hidden on a lone row, so the UI never empties an outline.
			if (this.datas.size() == 1) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);
			}
			imageView.setOnClickListener(new View.OnClickListener() {//点击小x 实现删除
				
				@Override
				public void onClick(View v) {
					removeItem(position);
				}
			});
			
			return view;
		}

		/**
		 * After the removal each later row sits one position lower but still holds keys for its
		 * old position, so each one is copied into a new map under its new keys. Example: rows a,
		 * b, c under "0", "1", "2"; removing 0 leaves b under "1" and c under "2", which are
		 * rewritten to "0" and "1".
		 */
		void removeItem(int position) {
			this.datas.remove(position);
			// 明细按下标存放，删除后把后面各项的键前移
			for (int j = position; j < this.datas.size(); j++) {
				Map<String, Object> item = this.datas.get(j);
				String old = String.valueOf(j + 1);
				Map<String, Object> moved = new HashMap<String, Object>();
				moved.put(String.valueOf(j), item.get(old));
				moved.put(j + "_id", item.get(old + "_id"));
				moved.put(j + "_type", item.get(old + "_type"));
				this.datas.set(j, moved);
			}
			notifyDataSetChanged();
			ViewUtil.setListViewHeightBasedOnChilder(this.listView);
		}

	}
	
	/**
	 * True when any live outline's heading has text. Blank keys find no EditText and are skipped.
	 */
	public final boolean hasTypedText() {
			boolean result = false;
			for (int i = 0; i < keyList.size(); i++) {
				Object tV = editTexts.get(keyList.get(i));
				if ((tV instanceof EditText)
						&& !("".equals(((EditText) tV).getText().toString()))) {
					result = true;
					break;
				}
			}
		return result;
	}	
}
