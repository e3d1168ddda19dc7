/*
 * Builds the form for one customer and saves it through a queued background task rather than a
 * direct request. onCreate fills the views from the optional archives extra and wires three
 * actions: the status picker, the address screen (request code 1) and the save button. Address,
 * zipcode and point live in fields rather than views, because only onActivityResult sets them and
 * submit sends them as they are. save validates the form and asks the server about the name, and
 * only then does submit build the parameters, queue them with TaskService and close the screen.
 */
package cn.oa.android.app.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Archives;
import cn.oa.android.api.types.Archives$Contact;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.NewItemView;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 新建或编辑（extra archives）客户：简称、全称、状态、电话、地址、联系人；同名检查后交后台任务提交。
 * 从选择客户进入（type=choose）时以 10086 返回，否则以 99 返回
 */
public class NewCustomerActivity extends BaseActivity {
	/**
	 * The index of a name here is the status code: the picker stores the chosen index and submit
	 * sends it, so an edited customer's status must be 0, 1 or 2 for the lookup in onCreate.
	 */
	static final String[] STATUS_NAMES = { "潜在客户", "正式客户", "历史客户" };

	DetailHeadView headView;
	NewItemView shortNameItem, fullNameItem, statusItem, phoneItem, addressItem, contactItem, mobileItem;
	EditText remarkEdit;
	Archives archives;
	int status = 0;
	String address = "";
	String zipcode = "";
	/**
	 * Point is "longitude,latitude" from the address screen; while it is empty, the address screen
	 * opens in create mode rather than edit mode.
	 */
	String point = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics probe is only called above API level 7; onResume and onPause use the same
		// guard, so the calls stay paired.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.new_customer);
		headView = (DetailHeadView) findViewById(R.id.detail_head_bar);
		headView.clearReplyIcon();
		headView.setReplyText("保存");
		shortNameItem = (NewItemView) findViewById(R.id.customer_short_name);
		fullNameItem = (NewItemView) findViewById(R.id.customer_full_name);
		statusItem = (NewItemView) findViewById(R.id.customer_status);
		phoneItem = (NewItemView) findViewById(R.id.customer_phone);
		addressItem = (NewItemView) findViewById(R.id.customer_address);
		contactItem = (NewItemView) findViewById(R.id.customer_contact);
		mobileItem = (NewItemView) findViewById(R.id.customer_contact_mobile);
		remarkEdit = (EditText) findViewById(R.id.customer_remark);
		// A null extra means a new customer; every later branch on archives == null picks create
		// over edit.
		archives = (Archives) getIntent().getSerializableExtra("archives");
		if (archives != null) {
			headView.setRightText("编辑客户");
			shortNameItem.setContentText(archives.getShortName());
			fullNameItem.setContentText(archives.getFullName());
			status = archives.getStatus();
			phoneItem.setContentText(archives.getPhone());
			address = archives.getAddress();
			zipcode = archives.getZipcode();
			point = archives.getPoint();
			addressItem.setContentText(address);
			// Only the first contact is shown and edited; submit sends that contact's id together
			// with the edited name and mobile.
			if (archives.getContacts() != null && archives.getContacts().size() > 0) {
				contactItem.setContentText(archives.getContacts().get(0).name);
				mobileItem.setContentText(archives.getContacts().get(0).mobilePhone);
			}
			remarkEdit.setText(archives.getRemark());
		} else {
			headView.setRightText("新建客户");
		}
		// Runs in both modes, so a new customer shows the first status name.
		statusItem.setContentText(STATUS_NAMES[status]);
		statusItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NewCustomerActivity.this).setItems(STATUS_NAMES,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								status = which;
								statusItem.setContentText(STATUS_NAMES[which]);
							}
						}).show();
			}
		});
		addressItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewCustomerActivity.this, AddressActivity.class);
				intent.putExtra("isEdit", !TextUtils.isEmpty(point));
				intent.putExtra("address", address);
				intent.putExtra("zipcode", zipcode);
				intent.putExtra("point", point);
				startActivityForResult(intent, 1);
			}
		});
		headView.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * 简称与联系人必填；有同名客户时先询问
	 */
	final void save() {
		final String name = shortNameItem.getContentText().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入客户简称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(contactItem.getContentText().trim())) {
			Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
			return;
		}
		// A new customer sends id 0 and an edited one sends its own id, along with the trimmed
		// short name and contact.
		app.getAfinalClient().hasCustomerWithSameName(app.getUserNo(), app.getEnterpriseNo(), name,
				archives == null ? 0 : archives.getId(), contactItem.getContentText().trim(), new HttpCallBack() {
					@Override
					public void onResult(Object res, boolean error, String msg) {
						// The reply can come after the screen has closed; then nothing is shown or
						// queued.
						if (isFinishing()) {
							return;
						}
						if (error) {
							MyDialog.ShowDialog(NewCustomerActivity.this, findViewById(R.id.detail_head_bar), msg);
						} else if (((ResultInfo) res).isSuccess()) {
							// A successful result means the name check passed and saving goes on
							// at once; any other result asks before saving under a duplicate name.
							submit(name);
						} else {
							new AlertDialog.Builder(NewCustomerActivity.this).setMessage("已有同名客户，是否继续保存？")
									.setPositiveButton("保存", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											submit(name);
										}
									}).setNegativeButton("取消", null).show();
						}
					}

					@Override
					public void onFailure() {
					}
				});
	}

	final void submit(String name) {
		AjaxParams params = new AjaxParams();
		params.put("userno", String.valueOf(app.getUserNo()));
		params.put("enterpriseno", String.valueOf(app.getEnterpriseNo()));
		// Empty for a new customer and the id otherwise; the task's update id below is set from
		// the same condition.
		params.put("archivesid", archives == null ? "" : String.valueOf(archives.getId()));
		params.put("companyname", name);
		params.put("fullname", fullNameItem.getContentText());
		params.put("status", String.valueOf(status));
		params.put("phone", phoneItem.getContentText());
		params.put("address", address);
		params.put("zipcode", zipcode);
		params.put("point", point);
		// The contact id comes from the stored customer while the name and mobile come from the
		// form, so the request carries the existing first contact with its edited fields.
		Archives$Contact contact = archives == null || archives.getContacts() == null || archives.getContacts().isEmpty()
				? null : archives.getContacts().get(0);
		params.put("contactid", contact == null ? "" : String.valueOf(contact.id));
		params.put("contactname", contactItem.getContentText());
		params.put("contactmobile", mobileItem.getContentText());
		params.put("remark", remarkEdit.getText().toString());
		BackTaskInfo task = new BackTaskInfo(BackTaskInfo.CREATENEW, params, "[客户]" + name);
		if (archives != null) {
			task.setUpdateId(archives.getId());
		}
		task.setTaskType(8);
		task.setListItem(new ArrayList<Map<String, String>>());
		TaskService.getDownloadManager(getApplicationContext(), app).addTask(task);
		// The result is set and the screen closed as soon as the task is queued, so the caller
		// learns only that a save is pending, not that it succeeded.
		setResult("choose".equals(getIntent().getStringExtra("type")) ? 10086 : 99);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 地址编辑：省-市-区 街道
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// Missing parts become empty strings: province A, city B, no region and street D give
			// "A-B- D".
			address = nonNull(data.getStringExtra("province")) + "-" + nonNull(data.getStringExtra("city")) + "-"
					+ nonNull(data.getStringExtra("region")) + " " + nonNull(data.getStringExtra("street"));
			zipcode = nonNull(data.getStringExtra("zipcode"));
			// Stored as "longitude,latitude"; a non-empty point also makes the next visit to the
			// address screen an edit.
			point = data.getStringExtra("longitude") + "," + data.getStringExtra("latitude");
			addressItem.setContentText(address);
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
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
