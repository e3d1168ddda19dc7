/*
 * Lets the user pick an enterprise from the list held by the application, either during login or
 * from settings (comefrom "setting"). A row tap checks activation and login rights, switches the
 * API URL and runs GetPermissionTask with a target intent built from the incoming extras. On
 * failure the list is re-enabled and the URL is restored. In settings mode the header saves the
 * current choice and the remember flag. The footer row holds the remember checkbox, and
 * EnterprisesAdapter marks the current enterprise.
 */
package cn.oa.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Account;
import cn.oa.android.api.types.EnterpriseInfo;
import cn.oa.android.app.login.AccountService;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.GetPermissionTask;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;

/**
 * 选择登录平台界面
 */
public class ChooseEnterpriseActivity extends BaseActivity {

	MainApp mainApp;
	ArrayList<EnterpriseInfo> enterprises;
	EnterpriseInfo selectedEnterprise;
	ListView listView;
	AccountService accountService;
	RelativeLayout headLayout;
	String comeFrom;
	CheckBox rememberCheck;
	private DetailHeadView headView;
	/**
	 * Starts as the "enno" extra and then follows the last tapped row; the header saves it in
	 * settings mode.
	 */
	int enterpriseNo;
	int enterpriseId;
	String gotoTarget;
	/**
	 * Filled by EnterprisesAdapter, and only in settings mode.
	 */
	String apiUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.activity_choose_enterprise);
		mainApp = (MainApp) getApplication();
		accountService = new AccountService(this);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.popup_title_layout);
		backLayout.setBackgroundColor(getResources().getColor(Skin.titleBgColor));
		headView = (DetailHeadView) findViewById(R.id.detail_head);
		headView.initHeader();
		headView.setTitleText("选择登录平台");
		headLayout = headView.getBackLayout();

		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(getResources().getDrawable(Skin.listDivider));
		listView.setDividerHeight(UiUtil.dip2px(this, 2));
		listView.setSelector(new ColorDrawable(0));
		View footView = LayoutInflater.from(this).inflate(R.layout.view_choose_enterprise_footer, null);
		// The tag lets the click handler tell the footer apart from enterprise rows.
		footView.setTag("foot");
		rememberCheck = (CheckBox) footView.findViewById(R.id.remember_check);
		listView.addFooterView(footView);

		Intent intent = getIntent();
		comeFrom = intent.getStringExtra("comefrom");
		if ("setting".equals(comeFrom)) {
			headLayout.setVisibility(View.VISIBLE);
			// Touch down highlights the header; touch up saves enterpriseNo and the remember flag
			// for the logged-in account and closes. Returning true consumes every event.
			headLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();
					if (eventAction == MotionEvent.ACTION_DOWN) {
						headLayout.setBackgroundColor(getResources().getColor(R.color.activity_head_bg_selector_dark));
					}
					if (eventAction == MotionEvent.ACTION_UP) {
						accountService.updateEnterprise(LoginConfig.getAccount(ChooseEnterpriseActivity.this),
								enterpriseNo, rememberCheck.isChecked());
						finish();
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					}
					return true;
				}
			});
		} else {
			headLayout.setVisibility(View.GONE);
		}

		gotoTarget = intent.getStringExtra("goto");
		enterpriseId = intent.getIntExtra("id", 0);

		enterpriseNo = intent.getIntExtra("enno", 0);

		enterprises = mainApp.getEnterprises();
		Account account = accountService.getAccount(LoginConfig.getAccount(this));
		// Left unchecked when no stored account matches the logged-in name.
		rememberCheck.setChecked(account == null ? false : account.rememberEnp);
		EnterprisesAdapter adapter = new EnterprisesAdapter(this, ChooseEnterpriseActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (view.getTag() != null && view.getTag().equals("foot")) {
					rememberCheck.setChecked(!rememberCheck.isChecked());
				} else {
					// enterpriseNo is updated before the checks below, so even an inactive or
					// already current pick is what the header saves later.
					selectedEnterprise = enterprises.get(position);
					enterpriseNo = selectedEnterprise.enterpriseno;
					if (selectedEnterprise.getIsactive() == 0) {
						new AlertDialog.Builder(ChooseEnterpriseActivity.this)
								.setIcon(android.R.drawable.ic_dialog_info).setTitle("账号未激活")
								.setMessage("账号尚未激活，请登录网页操作以激活该账号").setPositiveButton("我知道了", null).show();
						return;
					}
					// When comefrom is set, tapping the enterprise already in use does nothing.
					if (comeFrom != null && mainApp.getEnterpriseNo() == selectedEnterprise.enterpriseno) {
						return;
					}
					// Disabled to block repeat taps while the request runs; it is re-enabled on
					// failure, on a refused login and in onResume.
					listView.setEnabled(false);
					if (selectedEnterprise.isCanlogin()) {

						// Switched to the selected enterprise's API before the permission request
						// starts.
						mainApp.updateApiUrl(selectedEnterprise.getApi());

						boolean isSetting = "setting".equals(comeFrom);
						Intent targetIntent = new Intent();
						// Carries the incoming goto, id and note extras, and is handed to
						// GetPermissionTask together with the settings and remember flags.
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						targetIntent.putExtra("goto", gotoTarget);
						targetIntent.putExtra("id", enterpriseId);
						targetIntent.putExtra("note", getIntent().getStringExtra("note"));

						new GetPermissionTask(ChooseEnterpriseActivity.this, enterpriseNo, targetIntent, isSetting,
								rememberCheck.isChecked()).requestPermission(new HttpCallBack() {
							@Override
							public final void onStart() {
								showProgress("正在加载权限信息");
							}

							@Override
							public final void onFailure() {
							}

							@Override
							public final void onResult(Object status, boolean isFailure, String errorMessage) {
								// Skips the UI work when the activity is already closing.
								if (!isFinishing()) {
									dismissProgress();
									if (isFailure) {
										MyDialog.ShowDialog(ChooseEnterpriseActivity.this,
												findViewById(R.id.popup_title_layout), errorMessage);
										listView.setEnabled(true);

										// apiUrl is captured by the adapter when opened from
										// settings, so a failed switch returns to it.
										mainApp.updateApiUrl(apiUrl);
									}

								}
							}
						});
					} else {
						// Login is refused for this enterprise, so its message is shown and
						// another pick is allowed.
						listView.setEnabled(true);
						MyDialog.ShowDialog(ChooseEnterpriseActivity.this, findViewById(R.id.popup_title_layout),
								selectedEnterprise.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Binds the application's enterprise list. getItem and getItemId return fixed placeholders,
	 * and every getView call inflates a fresh row.
	 */
	class EnterprisesAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int currentEnterpriseNo;
		final ChooseEnterpriseActivity activity;

		public EnterprisesAdapter(ChooseEnterpriseActivity activity, Context context) {
			this.activity = activity;
			this.inflater = LayoutInflater.from(context);
			// In settings mode the current enterprise number and API URL are captured once, when
			// the adapter is created.
			if (activity.comeFrom != null && activity.comeFrom.equals("setting")) {
				currentEnterpriseNo = ((MainApp) activity.getApplication()).getEnterpriseNo();
				activity.apiUrl = ((MainApp) activity.getApplication()).getApiUrl();
			}
		}

		@Override
		public int getCount() {
			return activity.enterprises.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.list_item_enterprise, null);

			int top = position == 0 ? 5 : 0;
			if (position == this.getCount()) {
				top = 5;
			}

			convertView.setBackgroundResource(Skin.listItemBg);
			ImageView enterpriseIconView = (ImageView) convertView.findViewById(R.id.enterprise_icon);
			TextView enterpriseNameView = (TextView) convertView.findViewById(R.id.enterprise_name);
			EnterpriseInfo enterpriseInfo = activity.enterprises.get(position);

			enterpriseNameView.setText(enterpriseInfo.getName());
			// Only in settings mode: the current enterprise gets a check icon, and the others get
			// no icon and a 14px left padding on the name.
			if (activity.comeFrom != null && activity.comeFrom.equals("setting")) {
				if (currentEnterpriseNo == enterpriseInfo.enterpriseno) {
					enterpriseIconView.setImageResource(R.drawable.ico_head_select);
				} else {
					enterpriseIconView.setImageDrawable(null);
					enterpriseNameView.setPadding(14, 0, 0, 0);
				}
			}

			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
		// Allows picking again when the activity returns to the front.
		if (listView != null) {
			listView.setEnabled(true);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From settings, back closes with the same slide the header uses; otherwise default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && comeFrom != null && comeFrom.equals("setting")) {
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
