/*
 * Builds the create-company screen and carries the entered details through a two-step server
 * exchange. The click handler checks three inputs in order: the switchboard number, the company
 * name, and an industry picked in ChooseBusinessActivity. The industry id comes back through
 * onActivityResult and is kept as the industry view's tag. CheckEnterpriseTask asks the ApiClient
 * whether the company exists. Either straight away or after the user chooses in a dialog, it
 * starts CreateEnterpriseTask. On success, that task opens LoginTabActivity and closes this
 * screen.
 */
package cn.oa.android.app.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.login.LoginTabActivity;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;

/***
 * 创建公司
 * 
 */
public class NewEnterpriseActivity extends BaseActivity {
	EditText companyNumberInput;
	EditText companyNameInput;
	TextView industryView;
	private RelativeLayout industryRow;
	/**
	 * The caller's user number, read from the "userno" extra in onCreate (0 when the extra is
	 * absent). It is sent with the create request and passed to the existing-company details
	 * screen.
	 */
	int userNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe runs only on API level 8 and above. onResume and onPause use the same guard,
		// so the three probe calls stay paired.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.new_enterprise);
		userNo = getIntent().getIntExtra("userno", 0);
		((LinearLayout) findViewById(R.id.registerlayout)).setBackgroundDrawable(Skin.layoutBackground);
		((LinearLayout) findViewById(R.id.newenterpriselayout)).setBackgroundResource(Skin.panelBackground);
		((TextView) findViewById(R.id.registertitle)).setText("创建公司");
		((RelativeLayout) findViewById(R.id.input)).setBackgroundResource(Skin.inputBackground);
		// 初始化控件
		companyNumberInput = (EditText) findViewById(R.id.companynumber);
		companyNumberInput.setTextSize(Skin.textSize);
		companyNumberInput.setTextColor(Skin.textColor);
		companyNameInput = (EditText) findViewById(R.id.companyname);
		companyNameInput.setTextSize(Skin.textSize);
		companyNameInput.setTextColor(Skin.textColor);
		industryView = (TextView) findViewById(R.id.selectbusiness);
		industryView.setTextSize(Skin.textSize);
		industryRow = (RelativeLayout) findViewById(R.id.selectbusinessrow);
		// Opens the industry chooser with request code 100. The choice is applied in
		// onActivityResult, not here.
		industryRow.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(NewEnterpriseActivity.this, ChooseBusinessActivity.class);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		Button createButton = (Button) findViewById(R.id.create);
		createButton.setBackgroundResource(R.drawable.common_button_normal);
		// This listener only swaps the pressed and normal backgrounds. It returns false, so the
		// touch is not consumed and the click listener below still fires.
		createButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.common_button_press);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.common_button_normal);
					break;
				default:
					break;
				}
				return false;
			}
		});
		createButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String companyNumber = companyNumberInput.getText().toString();
				String companyName = companyNameInput.getText().toString();
				// The industry id is read from the view's tag, which only onActivityResult sets.
				// Until an industry has been chosen the tag is null and the id stays empty, which
				// triggers the "choose industry" toast.
				String industryId = "";
				if (industryView.getTag() != null) {
					industryId = String.valueOf(industryView.getTag());
				}
				// The checks run in order and the first empty value shows a toast and stops. For
				// example, a filled number with an empty name only reports the name. The check
				// task starts only when all three values are present.
				if (companyNumber.equals("")) {
					Toast.makeText(NewEnterpriseActivity.this, "请输入公司的总机号码如:020***", Toast.LENGTH_SHORT).show();
				} else if (companyName.equals("")) {
					Toast.makeText(NewEnterpriseActivity.this, "请输入公司名称", Toast.LENGTH_SHORT).show();
				} else if (industryId.equals("")) {
					Toast.makeText(NewEnterpriseActivity.this, "请选择行业", Toast.LENGTH_SHORT).show();
				} else {
					new CheckEnterpriseTask(companyNumber, companyName, industryId).execute();
				}
			}

		});
	}

	// 检查该企业是否已经注册
	class CheckEnterpriseTask extends AsyncTask<Void, Void, ResultInfo> {
		/**
		 * These are the values captured at click time. Later edits to the inputs do not change
		 * what this task checks or creates.
		 */
		String companyNumber;
		String companyName;
		String industryId;

		public CheckEnterpriseTask(String companyNumber, String companyName, String industryId) {
			this.companyNumber = companyNumber;
			this.companyName = companyName;
			this.industryId = industryId;
		}

		/**
		 * Any ApiError, ApiException or IOException is printed and becomes null. onPostExecute
		 * therefore cannot tell these failures apart and reports all of them as a network problem.
		 */
		private ResultInfo checkEnterprise() {
			MainApp app = (MainApp) NewEnterpriseActivity.this.getApplication();
			ApiClient apiClient = app.getApiClient();
			try {
				return apiClient.checkEnterprise("name", companyName, companyNumber);
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected ResultInfo doInBackground(Void... params) {
			return checkEnterprise();
		}

		@Override
		protected void onPostExecute(final ResultInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// An error flag from the check is treated as "company already exists". The dialog
				// offers three choices: create anyway, view the existing company, or cancel, where
				// the null listener just dismisses the dialog.
				if (result.isError()) {
					new AlertDialog.Builder(NewEnterpriseActivity.this).setTitle("提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("该公司已存在，您希望").setPositiveButton("仍然创建", new DialogInterface.OnClickListener() {

						
						public void onClick(DialogInterface dialog, int which) {
							// "Create anyway" starts the same creation task as the not-existing
							// path, using the values this check task captured.
							new CreateEnterpriseTask(companyNumber, companyName, industryId).execute();
						}
					}).setNeutralButton("查看详情", new DialogInterface.OnClickListener() {

						
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(NewEnterpriseActivity.this, ExistEnterpriseActivity.class);
									// The check result's data is passed in string form under
									// "data", together with userNo. This activity is not finished,
									// so it stays beneath the details screen.
									intent.putExtra("data", String.valueOf(result.getData()));
									intent.putExtra("userno", userNo);
									NewEnterpriseActivity.this.startActivity(intent);
						}
					}).setNegativeButton("取消", null).show();
				} else {
					// No existing company was found, so creation starts without asking the user.
					new CreateEnterpriseTask(companyNumber, companyName, industryId).execute();
				}
			} else {
				Toast.makeText(NewEnterpriseActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

		}
	}

	// 创建新公司
	class CreateEnterpriseTask extends AsyncTask<Void, Void, ResultInfo> {
		private String companyNumber;
		private String companyName;
		private String industryId;

		public CreateEnterpriseTask(String companyNumber, String companyName, String industryId) {
			this.companyNumber = companyNumber;
			this.companyName = companyName;
			this.industryId = industryId;
		}

		/**
		 * Failures are handled the same way as in checkEnterprise: printed, then returned as null.
		 */
		private ResultInfo createEnterprise() {
			MainApp app = (MainApp) NewEnterpriseActivity.this.getApplication();
			ApiClient apiClient = app.getApiClient();
			try {
				return apiClient.createEnterprise(userNo, companyNumber, companyName, industryId);
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected ResultInfo doInBackground(Void... params) {
			return createEnterprise();
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// A server-side error shows the server's own message. Only a null result, meaning
				// an exception was thrown, gets the generic network toast below.
				if (result.isError()) {
					Toast.makeText(NewEnterpriseActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NewEnterpriseActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(NewEnterpriseActivity.this, LoginTabActivity.class);
					// CLEAR_TOP removes any activities above an existing LoginTabActivity in the
					// task. finish() then closes this screen as well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					NewEnterpriseActivity.this.startActivity(intent);
					NewEnterpriseActivity.this.finish();
				}
			} else {
				Toast.makeText(NewEnterpriseActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must equal 100. The name is shown as text, and
		// the id is stored as the tag that the create button reads. The text color is reset to the
		// skin color, since the view starts without it.
		if (requestCode == 100 && resultCode == 100) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			industryView.setText(name);
			industryView.setTag(id);
			industryView.setTextColor(Skin.textColor);
		}
	}
}
