/*
 * Builds the form for creating or editing an activity posting: title, place, fee, phone,
 * description, a start and end date and time, type, audience, visibility and attachments. onCreate
 * wires every view, and the date and time pickers reject choices that fall before today or out of
 * order with the other end. When an "id" extra is present, the form is prefilled and the saved
 * task updates that activity instead of creating one. The publish button validates the fields,
 * packs them into AjaxParams and queues a BackTaskInfo on TaskService, then finishes with result
 * 99. onActivityResult merges in the audience from the colleague picker and attachments from the
 * file browser, camera or gallery, while both back paths go through confirmExit.
 */
package cn.oa.android.app.active;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.FileBrowserActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.NewBottomView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.StringFormat;
import cn.oa.android.util.UiUtil;
import cn.oa.android.util.ViewUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 新建活动界面
 */
public class NewActiveActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout attachmentLayout;
	/**
	 * Shared attachment list: BtnPhotoOnClick, FileUtils, PhotosByMoreSelectTask and AddUtils all
	 * receive this same list, and it is attached to the queued task on publish, so any entry added
	 * by those helpers is uploaded with the activity.
	 */
	private List<Map<String, String>> attachments;
	private DetailHeadView headView;
	private TextView photoButton;
	private NewBottomView bottomView;
	private NewItemView titleItem;
	private NewItemView areaItem;
	/**
	 * These form values are read only when the publish button is pressed, just before validation
	 * and sending.
	 */
	private String fee;
	private String contactPhone;
	private String address;
	private String introduction;
	private String startDateTime;
	private String endDateTime;
	private String title;
	private ScrollView scrollView;
	private EditText contentEdit;
	NewItemView toUsersItem;
	private NewItemView managerItem;
	private NewItemView telItem;
	private NewItemView feeItem;
	private RelativeLayout viewAllLayout;
	private RelativeLayout viewPrivateLayout;
	private CheckBox viewAllCheck;
	private CheckBox viewPrivateCheck;
	/**
	 * Starts as the current user's number and is replaced by the "managerid" extra in edit mode;
	 * it is sent as "userno".
	 */
	private int managerId;
	private String mobile;
	private String userName;
	private String pendingText = "";
	/**
	 * Null means no audience chosen yet, which blocks publishing; "" means the whole company; any
	 * other value is the "usernostr" string returned by the colleague picker.
	 */
	String toUsers = null;

	/**
	 * 0 means private, so the audience string is also sent as the viewers; 1 means public, which
	 * sends an empty viewers value.
	 */
	private int viewScope = 0;
	/**
	 * A 1-based index into activityTypes, so value 3 shows activityTypes[2]; the dialog converts
	 * it with minus one and plus one.
	 */
	int activityType = 1;
	NewItemView typeItem;
	String[] activityTypes = new String[] { "娱乐", "体育", "旅游", "购物", "爬山", "公益",
			"其他" };
	TextView startDateView;// 开始日期
	TextView endDateView;// 结束日期

	TextView startTimeView;
	TextView endTimeView;
	/**
	 * Dates are kept as yyyy-MM-dd strings. endDate stays empty until a date is picked, and
	 * publishing is refused while it is empty.
	 */
	String startDate = "";
	String endDate = "";
	/**
	 * The default "06:00" is timeSlots[12], since each hour takes two slots.
	 */
	String startTime = "06:00";
	String endTime = "06:00";
	/**
	 * Today's date in the same yyyy-MM-dd form, used as the lower bound for both date pickers.
	 */
	String today;// 当前日期
	/**
	 * Holds the date chosen in a picker before validation; it is copied into startDate or endDate
	 * only when the checks pass.
	 */
	String pickedStartDate;
	String pickedEndDate;
	/**
	 * Count handed to FileUtils.addAttachment and PhotosByMoreSelectTask, updated after each file
	 * or camera result.
	 */
	private int attachmentCount = 0;
	/**
	 * -1 means a new activity; any other value comes from the "id" extra and switches the screen
	 * to edit mode.
	 */
	private int activityId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The MobileProbe hooks are called only on SDK versions above 7, and the same guard is
		// repeated in onResume and onPause.
		if (Build.VERSION.SDK_INT > 7)
			MobileProbe.onCreate(this);
		setContentView(R.layout.active_new);
		RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.root);
		rl.setBackgroundColor(Skin.backgroundColor);
		headView = (DetailHeadView) findViewById(R.id.newactivity_headview);
		// The header's back arrow takes the same route as the hardware back key, so unsaved input
		// is never dropped silently.
		headView.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});
		// Sends the header's right-hand button to onClick, where the publish branch runs; its icon
		// is replaced by the text "发布".
		headView.setCommentClickListener(this);
		headView.clearReplyIcon();
		headView.setReplyText("发布");
		headView.setRightText("新建活动");
		// 主题
		titleItem = (NewItemView) this.findViewById(R.id.new_item_title);
		titleItem.setMaxLength(30);
		// 地点
		areaItem = (NewItemView) this.findViewById(R.id.new_item_area);
		areaItem.setMaxLength(35);
		feeItem = (NewItemView) this.findViewById(R.id.new_item_fee);
		feeItem.getEditText().setHint("元/人");
		attachments = new ArrayList<Map<String, String>>();
		bottomView = (NewBottomView) findViewById(R.id.new_bottom_view);
		photoButton = (TextView) bottomView.findViewById(R.id.btn_photo);
		// Passing the shared list means photos taken through this button end up in the same
		// attachments that are published.
		photoButton.setOnClickListener(new BtnPhotoOnClick(this, attachments));
		LinearLayout attachment = (LinearLayout) this
				.findViewById(R.id.ll_content);
		scrollView = (ScrollView) this.findViewById(R.id.scroll_view);
		bottomView.setAttachmentLayout(attachment, scrollView);
		contentEdit = (EditText) this.findViewById(R.id.new_item_edit);
		// The description box gets a minimum height chosen from exact pixel sizes: 240x320 gets
		// 60dp and 320x480 gets 120dp. Anything else gets 180dp, including the same screens
		// reported in landscape, such as 320x240.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		if (screenWidth == 240 && screenHeight == 320)
			contentEdit.setMinHeight(UiUtil.dip2px(this, 60));
		else if (screenWidth == 320 && screenHeight == 480)
			contentEdit.setMinHeight(UiUtil.dip2px(this, 120));
		else
			contentEdit.setMinHeight(UiUtil.dip2px(this, 180));

		telItem = (NewItemView) this.findViewById(R.id.new_item_tel);
		managerId = app.getUserNo();
		mobile = app.getUserInfo()
				.getMobile();
		userName = app.getUserInfo()
				.getUserName();
		managerItem = (NewItemView) findViewById(R.id.new_item_manager);
		managerItem.setOnClickListener(this);
		managerItem.setContentText(userName);
		// A stored mobile number of "0" is shown as an empty phone field.
		telItem.setContentText(mobile.equals("0") ? "" : mobile);
		toUsersItem = (NewItemView) this.findViewById(R.id.new_item_tousers);
		toUsersItem.setOnClickListener(this);

		viewAllLayout = (RelativeLayout) this
				.findViewById(R.id.item_public_view);
		viewAllLayout.setOnClickListener(this);
		viewPrivateLayout = (RelativeLayout) this
				.findViewById(R.id.item_private_view);
		viewPrivateLayout.setOnClickListener(this);
		viewAllCheck = (CheckBox) this.findViewById(R.id.cb_public);
		viewPrivateCheck = (CheckBox) this.findViewById(R.id.cb_private);
		// The boxes cannot be toggled directly, so only the row clicks handled in onClick change
		// them, and viewScope stays in step with what is shown.
		viewAllCheck.setClickable(false);
		viewPrivateCheck.setClickable(false);
		viewAllCheck.setChecked(true);
		attachmentLayout = (LinearLayout) this
				.findViewById(R.id.ll_n_attachment);
		typeItem = (NewItemView) findViewById(R.id.new_item_type);
		typeItem.setOnClickListener(this);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		final int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is why 1 is added when today is formatted.
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);

		today = year + "-" + StringFormat.format(month + 1) + "-"
				+ StringFormat.format(day);
		startDateView = (TextView) findViewById(R.id.new_start_date);
		startDateView.setInputType(InputType.TYPE_NULL);
		startDateView.setText(today);
		// The start date defaults to today, while the end date is left blank so the user must
		// choose it.
		startDate = today;
		startDateView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the picker only on ACTION_DOWN; returning false does not consume the
				// event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					final SimpleDateFormat sFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					// These fallbacks apply only when the start field is empty, which does not
					// happen after the default above.
					int startYear = 2011;
					int startMonth = 1;
					int startDay = 1;
					// Splits the "yyyy-MM-dd" text and subtracts 1 from the month, because the
					// picker takes a zero-based month; for example "…-03-15" opens at month index
					// 2, day 15.
					if (startDateView.getText().length() != 0) {
						startYear = Integer.parseInt(startDateView.getText()
								.toString().split("-")[0]);
						startMonth = Integer.parseInt(startDateView.getText()
								.toString().split("-")[1]) - 1;
						startDay = Integer.parseInt(startDateView.getText()
								.toString().split("-")[2]);
					}
					DatePickerDialog dateDialog = new DatePickerDialog(
							NewActiveActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view,
										int pYear, int pMonth, int pDay) {
									pickedStartDate = pYear
											+ "-"
											+ StringFormat.format(pMonth + 1)
											+ "-" + StringFormat.format(pDay);
									// The picked start must be today or later, and when an end
									// date is already set it must also be no later than the end.
									// Otherwise a toast is shown and startDate keeps its old
									// value.
									try {
										Date pStartDate = sFormat
												.parse(pickedStartDate);
										Date todayDate = sFormat.parse(today);
										if (endDate != "") {
											Date pEndDate = sFormat
													.parse(endDate);
											if (pStartDate
													.compareTo(todayDate) >= 0) {
												if (pStartDate
														.compareTo(pEndDate) <= 0) {
													startDate = pickedStartDate;
													startDateView
															.setText(startDate);
												} else {
													Toast.makeText(
															NewActiveActivity.this,
															"开始时间不能晚于结束时间！",
															Toast.LENGTH_SHORT)
															.show();

												}
											} else {
												Toast.makeText(
														NewActiveActivity.this,
														"开始时间不能够早于今天！",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											if (pStartDate.compareTo(todayDate) >= 0) {
												startDate = pickedStartDate;
												startDateView
														.setText(startDate);
											} else
												Toast.makeText(
														NewActiveActivity.this,
														"开始时间不能够早于今天！",
														Toast.LENGTH_SHORT)
														.show();
										}
									} catch (ParseException e) {
										// A parse failure is only logged, and the field keeps its
										// previous value.
										e.printStackTrace();
									}
								}
							}, startYear, startMonth, startDay);
					dateDialog.show();
				}
				return false;
			}
		});
		endDateView = (TextView) findViewById(R.id.new_end_date);
		endDateView.setInputType(InputType.TYPE_NULL);
		endDateView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					final SimpleDateFormat sFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					int endYear;
					int endMonth;
					int endDay;
					// The end picker opens at the current end date, or at the start date when no
					// end date has been set yet.
					if (endDateView.getText().length() != 0) {
						endYear = Integer.parseInt(endDateView.getText()
								.toString().split("-")[0]);
						endMonth = Integer.parseInt(endDateView.getText()
								.toString().split("-")[1]) - 1;
						endDay = Integer.parseInt(endDateView.getText()
								.toString().split("-")[2]);
					} else {
						endYear = Integer.parseInt(startDateView.getText()
								.toString().split("-")[0]);
						endMonth = Integer.parseInt(startDateView.getText()
								.toString().split("-")[1]) - 1;
						endDay = Integer.parseInt(startDateView.getText()
								.toString().split("-")[2]);
					}
					DatePickerDialog dateDialog = new DatePickerDialog(
							NewActiveActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view,
										int pYear, int pMonth, int pDay) {
									pickedEndDate = pYear
											+ "-"
											+ StringFormat.format(pMonth + 1)
											+ "-" + StringFormat.format(pDay);
									try {
										Date pStartDate = sFormat
												.parse(startDate);
										Date pEndDate = sFormat
												.parse(pickedEndDate);
										Date todayDate = sFormat.parse(today);
										// The end must be today or later and not before startDate.
										// The same day is allowed, and the time order for that
										// case is checked by the time dialogs and on publish.
										if (pEndDate.compareTo(todayDate) >= 0) {
											if (pStartDate.compareTo(pEndDate) <= 0) {
												endDate = pickedEndDate;
												endDateView.setText(endDate);
											} else {
												Toast.makeText(
														NewActiveActivity.this,
														"结束时间不能早于开始时间！",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(
													NewActiveActivity.this,
													"结束时间不能够早于今天！",
													Toast.LENGTH_SHORT).show();
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}, endYear, endMonth, endDay);
					dateDialog.show();
				}
				return false;
			}
		});
		// Built before the time pickers because their dialogs and callbacks index into this array.
		timeSlots = buildTimeSlots();
		startTimeView = (TextView) findViewById(R.id.new_start_time);
		startTimeView.setInputType(InputType.TYPE_NULL);
		startTimeView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The slot list always opens with slot 0 preselected, whatever the field
					// currently shows.
					new AlertDialog.Builder(NewActiveActivity.this)
							.setTitle("开始时间")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(timeSlots, 0,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface di,
												int position) {

											// Reads the end slot index stored as a string tag on
											// endTimeView when an end slot was picked; this local
											// shadows the endTime field. On the same day, a start
											// slot after the end slot is refused unless the end
											// slot is 0. For example, end 20 ("10:00") with start
											// 21 ("10:30") shows the toast.
											int endTime = Integer
													.parseInt((String) endTimeView
															.getTag());
											if (startDate.equals(endDate)) {
												if (position <= endTime
														|| endTime == 0) {
													startTime = timeSlots[position];
													startTimeView
															.setText(timeSlots[position]);
													startTimeView
															.setTag("" + position);
													di.dismiss();
												} else {
													Toast.makeText(
															NewActiveActivity.this,
															"开始时间不能大于结束时间",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												// When the dates differ, any slot is accepted, since
												// the date checks already keep the start day before
												// the end day.
												startTime = timeSlots[position];
												startTimeView
														.setText(timeSlots[position]);
												startTimeView.setTag(""
														+ position);
												di.dismiss();
											}
										}
									})
							.setNegativeButton("取消", null).show();
				}
				return false;
			}
		});
		endTimeView = (TextView) findViewById(R.id.new_end_time);
		endTimeView.setInputType(InputType.TYPE_NULL);
		endTimeView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					new AlertDialog.Builder(NewActiveActivity.this)
							.setTitle("结束时间")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(timeSlots, 0,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int position) {
											// This mirrors the start dialog using startTimeView's
											// tag. On the same day, an end slot below the start
											// slot is refused; for example, start 12 ("06:00")
											// with end 11 is rejected.
											int startTime = Integer
													.parseInt((String) startTimeView
															.getTag());
											if (startDate.equals(endDate)) {
												if (position >= startTime) {
													endTime = timeSlots[position];
													endTimeView
															.setText(timeSlots[position]);
													endTimeView.setTag(""
															+ position);
													dialog.dismiss();
												} else {
													Toast.makeText(
															NewActiveActivity.this,
															"结束时间不能小于开始时间",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												endTime = timeSlots[position];
												endTimeView
														.setText(timeSlots[position]);
												endTimeView.setTag("" + position);
												dialog.dismiss();
											}
										}
									})
							.setNegativeButton("取消", null).show();
				}
				return false;
			}
		});
		// 初始化要编辑的数据
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			activityId = extras.getInt("id", -1);
		}
		// Edit mode: every field is filled from the extras sent by the caller. The time views get
		// their text here, but their slot tags are set only by the dialogs.
		if (activityId != -1) {
			titleItem.setContentText(extras.getString("title"));
			contentEdit.setText(extras.getString("content"));
			startDate = extras.getString("startDate");
			endDate = extras.getString("endDate");
			startTime = extras.getString("startTime");
			endTime = extras.getString("endTime");
			startDateView.setText(extras.getString("startDate"));
			startTimeView.setText(extras.getString("startTime"));
			endDateView.setText(extras.getString("endDate"));
			endTimeView.setText(extras.getString("endTime"));
			areaItem.setContentText(extras.getString("area"));
			toUsersItem.setContentText(extras.getString("tousersname"));
			toUsers = extras.getString("tousers");
			activityType = extras.getInt("type", 1);
			// Types above 7 fall back to 1, so the lookup stays inside the seven-entry
			// activityTypes array; for example, 9 shows activityTypes[0].
			if (activityType > 7) {
				activityType = 1;
			}
			typeItem.setContentText(activityTypes[activityType - 1]);
			telItem.setContentText(extras.getString("tel"));
			feeItem.setContentText(extras.getString("fee"));
			managerItem.setContentText(extras.getString("managername"));
			// The manager from the edited activity replaces the current user, and it is sent as
			// "userno" on save.
			managerId = extras.getInt("managerid");
			// An empty "viewuser" means public scope (viewScope 1), as the save below sends "" for
			// public. A list of user ids means private.
			if ("".equals(extras.getString("viewuser"))) {
				viewScope = 1;
				viewAllCheck.setChecked(true);
				viewPrivateCheck.setChecked(false);
			} else {
				viewScope = 0;
				viewAllCheck.setChecked(false);
				viewPrivateCheck.setChecked(true);
			}
			// 显示附件
			if (extras.containsKey("attList")) {
				@SuppressWarnings("unchecked")
				ArrayList<AttachmentInfo> attList = (ArrayList<AttachmentInfo>) getIntent()
						.getSerializableExtra("attList");
				// Existing attachments are added to the shared list and to the attachment layout,
				// so they travel with the update task.
				FileUtils.addAttView(attachments, attachmentLayout, this,
						attList);
			}
		}

		// A new activity opens with private scope (viewScope 0, private box checked). When
		// editing, the scope set above from "viewuser" is kept.
		if (activityId == -1) {
			// Runs the private row's click handler, so a new activity always starts private
			// regardless of the public check set earlier.
			viewPrivateLayout.performClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7)
			MobileProbe.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7)
			MobileProbe.onPause(this);
		// Hides the soft keyboard whenever the screen loses the foreground.
		UiUtil.hideInputMethod(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_item_tousers:
			// Choosing "公司全部人" sets toUsers to "", meaning everyone. The other choice opens the
			// colleague picker with the current selection under request code 100, which
			// onActivityResult handles.
			new AlertDialog.Builder(this).setTitle("受众")
					.setSingleChoiceItems(new String[] { "公司全部人", "其他" }, -1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int which) {
									if (which == 0) {
										toUsersItem.setContentText("公司全部人");
										NewActiveActivity.this.toUsers = "";
									} else {
										Intent intent = new Intent(
												NewActiveActivity.this,
												ColleagueBaseActivity.class);
										intent.putExtra("users",
												NewActiveActivity.this.toUsers);
										startActivityForResult(intent, 100);
										NewActiveActivity.this
												.overridePendingTransition(
														R.anim.slide_in_right,
														R.anim.slide_out_left);
									}
									di.dismiss();
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.new_item_type:
			new AlertDialog.Builder(this)
					.setTitle("活动类型")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(activityTypes, activityType - 1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di,
										int position) {
									typeItem.setContentText(activityTypes[position]);
									activityType = position + 1;
									di.dismiss();
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.item_public_view:
			// The two rows act as a radio pair: each click sets viewScope and checks exactly one
			// box.
			viewScope = 1;
			viewAllCheck.setChecked(true);
			viewPrivateCheck.setChecked(false);
			break;
		case R.id.item_private_view:
			viewScope = 0;
			viewAllCheck.setChecked(false);
			viewPrivateCheck.setChecked(true);
			break;
		case R.id.commentbtn:
			// Publish reads the form, then checks in order: title, end date, same-day time order,
			// address and audience. The first failure shows a toast and stops, and for title and
			// address it also highlights that field through ViewUtil.editActive.
			fee = feeItem.getContentText();
			contactPhone = telItem.getContentText();
			address = areaItem.getContentText();
			introduction = contentEdit.getText().toString().trim();
			// Each bound is sent as the date, a space, then a slot string such as "06:00".
			startDateTime = startDate + " " + startTime;
			endDateTime = endDate + " " + endTime;
			title = titleItem.getContentText();
			if (title.equals("")) {
				Toast.makeText(this, "请填写活动主题！", Toast.LENGTH_SHORT).show();
				ViewUtil.editActive(titleItem);
				break;
			}
			if (endDate.equals("")) {
				Toast.makeText(this, "请填写结束日期！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Repeats the same-day slot comparison using both views' tags, so an order that became
			// invalid after a date change is still caught.
			if (endDate.equals(startDate)
					&& Integer.parseInt((String) startTimeView.getTag()) > Integer
							.parseInt((String) endTimeView.getTag())) {
				Toast.makeText(this, "结束时间不能早于开始时间！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (address.equals("")) {
				Toast.makeText(this, "请填写活动地点！", Toast.LENGTH_SHORT).show();
				ViewUtil.editActive(areaItem);
				break;
			}
			if (toUsers == null) {
				Toast.makeText(this, "请选择邀请人员！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Private scope sends the audience as the allowed viewers, while public sends an empty
			// string.
			String viewUsers = viewScope == 0 ? toUsers : "";
			// An empty activity id marks a new activity, and the real id marks an update.
			String sactivityId = activityId == -1 ? "" : String
					.valueOf(activityId);
			AjaxParams params = new AjaxParams();
			params.put("userno", String.valueOf(managerId));
			params.put("enterpriseno", app.getEnterpriseNo() + "");
			params.put("title", title);
			params.put("type", "" + activityType);
			params.put("starttime", startDateTime);
			params.put("endtime", endDateTime);
			params.put("address", address);
			params.put("introduction", introduction);
			params.put("contactphone", contactPhone);
			params.put("price", fee);
			params.put("tousers", toUsers);
			params.put("activityid", sactivityId);
			params.put("viewusers", viewUsers);
			// The task carries the parameters and a "[活动]"-prefixed title. It gets task type 5,
			// the update id when editing, and the shared attachment list, and is then queued on
			// TaskService. Result 99 tells the caller that a save was queued, and the screen
			// closes without waiting for the upload.
			BackTaskInfo backTaskInfo = new BackTaskInfo(
					2, params,
					"[活动]" + title);
			if (activityId != -1) {
				backTaskInfo.setUpdateId(activityId);
			}
			backTaskInfo.setTaskType(5);
			backTaskInfo.setListItem(attachments);
			TaskService.getDownloadManager(getApplicationContext(), app)
					.addTask(backTaskInfo);
			setResult(99);
			finish();
			break;
		case R.id.btn_attachment:
			// The file browser is started with request code 200; its result is handled in
			// onActivityResult.
			Intent intent = new Intent(this, FileBrowserActivity.class);
			startActivityForResult(intent, 200);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The colleague picker returns display names under "executives", which are shown, and user
		// numbers under "usernostr", which become toUsers.
		if (requestCode == 100 && data != null) {
			String commit = data.getStringExtra("executives");
			toUsers = data.getStringExtra("usernostr");
			toUsersItem.setContentText(commit);
		}
		// 200: 文件选择返回; 1: 拍照返回; 0: 图片选择返回
		if ((resultCode == 200 && data != null)
				|| (requestCode == 1 && resultCode == RESULT_OK)
				|| (requestCode == 0 && data != null)) {

			// Gallery results (request 0) are processed by PhotosByMoreSelectTask with the current
			// count. File and camera results go through FileUtils.addAttachment, whose return
			// value replaces attachmentCount before it is incremented.
			if (requestCode == 0) {
				new PhotosByMoreSelectTask(data, this, attachmentLayout,
						attachmentCount, attachments, scrollView).execute();
			} else {
				attachmentCount = FileUtils.addAttachment(attachmentLayout,
						requestCode, this, attachments, attachmentCount, data,
						scrollView);
				attachmentCount++;
			}
		}
	}

	String[] timeSlots;

	/**
	 * Produces 48 half-hour labels: index 2h is hour h at ":00" and index 2h+1 is ":30". For
	 * example, index 13 is "06:30" and index 47 is "23:30", and the dialogs store these indexes as
	 * tags.
	 */
	private static String[] buildTimeSlots() {
		String[] slots = new String[48];
		int index = 0;
		for (int i = 0; i < 24; i++) {
			slots[index] = StringFormat.format(i) + ":00";
			index++;
			slots[index] = StringFormat.format(i) + ":30";
			index++;
		}
		return slots;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and sent through confirmExit instead of closing the screen
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 未填写内容时直接关闭页面，否则显示关闭提示框
	 */
	final void confirmExit() {
		// The form counts as empty only when the title is blank, the trimmed description is blank
		// and there are no attachments. Then temporary attachment files are cleared and the screen
		// closes with a slide-out animation; otherwise AddUtils shows the close dialog with the
		// attachment list.
		if (titleItem.getContentText().equals("")
				&& contentEdit.getText().toString().trim().equals("")
				&& attachments.size() <= 0) {
			AddUtils.clearTemporaryFile(attachments);
			finish();
			overridePendingTransition(R.anim.no_slide_in_left,
					R.anim.slide_out_right);
		} else {
			AddUtils.showCloseNewDialog(this, attachments);
		}
	}
}
