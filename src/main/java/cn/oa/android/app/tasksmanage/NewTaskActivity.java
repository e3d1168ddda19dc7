/*
 * Drives one form that creates a task, creates a sub-task or edits an existing task, picked by the
 * "type" intent extra. onCreate wires the views, and pickers it launches report back through
 * onActivityResult, which fills shared fields such as joinUserIds, accepterUserId, handlerUserId,
 * viewPermission, viewUserNo, the category strings and the attachments list. The publish button
 * checks the form and calls submitTask, which packs the fields into AjaxParams, queues a
 * BackTaskInfo on TaskService and finishes with result 99. The back key and header back both go
 * through handleBack, which can save a draft through AfinalClient.addTask, after UpLoadTask
 * uploads any attachments.
 */
package cn.oa.android.app.tasksmanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.api.types.TaskInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.common.UpLoadThread;
import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.NewBottomView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.TimeDialog;
import cn.oa.android.util.DialogUtil;
import cn.oa.android.util.DialogUtil.SaveDraftInterFace;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.MyTextWatcher;
import cn.oa.android.util.StringFormat;
import cn.oa.android.util.StringUtil;
import cn.oa.android.util.UiUtil;
import cn.oa.android.util.ViewUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in package-level fields so the anonymous listeners, the inner classes and
 * onActivityResult can all read and write it between the moment the screen opens and the moment
 * the task is submitted.
 */
public class NewTaskActivity extends BaseActivity {
	// 任务类型： 0新建任务，1新建子任务，2编辑任务
	int openType;
	private String fromDraft;			// 是否来自草稿
	/**
	 * Holds the id of the edited task, or the parent id passed in for a sub-task; submitTask and
	 * the draft paths reset it to 0 when the task is new.
	 */
	int taskId;

	String taskName;					// 任务名称
	String startDate;					// 开始时间
	String endDate;						// 结束时间
	String notes;
	int priority;						// 优先级
	String joinUserIds;					// 执行人
	int accepterUserId;					// 验收人
	int handlerUserId;					// 负责人
	/**
	 * Comma-joined attachment ids; before sending, one leading and one trailing comma are removed.
	 */
	String uploadedIds = "";			// 附件ID列表
	String viewPermission = "2";		// 共享者，1.所有人，2.不共享，3.指定人员可见
	String viewUserNo = "";				// 只有是3.时才会有此返回

	/**
	 * Stays 0 unless an existing task is edited, in which case it comes from TaskInfo.getModelid.
	 */
	int modelId;

	/**
	 * The same list object is handed to BtnPhotoOnClick, FileUtils, PhotosByMoreSelectTask,
	 * UpLoadTask and BackTaskInfo, so entries added by any of them are what gets submitted; a
	 * non-empty list also counts as unsaved input.
	 */
	List<Map<String, String>> attachments;				// 选择的附件列表

	private ScrollView scrollView;
	private NewBottomView bottomView;
	private LinearLayout attachmentContainer;
	private ImageView arrowImage;
	private int parentId;				// 父任务id
	/**
	 * Written by submitTask with the parent id it resolved, and read back as the parent when
	 * isChildTask is true.
	 */
	private int lastParentId;
	/**
	 * When true, onCreate forces openType to 1 and submitTask takes the parent from lastParentId.
	 */
	private boolean isChildTask;
	private int resolvedParentId;		// 提交时使用的父任务id
	/**
	 * Set to 1 when the user chooses to save a draft.
	 */
	int submitFlag;						// 是否保存草稿
	/**
	 * Passed unchanged as the mode argument of AfinalClient.addTask in both draft paths.
	 */
	int mode = 1;
	private TextView photoButton;
	TimeDialog timeDialog;

	DetailHeadView headView;
	NewItemView nameItem;				// 任务名称
	NewItemView startDateItem;			// 任务开始时间
	NewItemView endDateItem;			// 任务结束时间
	NewItemView joinUsersItem;			// 参与人
	private NewItemView accepterItem;	// 验收人
	NewItemView handlerItem;			// 负责人
	NewItemView shareItem;				// 共享者
	EditText notesEdit;					// 任务描述

	TextView priority4Button;			// 优先级
	TextView priority3Button;
	TextView priority2Button;
	TextView priority1Button;

	private int pendingId = -1;

	private MyDialog dialog;

	 private String shareName="";
	 /**
	  * Running attachment count handed to FileUtils.addAttachment and PhotosByMoreSelectTask;
	  * onActivityResult stores the count returned by addAttachment plus one.
	  */
	 private int attachmentCount = 0;

	 NewItemView categoryItem;		// 任务类型
	 /**
	  * Comma-joined ids, filled either by parseCategories when editing or by the type screen
	  * result (request 911).
	  */
	 String categoryIds = "";	// 任务类型id
	 String categoryNames = ""; 	// 任务类型name，发布任务时提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up every field with defaults for a new task, then overwrites them from the intent's
		// TaskInfo when editing, and attaches the date pickers last because TimeDialog needs both
		// date value views.
		super.onCreate(savedInstanceState);

		// The analytics probe is only called on SDK levels above 7.
		if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(NewTaskActivity.this);
        }
		setContentView(R.layout.new_task);

		RelativeLayout main = (RelativeLayout) findViewById(R.id.rl_deitail);
		main.setBackgroundColor(Skin.backgroundColor);
		dialog = new MyDialog();

		nameItem = (NewItemView) findViewById(R.id.edt_task_name);
		categoryItem = (NewItemView) findViewById(R.id.edt_task_type);
		setTaskTypeClickListener clickListener = new setTaskTypeClickListener();
		categoryItem.setOnClickListener(clickListener);
		categoryItem.getValueView().setEllipsize(TextUtils.TruncateAt.END);
		categoryItem.getValueView().setHint("(选填)");
		// Task names are capped at 30 characters.
		nameItem.setMaxLength(30);
		notesEdit = (EditText) findViewById(R.id.edt_task_notes);
		TextView countView = (TextView) findViewById(R.id.edt_task_notes_count);
		// MyTextWatcher ties the notes box to the counter view with a limit argument of 500.
		notesEdit.addTextChangedListener(new MyTextWatcher(notesEdit, countView, 500));
		headView=	(DetailHeadView) findViewById(R.id.detail_head);
		headView.setBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		headView.showRightButton();
		headView.setRightText("发布");
		headView.setTitleText("分派任务");

		scrollView = (ScrollView) findViewById(R.id.scrollview);

		attachments = new ArrayList<Map<String, String>>();
		bottomView= (NewBottomView) findViewById(R.id.bottom_view);
		photoButton= (TextView) bottomView.findViewById(R.id.bt_photo);
		// Photo picks are written into the same attachments list that submitTask hands to the
		// upload task.
		photoButton.setOnClickListener(new BtnPhotoOnClick(NewTaskActivity.this, attachments));

		LinearLayout addButton=(LinearLayout) findViewById(R.id.bt_add);

		bottomView.setAttachmentLayout(addButton, scrollView);
		// 选择优先级
		arrowImage = (ImageView) findViewById(R.id.imageview_arrow);
		priority4Button = (TextView) findViewById(R.id.priority4);
		priority3Button = (TextView) findViewById(R.id.priority3);
		priority2Button = (TextView) findViewById(R.id.priority2);
		priority1Button = (TextView) findViewById(R.id.priority1);
		// Priority 3 starts highlighted; which priority is chosen is later read back from which
		// button still has a background, not from this field.
		priority3Button.setBackgroundResource(R.color.priority_selected);
		priority3Button.setTextColor(0xffffffff);
		priority = 3; 	// 默认正常
		priority4Button.setOnClickListener(new ProrityClick());
		priority3Button.setOnClickListener(new ProrityClick());
		priority2Button.setOnClickListener(new ProrityClick());
		priority1Button.setOnClickListener(new ProrityClick());

		// 选择执行人
		joinUsersItem = (NewItemView) findViewById(R.id.edt_task_join);
		// The picker opens on ACTION_DOWN, and returning false leaves the touch event unconsumed.
		joinUsersItem.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent(NewTaskActivity.this, ColleagueBaseActivity.class);
					// The current executor ids are passed so the picker can show the existing
					// selection; the result comes back as request 101.
					intent.putExtra("users", joinUserIds);
					intent.putExtra("allName", true);
					startActivityForResult(intent, 101);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				return false;
			}
		});
		// 选择验收人
		accepterItem = (NewItemView) findViewById(R.id.edt_task_accepter);
		// The accepter defaults to the logged-in user, so the "choose an accepter" check passes
		// unless a picker result sets it to 0.
		accepterUserId = app.getUserNo();
		accepterItem.setContentText(app.getUserInfo().getUserName());
		accepterItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewTaskActivity.this, ColleagueBaseActivity.class);
				// Unlike the executor picker, this passes the id as an int and limits selection to
				// one person; the result comes back as request 201.
				intent.putExtra("users", accepterUserId);
				intent.putExtra("select_num", 1);
				startActivityForResult(intent, 201);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// 共享者
		shareItem = (NewItemView) findViewById(R.id.edt_task_share);
		shareItem.setContentText("不共享");	// 默认
		shareItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择共享方式
				final String[] items = new String[]{"不共享","所有人","指定人员"};
				// Choice 0 maps to permission "2" (not shared) and choice 1 maps to "1"
				// (everyone).
				new AlertDialog.Builder(NewTaskActivity.this).setTitle("共享给").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which) {
							case 0:
								shareItem.setContentText(items[0]);
								viewPermission = "2";
								break;
							case 1:
								shareItem.setContentText(items[1]);
								viewPermission = "1";
								break;
							// "3" is set once the picker returns chosen user numbers in
							// onActivityResult with request 202.
							case 2:
								Intent intent = new Intent(NewTaskActivity.this, ColleagueBaseActivity.class);
								intent.putExtra("users", viewUserNo);
								startActivityForResult(intent, 202);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								break;
						}
					}
				}).create().show();
			}
		});
		// 选择负责人
		handlerItem = (NewItemView) findViewById(R.id.edt_task_handler);
		handlerItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler list is offered only after executors are chosen; names come from the
				// executor row's text and ids from joinUserIds, both split by MyDialog.subID, so
				// the two lists must be in the same order for index "which" to match.
				if (!TextUtils.isEmpty(joinUserIds)) {
					ArrayList<String> names = MyDialog.subID(joinUsersItem.getContentText());
					final String[] items = new String[names.size()];
					for (int i = 0; i < items.length; ++i) {
						items[i] = names.get(i);
					}
					new AlertDialog.Builder(NewTaskActivity.this).setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ArrayList<String> ids = MyDialog.subID(joinUserIds);
							// A blank id at the chosen index is skipped, leaving the handler
							// unchanged; a non-numeric id would throw NumberFormatException.
							if (!TextUtils.isEmpty(ids.get(which).trim())) {
								handlerUserId = Integer.parseInt(ids.get(which));
								handlerItem.setContentText(items[which]);
							}
						}
					}).show();
				}
			}
		});
		startDateItem=(NewItemView) findViewById(R.id.item_start_time);
		endDateItem=(NewItemView) findViewById(R.id.item_end_time);
		// Both dates start at the current time, so publishing without changing either one hits the
		// equal-dates toast below.
		String now=StringFormat.getNowTime();// 当前时间
		startDateItem.setContentText(now);
		endDateItem.setContentText(now);

		headView.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: equal dates, then priority is read, then name,
				// executors, accepter, and finally StringFormat.comparisonDate; only when all pass
				// does submitTask run.
				taskName = nameItem.getContentText();
				notes = notesEdit.getText().toString();

				startDate = startDateItem.getContentText();
				endDate = endDateItem.getContentText();

				if (startDate.equals(endDate)) {
					Toast.makeText(NewTaskActivity.this, "任务结束时间应该大于开始时间", Toast.LENGTH_SHORT).show();
				} else {
					// ProrityClick clears every other button's background, so the single button
					// that still has one gives the priority; if none has one, the previous value
					// is kept.
					if (priority4Button.getBackground() != null) {
						priority = 4;
					} else if (priority3Button.getBackground() != null) {
						priority = 3;
					} else if (priority2Button.getBackground() != null) {
						priority = 2;
					} else if (priority1Button.getBackground() != null) {
						priority = 1;
					}
					if (taskName.equals("")) {
						Toast.makeText(NewTaskActivity.this, "请填写任务名称", Toast.LENGTH_SHORT).show();
						// An empty name also moves focus to the name field through
						// ViewUtil.editActive.
						ViewUtil.editActive(nameItem);
					} else if (joinUserIds == null || joinUserIds.equals("")) {
						Toast.makeText(NewTaskActivity.this, "请选择执行人", Toast.LENGTH_SHORT).show();
					} else if (accepterUserId == 0) {
						Toast.makeText(NewTaskActivity.this, "请选择验收人", Toast.LENGTH_SHORT).show();
					} else {
						if (!StringFormat.comparisonDate(startDate, endDate)) {
							showShortToast("结束时间必须大于开始时间!");
						} else {
							submitTask();
						}
					}
				}
			}
		});
		//用来保存附件信息数据
		attachmentContainer = (LinearLayout) findViewById(R.id.ll_attachments);
		// 取得任务数据
		Intent intent = getIntent();
		// A missing "type" extra means 0, a plain new task.
		openType = intent.getIntExtra("type", 0);
		if (isChildTask) {
			openType = 1;
		}
		modelId = 0;
		// Editing fills the form from the TaskInfo parcel; parseCategories must run first so
		// categoryNames is set before it is shown.
		if (openType == 2) {	// 编辑任务
			TaskInfo taskInfo = intent.getParcelableExtra("taskinfo");// 获取编辑任务
			parseCategories(taskInfo);
			modelId = taskInfo.getModelid();
			parentId = taskInfo.getParentid();
			taskId = taskInfo.getId();
			nameItem.setContentText(taskInfo.getName());
			notesEdit.setText(StringUtil.HtmlDecodeToText(taskInfo.getNotes()));
			// 显示任务分类开始
			if (!TextUtils.isEmpty(categoryNames) && categoryNames != null) {
				categoryItem.getValueView().setSingleLine(true);
				categoryItem.getValueView().setEllipsize(TextUtils.TruncateAt.END);
				categoryItem.getValueView().setText(categoryNames);
			} else {
				categoryItem.getValueView().setHint("(选填)");
			}
			// 显示任务分类结束
			String sdate = taskInfo.getStartdate();
			String edate = taskInfo.getFinishdate();
			// Only the first 16 characters of each stored date are shown; a shorter string would
			// throw StringIndexOutOfBoundsException.
			String sInTime = sdate.substring(0, 16);
			String eInTime = edate.substring(0, 16);
			startDateItem.setContentText(sInTime);
			endDateItem.setContentText(eInTime);
			joinUserIds = taskInfo.getJoinuserids();
			joinUsersItem.setContentText(taskInfo.getJoinusers());
			accepterUserId = taskInfo.getAccepteruserid();
			accepterItem.setContentText(taskInfo.getAccepter());
			// A handler id of 0 means none; otherwise the name is looked up through
			// ColleagueService.
			if (taskInfo.getHandeler() != 0) {	// 如果负责人存在
				UserInfo user = new ColleagueService(this).getUserInfo(app.getUserNo(), taskInfo.getHandeler(), app.getEnterpriseNo());
				handlerItem.setContentText(user.getUserName());
				handlerUserId = taskInfo.getHandeler();
			}

			// All four buttons are cleared and only the stored priority is highlighted; a value
			// outside 1 to 4 leaves none highlighted, so publishing keeps priority at 3 from the
			// default above.
			priority4Button.setBackgroundDrawable(null);
			priority3Button.setBackgroundDrawable(null);
			priority2Button.setBackgroundDrawable(null);
			priority1Button.setBackgroundDrawable(null);
			priority3Button.setTextColor(Skin.textColor);
			if (taskInfo.getPrority() == 1) {
				priority1Button.setBackgroundResource(R.color.priority_selected);
				priority1Button.setTextColor(0xffffffff);
			} else if (taskInfo.getPrority() == 2) {
				priority2Button.setBackgroundResource(R.color.priority_selected);
				priority2Button.setTextColor(0xffffffff);
			} else if (taskInfo.getPrority() == 3) {
				priority3Button.setBackgroundResource(R.color.priority_selected);
				priority3Button.setTextColor(0xffffffff);
			} else if (taskInfo.getPrority() == 4) {
				priority4Button.setBackgroundResource(R.color.priority_selected);
				priority4Button.setTextColor(0xffffffff);
			}

			// Only "1" and "3" change the share row; any other state keeps the defaults "2" and
			// "不共享".
			if (taskInfo.getShareState().equals("1")) {
				shareItem.setContentText("所有人");
				viewPermission ="1";
			}else if (taskInfo.getShareState().equals("3")) {
				viewPermission ="3";
				viewUserNo =taskInfo.getShareNo() ;
				shareName = taskInfo.getShareName();
				shareItem.setContentText(shareName);
			}
			// Attachments passed in as "attList" are added to the list and drawn into the
			// attachment container.
			if(getIntent().hasExtra("attList")){
				ArrayList temp = (ArrayList) getIntent().getSerializableExtra("attList");
				FileUtils.addAttView(attachments,attachmentContainer,NewTaskActivity.this, temp) ;
			}

		} else if (openType == 1) { 	// 子任务
			headView.setTitleText("新建子任务");
			// The "id" extra (default -1) is the parent task; submitTask moves it into
			// resolvedParentId and resets taskId to 0.
			taskId = intent.getIntExtra("id", -1);
			modelId = 0;
		}

		// handleBack compares this extra with "notIsFromdraft" to pick which close dialog to show.
		fromDraft = intent.getStringExtra("fromdraft");
		timeDialog = new TimeDialog(startDateItem.getValueView(), endDateItem.getValueView(), this);
		startDateItem.setOnTouchListener(new DatePickerClick(true));
		endDateItem.setOnTouchListener(new DatePickerClick(false));
	}

	/**
	 * Opens the shared TimeDialog for either the start or the end date field.
	 */
	class DatePickerClick implements OnTouchListener{
		private boolean isStartDate;
		public DatePickerClick(boolean isStartDate) {
			this.isStartDate = isStartDate;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Shown on ACTION_DOWN; returning false leaves the touch to the view.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				timeDialog.show(isStartDate);
			}
			return false;
		}
	}

	/**
	 * 提交上传
	 */
	public final void submitTask() {
		// Trims one comma at each end, e.g. ",12,34," becomes "12,34"; repeated commas are only
		// trimmed once.
		if(uploadedIds.startsWith(",")){
			uploadedIds = uploadedIds.substring(1);
		}
		if(uploadedIds.endsWith(",")){
			uploadedIds = uploadedIds.substring(0, uploadedIds.length()-1);
		}

		// Parent resolution: a new task sends no parent or task id; a sub-task sends the incoming
		// taskId as parent; an edit sends parentId only when it is non-zero and differs from the
		// task itself, otherwise resolvedParentId keeps its earlier value, 0 on first use.
		if (openType == 0) { 		// 普通新任务
			taskId = 0;
		} else if (openType == 1){ 	// 新建子任务，父Id为任务ID，任务ID置0
			resolvedParentId = taskId;
			taskId = 0;
			if (isChildTask) {
				resolvedParentId = lastParentId;
			}
		} else if (openType == 2) { 	// 编辑任务（子任务）
			if (parentId != 0 && parentId != taskId) {
				resolvedParentId = (parentId);
			}
		}

		// Line breaks are sent as <br>; the edit path decodes stored notes back with
		// StringUtil.HtmlDecodeToText.
		notes = notes.replace("\n", "<br>");	// 换行符转换为<br>
		lastParentId = resolvedParentId;
		AjaxParams params = new AjaxParams();					// 任务请求参数
		params.put("userno", String.valueOf(app.getUserNo()));
		params.put("enterpriseno", String.valueOf(app.getEnterpriseNo()));
		// parentid and taskid are left out entirely when 0, so the request only carries them for
		// sub-tasks and edits.
		if (resolvedParentId != 0){
			params.put("parentid", String.valueOf(resolvedParentId));	// 父ID
		}
		if (taskId != 0){
			params.put("taskid", String.valueOf(taskId));				// 任务ID
		}
		params.put("modelid", String.valueOf(modelId));
		params.put("taskname", taskName);						// 任务名称
		params.put("sdate", startDate);							// 任务起始时间
		params.put("edate", endDate);							// 任务结束时间
		params.put("notes", notes);								// 任务描述
		params.put("priority", String.valueOf(priority));		// 任务优先级
		params.put("joinusers", joinUserIds);					// 执行人ID
		params.put("accepterusers", String.valueOf(accepterUserId));
		// With no handler chosen this sends "0".
		params.put("handeler", String.valueOf(handlerUserId));
		params.put("viewpermission", viewPermission);			// 共享
		params.put("viewuserno", viewUserNo);
		params.put("categoryid", categoryIds);					// 任务类型id多值用逗号隔开
		params.put("categoryname", categoryNames);				// 任务类型name

		BackTaskInfo task = new BackTaskInfo(2, params, "[任务]" + taskName);
		// An update id is set only when an existing task id remains, that is, when editing.
		if (taskId != 0) {
			task.setUpdateId(taskId);
		}
		task.setTaskType(10);
		task.setListItem(attachments);

		// The upload is queued on TaskService's manager and runs there; the activity sets result
		// 99 and finishes at once without waiting for the server.
		TaskService.getDownloadManager(this.getApplicationContext(), app).addTask(task);// 添加上传到队列
		setResult(99);
		finish();
	}

	// 保存草稿箱
	class UpLoadTask extends UpLoadThread {

		public UpLoadTask(Activity mActivity, List<Map<String, String>> items) {
			super(mActivity, items);
		}

		@Override
		protected final void finishUpload(Boolean isUpload) {
			super.finishUpload(isUpload);
			if (!NewTaskActivity.this.isFinishing()) {
				if (isUpload) {
					uploadedIds = uploadResult;
					AfinalClient client = app.getAfinalClient();
					if(uploadedIds.startsWith(",")){
						uploadedIds = uploadedIds.substring(1);
					}
					if(uploadedIds.endsWith(",")){
						uploadedIds = uploadedIds.substring(0, uploadedIds.length()-1);
					}
					// pid and tid follow the same rules as submitTask: a new task sends 0 and 0, a
					// sub-task sends the incoming taskId as pid and 0 as tid, and an edit keeps
					// pid 0 with tid equal to taskId.
					int pid = 0;
					int tid = taskId;
					if (openType == 0) { 	// 新任务
						pid = 0;
						taskId = 0;
						tid = 0;
					} else if (openType == 1) { 	// 新任务所在的父ID
						pid = taskId;
						tid = 0;
					}
					notes = notes.replace("\n", "<br>");	// 换行符转换为<br>
					client.addTask(pid, tid, app.getUserNo(), app.getEnterpriseNo(), taskName, startDate, endDate,
							notes, priority, joinUserIds, accepterUserId, handlerUserId, uploadedIds,viewPermission,viewUserNo,modelId,mode,categoryIds,categoryNames,new HttpCallBack() {
								// Created in onStart and dismissed in onResult, so onStart must
								// run before the result arrives.
								private ProgressDialog progressDialog;

								@Override
								public void onResult(Object result, boolean isError, String message) {
									// Results arriving after the activity is finishing are
									// ignored.
									if (!NewTaskActivity.this.isFinishing()) {
										progressDialog.dismiss();
										headView.setCommentEnabled(true);
										if (isError) {
											showShortToast(message);
										} else if (((ResultInfo) result).isSuccess()) {
											showShortToast("保存草稿成功");
											// After a successful save the cached attachment
											// pictures are deleted and the screen closes with
											// result 99.
											FileUtils.deleteAttCachePic(attachments);
											setResult(99);
											finish();
										} else {
											showShortToast("保存草稿失败");
									}
									}
								}

								@Override
								public void onFailure() {
								}

								@Override
								public void onStart() {
									progressDialog = new ProgressDialog(NewTaskActivity.this);
									progressDialog.showMessage(R.string.uploading);
								}
									});

				}
			}
			}
		}

	/**
	 * Reads the category JSON array of objects with "id" and "name", e.g.
	 * [{"id":"5","name":"A"},{"id":"7","name":"B"}] gives categoryIds "5,7" and categoryNames
	 * "A,B". Values are appended to whatever the fields already hold, and null, "" and "[]" are
	 * skipped. On a JSONException the loop stops and the fields keep what was added so far,
	 * trailing comma included.
	 */
	private void parseCategories(TaskInfo taskInfo) {
		if (taskInfo.getCategory() != null
				&& !"".equals(taskInfo.getCategory())
				&& !"[]".equals(taskInfo.getCategory())) {
			try {
				JSONArray jsonArray = new JSONArray(taskInfo.getCategory());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					categoryIds += jsonObject.getString("id") + ",";
					categoryNames += jsonObject.getString("name") + ",";
				}
				if (categoryNames.endsWith(",")) {
					categoryNames = categoryNames.substring(0, categoryNames
							.length() - 1);
				}
				if (categoryIds.endsWith(",")) {
					categoryIds = categoryIds.substring(0,
							categoryIds.length() - 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置任务类型点击监听器
	 *
	 */
	private class setTaskTypeClickListener implements View.OnClickListener {
		/**
		 * Sends the text shown in the category row as "mHasCheckTypes"; the choice comes back as
		 * request 911 with "typeid" and "typename".
		 */
		public void onClick(View v) {
			String shownTypes = categoryItem.getValueView().getText().toString();
			// ----------------此处可将数据带到tasktypes中显示已有的数据------------------
			Intent intent = new Intent(NewTaskActivity.this,TaskTypesActivity.class);
			intent.putExtra("mHasCheckTypes", shownTypes);
			startActivityForResult(intent, 911);
		}
	}

	class ProrityClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			priority4Button.setBackgroundDrawable(null);
			priority3Button.setBackgroundDrawable(null);
			priority2Button.setBackgroundDrawable(null);
			priority1Button.setBackgroundDrawable(null);
			priority4Button.setTextColor(Skin.textColor);
			priority3Button.setTextColor(Skin.textColor);
			priority2Button.setTextColor(Skin.textColor);
			priority1Button.setTextColor(Skin.textColor);

			v.setBackgroundResource(R.color.priority_selected);
			((TextView) v).setTextColor(getResources().getColor(R.color.white));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(NewTaskActivity.this);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(NewTaskActivity.this);
        }
		// The soft keyboard is hidden whenever the screen pauses.
		UiUtil.hideInputMethod(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择执行人
		if (requestCode == 101 && data != null) {
			// 获取执行者
			String name = data.getStringExtra("executives");
			// 获取执行者的ID
			joinUserIds = data.getStringExtra("usernostr");
			joinUsersItem.setContentText(name);   // 设置执行人（多个人名之间用逗号隔开）
			// With more than one executor the handler row is shown and the current handler is kept
			// if still selected; wrapping both sides in commas avoids partial matches, e.g.
			// handler 1 against "12,31" checks ",12,31," for ",1," and fails, so the first id and
			// first name become the handler.
			if (data.getIntExtra("allCount", 0) > 1) {
				// 多个人才显示负责人
				arrowImage.setVisibility(View.VISIBLE);
				handlerItem.setVisibility(View.VISIBLE);
				if (handlerUserId == 0 || !("," + joinUserIds + ",").contains("," + handlerUserId + ",")) {
					handlerUserId = Integer.parseInt(joinUserIds.substring(0,joinUserIds.indexOf(",")));
					handlerItem.setContentText(name.substring(0,name.toString().indexOf(",")));
				}
			} else {
				// With one executor the handler is that person and the row is hidden; joinUserIds
				// must then be a single number for parseInt.
				handlerItem.setContentText(name);
				arrowImage.setVisibility(View.GONE);
				handlerItem.setVisibility(View.GONE);
				handlerUserId = Integer.parseInt(joinUserIds);
			}
		}

		if (requestCode == 201 && data != null) {
			// 选择验收人
			String name = data.getStringExtra("executives");
			accepterItem.setContentText(name);
			String userNoStr = data.getStringExtra("usernostr");
			// An empty id string updates the shown name but keeps the previous accepterUserId.
			if (userNoStr != null && !userNoStr.equals("")) {
				accepterUserId = Integer.parseInt(userNoStr);
			}
		}
		if (requestCode == 202 && data != null) {
			// 选择共享人
			String name = data.getStringExtra("executives");
			shareItem.setContentText(name);
			String userNoStr = data.getStringExtra("usernostr");
			// Permission "3" is set only when the picker returned ids; otherwise the earlier
			// permission stays even though the row text changed.
			if (userNoStr != null && !userNoStr.equals("")) {
				viewPermission = "3";
				viewUserNo = userNoStr;
			}
		}
		// 返回任务类型
		if (requestCode == 911 && data != null) {
			categoryIds = data.getStringExtra("typeid");
			categoryNames = data.getStringExtra("typename");
			// 显示任务分类开始
			if (!TextUtils.isEmpty(categoryNames) && categoryNames != null) {
			categoryItem.getValueView().setSingleLine(true);
			categoryItem.getValueView().setEllipsize(TextUtils.TruncateAt.END);
			categoryItem.getValueView().setText(categoryNames);
			} else {
				categoryItem.getValueView().setText("");
				categoryItem.getValueView().setHint("(选填)");
			}
			// 显示任务分类结束
		}
		//  选择附件
		if ((resultCode == 200 && data != null)
				|| (requestCode == 1 && resultCode == RESULT_OK)
				|| (requestCode == 0 && data != null)) {

			// 选择图片 上传
			if (requestCode == 0) {
				new PhotosByMoreSelectTask(data, NewTaskActivity.this, attachmentContainer,
						attachmentCount, attachments,
						scrollView).execute();
			} else {
				// addAttachment returns the updated count, which is then increased by one for the
				// next attachment.
				attachmentCount = FileUtils.addAttachment(attachmentContainer,requestCode,NewTaskActivity.this, attachments, attachmentCount,data,scrollView);
				attachmentCount++;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True when the name is non-empty, the notes have non-space text, or any attachment is
	 * selected.
	 */
	private boolean hasUnsavedInput() {
		return !nameItem.getContentText().equals("") || !notesEdit.getText().toString().trim().equals("")
				|| (attachments.size() > 0);
	}

	/**
	 * Without input, temporary files are cleared and the screen closes; with input, the close
	 * dialog depends on the "fromdraft" extra: "notIsFromdraft" shows AddUtils' dialog, anything
	 * else, null included, shows the save-draft dialog.
	 */
	final void handleBack() {
		if (hasUnsavedInput() && "notIsFromdraft".equals(fromDraft)){
			// 提示是否存草稿
			AddUtils.showCloseNewDialog(this, attachments);
		} else if (hasUnsavedInput() && !"notIsFromdraft".equals(fromDraft)) {
			DialogUtil.showSaveDraftDialog(NewTaskActivity.this, new SaveDraftInterFace() {
				@Override
				public void onSaveDraft() {

					// A draft only requires different start and end strings; name, executors and
					// accepter are not checked here, unlike publishing.
					submitFlag=1;
					taskName = nameItem.getContentText();
					notes = notesEdit.getText().toString();

					startDate = startDateItem.getContentText();
					endDate = endDateItem.getContentText();

					if (startDate.equals(endDate)) {
						Toast.makeText(NewTaskActivity.this, "开始结束时间应该大于开始时间", Toast.LENGTH_SHORT).show();
					} else {
						if (priority4Button.getBackground() != null) {
							priority = 4;
						} else if (priority3Button.getBackground() != null) {
							priority = 3;
						} else if (priority2Button.getBackground() != null) {
							priority = 2;
						} else if (priority1Button.getBackground() != null) {
							priority = 1;
						}
						  // With attachments, UpLoadTask uploads them first and sends the draft
						  // from finishUpload; without, the draft is sent straight away with the
						  // current uploadedIds.
						  if(attachments.size() != 0){
							 new UpLoadTask(NewTaskActivity.this, attachments).execute();
						 }else{
							 AfinalClient client = app.getAfinalClient();
							 if(uploadedIds.startsWith(",")){
								 uploadedIds = uploadedIds.substring(1);
							 }
							 if(uploadedIds.endsWith(",")){
								 uploadedIds = uploadedIds.substring(0, uploadedIds.length()-1);
							 }
							 // Same pid and tid mapping as UpLoadTask.finishUpload: new task 0 and
							 // 0, sub-task taskId as pid, edit keeps taskId as tid.
							 int pid = 0;
							 int tid = taskId;
							 if (openType == 0) { 	// 新任务
								 pid = 0;
								 taskId = 0;
								 tid = 0;
							 } else if (openType == 1) { 	// 新任务所在的父ID
								 pid = taskId;
								 tid = 0;
							 }
							 notes = notes.replace("\n", "<br>");	// 换行符转换为<br>
							 client.addTask(pid, tid, app.getUserNo(), app.getEnterpriseNo(), taskName, startDate, endDate,
									 notes, priority, joinUserIds, accepterUserId, handlerUserId, uploadedIds,viewPermission,viewUserNo,modelId,mode,categoryIds,categoryNames,new HttpCallBack() {								private ProgressDialog progressDialog;
										 @Override
										 public void onResult(Object result, boolean isError, String message) {
											 if (!NewTaskActivity.this.isFinishing()) {
												 progressDialog.dismiss();
												 headView.setCommentEnabled(true);
												 if (isError) {
													 showShortToast(message);
												 } else if (((ResultInfo) result).isSuccess()) {
													 showShortToast("保存草稿成功");
													 FileUtils.deleteAttCachePic(attachments);
													 setResult(99);
													 finish();
												 } else {
													 showShortToast("保存草稿失败");
												 }
											 }
										 }

										 @Override
										 public void onFailure() {
										 }

										 @Override
										 public void onStart() {
											 progressDialog = new ProgressDialog(NewTaskActivity.this);
											 progressDialog.showMessage(R.string.uploading);
										 }
									 });

						 }
					}
				}

				// Cancel leaves the form open and unchanged.
				@Override
				public void onCancel() {

				}

				@Override
				public void onDiscard() {
					FileUtils.deleteAttCachePic(attachments);
					finish();
					NewTaskActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			});

		} else {
			AddUtils.clearTemporaryFile(attachments);
			finish();
			NewTaskActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}


}
