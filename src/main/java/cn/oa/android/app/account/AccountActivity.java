/*
 * Shows the current user's income and expense totals for today, this week and this month, computed
 * from the offline entry table, and links to the day, week and month detail screens and to a
 * new-entry form. refreshTotals recomputes every figure on each resume and after each sync. The
 * sync menu item runs AccountTask, which uploads locally added and changed entries, downloads the
 * server list, replaces the local table with it and then refreshes the totals. Entries of type 1
 * count as expense and every other type counts as income.
 */
package cn.oa.android.app.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.AccountInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;
import cn.oa.android.offline.savedata.AccountInfoDao;
import cn.oa.android.offline.savedata.CalendarInfoDao;
import cn.oa.android.util.StringFormat;

import com.cnzz.mobile.android.sdk.MobileProbe;

import org.json.JSONException;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

public class AccountActivity extends BaseActivity
{
	private Calendar calendar;
	private TextView monthLabel;
	private TextView monthExpense;
	private TextView monthIncome;
	private TextView monthBalance;

	private TextView dayExpense;
	private TextView dayIncome;

	private TextView weekExpense;
	private TextView weekIncome;

	private TextView summaryExpense;
	private TextView summaryIncome;
	private DetailHeadView headView;
	Button newEntryButton;

	/**
	 * Set by AccountTask.loadAccounts from the app's user number and read by onPostExecute when
	 * downloaded rows are re-inserted; refreshTotals uses its own local variable instead.
	 */
	int userId;
	/**
	 * In refreshTotals, entries whose type equals this value are added to the expense sums. Every
	 * other type is added to the income sums. Expenses are type 1, as the menu and the day, week
	 * and month screens store and read them.
	 */
	private final int defaultType = 1;

	/**
	 * Created lazily in onPreExecute and reused across syncs; it is dismissed in onPostExecute or
	 * onCancelled.
	 */
	ProgressDialog loadProgress;

	/**
	 * Formats every amount with one decimal place using DecimalFormat's default half-even
	 * rounding: 3 becomes "3.0" and 57.25 becomes "57.2".
	 */
	DecimalFormat moneyFormat = new DecimalFormat("0.0");

	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_layout);

		LinearLayout rootlLinearLayout = (LinearLayout)findViewById(R.id.rootl);
		rootlLinearLayout.setBackgroundColor(getResources().getColor(Skin.backgroundColorRes));

		headView = (DetailHeadView)this.findViewById(R.id.head);
		headView.hideCommentLayout();
		headView.setRightText("记账");
		LinearLayout dayLayout = (LinearLayout)findViewById(R.id.day_layout);

		LinearLayout weekLayout = (LinearLayout)findViewById(R.id.week_layout);
		LinearLayout monthLayout = (LinearLayout)findViewById(R.id.month_layout);

		weekLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AccountActivity.this, AccountWeekActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.main_enter, R.anim.main_exit);
			}
		});
		dayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AccountActivity.this, AccountDayActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.main_enter, R.anim.main_exit);
			}
		});
		monthLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AccountActivity.this, AccountMonthActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.main_enter, R.anim.main_exit);
			}
		});

		monthLabel = (TextView)findViewById(R.id.acount_month_label);
		monthExpense = (TextView)findViewById(R.id.month_expense);
		monthIncome = (TextView)findViewById(R.id.month_income);
		monthBalance = (TextView)findViewById(R.id.month_balance);
		dayExpense = (TextView)findViewById(R.id.day_expense);
		dayIncome = (TextView)findViewById(R.id.day_income);
		weekExpense = (TextView)findViewById(R.id.week_expense);
		weekIncome = (TextView)findViewById(R.id.week_income);
		summaryExpense = (TextView)findViewById(R.id.summary_expense);
		summaryIncome = (TextView)findViewById(R.id.summary_income);
		newEntryButton = (Button)findViewById(R.id.account_make_record);

		newEntryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AccountActivity.this, NewAccountActivity.class);
				// Type 1 opens the form as an expense entry, the same as the first menu item.
				intent.putExtra("type", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.main_enter, R.anim.main_exit);
			}

		});
		// Swaps the button background on press and on release for touch feedback; returning false
		// leaves the event unconsumed, so the click listener still fires.
		newEntryButton.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP)
				{
					newEntryButton.setBackgroundResource(R.drawable.account_button_normal);
				} else if (action == MotionEvent.ACTION_DOWN)
				{
					newEntryButton.setBackgroundResource(R.drawable.account_button_click);
				}
				return false;
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
		// Totals are recomputed on each resume, so entries saved in the new-entry or detail
		// screens appear when the user comes back.
		refreshTotals();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	/**
	 * Runs the two-way sync off the UI thread. onPreExecute shows the progress dialog,
	 * doInBackground uploads and downloads, and onPostExecute rewrites the local table and
	 * refreshes the totals.
	 */
	class AccountTask extends AsyncTask<Void, Void, Group<AccountInfo>>
	{
		final AccountActivity activity;
		@Override
		protected Group<AccountInfo> doInBackground(Void... params)
		{

			return loadAccounts();
		}

		@Override
		protected void onPostExecute(Group<AccountInfo> result)
		{

			super.onPostExecute(result);

			// The local table is cleared and refilled only when the download succeeded; on null
			// the offline entries stay as they are. changeDataStatus runs only on success; the
			// refresh runs in both cases.
			if (result != null)
			{

				// getInstance(activity) comes before each group of static AccountInfoDao calls,
				// here and throughout this class.
				AccountInfoDao.getInstance(activity);

				AccountInfoDao.ClearAccountList();

				for (int i = 0; i < result.size(); i++)
				{
					AccountInfo info = result.get(i);
					AccountInfoDao.getInstance(activity);
					// Downloaded rows are stored with their server id, which is the id editAccount
					// later sends for changed entries.
					AccountInfoDao.addAccountInfoOffLine(userId, info.getServerid(),
							info.getType(), info.getAccountdate(), "",
							0, info.getCategory(), "", info.getMoney(), info.getRemark());
					System.out.println(info.getServerid() + "");
				}

			} else
			{
				System.out.println("is null");
			}

			if (result != null)
			{
				AccountInfoDao.getInstance(activity);

				// The no-argument changeDataStatus runs only after a successful download, once the
				// rows have been re-inserted.
				AccountInfoDao.changeDataStatus();
			}

			activity.refreshTotals();

			if (loadProgress != null)
			{
				try {
					loadProgress.dismiss();
				} catch (IllegalArgumentException e) {
					// the dialog may already be detached from its window
				}
			}
		}

		AccountTask(AccountActivity ctx)
		{
			super();
			activity = ctx;
		}

		/**
		 * Returns the combined server list, or null when any API or I/O call throws. Uploads
		 * finished before the failure stay done, and entries already passed to changeDataStatus
		 * keep that change.
		 */
		private Group<AccountInfo> loadAccounts()
		{

			MainApp app = (MainApp)activity.getApplication();
			ApiClient api = app.getApiClient();
			Group<AccountInfo> infoList = null;
			// This writes the shared userId field on the background thread; onPostExecute runs
			// after this method returns and reads it.
			userId = app.getUserNo();

			try {

				AccountInfoDao.getInstance(activity);
				// Entries read with status 0 are sent through addAccount one at a time, and each
				// is then passed to changeDataStatus by its local account id.
				Group<AccountInfo> newEntries = AccountInfoDao
											.getCogradientData(app.getUserNo(), 0);

				for (int i = 0; i < newEntries.size(); i++)
				{

					AccountInfo info = newEntries.get(i);

					api.addAccount(userId,
							info.getType(),
							info.getAccountdate(),
							"", 1,
							info.getCategory(),
							"",
							info.getMoney(),
							info.getRemark());
					AccountInfoDao.changeDataStatus(info.getAccountid());

				}

				AccountInfoDao.getInstance(activity);
				// Entries read with status 2 are sent through editAccount by their server id; this
				// loop makes no local status change.
				Group<AccountInfo> changedEntries = AccountInfoDao
										.getCogradientData(app.getUserNo(), 2);
				for (int i = 0; i < changedEntries.size(); i++)
				{
					AccountInfo info = changedEntries.get(i);
					api.editAccount(userId,
							info.getServerid(),
							info.getType(),
							info.getAccountdate(),
							1,
							info.getCategory(),
							"",
							info.getMoney(),
							info.getRemark());
				}

				// The results of listAccounts with second argument 0 and with second argument 1
				// are joined into one list, which becomes the new contents of the local table.
				infoList = api.listAccounts(userId, 0);

				infoList.addAll(api.listAccounts(userId, 1));

				return infoList;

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
		protected void onCancelled()
		{

			super.onCancelled();

			if (loadProgress != null)
			{
				try {
					loadProgress.dismiss();
				} catch (IllegalArgumentException e) {
					// the dialog may already be detached from its window
				}
			}
		}

		@Override
		protected void onPreExecute()
		{

			super.onPreExecute();

			// The dialog is built only once and the user can cancel it.
			if (loadProgress == null)
			{
				ProgressDialog newdialog = new ProgressDialog(activity);
				newdialog.setTitle("加载中");
				newdialog.setMessage("正在加载数据");
				newdialog.setIndeterminate(true);
				newdialog.setCancelable(true);
				loadProgress = newdialog;
			}
			loadProgress.show();

		}
	}

	/**
	 * Item ids 0 to 3 here are the ids checked in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{

		menu.add(0, 0, 0, "记支出");
		menu.add(0, 1, 0, "记收入");
		menu.add(0, 2, 0, "首页");
		menu.add(0, 3, 0, "同步");

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Items 0 and 1 open the new-entry form with type 1 (expense) and type 0 (income). Item 3
		// builds a new AccountTask on each selection, since an AsyncTask instance can execute only
		// once.
		if (item.getItemId() == 0)
		{
			Intent intent = new Intent(AccountActivity.this, NewAccountActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);

		} else if (item.getItemId() == 1)
		{
			Intent intent = new Intent(AccountActivity.this, NewAccountActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);

		} else if (item.getItemId() == 2)
		{
			Intent intent = new Intent();
			intent.setClass(AccountActivity.this, MainActivity.class);
			startActivity(intent);

		} else if (item.getItemId() == 3)
		{
			new AccountTask(this).execute();

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only id 0 is handled, with a confirm dialog. On confirm it reads pending calendar data and,
	 * if there is any, opens LoginActivity with module "calendar" and that data; a JSONException
	 * leaves data null, so nothing opens. Any other id returns null.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			case 0:
				AlertDialog.Builder realizeMessage = new AlertDialog.Builder(this);
				realizeMessage.setTitle("提示");
				realizeMessage.setMessage("同步数据要登录，现在登录吗？");
				realizeMessage.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						CalendarInfoDao.getInstance(AccountActivity.this);
						String data = null;
						try {
							data = CalendarInfoDao.getCogradientData();
						} catch (JSONException e) {
							e.printStackTrace();

						}

						if (data != null)
						{

							Intent intent = new Intent(AccountActivity.this,
									LoginActivity.class);

							Bundle myBundle = new Bundle();
							myBundle.putString("module", "calendar");
							myBundle.putString("data", data);
							intent.putExtras(myBundle);
							startActivity(intent);
						}

					}
				});

				realizeMessage.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				dialog = realizeMessage.create();
				break;
		}

		return dialog;
	}

	public final void refreshTotals()
	{

		int type = defaultType;
		double outputAccount = 0;
		double incomeAccount = 0;
		double sumExpenseTotal = 0;
		double sumIncomeTotal = 0;

		calendar = Calendar.getInstance(Locale.CHINA);
		// Calendar.MONTH is zero-based, hence the +1: in March the label reads "3月份收支".
		StringBuilder sBuilder = new StringBuilder(String.valueOf(calendar.get(Calendar.MONTH) + 1));
		monthLabel.setText(sBuilder.append("月份收支").toString());

		if (SkinSetting.skin == 2)
		{
			monthLabel.setTextColor(Color.WHITE);
		} else
		{
			monthLabel.setTextColor(Skin.textColor);
		}
		//本月的日期
		sBuilder = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR)));
		// beginDate is the year, "-" and the formatted month, and accountDate adds "-" and the
		// formatted day; the month query uses beginDate and the day query uses accountDate.
		sBuilder.append("-");
		sBuilder.append(StringFormat.format(calendar.get(Calendar.MONTH) + 1));
		String beginDate = sBuilder.toString();

		//本月的这一天
		sBuilder = new StringBuilder(String.valueOf(beginDate));
		sBuilder.append("-");
		sBuilder.append(StringFormat.format(calendar.get(Calendar.DAY_OF_MONTH)));
		String accountDate = sBuilder.toString();

		MainApp app = (MainApp)getApplication();
		// This local userId shadows the field of the same name.
		int userId = app.getUserNo();

		AccountInfoDao.getInstance(this);
		Group<AccountInfo> accountlist = AccountInfoDao
										.findAccountListOffLine(userId, beginDate);
		for (int i = 0; i < accountlist.size(); i++)
		{
			AccountInfo info = accountlist.get(i);
			// Example: month entries of type 1 for 30.0 and 12.5 plus one of type 0 for 100.0 give
			// expense 42.5, income 100.0 and a displayed balance of "$57.5".
			if (info.getType() == type)
			{
				sumExpenseTotal += info.getMoney();
			} else
			{
				sumIncomeTotal += info.getMoney();
			}
		}

		monthExpense.setText("$" + moneyFormat.format(sumExpenseTotal));
		monthIncome.setText("$" + moneyFormat.format(sumIncomeTotal));
		incomeAccount = sumIncomeTotal - sumExpenseTotal;
		monthBalance.setText("$" + moneyFormat.format(incomeAccount));

		summaryExpense.setText("$" + moneyFormat.format(sumExpenseTotal));
		summaryIncome.setText("$" + moneyFormat.format(sumIncomeTotal));

		// incomeAccount still holds the month balance at this point, so without this reset the day
		// income would start from that balance.
		incomeAccount = 0;

		AccountInfoDao.getInstance(this);
		Group<AccountInfo> accountday = AccountInfoDao
										.findAccountListOffLine(userId, accountDate);

		for (int i = 0; i < accountday.size(); i++)
		{

			AccountInfo info = accountday.get(i);
			if (info.getType() == type)
			{
				outputAccount += info.getMoney();
			} else
			{
				incomeAccount += info.getMoney();
			}
		}
		dayExpense.setText("$" + moneyFormat.format(outputAccount));
		dayIncome.setText("$" + moneyFormat.format(incomeAccount));

		outputAccount = 0;
		incomeAccount = 0;

		AccountInfoDao.getInstance(AccountActivity.this);
		// The week range is the pair of bounds StringFormat.getCurrentWeek derives from today's
		// accountDate, called once with true and once with false.
		Group<AccountInfo> accountweek = AccountInfoDao
										.findAccountListOffLine(
																userId,
																StringFormat
																						.getCurrentWeek(
																										accountDate,
																										true),
																StringFormat
																							.getCurrentWeek(
																											accountDate,
																											false));

		for (int i = 0; i < accountweek.size(); i++)
		{
			AccountInfo info = accountweek.get(i);
			if (info.getType() == type)
			{
				outputAccount += info.getMoney();
			} else
			{
				incomeAccount += info.getMoney();
			}
		}

		weekExpense.setText("$" + moneyFormat.format(outputAccount));
		weekIncome.setText("$" + moneyFormat.format(incomeAccount));

	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back finishes the activity with the back transition animation, and the key event is
			// still passed on to super.onKeyDown.
			finish();
			this.overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
		}
		return super.onKeyDown(keyCode, event);
	}
}
