/*
 * Edits how one file is shared: the share audience, a read permission, an extra permission, an
 * expiry date and whether to send mail, then submits them through editShare. An "info" extra opens
 * an existing share: the fields are prefilled and the buttons become modify and cancel-share.
 * Without it the file id comes from the "id" extra, the delete button is hidden and the header
 * opens ShareListActivity. The checkbox listener, the dialogs and onActivityResult write the
 * shared fields, and SetShareTask reads them when it is run.
 */
package cn.oa.android.app.filecabinet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.FileSettingInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widgets.DateSlider.AlternativeDateSlider;
import cn.oa.android.app.widgets.DateSlider.DateSlider;
import cn.oa.android.util.ExplainServerInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ShareSettingActivity extends BaseActivity {
	TextView expireTimeView;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Mirrors the send_mail checkbox as 1 or 0, but only changes when that box changes state, so
	 * it starts at 1.
	 */
	int notifyEnabled = 1;
	/**
	 * Stays empty for a new share; in edit mode it holds the existing share id as text and is sent
	 * so the server edits that share.
	 */
	String shareIds = "";
	/**
	 * "-1" means everyone; otherwise it is the string returned by the colleague picker. An empty
	 * value blocks saving.
	 */
	String usernos = "";
	CheckBox userCheckBox;
	int userPermission;
	int extraPermission;
	NewItemView shareUserItem;
	int fileId;
	private FileSettingInfo settingInfo;
	/**
	 * Dispatches on view id: send_mail sets the mail flag, share_permission_user_read sets
	 * userPermission to 4 or 0, and any other box is treated as the extra permission.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getId() == R.id.send_mail) {
				if (isChecked) {
					notifyEnabled = 1;
				} else {
					notifyEnabled = 0;
				}
			} else {
				if (buttonView.getId() == R.id.share_permission_user_read) {
					if (isChecked) {
						userPermission = 4;
					} else {
						userPermission = 0;
					}
				} else {
					// the extra permission always comes with read permission
					if (isChecked) {
						// Checking the box re-enters this listener through the read box's branch,
						// which also sets userPermission to 4. Unchecking read later leaves
						// extraPermission untouched.
						userCheckBox.setChecked(true);
						userPermission = 4;
						extraPermission = 2;
					} else {
						extraPermission = 0;
					}
				}
			}
		}
	};
	DateSlider.OnDateSetListener dateSetListener = new DateSlider.OnDateSetListener() {

		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// Writes the date as yyyy-MM-dd, the same form that is taken from a loaded share and
			// sent on save.
			expireTimeView.setText(dateFormat.format(selectedDate.getTime()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_setting);
		RelativeLayout backgroudLayout = (RelativeLayout) findViewById(R.id.top_background);
		backgroudLayout.setBackgroundColor(Skin.titleBackgroundColor);
		
		Intent intent = getIntent();

		shareUserItem = (NewItemView) findViewById(R.id.share_target);
		shareUserItem.getValueView().setHint("请选择共享人员");
		shareUserItem.setOnClickListener(clickListener);

		userCheckBox = (CheckBox) findViewById(R.id.share_permission_user_read);
		CheckBox fileReadCheckBox = (CheckBox) findViewById(R.id.share_permission_mine_read);
		CheckBox mailCheckBox = (CheckBox) findViewById(R.id.send_mail);

		userCheckBox.setOnCheckedChangeListener(checkedListener);
		// The listener is attached first, so this call also runs it; the explicit assignment below
		// keeps the value at 4 even if the box was already checked.
		userCheckBox.setChecked(true);
		userPermission = 4;
		fileReadCheckBox.setOnCheckedChangeListener(checkedListener);

		mailCheckBox.setOnCheckedChangeListener(checkedListener);
		expireTimeView = (TextView) findViewById(R.id.end_time);
		expireTimeView.setBackgroundResource(Skin.inputBackground);
		expireTimeView.setOnClickListener(clickListener);

		Button deleteButton = (Button) findViewById(R.id.delete_button);
		LinearLayout buttonParentLayout = (LinearLayout) findViewById(R.id.button_parent_layout);
		buttonParentLayout.setBackgroundResource(Skin.bottomBarBackground);
		Button confirmButton = (Button) findViewById(R.id.complete_button);
		confirmButton.setTextColor(Skin.confirmButtonTextColor);
		confirmButton.setBackgroundResource(Skin.confirmButtonBackground);
		confirmButton.setOnClickListener(clickListener);
		deleteButton.setTextColor(Skin.cancelButtonTextColor);
		deleteButton.setBackgroundResource(Skin.cancelButtonBackground);
		deleteButton.setOnClickListener(clickListener);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detail_head_view);
		boolean isHistory = intent.hasExtra("info");
		if (isHistory) {
			headView.hideCommentLayout();
			settingInfo = (FileSettingInfo) intent.getExtras().getSerializable(
					"info");
			// The stored value is the sum of the flags: 6 = 4 + 2 (both), 4 = read only, 2 = extra
			// only. Any other value keeps the defaults from above (read checked, 4).
			if (settingInfo.sharePermission == 6) {
				userCheckBox.setChecked(true);
				fileReadCheckBox.setChecked(true);
				userPermission = 4;
				extraPermission = 2;
			}
			if (settingInfo.sharePermission == 4) {
				userPermission = 4;
				userCheckBox.setChecked(true);
			}
			if (settingInfo.sharePermission == 2) {
				fileReadCheckBox.setChecked(true);
				extraPermission = 2;
			}
			// "0" marks a share with no expiry. Any other value is cut to its first 10 characters,
			// so it must be at least that long or substring throws.
			if ("0".equals(settingInfo.shareTime)) {
				expireTimeView.setText("永久");
			} else {
				expireTimeView.setText(settingInfo.shareTime.substring(0, 10));
			}
			usernos = settingInfo.shareNos;
			// Shows the title without its first four characters.
			shareUserItem.setContentText(settingInfo.title.substring(4));
			shareIds = settingInfo.shareId + "";
			fileId = settingInfo.fileId;
			confirmButton.setText("修改");
			deleteButton.setText("取消共享");
		} else {
			fileId = intent.getIntExtra("id", 0);
			deleteButton.setVisibility(View.GONE);
			headView.clearReplyIcon();
			headView.setRightText("添加共享");
			headView.setReplyText("历史");
			headView.setCommentClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShareSettingActivity.this,
							ShareListActivity.class);
					intent.putExtra("id", fileId);
					startActivity(intent);
				}
			});
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.end_time:
				showExpireDialog();
				break;
			case R.id.share_target:
				showShareTargetDialog();
				break;
			case R.id.complete_button:
				// Checks run in order: date, then at least one permission, then an audience. The
				// first failure shows its toast and stops the submit.
				if (TextUtils.isEmpty(expireTimeView.getText().toString())) {
					showShortToast("请选择日期");
					return;
				}
				if (extraPermission == 0 && userPermission == 0) {
					showShortToast("请至少选择一种权限");
					return;
				}
				if (TextUtils.isEmpty(usernos)) {
					showShortToast("请选择分享受众");
					return;
				}
				SetShareTask settingTask = new SetShareTask(1);
				settingTask.execute();
				break;
			case R.id.delete_button:
				// Cancelling skips every check. It reuses the variable declared in the
				// complete_button case, which Java allows because a switch shares one scope.
				settingTask = new SetShareTask(0);
				settingTask.execute();
				break;
			}
		}
	};

	// mode 0 cancels the share, any other mode saves the settings
	class SetShareTask {

		int mode;
		int permission;
		String expireDate;

		public SetShareTask(int mode) {
			this.mode = mode;
		}

		
		public void execute() {
			if (mode != 0) {
				// Example: read only gives 4 + 0 = 4. Whenever the extra flag is 2 the result is
				// forced to 6, even if read was unchecked afterwards (2 would then become 6).
				permission = userPermission + extraPermission;
				if (extraPermission == 2) {
					permission = 3 * 2;
				}
				expireDate = expireTimeView.getText().toString();
				// Maps the "永久" label back to "0", the same no-expiry marker read in onCreate.
				if ("永久".equals(expireDate)) {
					expireDate = "0";
				}
			}
			// In mode 0 nothing is computed, so permission is sent as 0 and expireDate as null.
			System.out.println("权限是多少？？？" + permission);

			app.getAfinalClient().editShare(
					app.getUserNo(),
					app.getEnterpriseNo(),
					fileId,
					shareIds,
					mode,
					usernos,
					permission,
					expireDate,
					notifyEnabled,
					new HttpCallBack() {

						@Override
						public void onResult(Object data, boolean failure,
								String reason) {
							// Drops late results once the activity is closing, so it does not
							// touch views that are going away.
							if (isFinishing()) {
								return;
							}
							dismissProgress();
							if (failure) {
								MyDialog.ShowDialog(ShareSettingActivity.this,
										findViewById(R.id.top_background),
										reason);
								return;
							}
							try {
								String json = (String) data;
								JSONObject jo = new JSONObject(json);
								int returnCode = jo.getInt("returncode");
								// 1000 is the only success code handled: the result is set to 1
								// for the caller and the screen closes. Other codes become a toast
								// text through ExplainServerInfoUtil.
								if (returnCode == 1000) {
									if (mode == 0) {
										showShortToast("取消分享成功");
									} else {
										showShortToast("设置共享成功");
									}
									setResult(1);
									finish();
								} else {
									showShortToast(ExplainServerInfoUtil
											.parseReturncode(returnCode));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showShortToast("操作失败");
							}
						}

						@Override
						public void onFailure() {
							showProgress(0);
						}
					});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen here and still passes the event to the base class; other
			// keys go straight to the base class.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	public final void showShareTargetDialog() {
		String[] targets = new String[] { "全部人员", "指定人员" };
		DefaultDialog dialog = new DefaultDialog(this, targets) {
			
			@Override
			protected void onPositive() {
			}
			
			@Override
			protected void onItemSelected(int position) {
				// Item 0 shares with everyone. Item 1 opens the colleague picker with the current
				// selection under request code 100, which onActivityResult matches.
				if (position == 0) {
					shareUserItem.setContentText("全部人");
					usernos = "-1";
				} else {
					Intent intent = new Intent(ShareSettingActivity.this,
					ColleagueBaseActivity.class);
					intent.putExtra("users", usernos);
					startActivityForResult(intent, 100);
					
				}
			}
		};
		dialog.setTitle("分享给");
		dialog.show();
	}
	
	public final void showExpireDialog() {
		String[] targets = new String[] { "永久", "指定日期" };
		DefaultDialog dialog = new DefaultDialog(this, targets) {
			
			@Override
			protected void onPositive() {
			}
			
			@Override
			protected void onItemSelected(int position) {
				if (position == 0) {
					expireTimeView.setText("永久");
				} else {
					// The slider opens on today's date; the chosen value arrives through
					// dateSetListener.
					Calendar now = Calendar.getInstance();
					DateSlider ds = new AlternativeDateSlider(
							ShareSettingActivity.this, dateSetListener, now,
							now, null);
					ds.show();
			
				}
			}
		};
		dialog.setTitle("设置截止日期");
		dialog.show();
	}
	
	
	
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only request 100 with result 100. "executives" is shown as the label and
		// "usernostr" replaces usernos. All three conditions are checked with & but have no side
		// effects.
		if (requestCode == 100 & resultCode == 100 & data != null) {
			String users = data.getStringExtra("executives");
			shareUserItem.setContentText(users);
			usernos = data.getStringExtra("usernostr");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
