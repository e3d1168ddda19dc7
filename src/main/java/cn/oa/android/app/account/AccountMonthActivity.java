/*
 * Shows one month of the user's locally stored accounts: income and expense totals, a list of
 * entries, and buttons that step the month back or forward. The month label doubles as the query
 * key, so the step handlers change calendar and dateText and then call reloadAccounts, which also
 * runs on every resume. Tapping an entry toggles a popup to edit it in NewAccountActivity or
 * delete it locally. The options menu opens the entry screen or the home screen, or starts
 * AccountTask to sync with the server.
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
import android.view.ViewGroup;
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
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

public class AccountMonthActivity extends BaseActivity {

	/**
	 * Holds the shown month; the previous-month and next-month handlers change it.
	 */
	Calendar calendar;

	/**
	 * Its text is the month string passed to findAccountListOffLine, so it has to be set before
	 * reloadAccounts runs.
	 */
	TextView dateText;

	private Button preDayButton;
	private Button nextDayButton;

	private String currentDate, currentMonth;

	private TextView incomeText, expenseText;

	private ListView accountListView;

	Group<AccountInfo> accountList;

	/**
	 * AccountTask's sync fills this in before it stores the downloaded entries.
	 */
	int userId;

	/**
	 * AccountTask creates this on its first run and keeps it for later syncs.
	 */
	ProgressDialog loadProgress;

	/**
	 * Holds the last tapped entry; the popup's edit and delete buttons read it when pressed, not
	 * when they were created.
	 */
	AccountInfo selectedAccount;

	private RelativeLayout backgroundLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content is set only after the window feature request, because Android requires that
		// request to come first.
		setContentView(R.layout.account_month);

		LinearLayout headLayout = (LinearLayout) findViewById(R.id.account_tab);
		headLayout.setBackgroundResource(Skin.headBackground);

		DetailHeadView head = (DetailHeadView) findViewById(R.id.dhead);
		head.hideCommentLayout();
		head.setRightText("查看账单");

		head.setBackClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});

		calendar = Calendar.getInstance(Locale.CHINA);
		currentDate = calendar.get(Calendar.YEAR) + "-"
				+ StringFormat.format(calendar.get(Calendar.MONTH) + 1) + "-"
				+ StringFormat.format(calendar.get(Calendar.DAY_OF_MONTH));
		// Keeps the text before the last hyphen, so the label holds the year and formatted month
		// without the day.
		currentMonth = currentDate.substring(0, currentDate.lastIndexOf("-"));

		dateText = (TextView) findViewById(R.id.accountmonth_currentmonth);
		dateText.setText(currentMonth);

		preDayButton = (Button) findViewById(R.id.accountmonth_predaybtn);
		nextDayButton = (Button) findViewById(R.id.accountmonth_nextdaybtn);

		preDayButton.setOnClickListener(new AccountMonthActivity$preDayClick(this));
		nextDayButton.setOnClickListener(new AccountMonthActivity$nextDayClick(this));

		incomeText = (TextView) findViewById(R.id.accountmonth_incomeamount);
		expenseText = (TextView) findViewById(R.id.accountmonth_expenseamount);

		accountListView = (ListView) findViewById(R.id.accountmonth_accountlist);
		accountListView.setDivider(getResources().getDrawable(Skin.listDivider));
		accountListView.setDividerHeight(UiUtil.dip2px(this, 2));

		backgroundLayout = (RelativeLayout) this.findViewById(R.id.accountmonth_main);
		backgroundLayout.setBackgroundDrawable(Skin.pageBackground);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
		// Reloading on every resume refreshes the totals after an entry was added, edited or
		// deleted in NewAccountActivity.
		reloadAccounts();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
		// An open popup is closed whenever the screen pauses, so it is hidden when the screen
		// comes back.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public final void reloadAccounts() {
		
		int userid = ((MainApp)this.getApplication()).getUserNo();

		double incomeAmount = 0;
		double expenseAmount = 0;
		
		AccountInfoDao manager= AccountInfoDao.getInstance(this);
		// Entries come only from the local database; this screen reaches the server only through
		// the sync menu item.
		accountList = manager.findAccountListOffLine(userid,dateText.getText().toString());

		// Sums money by type, with type 0 going to income and every other type to expense, the
		// same split the adapter uses for its colours.
		for (int i = 0; i < accountList.size(); i++) {
			AccountInfo account = accountList.get(i);
			if (account.getType() == 0) {
				incomeAmount = incomeAmount + account.getMoney();
			} else {
				expenseAmount = expenseAmount + account.getMoney();
			}
		}
		// moneyFormat keeps one decimal, so entries of 12.34 and 5 total 17.34 and show as
		// "$17.3".
		incomeText.setText("$" + moneyFormat.format(incomeAmount));
		expenseText.setText("$" + moneyFormat.format(expenseAmount));

		// A new adapter wraps the freshly read list on each reload.
		AccountMonthActivity$MyAdapter adapter = new AccountMonthActivity$MyAdapter(this, this, accountList);

		accountListView.setAdapter(adapter);

		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				selectedAccount = accountList.get(position);
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// The popup's top goes at the tapped row's bottom edge on screen, raised by 5 dp.
				int positionY = location[1] + view.getHeight();
				// The popup view and its button listeners are built once and reused for later
				// taps, and the listeners act on whatever selectedAccount holds when pressed.
				if (null == popupView) {
					popupView = LayoutInflater.from(AccountMonthActivity.this).inflate(R.layout.speechbutt, null);
					
					((LinearLayout)popupView.findViewById(R.id.bg)).setBackgroundResource(Skin.popupBackground);
					
					Button btn_modify = (Button) popupView.findViewById(R.id.btn_modify);
					Button btn_delete = (Button) popupView.findViewById(R.id.btn_delete);

					btn_modify.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Intent intent = new Intent(AccountMonthActivity.this,NewAccountActivity.class);
							intent.putExtra("accountid",selectedAccount.getAccountid());
							intent.putExtra("serverid",selectedAccount.getServerid());
							System.out.println(selectedAccount.getServerid());
							// Every field of the entry is handed over as an extra, together with
							// both the local and the server id and a status of 1.
							intent.putExtra("status",1);
							intent.putExtra("type", selectedAccount.getType());
							intent.putExtra("money",selectedAccount.getMoney());
							intent.putExtra("kind",selectedAccount.getCategory());
							intent.putExtra("accountdate",selectedAccount.getAccountdate());
							intent.putExtra("note",selectedAccount.getRemark());
							startActivity(intent);
						}
					});

					btn_delete.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							new AlertDialog.Builder(AccountMonthActivity.this)
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setTitle("确定要删除？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													
													AccountInfoDao manager=	AccountInfoDao.getInstance(AccountMonthActivity.this);
													// The delete is local only, by accountid; then the
													// popup closes and the view reloads so the row
													// disappears and the totals update.
													manager.deleteAccountInfoOffLine(selectedAccount.getAccountid());
													popupWindow.dismiss();
													reloadAccounts();
												}
											}).setNegativeButton("取消", null)
									.show();
						}
					});
				}
				if (null == popupWindow) {
					popupWindow = new PopupWindow(popupView,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				// Tapping a row while the popup is showing closes the popup instead of moving it
				// to the new row.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(
							(View) findViewById(R.id.account_tab),
							Gravity.LEFT | Gravity.TOP, 0,
							positionY - UiUtil.dip2px(AccountMonthActivity.this, 5));
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 3 are matched in onOptionsItemSelected; the expense item passes type 1 and
		// the income item type 0, the same codes the list uses.
		menu.add(0, 0, 0, "记支出");
		menu.add(0, 1, 0, "记收入");
		menu.add(0, 2, 0, "首页");
		menu.add(0, 3, 0, "同步");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			Intent intent = new Intent(this, NewAccountActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		} else if (item.getItemId() == 1) {
			Intent intent = new Intent(this, NewAccountActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
		}  else if (item.getItemId() == 2) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == 3) {
			// Each press creates a new AccountTask, because an AsyncTask can be executed only
			// once.
			new AccountMonthActivity$AccountTask(this).execute();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with a slide-to-the-right transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The "0.0" pattern gives at least one integer digit and exactly one fraction digit.
	 */
	DecimalFormat moneyFormat = new DecimalFormat("0.0");
	/**
	 * popupView and popupWindow are created on the first row tap and kept for the life of the
	 * activity.
	 */
	View popupView;
	PopupWindow popupWindow;
}
