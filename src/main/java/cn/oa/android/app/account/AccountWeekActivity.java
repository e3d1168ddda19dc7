/*
 * Shows one week of locally cached income and expense entries, with totals and a list. The
 * calendar, weekStart, weekEnd and weekLabel fields are shared with the prev and next week
 * listeners, which shift the week and call loadAccounts. Tapping a row opens a reused popup to
 * edit the row in NewAccountActivity or to delete it from the cache. The options menu starts a new
 * entry, goes home, or runs an AccountTask sync that writes progressDialog and userId here. The
 * list reloads in onResume, so changes made in other screens appear on return.
 */
package cn.oa.android.app.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.AccountInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.offline.savedata.AccountInfoDao;
import cn.oa.android.util.StringFormat;
import cn.oa.android.util.StringUtil;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

public class AccountWeekActivity extends BaseActivity {

	/**
	 * The calendar starts at the current time and is moved in seven-day steps by the week buttons.
	 * weekStart and weekEnd are always recomputed from it.
	 */
	Calendar calendar;

	private String currentDate;

	/**
	 * weekStart and weekEnd are package-private because the week listeners write them directly.
	 */
	String weekStart;

	String weekEnd;

	TextView weekLabel;

	private Button prevWeekButton;

	private Button nextWeekButton;

	private TextView incomeView;

	private TextView expenseView;

	private ListView accountList;

	Group<AccountInfo> accountInfos;

	/**
	 * userId is written by AccountTask. loadAccounts reads the user number into its own local
	 * variable instead.
	 */
	int userId;

	ProgressDialog progressDialog;

	/**
	 * The popup is created on the first row tap and then reused. selectedAccount tells its buttons
	 * which row they act on.
	 */
	PopupWindow popupWindow;

	View popupView;

	private RelativeLayout rootLayout;

	AccountInfo selectedAccount;

	/**
	 * Totals are shown with one decimal place, for example 12.34 becomes "12.3" and 5 becomes
	 * "5.0".
	 */
	DecimalFormat df = new DecimalFormat("0.0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics probe is only called on API level 8 and above.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_week);
		LinearLayout headGroup=(LinearLayout) findViewById(R.id.headGroup);
		headGroup.setBackgroundDrawable(Skin.barBackgroundDrawable);
		DetailHeadView head = (DetailHeadView) findViewById(R.id.head);
		head.hideCommentLayout();
		head.setRightText("查看账单");
		head.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The launching intent is handed back with RESULT_OK before finishing.
				AccountWeekActivity.this.setResult(RESULT_OK, AccountWeekActivity.this.getIntent());
				AccountWeekActivity.this.finish();
			}
		});
		calendar = Calendar.getInstance(Locale.CHINA);
		currentDate = StringUtil.getNowTimeByDF5();
		weekStart = StringFormat.getCurrentWeek(currentDate, true);
		weekEnd = StringFormat.getCurrentWeek(currentDate, false);
		weekLabel = (TextView) findViewById(R.id.weekLabel);
		// The label reads as start, then 至, then end.
		weekLabel.setText(weekStart + "至" + weekEnd);
		prevWeekButton = (Button) findViewById(R.id.previous_week_button);
		nextWeekButton = (Button) findViewById(R.id.next_week_button);
		prevWeekButton.setOnClickListener(new PreDayClick(this));
		nextWeekButton.setOnClickListener(new NextDayClick(this));
		incomeView = (TextView) findViewById(R.id.income);
		expenseView = (TextView) findViewById(R.id.expense);
		accountList = (ListView) findViewById(R.id.listWeeklyAccount);
		accountList.setDivider(getResources().getDrawable(Skin.listDividerRes));
		accountList.setDividerHeight(UiUtil.dip2px(this,2));
		rootLayout=(RelativeLayout)findViewById(R.id.rootLayout);
		rootLayout.setBackgroundResource(Skin.accountPageBackground);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
		// Reloading on every resume picks up entries added or edited in NewAccountActivity.
		loadAccounts();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
		// The popup is closed on pause so it is not left showing when the activity goes to the
		// background.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Reads the cached entries for the current user between weekStart and weekEnd. Type 0 counts
	 * as income and any other type as expense. For example, entries (0, 50), (1, 20.5) and (1,
	 * 9.5) give "$50.0" and "$30.0". A new adapter is built on the same Group, and the click
	 * listener is set again on each call.
	 */
	public final void loadAccounts() {
		double income = 0;
		double expense = 0;
		int userId = ((MainApp) getApplication()).getUserNo();
		AccountInfoDao.getInstance(this);
		accountInfos = AccountInfoDao.findAccountListOffLine(userId, weekStart,
				weekEnd);
		for (int i = 0; i < accountInfos.size(); i++) {
			AccountInfo info = accountInfos.get(i);
			if (info.getType() == 0) {
				income += info.getMoney();
			} else {
				expense += info.getMoney();
			}
		}
		incomeView.setText("$" + df.format(income));
		expenseView.setText("$" + df.format(expense));
		MyAdapter adapter = new MyAdapter(AccountWeekActivity.this,
				AccountWeekActivity.this, accountInfos);
		accountList.setAdapter(adapter);
		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Position indexes accountInfos directly, which is the same Group the adapter
				// draws from, so the row and the entry match.
				selectedAccount = accountInfos.get(position);
				int[] locations = new int[2];
				v.getLocationOnScreen(locations);
				// y is the bottom edge of the tapped row on screen. The popup is placed 5 dp above
				// that, at the left edge.
				int y = locations[1] + v.getHeight();
				// The popup view and its buttons are built only once. The buttons read
				// selectedAccount when clicked, so they act on whichever row was tapped last.
				if (popupView == null) {
					popupView = LayoutInflater.from(AccountWeekActivity.this)
							.inflate(R.layout.popup_window, null);
					LinearLayout containLayout = (LinearLayout) popupView
							.findViewById(R.id.containLayout);
					containLayout.setBackgroundResource(Skin.accountPopupBackground);
					Button btnUpdate = (Button) popupView
							.findViewById(R.id.updateid);
					Button btnDelete = (Button) popupView
							.findViewById(R.id.deleteid);
					btnUpdate.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									AccountWeekActivity.this,
									NewAccountActivity.class);
							intent.putExtra("accountid",
									selectedAccount.getAccountid());
							intent.putExtra("serverid",
									selectedAccount.getServerid());
							System.out.println(selectedAccount.getServerid()
									+ "");
							// This edit path sets status 1 along with the row's local id, server
							// id and fields. The menu's new-entry path sets only type.
							intent.putExtra("status", 1);
							intent.putExtra("type", selectedAccount.getType());
							intent.putExtra("money", selectedAccount.getMoney());
							intent.putExtra("kind",
									selectedAccount.getCategory());
							intent.putExtra("accountdate",
									selectedAccount.getAccountdate());
							intent.putExtra("note",
									selectedAccount.getRemark());
							startActivity(intent);

						}
					});
					btnDelete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(AccountWeekActivity.this)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle("确定要删除？")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The delete removes the row from the cache by its
											// local id, closes the popup and recomputes the list
											// and totals.
											AccountInfoDao
													.getInstance(AccountWeekActivity.this);
											AccountInfoDao
													.deleteAccountInfoOffLine(selectedAccount
															.getAccountid());
											popupWindow.dismiss();
											loadAccounts();
										}
									}).setNegativeButton("取消", null)
									.show();
						}
					});
				}
				if (popupWindow == null) {
					popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
				}
				// Tapping a row while the popup is showing closes it instead of moving it.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(
							(View) AccountWeekActivity.this
									.findViewById(R.id.headGroup), Gravity.LEFT
									| Gravity.TOP, 0, y
									- UiUtil.dip2px(
											AccountWeekActivity.this, 5));
				}
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 3 are the ones handled in onOptionsItemSelected.
		menu.add(0, 0, 0, "记支出");
		menu.add(0,1,0,"记收入");
		menu.add(0,2,0,"首页");
		menu.add(0,3,0,"同步");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 0, 记支出, opens the editor with type 1. Item 1, 记收入, opens it with type 0, which
		// matches the income test in loadAccounts.
		if (item.getItemId() == 0) {
			Intent payintent = new Intent(this, NewAccountActivity.class);
			payintent.putExtra("type", 1);
			startActivity(payintent);
		} else if (item.getItemId() == 1) {
			Intent incomeintent = new Intent(this, NewAccountActivity.class);
			incomeintent.putExtra("type", 0);
			startActivity(incomeintent);
		} else if (item.getItemId() == 2) {
			Intent intent=new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}else if(item.getItemId() == 3){
			// A new task is created for each sync because an AsyncTask instance can only be
			// executed once.
			new AccountTask(this).execute();//同步
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The slide animation must be set right after finish to replace the default
			// transition. The key event is still passed to super.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
