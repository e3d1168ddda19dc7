/*
 * Screen for filling in and submitting an approval case. It loads the form definition from
 * CaseService, or from the server when editing and no form data is cached, then builds one view
 * per JSON field through PaserFormDataUtil. Fields register in the shared formValues map under
 * their nameid, and required ones are listed in requiredKeys for the submit check in
 * NewCaseActivity$2. Picker screens and attachment pickers report back through onActivityResult,
 * which writes into the view and key last reported by setCurrentView or the applicant listener.
 * Applicant department and position come from an async profile lookup delivered to
 * onUserInfoLoaded.
 */
package cn.oa.android.app.cases;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.CaseFormInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.JSONUtils;
import cn.oa.android.util.PaserFormDataUtil;
import cn.oa.android.util.PaserFormDataUtil$CurrentViewListener;
import cn.oa.android.util.StringUtil;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCaseActivity extends BaseActivity implements PaserFormDataUtil$CurrentViewListener {

	/**
	 * Its value is registered in formValues under the key "abstract" by buildForm.
	 */
	EditText abstractEdit;
	private LayoutInflater inflater;
	private LinearLayout container;
	private CaseService caseService;
	View executiveView;
	private String attachKey;
	private LinearLayout attachLayout;
	private String abstractTitle = "";
	private HashMap<String, String> editValues;
	TextView titleView;
	private boolean isEdit = false;
	boolean editForm;
	private String userNoStr = "";
	Context context;
	/**
	 * Each value map holds "type" (EditText, TextView, value, date_2, date_2_1 or ""), "content"
	 * (a view, String or user id) and optionally "showText" and "name", which the submit handler
	 * reads.
	 */
	Map<String, Map<String, Object>> formValues; // 所有数据;
	String executiveKey = "";
	private Map<String, Object> applicantViews;
	String formName;
	/**
	 * Filled only while buildForm runs; a field counts as required when its JSON "require" is 1.
	 */
	List<String> requiredKeys;// 必填项的nameId
	List<Map<String, String>> attachList;
	private HashMap<String, ArrayList<AttachmentInfo>> attachments;
	private CaseFormInfo caseFormInfo;
	/**
	 * Starts from edit values or the logged-in user, and is replaced when a new applicant is
	 * picked under request 102.
	 */
	int userId; // 当前选中的用户的id
	private TextView nameView;
	private int attachCount;
	int caseId;// 要加载的表单的id
	int editCaseId;// 如果是编辑表单传进来的id
	/**
	 * Filled from the applicant's profile and overwritten by the department chooser; a null value
	 * makes submit fall back to the logged-in user's profile.
	 */
	String departmentId, positionId; // 部门id 职位id
	private final int pendingCode = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics calls run only above API level 7.
		if(Build.VERSION.SDK_INT>7){
	        MobileProbe.onCreate(this);
		}
	
		setContentView(R.layout.form_newform);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = this;
		Intent intent=getIntent();
		// "isEdit" restores earlier values into the form, while "editForm" makes submit update an
		// existing case and locks the applicant choice.
		isEdit = intent.getBooleanExtra("isEdit", false);
		caseId = intent.getIntExtra("id", 0);
		editForm = intent.getBooleanExtra("editForm", false);
		caseService = new CaseService(this);
		titleView = (TextView) findViewById(R.id.title_v);
		titleView.setTextSize(Skin.titleTextSize);
		titleView.setTextColor(Skin.titleTextColor);
		formValues = new HashMap<String, Map<String, Object>>();
		requiredKeys = new ArrayList<String>();
		attachList = new ArrayList<Map<String, String>>();
		RelativeLayout wFrameLayour=(RelativeLayout) findViewById(R.id.titleout);
		wFrameLayour.setBackgroundColor(Skin.headerBackGroundColor);

		DetailHeadView deteilHeader = (DetailHeadView) findViewById(R.id.head);
		deteilHeader.clearReplyIcon();
		deteilHeader.setReplyText("提交");
		deteilHeader.setRightText("申请审批");
		deteilHeader.setBackClickListener(new NewCaseActivity$1(this));
		container = (LinearLayout) findViewById(R.id.container);

		caseFormInfo = caseService.getForm(caseId, app.getUserNo(), app.getEnterpriseNo());

		// When editing, prior values, attachments, summary text and the existing case id come from
		// the intent before any field is built, because buildForm reads them.
		if (isEdit) {
			attachments = (HashMap<String, ArrayList<AttachmentInfo>>) intent.getSerializableExtra("attList");
			editValues = (HashMap<String, String>) intent.getSerializableExtra("editValue");
			abstractTitle = intent.getStringExtra("abstractTitle");
			editCaseId = intent.getIntExtra("caseid", 0);

			if (caseFormInfo.getFormdata() == null) {
				new NewCaseActivity$getSingleFromTask(this).execute(caseId);
			}
		} 
		// A cached form with data is built straight away; otherwise building waits for
		// NewCaseActivity$getSingleFromTask to finish.
		if (caseFormInfo != null && caseFormInfo.getFormdata() != null) {
			formName = caseFormInfo.getFormName();
			titleView.setText(formName);
			buildForm(caseFormInfo.getFormdata());
		}

		// The submit listener is attached only after building, and it reads formValues and
		// requiredKeys at click time.
		deteilHeader.setCommentClickListener(new NewCaseActivity$2(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onPause(this);
		}
		// Hides the soft keyboard whenever the screen loses focus.
		UiUtil.hideInputMethod(this);
	}

	public final void buildForm(String jsonForm) {
		try {
			NewItemView abstractArea = new NewItemView(this, 2);
			abstractArea.setStyle(0);
			abstractArea.setTitle("摘要");
			abstractEdit = abstractArea.getEditText();
			// The summary box takes the user number as its view id.
			abstractEdit.setId(app.getUserNo());
			if (isEdit) {
				abstractEdit.setText(abstractTitle);
			}
			{
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("type", "EditText");
				item.put("content", abstractEdit);
				item.put("showText", "摘要");
				formValues.put("abstract", item);
			}

			container.addView(abstractArea);

			// Divider rows are 1 px high with 10 dp above and below, and the same params are
			// reused for every divider added after a field.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
			int margin = UiUtil.dip2px(this, 10);
			TextView line = new TextView(this);
			line.setBackgroundColor(0xFFE3E3E3);
			lp.topMargin = margin;
			lp.bottomMargin = margin;
			container.addView(line, lp);

			PaserFormDataUtil parser;
			// In edit mode the parser also gets prior values and attachments so it can fill fields
			// and attachList.
			if (isEdit) {
				parser = new PaserFormDataUtil(formValues, this, editValues, attachList, attachments);
			} else {
				parser = new PaserFormDataUtil(formValues, this);
			}
			// The parser reports the attachment area and picker targets back through
			// setCurrentView, which onActivityResult later uses.
			parser.setCurrentViewListener(this);
			JSONArray jsonData = new JSONArray(jsonForm);

			for (int i = 0; i < jsonData.length(); i++) {

				JSONObject object = jsonData.getJSONObject(i);
				String type = object.getString("type");
				String formatName = Html.fromHtml(object.getString("name")).toString();
				// For example, "&amp;lt;" first becomes "&lt;" and then "<".
				String name = Html.fromHtml(formatName).toString(); // 名称可能被转义两次，所以解码两次
				// A missing "require" counts as 0, meaning optional.
				int require = JSONUtils.getInt(object, "require", 0);
				String nameId = object.getString("nameid");
				View item = null;

				if (type.equals("redtitle")) {
					item = parser.makeRedHeadItem(nameId, app.getEnterpriseInfo().getName());
				} else if (type.equals("input")) {
					item = parser.makeInputItem(require, name, nameId);
				} else if ("calculated".equals(type)) {
					item = parser.makeFormulaItem(require, name, nameId, object.getString("data"), object.getString("id"));
				} else if (type.equals("textarea")) {
					item = parser.makeTextareaItem(require, name, nameId);
				} else if (type.equals("applicat")) {
					View applicant = null;
					applicant = inflater.inflate(R.layout.form_applicant, null); // 申请人布局
					TextView position = (TextView) applicant.findViewById(R.id.form_item_content_position);
					TextView depart = (TextView) applicant.findViewById(R.id.form_item_content_depart);
					nameView = (TextView) applicant.findViewById(R.id.form_item_content_depart2);

					boolean canEdit = false;
					// The applicant can be changed only on a required applicant field of a new
					// case, not when updating an existing one.
					if(require==1&&!editForm){
						canEdit=true;
					}
					if (applicantViews == null) {
						applicantViews = new HashMap<String, Object>();
					}
					applicantViews.put("canEdit", canEdit);
					applicantViews.put("depart", depart);
					applicantViews.put("position", position);
					applicantViews.put("name", nameView);
					// For a new case the logged-in user's name is shown now; in edit mode
					// onUserInfoLoaded fills the name from the fetched profile.
					if (!isEdit) {
						nameView.setText(app.getUserInfo().userName);
						if (canEdit) {
							applicant.findViewById(R.id.form_item_arrow3).setVisibility(View.VISIBLE);
							nameView.setOnClickListener(new NewCaseActivity$3(this, nameId));
						}
					}

					TextView time = (TextView) applicant.findViewById(R.id.form_item_content_time);
					time.setText(StringUtil.getNowTimeByDF5());

					// An edit value stored under this nameId is the applicant's user number, which
					// overrides the logged-in user.
					if (isEdit && !TextUtils.isEmpty(editValues.get(nameId))) {

						userId = Integer.parseInt(editValues.get(nameId));
					} else {
						userId = app.getUserNo();
					}
					new NewCaseActivity$getUserInfoTask(this).execute(userId, app.getEnterpriseNo());

					// The applicant entry has type "", so the submit check only needs the key to
					// exist, and its content is the user id fixed at build time.
					Map<String, Object> userId2 = new HashMap<String, Object>();
					userId2.put("type", "");
					userId2.put("content", userId);
					formValues.put(object.getString("nameid"), userId2);
					item = applicant;
				} else if (type.equals("date_1") || type.equals("date")) {
					item = parser.makeDateItem(require, name, nameId);
				} else if (type.equals("date_2")) {
					item = parser.makeDateDialogItem(require, name, nameId);
				} else if (type.equals("date_1_1")) {
					item = parser.makeDateRangeItem(require, name, nameId);
				} else if (type.equals("date_2_1")) {
					item = parser.makeDateRangeListItem(require, name, nameId, requiredKeys);
				} else if (type.equals("compound")) {
					item = parser.makeCompoundItem(require, name, nameId, object.getString("data"));
				} else if (type.equals("numeric")) {
					item = parser.makeNumericItem(require, name, nameId, object.getString("id"));
				} else if (type.equals("radio")) {
					item = parser.makeRadioItem(require, name, nameId, object.getString("data"));
				} else if (type.equals("checkbox")) {
					item = parser.makeCheckboxItem(require, name, nameId, object.getString("data"));
				} else if (type.equals("selection")) {
					item = parser.makeColleagueItem(require, name, nameId);
				} else if (type.equals("select")) {
					item = parser.makeSelectItem(require, name, nameId, object.getString("data"), true);
				} else if (type.equals("attachment")) {
					item = parser.makeAttachmentItem(require, name, nameId, attachList);
				}

				if (item != null) {
					// The red-head title goes to the top of the container, above the summary, and
					// gets no divider.
					if (type.equals("redtitle")) {
						container.addView(item, 0);
					} else {
						container.addView(item);
						line = new TextView(this);
						line.setBackgroundColor(0xFFE3E3E3);
						container.addView(line, lp);
					}
				}
				// A JSON "require" string that is not a number throws here; NumberFormatException
				// is not one of the exceptions caught below.
				if (object.has("require") && Integer.parseInt(object.getString("require")) == 1) {
					requiredKeys.add(object.getString("nameid"));
				}
			}

			// 显示底部自定义消息
			String remarkText = caseFormInfo.getRemark();
			if (!TextUtils.isEmpty(remarkText)) {
				TextView remarkView = new TextView(this);
				remarkView.setPadding(10, 12, 10, 12);
				remarkView.setText(Html.fromHtml(remarkText));
				remarkView.setTextColor(Color.parseColor("#a0a0a0"));
				container.addView(remarkView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 99 stores the display names as the field value. Request 100 below stores the
		// user numbers, and request 102 replaces the applicant.
		if (requestCode == 99 && resultCode == 100) {
			String executives = data.getStringExtra("executives");
			if (executives != null) {
				// A trailing comma is removed, so "A,B," becomes "A,B".
				if (executives.endsWith(",")) {
					int endIndex = executives.lastIndexOf(",");
					executives = executives.substring(0, endIndex);
				}
			}
			userNoStr = data.getStringExtra("usernostr");
			if (userNoStr != null) {
				if (userNoStr.endsWith(",")) {
					int endIndex = userNoStr.lastIndexOf(",");
					userNoStr = userNoStr.substring(0, endIndex);
				}
			}

			TextView executiveText = (TextView) executiveView;
			executiveText.setText(executives);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("type", "value");
			item.put("content", executives);
			formValues.put(executiveKey, item);
		} else if (requestCode == 100 && resultCode == 100) {
			String executives = data.getStringExtra("executives");
			if (executives != null) {
				if (executives.endsWith(",")) {
					int endIndex = executives.lastIndexOf(",");
					executives = executives.substring(0, endIndex);
				}
			}
			userNoStr = data.getStringExtra("usernostr");
			if (userNoStr != null) {
				if (userNoStr.endsWith(",")) {
					int endIndex = userNoStr.lastIndexOf(",");
					userNoStr = userNoStr.substring(0, endIndex);
				}
			}

			TextView executiveText = (TextView) executiveView;
			executiveText.setText(executives);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("type", "value");
			item.put("content", userNoStr);
			formValues.put(executiveKey, item);
		} else if (requestCode == 102 && resultCode == 100) {
			String executives = data.getStringExtra("executives");
			if (executives != null) {
				if (executives.endsWith(",")) {
					int endIndex = executives.lastIndexOf(",");
					executives = executives.substring(0, endIndex);
				}
			}
			userNoStr = data.getStringExtra("usernostr");
			// The picker is opened with select_num 1, so a single number is expected here; a list
			// or empty value would make parseInt throw.
			userId = Integer.parseInt(userNoStr);

			TextView executiveText = (TextView) executiveView;
			executiveText.setText(executives);

			// Reloading the profile refreshes the department and position for the new applicant.
			new NewCaseActivity$getUserInfoTask(this).execute(Integer.valueOf(userNoStr), app.getEnterpriseNo());

			Map<String, Object> item = new HashMap<String, Object>();
			item.put("type", "value");
			item.put("content", userNoStr);
			formValues.put(executiveKey, item);
		}
		// Attachment results arrive as resultCode 200 with data, request 1 with RESULT_OK, or
		// request 0 with data. Request 0 carries several photos and is handled by a task; the
		// others add one file and bump attachCount.
		if ((resultCode == 200 && data != null) || (requestCode == 1 && resultCode == RESULT_OK) || (requestCode == 0 && data != null)) {
			if (requestCode == 0) {
				new PhotosByMoreSelectTask(data, context, attachLayout, attachCount, attachList, null, attachKey).execute();
			} else {
				FileUtils.addAttachment(attachLayout, requestCode, this, attachList, attachCount, data, null, attachKey);
				attachCount++;
			}
		}
		// A result of 99 from request 100 is passed up with the same code, and this screen closes.
		if (requestCode == 100 && resultCode == 99) {

			setResult(99);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When editing, leaving needs confirmation through NewCaseActivity$4; a new case drops
			// its cached pictures and closes at once.
			if (isEdit) {
				MyDialog.showDialog(context, R.string.global_warm_message, R.string.form_is_bupdate, new NewCaseActivity$4(this), null);
			} else {
				FileUtils.deleteAttCachePic(attachList);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
			// Returning true consumes the back key, so the default finish does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public final void onUserInfoLoaded(Group<UserInfo> userInfoList) {
		// Relies on buildForm having made an applicant field, since applicantViews is created only
		// there.
		TextView depart = (TextView) applicantViews.get("depart");
		TextView position = (TextView) applicantViews.get("position");
		boolean canEdit = (Boolean) (applicantViews.get("canEdit"));
		// The first record supplies the shown department and position and their ids; the other
		// records are only choices.
		UserInfo info = userInfoList.get(0);
		if (isEdit) {
			((TextView) applicantViews.get("name")).setText(info.employeeName);
		}
		// Editable applicants get the value as a hint, matching how the chooser writes selections.
		if (!"null".equals(info.getDepartment())) {
			if (canEdit) {
				depart.setHint(info.getDepartment());
			} else {
				depart.setText(info.getDepartment());
			}

		} else {
			if (canEdit) {
				depart.setHint("无部门");
			} else {
				depart.setText("无部门");
			}

		}

		departmentId = info.departmentId + "";

		// Unlike the department check, this calls equals on getPosition(), so a null position
		// throws.
		if (!info.getPosition().equals("null")) {

			if (canEdit) {
				position.setHint(info.getPosition());
			} else {
				position.setText(info.getPosition());
			}
		} else {
			if (canEdit) {
				position.setHint("无职位");
			} else {
				position.setText("无职位");
			}

		}

		positionId = info.positionId + "";
		if (info.getDepartment() != null) {
			// Several records for one user mean several departments. Two parallel arrays are
			// built, with "null" names shown as "no department" or "no position", for the chooser
			// attached below.
			if (userInfoList.size() > 1) {
				// 多个部门
				int size = userInfoList.size();
				CharSequence[] items = new CharSequence[size];
				String[] itemIds = new String[size];
				for (int i = 0; i < size; i++) {
					items[i] = userInfoList.get(i).getDepartment();
					itemIds[i] = userInfoList.get(i).departmentId + "";
					if ("null".equals(items[i])) {
						items[i] = "无部门";
					}
				}

				CharSequence[] positions = new CharSequence[size];
				String[] positionIds = new String[size];
				for (int i = 0; i < size; i++) {
					positions[i] = userInfoList.get(i).getPosition();
					positionIds[i] = userInfoList.get(i).positionId + "";
					if ("null".equals(positions[i])) {
						positions[i] = "无职位";
					}
				}

				if (canEdit) {
					if (userInfoList.size() > 1) {
						depart.setOnClickListener(new NewCaseActivity$DropClick(this, executiveKey, items, itemIds, depart,positions,positionIds,position));
					}
				}
			}
		}
	}

	@Override
	public final void setCurrentView(View currentView, String key, int msg) {
		// msg 1 marks the attachment area and its key for later attachment results; msg 0 marks
		// the view and key that picker results under requests 99 and 100 write into.
		if (msg == 1) {
			attachLayout = (LinearLayout) currentView;
			this.attachKey = key;
		}
		if (msg == 0) {
			executiveView = currentView;
			executiveKey = key;
		}
	}

}
