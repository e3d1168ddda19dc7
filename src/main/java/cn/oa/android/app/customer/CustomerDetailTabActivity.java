/*
 * Customer archive screen for the id in the archivesId extra. onCreate binds every view, wires the
 * number and operation buttons, then calls load, which hands getCustomerInfo a
 * CustomerDetailTabActivity$6 callback. showPopupWindow and showOperations do nothing while
 * archives is null. From the operations dialog the user edits the customer in NewCustomerActivity
 * (request 101), or confirms a delete that runs through deleteCustomer. An edit answered with 99
 * closes this screen with result 10086. Fields are package-visible so companion classes such as
 * the visit adapter can read visitItems and inflater directly.
 */
package cn.oa.android.app.customer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oa.android.api.types.Archives;
import cn.oa.android.api.types.Archives$Contact;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.CustomFeild;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.VisitItem;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyReaderLayout;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.HashMap;
import java.util.List;

/**
 * 客户详情：基本资料、联系人、负责人与业务员、附件及拜访记录；可编辑、删除客户，为客户新建拜访或服务
 */
public class CustomerDetailTabActivity extends BaseActivity {
	/**
	 * From the archivesId extra, 0 when absent; used for the info and visit requests.
	 */
	int archivesId;
	/**
	 * Checked for null by showPopupWindow and showOperations; deleteCustomer reads its id.
	 */
	Archives archives;
	String shortName;
	String point;
	int principalId;
	LayoutInflater inflater;
	PopupWindow popupWindow;

	TextView shortNameView, statusView, cooperationTimeView, principalView, fullNameView, categoryView, sourceView,
			levelView, stageView, vocationView, areaView, cooperationDateView, remarkView, phoneView, faxView,
			addressView, zipcodeView;
	View remarkLayout, attachmentLayout, phoneCallButton, operationButton;
	LinearLayout attachmentContainer, contactsLayout;
	MyReaderLayout salesmanView, principalUserView;
	HashMap<String, Group<AttachmentInfo>> attachmentMap = new HashMap<String, Group<AttachmentInfo>>();
	List<CustomFeild> parts;
	private LinearLayout partsLayout;

	/** 联系人翻页 */
	List<Archives$Contact> contacts;
	int contactIndex;
	View previousButton, nextButton, contactPhoneCallButton, contactMobileCallButton, contactEmailButton,
			contactFaxButton;
	TextView contactPhoneView, contactMobileView, contactEmailView, contactFaxView;

	ListView visitListView;
	/**
	 * Starts as an empty group and is shared by reference with visitAdapter.
	 */
	Group<VisitItem> visitItems = new Group<VisitItem>();
	CustomerDetailTabActivity$MyAdapter visitAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe is only called above SDK level 7; the same check guards onResume and
		// onPause, so the calls stay paired.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.customer_detail);
		inflater = LayoutInflater.from(this);
		archivesId = getIntent().getIntExtra("archivesId", 0);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detail_head_bar);
		headView.setRightTextRes(R.string.customer_detail);
		headView.setReplyText("新建");
		headView.getCommentLayout().setOnTouchListener(new CustomerDetailTabActivity$3(this));
		shortNameView = (TextView) findViewById(R.id.customer_short_name);
		statusView = (TextView) findViewById(R.id.customer_status);
		cooperationTimeView = (TextView) findViewById(R.id.customer_cooperation_time);
		principalView = (TextView) findViewById(R.id.customer_principal);
		fullNameView = (TextView) findViewById(R.id.customer_full_name);
		categoryView = (TextView) findViewById(R.id.customer_category);
		sourceView = (TextView) findViewById(R.id.customer_source);
		levelView = (TextView) findViewById(R.id.customer_level);
		stageView = (TextView) findViewById(R.id.customer_stage);
		vocationView = (TextView) findViewById(R.id.customer_vocation);
		areaView = (TextView) findViewById(R.id.customer_area);
		cooperationDateView = (TextView) findViewById(R.id.customer_cooperation_date);
		remarkLayout = findViewById(R.id.customer_remark_layout);
		remarkView = (TextView) findViewById(R.id.customer_remark);
		attachmentLayout = findViewById(R.id.customer_attachment_layout);
		attachmentContainer = (LinearLayout) findViewById(R.id.customer_attachments);
		salesmanView = (MyReaderLayout) findViewById(R.id.customer_salesman);
		principalUserView = (MyReaderLayout) findViewById(R.id.customer_principal_user);
		partsLayout = (LinearLayout) findViewById(R.id.customer_parts);
		phoneView = (TextView) findViewById(R.id.customer_phone);
		phoneCallButton = findViewById(R.id.customer_phone_call);
		faxView = (TextView) findViewById(R.id.customer_fax);
		addressView = (TextView) findViewById(R.id.customer_address);
		zipcodeView = (TextView) findViewById(R.id.customer_zipcode);
		contactsLayout = (LinearLayout) findViewById(R.id.customer_contacts);
		visitListView = (ListView) findViewById(R.id.customer_visits);
		operationButton = findViewById(R.id.customer_operation);
		// One listener serves the phone number, its call button and the fax number.
		View.OnClickListener numberListener = new CustomerDetailTabActivity$1(this);
		phoneView.setOnClickListener(numberListener);
		phoneCallButton.setOnClickListener(numberListener);
		faxView.setOnClickListener(numberListener);
		operationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOperations();
			}
		});
		// Requested only after every view field above is bound.
		load();
	}

	private void load() {
		app.getAfinalClient().getCustomerInfo(app.getUserNo(), app.getEnterpriseNo(), String.valueOf(archivesId),
				new CustomerDetailTabActivity$6(this));
	}

	final void loadVisits() {
		// Asks for page 1 with 20 items, so at most the first 20 visits are fetched.
		app.getAfinalClient().getCustomerVisit(app.getEnterpriseNo(), app.getUserNo(), archivesId, 1, 20,
				new CustomerDetailTabActivity$7(this));
	}

	final void setPrincipalId(int id) {
		principalId = id;
	}

	/**
	 * 自定义字段：名称与内容各一行
	 */
	final void showParts(List<CustomFeild> fields) {
		// A null list adds nothing.
		if (fields == null) {
			return;
		}
		for (CustomFeild field : fields) {
			TextView item = new TextView(this);
			// Name and content are joined with a colon and rendered as HTML, one TextView per
			// field.
			item.setText(Html.fromHtml(field.name + ":" + field.content));
			partsLayout.addView(item);
		}
	}

	/**
	 * 新建服务或拜访记录
	 */
	public void showPopupWindow(View v) {
		// Built once on first use and then reused; the last constructor argument makes the popup
		// focusable.
		if (popupWindow == null) {
			View view = inflater.inflate(R.layout.customer_new_record_popup, null);
			View.OnClickListener listener = new CustomerDetailTabActivity$2(this);
			view.findViewById(R.id.new_service_record).setOnClickListener(listener);
			view.findViewById(R.id.new_visit_record).setOnClickListener(listener);
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
		}
		// Checked after building, so the popup exists even when this returns early.
		if (archives == null || popupWindow.isShowing()) {
			return;
		}
		// The anchor stays selected while the popup is open; the dismiss listener is given v.
		v.setSelected(true);
		popupWindow.setOnDismissListener(new CustomerDetailTabActivity$8(this, v));
		// Placed at the window's top right, pushed down by the anchor's bottom edge, which is
		// measured relative to its parent.
		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, v.getBottom());
	}

	/**
	 * 编辑或删除客户
	 */
	final void showOperations() {
		if (archives == null) {
			return;
		}
		new AlertDialog.Builder(this).setItems(new String[] { "编辑", "删除" }, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(CustomerDetailTabActivity.this, NewCustomerActivity.class);
					intent.putExtra("archives", archives);
					// Request 101 is the one onActivityResult looks for.
					startActivityForResult(intent, 101);
				} else {
					new AlertDialog.Builder(CustomerDetailTabActivity.this).setTitle(R.string.delete_dialog_title)
							.setMessage(R.string.customer_delete_confirm)
							.setPositiveButton(R.string.dialog_ok, new CustomerDetailTabActivity$4(CustomerDetailTabActivity.this))
							.setNegativeButton(R.string.dialog_cancel, null).show();
				}
			}
		}).show();
	}

	/**
	 * Deletes by the loaded archive's id rather than archivesId.
	 */
	final void deleteCustomer() {
		app.getAfinalClient().deleteCustomer(app.getUserNo(), app.getEnterpriseNo(), archives.getId(),
				new CustomerDetailTabActivity$5(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 编辑后交给列表刷新
		if (requestCode == 101 && resultCode == 99) {
			setResult(10086);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}
}
