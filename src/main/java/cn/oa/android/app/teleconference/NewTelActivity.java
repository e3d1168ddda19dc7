/*
 * Runs a phone conference screen. A list of member rows (maps with userno, name, mobile, type and
 * status) is seeded from the intent or the current user, grown through colleague and contact
 * pickers, and checked for empty or repeated numbers before NewTelActivity$initTel launches the
 * call. Per-member and whole-call requests go through startCall, which sends the shared fields
 * action and dialNumbers, so callers set both first. While inCall is true, pollThread fetches
 * meeting state into telGroup and posts message 0 to handler, which copies member states into the
 * rows' status on the main thread. memberList backs the adapter, and the add paths also maintain
 * userNos, its comma-joined copy userNoStr, and memberCount.
 */
package cn.oa.android.app.teleconference;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.TelInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.LoadAllIdsTask;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTelActivity extends BaseActivity {
	
	/**
	 * Written by pollThread on its own thread and read by handler on the main thread; a failed
	 * fetch leaves the previous result in place.
	 */
	Group<TelInfo> telGroup;
	NewTelActivity$MyAdapter adapter;
	//MainApp class引用
	MainApp app;
	//存储成员列表
	List<Map<String, String>> memberList;
	/**
	 * Colleague numbers of rows with a nonzero userno; joinUserNos turns this list into userNoStr.
	 */
	List<Integer> userNos;
	/**
	 * These three lists are parsed from intent extras in onCreate and read index by index, so
	 * entry i of each describes the same member.
	 */
	private List<Integer> userIds;
	private List<String> mobiles;
	private List<String> names;
	//加入人员对象
	String usersStr = "";
	//当前登陆人userNo
	private int myUserNo;
	/**
	 * Passed as the "users" extra to the pickers, and used by addMembers to tell whether a
	 * colleague is already in the list.
	 */
	String userNoStr = "";
	//拨打电话时的参数
	String dialNumbers;
	//电话列表
	ListView listView;
	/**
	 * Set once from the display: the width sizes the popup menu, and the height sets its 70%
	 * background threshold.
	 */
	int screenWidth;
	int screenHeight;
	//点击条目的底部位置
	int itemBottom;
	//电话弹出菜单
	PopupWindow popupWindow;
	//选中成员的类型
	String selectedType;
	String selectedName;
	//顶部标签
	private TextView headerText;
	//网络状态
	private NetworkInfo.State networkState;
	//底部布局
	LinearLayout bottomLayout;
	//底部按钮
	Button leftButton;
	Button rightButton;
	//加入人员手机集合
	private String joinPhones = "";
	//加入人员姓名集合
	private String joinNames = "";
	String myMobile;
	private String myUserName;
	EditText messageEdit;
	FinalBitmap bitmapLoader;
	int state=0;
	//会议成员个数
	int memberCount = 0;
	//选中的成员索引
	int selectedIndex;
	/**
	 * Cleared before endConference runs.
	 */
	String memberUserNos = "";
	//最后一次的拨号列表
	String lastNumbers = "";
	/**
	 * Sent with startCall and with every getMeetingState poll.
	 */
	String sessionId = "";
	String token = "";
	/**
	 * The request verb that startCall sends; every caller assigns it immediately before calling.
	 */
	String action = "";
	boolean ringing = false;
	/**
	 * Gates the poll loop and the member menu. It also decides whether newly added members are
	 * invited at once with status "1", or added with status "0".
	 */
	boolean inCall = false;
	DetailHeadView headView;
	String propertyName;
	/**
	 * Written only by refreshNetworkState and starts as true, so the first check before any
	 * refresh passes.
	 */
	boolean networkOk=true;
	ProgressDialog dialingProgress;
	/**
	 * Set when the launch button passes its first check. It is cleared by the number dialogs, or
	 * by handler once the server reports the uid-0 entry.
	 */
	boolean flag = false;
	/**
	 * Row index chosen by launch validation: the row the invalid-number dialog deletes, and the
	 * first row the duplicate rescan looks at.
	 */
	int index = 0;
	String duplicateName = "";
	/**
	 * Read from the stored permission JSON in onCreate; launch validation compares it with each
	 * row's userno, not its mobile.
	 */
	String phoneNumber = "";
	/**
	 * Title of the conference being created, e.g. "05月06日电话会议-张三发起".
	 */
	String conferenceTitle = "";
	Map<String, Object> params = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Analytics calls are skipped on SDK 7 and below; onResume and onPause use the same guard.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(NewTelActivity.this);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tel_new);
		//成员变量MainApp赋值
		app=(MainApp)getApplication();
		propertyName = LoginConfig.getPropertyName(this);
		
		RelativeLayout root = (RelativeLayout) findViewById(R.id.newtel);
		root.setBackgroundColor(getResources().getColor(Skin.backgroundColorRes));
		
		headView = (DetailHeadView)findViewById(R.id.newtel_head);
		headView.setRightText("发起电话会议");
		headView.setReplyText("发起");
		headView.clearReplyIcon();
		this.userNos = new ArrayList<Integer>();
		memberList = new ArrayList<Map<String, String>>();
		headerText=(TextView)findViewById(R.id.header_text_2);
		headerText.setBackgroundResource(Skin.headerTabBackground);
		bottomLayout=(LinearLayout)findViewById(R.id.btn_layout);
		leftButton=(Button)findViewById(R.id.left_btn);
		leftButton.setEnabled(false);
		rightButton=(Button) findViewById(R.id.right_btn);
		rightButton.setEnabled(false);
		bottomLayout.setBackgroundResource(Skin.bottomBarBackground);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		myUserNo=app.getUserNo();
		myMobile=app.getUserInfo().getMobile();
		myUserName=app.getUserInfo().getUserName();
		bitmapLoader = FinalBitmap.create(NewTelActivity.this);
		leftButton.setBackgroundResource(Skin.bottomButtonBackground);
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (inCall) {
					action = "endcall";
					startCall();
				} else {
					action = "call";
					startCall();
				}
			}
		});
		rightButton.setBackgroundResource(Skin.bottomButtonBackground);

		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(NewTelActivity.this,ContactTabActivity.class);
				intent.putExtra("users", userNoStr);
				startActivityForResult(intent, 101);
			}
		});
		
		listView = (ListView)findViewById(R.id.tel_list);
		adapter = new NewTelActivity$MyAdapter(this, this);
		listView.setAdapter(adapter);
		Intent intent = this.getIntent();
		// With type 1, the rows come from three comma-separated extras split in parallel. The
		// phone list sets the row count, so the id and name lists need at least as many entries.
		// For example, joinusers "7,0" makes row 0 type "1" and adds 7 to userNos, while row 1
		// (userno 0) becomes type "2" and stays out of userNos.
		int type = intent.getIntExtra("type", 0);
		if(type==1){
			usersStr = intent.getStringExtra("joinusers");
			joinPhones = intent.getStringExtra("joinphones");
			joinNames = intent.getStringExtra("joinnames");
			userIds = parseIds(usersStr);
			mobiles = parseNames(joinPhones);
			names = parseNames(joinNames);
			for(int i = 0; i < mobiles.size(); i++){
				Map<String, String > map = new HashMap<String, String>();
				map.put("userno", userIds.get(i).toString());
				map.put("name", names.get(i).toString());
				map.put("mobile", mobiles.get(i).toString());
				if (userIds.get(i).toString().equals("0")) {
					map.put("type", "2");
				} else {
					userNoStr += userIds.get(i).toString() + ",";
					userNos.add(Integer.parseInt(userIds.get(i).toString()));
					map.put("type", "1");
				}
				if (inCall) {
					map.put("status", "1");
					inviteMembers(messageEdit.getText().toString());
				} else
					map.put("status", "0");
				memberList.add(map);
				adapter.notifyDataSetChanged();
				memberCount = memberList.size();
			}
			// Drops the trailing comma, so "7," becomes "7".
			if(!userNoStr.equals(""))
				userNoStr = userNoStr.substring(0, userNoStr.length()-1);
		}else{
			// Otherwise the only starting row is the current user, which always sits at position
			// 0.
			Map<String, String > map = new HashMap<String, String>();
			map.put("userno", String.valueOf(myUserNo));
			map.put("name", myUserName);
			map.put("mobile", myMobile);
			map.put("type", "1");
			map.put("status", "0");
			memberList.add(map);
			adapter.notifyDataSetChanged();
			userNos.add(myUserNo);
			userNoStr += myUserNo;	
		}
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// The menu opens only during a call and never for row 0.
				if(!inCall || pos == 0)
					return;
				selectedIndex=pos;
				// The tapped row's bottom edge decides which popup background createOperationPopup
				// uses.
				itemBottom=v.getBottom();
				selectedType=memberList.get(pos).get("type");
				dialNumbers=memberList.get(pos).get("mobile");
				createOperationPopup();
				popupWindow.showAsDropDown(v);
			}

		});
		headerText.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Adding is offered only while fewer than four rows exist. The contacts picker
				// returns under request 101 and the colleague picker under 100, which is how
				// onActivityResult tells them apart.
				if (memberCount < 4) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							NewTelActivity.this);
					builder.setTitle("添加参会人").setItems(new String[] { "手机通讯录", "内部同事" },
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									if (which == 0) {
										Intent intent = new Intent(
												NewTelActivity.this,
												ContactTabActivity.class);
										startActivityForResult(intent, 101);
									} else if (which == 1) {
										Intent intent = new Intent(
												NewTelActivity.this,
												ColleagueBaseActivity.class);
										intent.putExtra("users",
												userNoStr);
										startActivityForResult(intent, 100);
									}
								}
							});
					builder.show();
				} else {
					Toast.makeText(NewTelActivity.this, "人数已经到上限", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		headView.setCommentClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (memberCount < 1) {
					Toast.makeText(NewTelActivity.this, "你还没有选择要发起会议的人", Toast.LENGTH_SHORT).show();
					return;
				}
				// Validation walks the rows in order and stops at the first problem: an empty or
				// "0" mobile opens the invalid-number dialog; a userno equal to phoneNumber opens
				// the duplicate dialog; and an equal mobile on a later row opens it with both
				// names. The launch task runs only when every row passes.
				flag = true;
				showDialingProgress();
				for (int i = 0; i < memberList.size(); i++) {
					String mobile = memberList.get(i).get("mobile");
					if (mobile == null || mobile.equals("") || mobile.equals("0")) {
						index = i;
						showInvalidNumberDialog();
						return;
					}
					if (!(phoneNumber.equals("") || phoneNumber == null)) {
						if (memberList.get(i).get("userno").equals(phoneNumber)) {
							index = i;
							showDuplicateNumberDialog(myMobile, memberList
									.get(i).get("name"), "坐席");
							return;
						}
					}
					// Example: with mobiles A, B, A, the pair i=0, k=2 matches, so index becomes 2
					// and the dialog lists rows 0 and 2.
					for (int k = i + 1; k < memberList.size(); k++) {
						if (memberList.get(i).get("mobile").equals(
								memberList.get(k).get("mobile"))) {
							index = k;
							showDuplicateNumberDialog(memberList.get(i).get(
									"mobile"), memberList.get(i).get("name"),
									memberList.get(k).get("name"));
							return;
						}
					}
				}
				new NewTelActivity$initTel(NewTelActivity.this).execute();
			}
		});
		// Extra colleagues are appended to the current selection before addMembers. For example,
		// userNos [1, 4] with extrauser "9" gives usersStr "1,4,9" and userNoStr "1,4", so only 9
		// is new.
		String extraUsers = this.getIntent().getStringExtra("extrauser");
		if(extraUsers!=null && !extraUsers.equals("")){
			String currentUsers = "";
			if(userNos.size()!=0){
		        for (int i = 0; i < userNos.size(); i++) {
					currentUsers = currentUsers +  userNos.get(i) + ",";
				}
				currentUsers = currentUsers.substring(0, currentUsers.length()-1);
			}
			usersStr = currentUsers;
			userNoStr = usersStr;
			usersStr = usersStr + ",";
			usersStr = usersStr + extraUsers;
			addMembers(usersStr);
		}
		// phoneNumber comes from the first element of the "data" array. If the JSON fails to
		// parse, it stays "", which turns off the check against it in launch validation.
		String permission = LoginConfig.getPermission(NewTelActivity.this);
		JSONObject obj;
		try {
			obj = new JSONObject(permission);
			JSONArray jsonarr = obj.getJSONArray("data");
			JSONObject json = jsonarr.getJSONObject(0);
			phoneNumber = json.get("phoneNumber").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(NewTelActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(NewTelActivity.this);
		}
	}
	
	/**
	 * Sends the current user, enterprise, token, dialNumbers and action in one request; the
	 * NewTelActivity$8 object receives the reply.
	 */
	final void startCall() {
		// action is sent in two parameter positions.
		app.getAfinalClient().setMeetingStatus(app.getUserNo(),
				app.getEnterpriseNo(), token, dialNumbers, action, action,
				new NewTelActivity$8(this));
	}
	
	/**
	 * Reached only through inviteMembers, which sets dialNumbers first.
	 */
	final void reportCallStatus(){
		app.getAfinalClient().startPhoneMeeting(app.getUserNo(),
				app.getEnterpriseNo(),dialNumbers, token,
				new NewTelActivity$9(this));
	}

	/**
	 * One dialog is created on first use and then reused, so repeated launches never stack
	 * progress dialogs.
	 */
	ProgressDialog showDialingProgress() {
		if (dialingProgress == null) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在拨打");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialingProgress = dialog;
		}
		dialingProgress.show();
		return dialingProgress;
	}

	/**
	 * An IllegalArgumentException from dismiss is swallowed; dialingProgress must already exist.
	 */
	void dismissDialingProgress() {
		try {
			dialingProgress.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	//创建成员操作菜单
	private void createOperationPopup() {
		// A menu is built only when none exists; each menu action dismisses it and sets the field
		// to null, so the next tap builds a menu for the new row's type.
		if (popupWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.tel_member_menu, null);
			// The menu spans the screen width with its own height.
			popupWindow = new PopupWindow(view, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout popupLayout = (LinearLayout) view.findViewById(R.id.member_menu);
			// 条目靠下时使用另一种背景
			if (itemBottom < screenHeight * 0.7) {
				popupLayout.setBackgroundResource(Skin.popupBelowBackground);
			} else {
				popupLayout.setBackgroundResource(Skin.popupAboveBackground);
			}
			RelativeLayout silenceLayout = (RelativeLayout) view.findViewById(R.id.member_silence);
			ImageView silenceIcon = (ImageView) view.findViewById(R.id.member_silence_icon);
			// Silence is clickable for every type except "3", and a type "4" row shows the off
			// icon. Resound is clickable only for type "3", so the two entries toggle each other.
			if (!selectedType.equals("3")) {
				if (selectedType.equals("4")) {
					silenceIcon.setBackgroundResource(R.drawable.tel_silence_off);
				} else {
					silenceIcon.setBackgroundResource(R.drawable.tel_silence);
				}
				silenceLayout.setOnClickListener(new NewTelActivity$10(this));
			} else {
				silenceIcon.setBackgroundResource(R.drawable.tel_silence_off);
			}
			RelativeLayout resoundLayout = (RelativeLayout) view.findViewById(R.id.resound_layout);
			ImageView resoundIcon = (ImageView) view.findViewById(R.id.member_resound_icon);
			if (selectedType.equals("3")) {
				resoundIcon.setBackgroundResource(R.drawable.tel_resound);
				resoundLayout.setOnClickListener(new NewTelActivity$11(this));
			} else {
				resoundIcon.setBackgroundResource(R.drawable.tel_resound_off);
			}
			RelativeLayout hangupLayout = (RelativeLayout) view.findViewById(R.id.member_hangup);
			ImageView hangupIcon = (ImageView) view.findViewById(R.id.member_hangup_icon);
			// A row of type "4" gets redial instead of hang-up. Hang-up marks the row type "4" and
			// redial resets it to "2", as silence and resound do with "3" and "2". Each action first
			// rechecks the network and shows the settings dialog when offline.
			if (!selectedType.equals("4")) {
				hangupIcon.setBackgroundResource(R.drawable.tel_hangup);
				hangupLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						refreshNetworkState();
						if (networkOk) {
							action = "hangup";
							startCall();
							memberList.get(selectedIndex).put("type", "4");
							popupWindow.dismiss();
							popupWindow = null;
						} else {
							showSettingDialog();
						}
					}
				});
			} else {
				hangupIcon.setBackgroundResource(R.drawable.tel_hangup_off);
			}
			RelativeLayout redialLayout = (RelativeLayout) view.findViewById(R.id.member_redial);
			ImageView redialIcon = (ImageView) view.findViewById(R.id.member_redial_icon);
			if (selectedType.equals("4")) {
				redialIcon.setBackgroundResource(R.drawable.tel_redial);
				redialLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						refreshNetworkState();
						if (networkOk) {
							action = "recall";
							startCall();
							memberList.get(selectedIndex).put("type", "2");
							popupWindow.dismiss();
							popupWindow = null;
						} else {
							showSettingDialog();
						}
					}
				});
			} else {
				redialIcon.setBackgroundResource(R.drawable.tel_redial_off);
			}
		}
	}

	//结束整个会议
	private void endConference() {
		// Ends the whole call by sending "allfinish" to lastNumbers. selectedIndex is set to -1
		// because no single row is targeted. Clearing inCall after the request ends the poll loop
		// at its next check.
		dialNumbers = lastNumbers;
		action = "allfinish";
		selectedIndex = -1;
		startCall();
		inCall = false;
	}

	//将通话状态转换为成员状态
	private static String toMemberStatus(String callState) {
		String initial = callState.equals("Initial") ? "1" : "";
		String ring = callState.equals("Ring") ? "1" : initial;
		String connected = callState.equals("Connected") ? "2" : ring;
		return callState.equals("Disconnected") ? "4" : connected;
	}

	/**
	 * Modify only clears flag and moves focus to the add-member header. Delete removes the row at
	 * index, takes its userno out of userNos and rebuilds userNoStr.
	 */
	private void showInvalidNumberDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("存在为0或为空的号码")
				.setMessage("为0或为空的号码不能拨打\n请修改或删除")
				.setPositiveButton("修改", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dialingProgress != null)
							dismissDialingProgress();
						flag = false;
						headerText.setFocusable(true);//可编辑
						headerText.requestFocus();
					}
				})
				.setNegativeButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dialingProgress != null)
							dismissDialingProgress();
						flag = false;
						String removedNo = memberList.remove(index).get("userno");
						// Integer.valueOf selects List.remove(Object), so the matching number is
						// removed rather than the element at that position.
						userNos.remove(Integer.valueOf(removedNo.trim()));
						joinUserNos();
						adapter.notifyDataSetChanged();
						memberCount = memberList.size();
					}
				}).create();
		builder.show();
	}

	/**
	 * Shows a notice only; its button does nothing else.
	 */
	private void showSameNumberDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("已有相同的号码")
				.setMessage("已存在相同的号码，请继续添加其他号码")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		builder.show();
	}

	/**
	 * Delete removes the first row matching both the chosen name and the number, then rescans from
	 * index and reopens this dialog for the next repeated pair until none remain. Modify asks for
	 * a new number, writes it into the first row with the chosen name, and sends a "call" request.
	 */
	final void showDuplicateNumberDialog(String number,
			String userName1, String userName2) {
		final String numberText = number.toString();
		final String[] names = { userName1, userName2 };
		// The single-choice list preselects item 0, so the first name counts as chosen until the
		// user picks another.
		duplicateName = userName1;
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				NewTelActivity.this);
		builder.setTitle(
				"有相同的号码: " + number + "\n" + "请选择删除一个与会号码").setSingleChoiceItems(
				names, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						duplicateName = names[which];
					}
				}).setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < memberList.size(); i++) {
					if (memberList.get(i).get("name").equals(duplicateName)
							&& memberList.get(i).get("mobile").equals(numberText)) {
						memberList.remove(i);
						adapter.notifyDataSetChanged();
						memberCount = memberList.size();
						break;
					}
				}
				flag = false;
				if (dialingProgress != null)
					dismissDialingProgress();
				// The rescan skips mobiles of "0"; the launch check already rejects those as
				// invalid numbers.
				for (int i = index; i < memberList.size(); i++) {
					for (int k = i + 1; k < memberList.size(); k++) {
						if (memberList.get(i).get("mobile").equals(
								memberList.get(k).get("mobile")) && !memberList.get(i).get("mobile").equals("0")) {
							showDuplicateNumberDialog(memberList.get(i).get(
									"mobile"), memberList.get(i).get("name"),
									memberList.get(k).get("name"));
							return;
						}
					}
				}
			}
		})
				.setNegativeButton("修改", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dialingProgress != null)
							dismissDialingProgress();
						flag = false;
						final String memberName = duplicateName;
						final View editView = LayoutInflater.from(NewTelActivity.this)
								.inflate(R.layout.alert_dialog, null);
						AlertDialog.Builder editBuilder = new AlertDialog.Builder(
								NewTelActivity.this);
						editBuilder.setTitle(memberName);
						editBuilder.setView(editView);
						editBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface editDialog, int button) {
								String newNumber = ((EditText) editView
										.findViewById(R.id.edit_edit)).getText().toString();
								for (int i = 0; i < memberList.size(); i++) {
									if (memberList.get(i).get("name").equals(memberName)) {
										memberList.get(i).put("mobile", newNumber);
										adapter.notifyDataSetChanged();
										break;
									}
								}
								action = "call";
								startCall();
							}
						});
						editBuilder.setNegativeButton("取消", null);
						editBuilder.create().show();
						headerText.setFocusable(true);//可编辑
						headerText.requestFocus();
					}
				}).create();
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent means the picker returned nothing, so the member list stays unchanged.
		if (data != null) {
			// Colleague picker: "usernostr" holds the full selection, and addMembers reconciles
			// the list with it.
			if (requestCode == 100) {
				usersStr = data.getStringExtra("usernostr");
				if(usersStr==null) usersStr = "";
				try {
					addMembers(usersStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (requestCode == 101) {
				// The contacts picker reports a selection only with result code 100. Names and
				// numbers come back as parallel lists, and a number already on any row is skipped.
				if (resultCode == 100) {
					String nameStr = data.getStringExtra("executives");
					usersStr = data.getStringExtra("numberstr");
					List<String> tempNames = new ArrayList<String>();
					List<String> mobiles = new ArrayList<String>();
					tempNames = MyDialog.subID(nameStr);
					mobiles = MyDialog.subID(usersStr);
					int size = mobiles.size();
					for (int i = 0; i < size; i++) {
						boolean iselement = false;
						for (int j = 0; j < memberList.size(); j++) {
							if (memberList.get(j).get("mobile").equals(mobiles.get(i))) {
								iselement = true;
								break;
							}
						}
						if (!iselement) {
							// Contact rows get userno "0" and type "2", so they never enter
							// userNos.
							Map<String, String> map = new HashMap<String, String>();
							map.put("userno", "0");
							map.put("name", tempNames.get(i));
							map.put("mobile", mobiles.get(i));
							map.put("type", String.valueOf(2));
	
							if (inCall) {
								map.put("status", "1");
								// During a call, each new contact is invited separately, as soon
								// as it is added.
								inviteMembers(mobiles.get(i));
							} else
								map.put("status", "0");
							memberList.add(map);
							adapter.notifyDataSetChanged();
							memberCount = memberList.size();
						}
					}
				} else
					return;
			}
		}
	}

	private void addMembers(String userNoList) {
		if(userNoList.equals(""))
			return;
		// The argument is the whole new selection and replaces userNos.
		userNos = parseIds(userNoList);
		String ids = "";
		// Outside a call, rows whose nonzero userno is no longer selected are removed. Contact
		// rows (userno 0) are kept.
		if (!inCall) {
			for (int i = 0; i < memberList.size(); i++) {
				boolean selected = false;
				for (int j = 0; j < userNos.size(); j++) {
					if (memberList.get(i).get("userno").trim().equals(String.valueOf(userNos.get(j)).trim())) {
						selected = true;
						break;
					}
				}
				if (!selected)
					if (!memberList.get(i).get("userno").trim().equals("0")) {
						ids += i + ",";
					}
			}
			if (ids.length() > 0) {
				ids = ids.substring(0, ids.length() - 1);
				List<Integer> inds = parseIds(ids);
				for (int i = 0; i < inds.size(); i++) {
					// Indices are collected in ascending order, and each removal shifts the later
					// rows up by one, so i is subtracted. Example: removing rows 1 and 3 deletes
					// index 1, then index 2.
					memberList.remove((int) inds.get(i) - i);
					adapter.notifyDataSetChanged();
				}
			}
			adapter.notifyDataSetChanged();
			memberCount = memberList.size();
		}
		String mobiles = "";
		ColleagueService service = new ColleagueService(NewTelActivity.this);
		int currentUser = app.getUserNo();
		// Each selected number is looked up in the colleague store. An incomplete record starts
		// LoadAllIdsTask, and a null record is skipped.
		for (int i = 0; i < userNos.size(); i++) {
			UserInfo userinfo = service
					.getUserInfo(currentUser, userNos.get(i),
							app.getEnterpriseNo());
			if (userinfo == null || userinfo.getMobile() == null
					|| userinfo.getUserName() == null || userinfo.getUserNo() == 0) {
				Log.i("chx", "加载同事录");
				LoadAllIdsTask loadAllTask = new LoadAllIdsTask(
						NewTelActivity.this);
				loadAllTask.execute();
			}
			if (userinfo == null)
				continue;
			// An empty userNoStr adds the colleague directly.
			if ("".equals(userNoStr.trim())) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userno", String.valueOf(userinfo.getUserNo()));
				map.put("name", userinfo.getUserName());
				map.put("mobile", userinfo.getMobile());
				map.put("type", String.valueOf(1));
				if (inCall) {
					map.put("status", "1");
				} else
					map.put("status", "0");
				mobiles += userinfo.getMobile() + ",";
				memberList.add(map);
				memberCount = memberList.size();
				adapter.notifyDataSetChanged();
			} else if (("," + userNoStr + ",").indexOf("," + userNos.get(i).toString().trim() + ",") < 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userno", String.valueOf(userinfo.getUserNo()));
				map.put("name", userinfo.getUserName());
				map.put("mobile", userinfo.getMobile());
				map.put("type", String.valueOf(1));
				if (inCall) {
					map.put("status", "1");
				} else
					map.put("status", "0");
				mobiles += userinfo.getMobile() + ",";
				memberList.add(map);
				memberCount = memberList.size();
				adapter.notifyDataSetChanged();
			}
		}
		if (mobiles.length() > 0) {
			mobiles = mobiles.substring(0, mobiles.length() - 1);
		}
		// During a call, the newly added colleagues' numbers are invited in one comma-joined
		// request.
		if (inCall)
			inviteMembers(mobiles);
		// The membership test above used the userNoStr from before this call; it is rebuilt only
		// now.
		joinUserNos();
		index = 0;
		// Outside a call, the list is scanned from the top for a repeated mobile, and the first
		// pair found opens the duplicate dialog.
		if (!inCall) {
			for (int i = index; i < memberList.size(); i++) {
				for (int k = i + 1; k < memberList.size(); k++) {
					if (memberList.get(i).get("mobile").equals(
							memberList.get(k).get("mobile")) && !memberList.get(i).get("mobile").equals("0")) {
						showDuplicateNumberDialog(memberList.get(i).get(
								"mobile"), memberList.get(i).get("name"),
								memberList.get(k).get("name"));
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Splits on commas. An empty item repeats the previous id, or 0 if it comes first. A trailing
	 * comma adds nothing. Examples: "4,,7" gives [4, 4, 7], and ",5" gives [0, 5]. A non-numeric
	 * item throws NumberFormatException.
	 */
	private static List<Integer> parseIds(String ids) {
		int offset = 0;
		int lastId = 0;
		List<Integer> numbers = new ArrayList<Integer>();
		while (offset < ids.length()) {
			int posMarker = ids.indexOf(",", offset);
			if (posMarker < 0) {
				lastId = Integer.parseInt(ids.substring(offset, ids.length()));
				numbers.add(lastId);
				offset = ids.length();
			} else {
				String item = ids.substring(offset, posMarker);
				// 空项沿用上一个编号
				if(!item.equals(""))
					lastId = Integer.parseInt(item);
				numbers.add(lastId);
				offset = posMarker + 1;
			}
		}
		return numbers;
	}

	/**
	 * Same splitting rule as parseIds, but for text; an empty first item becomes "". Example:
	 * "a,,b" gives [a, a, b].
	 */
	private static List<String> parseNames(String ids) {
		int offset = 0;
		List<String> values = new ArrayList<String>();
		String lastValue = "";
		while (offset < ids.length()) {
			int posMarker = ids.indexOf(",", offset);
			if (posMarker < 0) {
				values.add(ids.substring(offset, ids.length()));
				offset = ids.length();
			} else {
				String item = ids.substring(offset, posMarker);
				if (item.equals(""))
					values.add(lastValue);
				else {
					values.add(item);
					lastValue = item;
				}
				offset = posMarker + 1;
			}
		}
		return values;
	}

	final void inviteMembers(String addMore) {
		// Overwrites the shared dialNumbers that startCall also sends.
		dialNumbers = addMore;
	    reportCallStatus();
	}

	//结束会议提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. Offline, it opens the settings dialog. During a call, it
		// asks before ending the conference. Otherwise it finishes with the entry animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			refreshNetworkState();
			if(networkOk){
			if (inCall) {
				AlertDialog.Builder builder =new AlertDialog.Builder(this);
				builder.setTitle("真的要离开？")
				.setMessage(
				"你确定结束本次会议？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// inCall is checked again because the call can end while the
								// dialog is open.
								if (inCall) {
									memberUserNos = "";
									endConference();
								}
							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
				builder.show();
			} else {
				finish();
				overridePendingTransition(R.anim.activity_in,
						R.anim.none);
			}
			}else{
				showSettingDialog();
			}
			return true;
		}
		// Only back is consumed here; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * userNoStr is rebuilt from the selection with no trailing comma, e.g. [3, 12] gives "3,12". It
	 * feeds the colleague picker and the membership test of the picked colleagues.
	 */
	private void joinUserNos() {
		if (userNos.size() != 0) {
			userNoStr = "";
	        for (int i = 0; i < userNos.size(); i++) {
				userNoStr = userNoStr +  userNos.get(i) + ",";
			}
	        userNoStr = userNoStr.substring(0, userNoStr.length()-1);
		} else
			userNoStr = "";
	}

	final void showSettingDialog(){
		MyDialog.showDialogSetting(this, R.string.dialog_network_ermsg_title, R.string.dialog_network_ermsg_open, MyDialog.settingListener(this), null);
	}
	/**
	 * "CONNECTED" sets networkOk to true, and "SUSPENDED" or no active network sets it to false.
	 * Any other state leaves the previous value.
	 */
	final void refreshNetworkState(){
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo(); 
		if(mNetworkInfo!=null){
			networkState=mConnectivityManager.getActiveNetworkInfo().getState();
			if(networkState.toString().trim().equals("CONNECTED")){
				networkOk=true;
			}else if(networkState.toString().trim().equals("SUSPENDED")){
				networkOk=false;
			}
		}else{
				networkOk=false;
		}
	}
	/**
	 * Waits 5 seconds, then loops while inCall. When online, it rechecks the network, sleeps 2
	 * seconds, fetches the meeting state and posts message 0. When offline, it rechecks every 5
	 * seconds until the network returns or the call ends.
	 */
	Thread pollThread=new Thread(){
		public void run() {		
			super.run();
			Looper.prepare();
			final ApiClient client = app.getApiClient();
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			refreshNetworkState();
			while (inCall) {
				Message message = new Message();
				if(networkOk){
					refreshNetworkState();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						telGroup = client.getMeetingState(app.getUserNo(), app
								.getEnterpriseNo(), sessionId, token);
					} catch (ApiError e) {
						e.printStackTrace();
					} catch (ApiException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The message is posted even when the fetch failed, so handler reapplies the
					// previous telGroup.
					message.what = 0;
					handler.sendMessage(message);
				}else{
				while (!networkOk && inCall) {
					refreshNetworkState();
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				}
			}
		}
	};
	/**
	 * Created during activity construction with no Looper argument, so it runs on the main thread.
	 * Row changes and adapter updates therefore happen there.
	 */
	Handler handler= new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if (telGroup == null)
					break;
				for (int i = 0; i < telGroup.size() ; i++) {
					TelInfo info = telGroup.get(i);
					// Entries for the current user, or with no state, are ignored; the others are
					// matched to rows by numeric userno.
					if (Integer.parseInt(info.getUid()) != myUserNo
							&& null != info.getState()) {
						for (int j = 0; j < memberList.size(); j++) {
							
							String state = memberList.get(j).get("status");
							String userNo = memberList.get(j).get("userno");
							// The first entry with uid 0 that matches a userno-0 row while flag is
							// set closes the dialing progress.
							if (Integer.parseInt(info.getUid())==0 && Integer.parseInt(userNo) == Integer.parseInt(info.getUid())
									&& flag) {
								handler.removeCallbacks(pollThread);
								dialingProgress.dismiss();
								flag = false;
							}
							
							if (Integer.parseInt(userNo) == Integer.parseInt(info.getUid())) {
								if (null != info.getState()) {
									// Only the four states "-2", "-1", "0" and "1" are copied into
									// the row status; any other state leaves the row unchanged.
									if ("-2".equals(info.getState())) {
										if (state != "" && state != "-2") {
											state = "-2";
											memberList.get(j).put("status", "-2");
										}
									} else if ("-1".equals(info.getState())) {
										if (state != "" && state != "-1") {
											state = "-1";
											memberList.get(j).put("status", "-1");
										}
									} else if ("0".equals(info.getState())) {
										if (state != "" && state != "0") {
											state = "0";
											memberList.get(j).put("status", "0");
										}
									} else if ("1".equals(info.getState())) {
										if (state != "" && state != "1") {
											state = "1";
											memberList.get(j).put("status", "1");
										}
									}
								}
							}
							adapter.notifyDataSetChanged();
						}
					}				
				}
				break;				
			}
			}
	};
	//在Activity销毁时中止线程
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing inCall ends both poll loops. The interrupt wakes a sleeping poll thread so it
		// can reach that check.
		inCall=false;
		if(pollThread.isAlive())
			pollThread.interrupt();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// networkOk keeps its last value while the activity is stopped, so this toast reflects the
		// last known state.
		if(!networkOk)
			Toast.makeText(this, "网络恢复中...", Toast.LENGTH_SHORT).show();
	}
}
