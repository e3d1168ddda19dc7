/*
 * Shows the submission screen for a process form and queues the filled form as a background task.
 * onCreate takes the form fields and the attachment list shared through the app object, and the
 * process info from the intent. A process id of 0 means a new case, which adds step, approver,
 * copy and turn pickers; an existing case loads its next handler through
 * ShowProcessActivity$GetColleagueInfo. Picker results come back through onActivityResult into the
 * approver and id fields. Both confirm buttons pass through validate, the signature button via
 * SignActivity, then prepareSubmit calls submit, which hands a BackTaskInfo to TaskService and
 * finishes.
 */
package cn.oa.android.app.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.R;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.api.types.CaseprocessInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.Navigation;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.cases.SignActivity;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.MyTextWatcher;
import cn.oa.android.util.UiUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.tsz.afinal.http.AjaxParams;

public class ShowProcessActivity extends BaseActivity {
	/**
	 * Keyed by request parameter name; each value map holds a "type" string and a "content" object
	 * whose class depends on that type, as read in submit.
	 */
	private Map<String, Map<String, Object>> formFields;
	private ScrollView scrollView;
	private Map<String, String> extraParams;
	/**
	 * Running count of attachment views, passed to FileUtils.addAttachment, replaced by its return
	 * value and then advanced by one.
	 */
	private int attachCount;
	List<Map<String, String>> attachments;
	private LinearLayout attachLayout;
	private final int signRequestCode = 2013;
	NewItemView userView;
	private TextView executivesText;
	/**
	 * Executive user numbers from ColleagueBaseActivity (request 101), passed back as the
	 * preselection when that picker reopens.
	 */
	String userNos;
	String nextUserNo;
	private NewItemView suggestView;
	NewItemView stepView;
	CaseprocessInfo processInfo;
	String[] turnOptions;
	List<Navigation> steps;
	Group<UserInfo> colleagues;
	private NewItemView approverView;
	private NewItemView ccView,ccView2;
	/**
	 * approvers holds user numbers from the people pickers, or nextUserNo in mode 2; the three id
	 * strings come from ProcessSelectActivity requests 6, 8 and 7. A new case passes validate if
	 * any one of these four is non-empty.
	 */
	String approvers = "",approverIds,ccIds,ccIds2;
	String nextStepId;
	/**
	 * selectMode is 1 for the all box and 2 for the partial box; turn is the chosen turn value,
	 * and a 0 is sent by submit as an empty string.
	 */
	int selectMode, turn;
	boolean isNew;
	/**
	 * Set false in onCreate; when true, prepareSubmit waits for a location fix and submit adds the
	 * address, coordinates and issign.
	 */
	private boolean needLocation;
	NewItemView turnView;
	private String signature;
	/**
	 * Image path returned by SignActivity; once set, prepareSubmit adds the file to attachments
	 * with the key "sign".
	 */
	private String signPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_info);
		((RelativeLayout)findViewById(R.id.title_layout)).setBackgroundColor(Skin.titleColor);
		needLocation = false;
		// The form fields and attachments come from the application object, not the intent;
		// attachments may be null and is replaced below.
		formFields = app.getDataMap();
		attachments = app.getDataList();
		
		Button positiveButton = (Button) findViewById(R.id.positiveButton),
			   signatureButton = (Button) findViewById(R.id.signatureButton),
			   negativeButton = (Button) findViewById(R.id.negtiveButton);
		
		positiveButton.setTextSize(Skin.buttonTextSize);
		signatureButton.setTextSize(Skin.buttonTextSize);	
		negativeButton.setTextSize(Skin.buttonTextSize);
		
		positiveButton.setText("确认");
		signatureButton.setText("签名并确认");
		positiveButton.setBackgroundResource(Skin.buttonBackground);
		signatureButton.setBackgroundResource(Skin.buttonBackground);
		negativeButton.setBackgroundResource(R.drawable.base_detail_add);
		
		DetailHeadView titleView = (DetailHeadView) findViewById(R.id.processTitle);
		titleView.setRightText("提交表单");
		titleView.hideCommentLayout();
		
		scrollView = (ScrollView)findViewById(R.id.process_scrollview);
		// Must run before BtnPhotoOnClick and prepareSubmit are handed this list.
		if (attachments == null) attachments = new ArrayList<Map<String, String>>();
		userView = (NewItemView)findViewById(R.id.userNosTv);	
		attachLayout = (LinearLayout)findViewById(R.id.attachment_layout);
		suggestView = (NewItemView)findViewById(R.id.suggestModifyTv);
		
		EditText suggestText = suggestView.getEditText();
		suggestText.setSingleLine(true);
		suggestText.setEllipsize(TruncateAt.END);
		suggestText.addTextChangedListener(new MyTextWatcher(suggestText, null, 100));
		
		((NewItemView)findViewById(R.id.addAttTv))
		.setOnClickListener(
				new BtnPhotoOnClick(this, 2, attachments,true));
		
		userView.setOnClickListener(clickListener);
		positiveButton.setOnClickListener(clickListener);
		signatureButton.setOnClickListener(clickListener);
		negativeButton.setOnClickListener(clickListener);
		
		Intent intent = getIntent();
		processInfo = intent.getParcelableExtra("processInfo");
		// A process id of 0 marks a new case: the steps come from the intent's "stepList" and the
		// extra pickers are inflated from the ViewStub.
		if (processInfo.getProcessid() == 0) {			
			steps = (List<Navigation>) intent.getExtras().getSerializable("stepList") ;
			isNew = true;
			((ViewStub)findViewById(R.id.viewstub_newtask)).inflate();
			stepView = (NewItemView)findViewById(R.id.stepTv);
			stepView.setVisibility(View.VISIBLE);
			approverView = (NewItemView)findViewById(R.id.approverTv);
			turnView = (NewItemView)findViewById(R.id.turnTv);
			ccView = (NewItemView)findViewById(R.id.processCopyTv);
			ccView2 = (NewItemView)findViewById(R.id.processCopyTv2);			
			
			final String[] stepTitles = getStepTitles();
			
			// Defaults to the first step, so stepList must hold at least one entry.
			stepView.setContentText(stepTitles[0]);
			nextStepId = steps.get(0).getId();
			final CheckBox checkAll = (CheckBox)findViewById(R.id.checkAllTv);
			checkAll.setChecked(true);
			// Matches the checked all box; the two listeners below keep the boxes mutually
			// exclusive.
			selectMode = 1;
			final CheckBox checkPart = (CheckBox)findViewById(R.id.checkPartTv);

			checkAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a check is handled; the unchecked callback caused by the other box's
					// setChecked(false) does nothing, so the listeners don't trigger each other in
					// a loop.
					if (isChecked) {
						checkPart.setChecked(false);
						selectMode = 1;
						turnView.setVisibility(View.GONE);
						turn = 1;
					}
				}
			});
			
			checkPart.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checkAll.setChecked(false);
						selectMode = 2;
						// The turn labels reuse the current step title, with one literal title
						// swapped for another; picking a different step later does not relabel
						// them until this box is checked again.
						String option = stepView.getContentText().trim();
						if ("审批".equals(option)) option = "同意";
						turnOptions = new String[] {"有一人"+option, "全部"+option,"超过50%"+option};
						applyTurnOption();
					}
				}
			});
			
			LinearLayout executivesLayout = (LinearLayout)findViewById(R.id.executivesTv);
			executivesText = (TextView)findViewById(R.id.executivesTvTv);
			findViewById(R.id.duplicate_more).setVisibility(View.VISIBLE);
			
			stepView.setOnClickListener(clickListener);
			ccView.setOnClickListener(clickListener);
			approverView.setOnClickListener(clickListener);
			turnView.setOnClickListener(clickListener);
			ccView2.setOnClickListener(clickListener);
			executivesLayout.setOnClickListener(clickListener);	
		} else {
			nextUserNo = intent.getStringExtra("nextUserNo");
			// Existing case: the task resolves nextUserNo into names and sets approvers.
			new ShowProcessActivity$GetColleagueInfo(this, this, nextUserNo).execute();

		}
	}
	
	/**
	 * Titles are kept in the same order as steps, so a dialog index also indexes steps.
	 */
	final String[] getStepTitles() {
		String[] stepTitles = new String[steps.size()];
		for (int i = 0; i < stepTitles.length; i++)
			stepTitles[i] = steps.get(i).getTitle();
		return stepTitles;
	}
	
	OnClickListener clickListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			// New cases pick through ColleagueBaseActivity (request 100); existing ones use
			// ProcessSelectPeopleActivity (request 106), limited to a single choice when the mode
			// is 1. Both receive the current approvers as the preselection.
			case R.id.userNosTv:
				if (isNew) {
					intent.setClass(ShowProcessActivity.this, ColleagueBaseActivity.class);
					intent.putExtra("users", approvers);
					startActivityForResult(intent, 100);
				} else {
					intent.setClass(ShowProcessActivity.this, ProcessSelectPeopleActivity.class);
					intent.putExtra("data", nextUserNo);
					intent.putExtra("selectUser", approvers);
					intent.putExtra("isSingle", processInfo.getMode() == 1);
					startActivityForResult(intent, 106);
				}
				break;
			case R.id.negtiveButton:
				finish();
				break;
			case R.id.positiveButton:
				if (validate()) prepareSubmit();
				break;
			case R.id.signatureButton:
				// Validation happens before signing so an incomplete form is never signed; the
				// signed result continues in onActivityResult.
				if (validate()) {
					intent.setClass(ShowProcessActivity.this, SignActivity.class);
					startActivityForResult(intent, signRequestCode);
				}				
				break;
			case R.id.stepTv:
				final String[] stepTitles = getStepTitles();

				new AlertDialog.Builder(ShowProcessActivity.this).setItems(
						stepTitles,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								stepView.setContentText(stepTitles[which]);
								nextStepId = steps.get(which).getId();
							}
						}).create().show();
				break;
			case R.id.approverTv:
				intent.setClass(ShowProcessActivity.this, ProcessSelectActivity.class);
				intent.putExtra("selectNo", approverIds);
				startActivityForResult(intent, 6);
				break;
			case R.id.processCopyTv2:
				intent.setClass(ShowProcessActivity.this, ProcessSelectActivity.class);
				intent.putExtra("action", 1);
				intent.putExtra("selectNo", ccIds2);
				startActivityForResult(intent, 7);
				break;
			case R.id.processCopyTv:
				intent.setClass(ShowProcessActivity.this, ProcessSelectActivity.class);
				intent.putExtra("action", 2);
				intent.putExtra("selectNo", ccIds);
				startActivityForResult(intent, 8);
				break;
			case R.id.turnTv:
				new AlertDialog.Builder(ShowProcessActivity.this).setItems(
						turnOptions,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								turnView.setContentText(turnOptions[which]);
								//当是第四个选项的时候，传5
								if(which==3){
									turn = 5;
								}else{
									// Dialog index i maps to turn value i+1, so the second option
									// gives 2.
									turn = which + 1;
								}
							}
						}).create().show();
				break;
			case R.id.executivesTv:
				intent.setClass(ShowProcessActivity.this, ColleagueBaseActivity.class);
				intent.putExtra("users", userNos);
				startActivityForResult(intent, 101);
				break;
			}
		}
	};
	
	/**
	 * Runs when the partial box is checked: reveals the turn row and its title if hidden, then
	 * resets to the first option with turn 1.
	 */
	public final void applyTurnOption() {
		if (turnOptions != null) {
			if (turnView.getVisibility() == View.GONE) {
				findViewById(R.id.turnTitle).setVisibility(View.VISIBLE);
				turnView.setVisibility(View.VISIBLE);
			}

			turnView.setContentText(turnOptions[0]);
			turn = 1;
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches are tested in order and the first match wins; for example request 100 returning
		// result 200 with data sets approvers rather than adding an attachment.
		if (requestCode == 101 && data != null) {
			String userNames = data.getStringExtra("executives");
			userNos = data.getStringExtra("usernostr");
			executivesText.setText(userNames);
		} else if (requestCode == 106 && resultCode == 100) {
			String userNames = data.getStringExtra("selectUserName");
			approvers = data.getStringExtra("selectNos");
			userView.setContentText(userNames);
		} else if (requestCode == 100 && data != null) {
			String userNames = data.getStringExtra("executives");
			approvers = data.getStringExtra("usernostr");
			userView.setContentText(userNames);
		} else if (requestCode == signRequestCode && resultCode == Activity.RESULT_OK){	
			signPath = data.getStringExtra("path");
			if (signPath == null)  {Toast.makeText(this, "签名失败，请重新签名", Toast.LENGTH_LONG).show();}
			else prepareSubmit();			
		} else if ((requestCode == 8 || requestCode == 6 || requestCode == 7) && resultCode == 100) {
			String staffnames = data.getStringExtra("names");
			if (requestCode == 8) {
				ccIds = data.getStringExtra("ids");
				ccView.setContentText(staffnames);
			} else if (requestCode == 6) {
				approverView.setContentText(staffnames);
				approverIds = data.getStringExtra("ids");
			} else {
				ccView2.setContentText(staffnames);
				ccIds2 = data.getStringExtra("ids");
			}
		} else if ((resultCode == 200 && data != null) || (requestCode == 1 && resultCode == RESULT_OK)
				|| (requestCode == 0 && data != null)) {// 附件处理
			if (requestCode == 0) {
				new PhotosByMoreSelectTask(data, this, attachLayout,
						attachCount, attachments, scrollView).execute();
			} else {
				attachCount = FileUtils.addAttachment(attachLayout,
						requestCode, this, attachments, attachCount, data,
						scrollView);
				attachCount++;
			}
		}
	}
	
	/**
	 * Builds the request from the form fields, the extra params and the process info, then queues
	 * it with TaskService rather than sending it here, sets result 99 and finishes.
	 */
	public final void submit(){
		Iterator<Entry<String, Map<String, Object>>> it = formFields.entrySet()
				.iterator();
		AjaxParams params = new AjaxParams();
		
		params.put("userno", String.valueOf(app.getUserNo()));
		params.put("enterpriseno", String.valueOf(app.getEnterpriseNo()));
		
		// Each field is converted according to its type and fields of other types are skipped;
		// every entry must carry a type string.
		while (it.hasNext()) {
			Entry<String, Map<String, Object>> entry = it.next();
			String key = entry.getKey();
			Map<String, Object> map = formFields.get(key);
			String type = (String) map.get("type");
			if (type.equals("EditText")) {
				EditText et = (EditText) map.get("content");
				// Trims the text and turns line breaks into <br>, so "a\nb" is sent as "a<br>b".
				params.put(key, et.getText().toString().trim().replace("\n", "<br>"));
			} else if (type.equals("value")) {
				params.put(key, String.valueOf(map.get("content")));
			} else if (type.equals("TextView")) {
				TextView tv = (TextView) map.get("content");
				params.put(key, tv.getText().toString());
			} else if (type.equals("date_2")) {
				TextView tv = (TextView) map.get("content");
				String name = tv.getText().toString();
				// Both date types append seconds, so a shown time of 09:30 is sent as 09:30:00.
				params.put(key, name+":00");
			} else if (type.equals("date_2_1")) {
				TextView tv = (TextView) map.get("content");
				String name = tv.getText().toString();
				params.put(key,name+":00");
			}
		}
		if (extraParams != null) {
			for (Map.Entry<String, String> entry : extraParams.entrySet()) {
				String value = entry.getValue();
				params.put(entry.getKey(), value);
			}
		}
		
		// caseid is sent only for a positive case id.
		if (processInfo.getCaseId() > 0)
			params.put("caseid", String.valueOf(processInfo.getCaseId()));
		params.put("dynaformid", String.valueOf(processInfo.getFormId()));
		params.put("name", processInfo.getFormName());
		params.put("processid", String.valueOf(processInfo.getProcessid()));
		params.put("suggest",suggestView.getContentText());
		// New cases send the picked step, the turn and the checkbox mode; existing cases reuse the
		// mode from processInfo.
		if (isNew) {
			params.put("nextstepid", nextStepId);		
			params.put("turn", turn == 0 ? "" : String.valueOf(turn));
			params.put("mode", String.valueOf(selectMode));
		} else {
			params.put("mode", String.valueOf(processInfo.getMode()));
		}		
		
		params.put("approvers",approvers);
		params.put("priority", "1");
		params.put("applicantdata", processInfo.getApplicationData());
		params.put("sign", signature);
		if (needLocation) {
			params.put("adress", address);
			params.put("lati",String.valueOf(latitude));
			params.put("lon",String.valueOf(longitude));
			params.put("issign", "1");
		}
		
		BackTaskInfo info = new BackTaskInfo(2, params, "[审批]" + processInfo.getFormName());
		info.setTaskType(11);
		// The attachments list goes with the task, including any signature entry added by
		// prepareSubmit.
		info.setListItem(attachments);
		TaskService.getDownloadManager(getApplicationContext(), app).addTask(info);
		setResult(99);
		finish();
	}

	/**
	 * A new case needs at least one recipient field and a next step; an existing case may have
	 * empty approvers only in mode 2, where the approver row is filled and locked by
	 * GetColleagueInfo.
	 */
	public final boolean validate(){
		if (isNew) {
			if (TextUtils.isEmpty(approvers) 
					&& TextUtils.isEmpty(approverIds)
					&& TextUtils.isEmpty(ccIds2)
					&& TextUtils.isEmpty(ccIds)) {
				showShortToast("请选择下一步审批人");
				return false;
			}
			if (TextUtils.isEmpty(nextStepId)) {
				showShortToast("请选择下一步操作");
				return false;
			}
		} else {
			if (TextUtils.isEmpty(approvers) && processInfo.getMode() != 2) {
				showShortToast("请选择下一步审批人");
				return false;
			}
		}
		return true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The location client belongs to the app object, so updates are stopped here and the
		// listener is detached in onDestroy.
		if (app.locationClient != null) app.locationClient.stop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UiUtil.hideSoftKeyboard(this, suggestView.getEditText());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.locationClient != null) app.locationClient.unRegisterLocationListener(locationListener);
	}
	
	double latitude, longitude;
	String address;
	
	BDLocationListener locationListener = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes arriving after finish are ignored. Any other fix dismisses the progress shown
			// by prepareSubmit, but only a network-type fix stores the coordinates and address and
			// submits.
			if (isFinishing()) return;
			dismissProgress();
			if(location.getLocType() == BDLocation.TypeNetWorkLocation) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();
				submit();
			}
		}
	};
	
	/**
	 * Common end of both confirm paths: when a signature path exists it adds the file as an
	 * attachment map with myKey "sign" and del "1". It then submits at once or, if needLocation is
	 * set, waits for locationListener to receive a fix.
	 */
	public final void prepareSubmit() {
		if (signPath != null) {
			Map<String, String> mapSign = new HashMap<String, String>();
			File tempFile = new File(signPath);
			mapSign.put("name", tempFile.getName());
			mapSign.put("path", signPath);
			mapSign.put("del", "1");
			mapSign.put("myKey", "sign");
			mapSign.put("size", String.valueOf(FileUtils.getFileSizes(tempFile)));
			attachments.add(mapSign);
		}
		
		if (needLocation) {
			app.requestLocation(locationListener);
			app.locationClient.start();
			showProgress("请稍后...");
		} else submit();
	}
}
