/*
 * Shows the account entries stored offline for one day, with income and expense totals, day-by-day
 * navigation, a per-row edit/delete popup and a menu that can sync with the server. The text in
 * dateView is the query key: onCreate fills it with today, the prev/next listeners shift the
 * shared calendar and rewrite it, and refreshAccounts reads it back to load rows. onResume reloads
 * the day each time the screen returns, for example after NewAccountActivity closes. AccountTask
 * uploads pending local records, replaces the local list with the server's, then calls
 * refreshAccounts on the UI thread.
 */
package cn.oa.android.app.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.AccountInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.common.ViewHolder2TV;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.offline.savedata.AccountInfoDao;
import cn.oa.android.util.StringFormat;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

public class AccountDayActivity extends BaseActivity
{
  private TextView dateView;
  private Button prevDayButton;
  private Button nextDayButton;
  private TextView incomeView;
  private TextView expenseView;
  private ListView listView;
  private RelativeLayout contentLayout;
  private String currentDate;
  /**
   * Rows for the day shown, replaced on every refresh; list positions index into it, so
   * selectedAccount is taken from here by position.
   */
  Group<AccountInfo> accountList;
  Calendar calendar;
  AccountInfo selectedAccount;
  /**
   * Set only by fetchAccounts during a sync and then used when re-inserting downloaded records.
   */
  int userId;
  ProgressDialog progressDialog;
  PopupWindow popupWindow;
  View popupView;
  /**
   * One decimal place for the totals, e.g. 7 becomes "7.0" and 12.34 becomes "12.3".
   */
  DecimalFormat amountFormat = new DecimalFormat("0.0");

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT > 7)
    {
      MobileProbe.onCreate(this);
    }
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.account_day);

    ((LinearLayout)findViewById(R.id.page_root)).setBackgroundDrawable(Skin.pageBackground);

    DetailHeadView headView = (DetailHeadView)findViewById(R.id.detail_head_bar);

    headView.hideCommentLayout();

    headView.setRightText("查看账单");

    headView.setBackClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        // Hands the launching intent back with RESULT_OK before closing.
        AccountDayActivity.this.setResult(RESULT_OK, getIntent());
        AccountDayActivity.this.finish();
      }
    });
    // Kept as a field because the prev/next listeners move it one day at a time; the date text and
    // this calendar only stay in step through those listeners.
    this.calendar = Calendar.getInstance(Locale.CHINA);
    // Calendar.MONTH is zero-based, so one is added: March comes back as 2 and is shown as month
    // 3.
    this.currentDate = (this.calendar.get(Calendar.YEAR) + "-" + StringFormat.format(this.calendar.get(Calendar.MONTH) + 1) + "-" + 
      StringFormat.format(this.calendar.get(Calendar.DAY_OF_MONTH)));

    this.dateView = ((TextView)findViewById(R.id.account_day_date));

    this.dateView.setText(this.currentDate);
    this.prevDayButton = ((Button)findViewById(R.id.account_day_prev));
    this.nextDayButton = ((Button)findViewById(R.id.account_day_next));

    this.prevDayButton.setOnClickListener(new preDayClick());
    this.nextDayButton.setOnClickListener(new nextDayClick());

    this.incomeView = ((TextView)findViewById(R.id.account_day_income));
    this.expenseView = ((TextView)findViewById(R.id.account_day_expense));
    this.listView = ((ListView)findViewById(R.id.account_day_list));
    this.listView.setDivider(getResources().getDrawable(Skin.listDivider));

    this.listView.setDividerHeight(UiUtil.dip2px(this, 2.0F));
    this.contentLayout = ((RelativeLayout)findViewById(R.id.account_day_content));
    this.contentLayout.setBackgroundDrawable(Skin.contentBackground);
  }

  protected void onResume() {
    super.onResume();
    if (Build.VERSION.SDK_INT > 7)
    {
      MobileProbe.onResume(this);
    }
    // Reloading here rather than in onCreate makes edits, additions and deletions made on other
    // screens show up on return.
    refreshAccounts();
  }

  protected void onPause() {
    super.onPause();
    if (Build.VERSION.SDK_INT > 7)
    {
      MobileProbe.onPause(this);
    }
    // The popup is attached to this window, so it is closed before another screen covers it.
    if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
      this.popupWindow.dismiss();
  }

  /**
   * Reads the day's rows from the local store by the shown date text, sums them by type, rebuilds
   * the adapter and reattaches the row click handler, so any change to the list must be followed
   * by a call here.
   */
  public final void refreshAccounts()
  {
    int userid = ((MainApp)getApplication()).getUserNo();
    double income = 0.0D;
    double expense = 0.0D;
    this.accountList = AccountInfoDao.getInstance(this).findAccountListOffLine(userid, this.dateView
      .getText().toString());

    for (int i = 0; i < this.accountList.size(); i++) {
      AccountInfo account = this.accountList.get(i);
      // Type 0 counts as income and every other type as expense; two rows of 10 and 5 with types 0
      // and 1 give income 10.0 and expense 5.0.
      if (account.getType() == 0)
        income += account.getMoney();
      else {
        expense += account.getMoney();
      }
    }

    this.incomeView.setText("$" + this.amountFormat.format(income));
    this.expenseView.setText("$" + this.amountFormat.format(expense));

    MyAdapter adapter = new MyAdapter(this, this.accountList);
    this.listView.setAdapter(adapter);

    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Stored in a field because the popup buttons are created once and must act on whichever
        // row was tapped last.
        AccountDayActivity.this.selectedAccount = (AccountDayActivity.this.accountList
          .get(position));

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup view and its button listeners are built once and reused for every later row
        // tap.
        if (AccountDayActivity.this.popupView == null) {
          AccountDayActivity.this.popupView = LayoutInflater.from(AccountDayActivity.this).inflate(R.layout.popup_edit_delete, null);

          ((LinearLayout)AccountDayActivity.this.popupView.findViewById(R.id.popup_layout))
            .setBackgroundResource(Skin.popupBackground);
          Button editButton = (Button)AccountDayActivity.this.popupView.findViewById(R.id.popup_edit_btn);
          Button deleteButton = (Button)AccountDayActivity.this.popupView.findViewById(R.id.popup_delete_btn);

          editButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
              Intent intent = new Intent(AccountDayActivity.this, NewAccountActivity.class);
              // The edit screen gets the local id, the server id, status 1 and the row's current
              // values so it can open pre-filled.
              intent.putExtra("accountid", AccountDayActivity.this.selectedAccount
                .getAccountid());
              intent.putExtra("serverid", AccountDayActivity.this.selectedAccount
                .getServerid());
              System.out.println(AccountDayActivity.this.selectedAccount
                .getServerid());
              intent.putExtra("status", 1);
              intent.putExtra("type", AccountDayActivity.this.selectedAccount
                .getType());
              intent.putExtra("money", AccountDayActivity.this.selectedAccount
                .getMoney());
              intent.putExtra("kind", AccountDayActivity.this.selectedAccount
                .getCategory());
              intent.putExtra("accountdate", AccountDayActivity.this.selectedAccount
                .getAccountdate());
              intent.putExtra("note", AccountDayActivity.this.selectedAccount
                .getRemark());

              AccountDayActivity.this.startActivity(intent);
            }
          });
          deleteButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
              new AlertDialog.Builder(AccountDayActivity.this).setIcon(android.R.drawable.ic_dialog_info).setTitle("确定要删除？").setPositiveButton("确定", new DialogInterface.OnClickListener()
              {
                public void onClick(DialogInterface dialog, int which) {
                  // Deletion uses the local accountid, then the popup is closed and the day
                  // reloaded so the totals and list drop the row.
                  AccountInfoDao.getInstance(AccountDayActivity.this)
                    .deleteAccountInfoOffLine(AccountDayActivity.this.selectedAccount
                    .getAccountid());
                  AccountDayActivity.this.popupWindow.dismiss();
                  AccountDayActivity.this.refreshAccounts();
                }
              }).setNegativeButton("取消", null).show();
            }
          });
        }

        if (AccountDayActivity.this.popupWindow == null) {
          AccountDayActivity.this.popupWindow = new PopupWindow(AccountDayActivity.this.popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Toggle the edit/delete popup just below the tapped row
        if (AccountDayActivity.this.popupWindow.isShowing()) {
          AccountDayActivity.this.popupWindow.dismiss();
        } else {
          // Placed at the left edge of page_root, just under the tapped row: if the row's top is
          // 300px on screen, its height 120px and 5dp converts to 10px, the popup's top is at
          // 410px.
          AccountDayActivity.this.popupWindow.showAtLocation((View) AccountDayActivity.this.findViewById(R.id.page_root), Gravity.LEFT | Gravity.TOP, 0, location[1] + view.getHeight() - 
            UiUtil.dip2px(AccountDayActivity.this, 5.0F));
        }
      }
    });
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 0 to 3 are what onOptionsItemSelected branches on, so ids and branches must change
    // together.
    menu.add(0, 0, 0, "记支出");
    menu.add(0, 1, 0, "记收入");
    menu.add(0, 2, 0, "首页");
    menu.add(0, 3, 0, "同步");
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == 0) {
      Intent intent = new Intent(this, NewAccountActivity.class);
      // Item 0 opens the new-account screen with type 1 (expense) and item 1 with type 0 (income),
      // matching the type test in refreshAccounts.
      intent.putExtra("type", 1);
      startActivity(intent);
    } else if (item.getItemId() == 1) {
      Intent intent = new Intent(this, NewAccountActivity.class);
      intent.putExtra("type", 0);
      startActivity(intent);
    }
    else if (item.getItemId() == 2) {
      Intent sendIntent = new Intent();
      sendIntent.setClass(this, MainActivity.class);
      startActivity(sendIntent);
    }
    else if (item.getItemId() == 3) {
      new AccountTask(this).execute();
    }

    return super.onOptionsItemSelected(item);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back closes with a slide animation, and the event still goes on to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    return super.onKeyDown(keyCode, event);
  }

  class nextDayClick
    implements View.OnClickListener
  {
    nextDayClick()
    {
    }

    public void onClick(View v)
    {
      // Calendar.add rolls over month and year ends, so January 31 plus one day gives February 1.
      AccountDayActivity.this.calendar.add(Calendar.DAY_OF_MONTH, 1);
      String date = AccountDayActivity.this.calendar.get(Calendar.YEAR) + "-" + 
        StringFormat.format(AccountDayActivity.this.calendar.get(Calendar.MONTH) + 1) + "-" + 
        StringFormat.format(AccountDayActivity.this.calendar.get(Calendar.DAY_OF_MONTH));

      AccountDayActivity.this.dateView.setText(date);
      AccountDayActivity.this.refreshAccounts();
    }
  }

  class preDayClick
    implements View.OnClickListener
  {
    preDayClick()
    {
    }

    public void onClick(View v)
    {
      AccountDayActivity.this.calendar.add(Calendar.DAY_OF_MONTH, -1);
      String date = AccountDayActivity.this.calendar.get(Calendar.YEAR) + "-" + 
        StringFormat.format(AccountDayActivity.this.calendar.get(Calendar.MONTH) + 1) + "-" + 
        StringFormat.format(AccountDayActivity.this.calendar.get(Calendar.DAY_OF_MONTH));

      AccountDayActivity.this.dateView.setText(date);
      AccountDayActivity.this.refreshAccounts();
    }
  }

  /**
   * Binds each AccountInfo to a two-text row, reusing recycled rows through a ViewHolder2TV stored
   * in the view's tag.
   */
  static class MyAdapter extends BaseAdapter
  {
    private LayoutInflater inflater;
    private Group<AccountInfo> accounts = null;

    public MyAdapter(Context context, Group accountGroup) {
      this.inflater = LayoutInflater.from(context);
      this.accounts = accountGroup;
    }

    public int getCount()
    {
      return this.accounts.size();
    }

    public Object getItem(int position)
    {
      return null;
    }

    public long getItemId(int position)
    {
      return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder2TV holder;
      // Only new rows are inflated and looked up; recycled rows reuse the held TextViews but still
      // get their text and colour reset below.
      if (convertView == null)
      {
        holder = new ViewHolder2TV();
        convertView = this.inflater.inflate(R.layout.account_day_item, null);
        holder.firstText = ((TextView)convertView.findViewById(R.id.account_day_item_name));

        holder.secondText = ((TextView)convertView.findViewById(R.id.account_day_item_money));

        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder2TV)convertView
          .getTag();
      }
      AccountInfo accountInfo = this.accounts.get(position);
      // Type 0 rows get a teal "+$" amount and other types a red (0xFFFF0000) "-$" amount; the
      // amount is printed as is, without amountFormat.
      if (accountInfo.getType() == 0) {
        holder.firstText.setText(accountInfo.getCategory() + "收入");
        holder.secondText.setTextColor(Color.rgb(0, 128, 128));
        holder.secondText.setText("+$" + accountInfo.getMoney());
      } else {
        holder.firstText.setText(accountInfo.getCategory() + "支出");
        holder.secondText.setTextColor(-65536);
        holder.secondText.setText("-$" + accountInfo.getMoney());
      }
      return convertView;
    }
  }

  /**
   * Sync job: onPreExecute shows the shared progress dialog, fetchAccounts runs on a worker
   * thread, and onPostExecute, on the UI thread, writes the result to the local store and
   * refreshes the screen.
   */
  private class AccountTask extends AsyncTask
  {
    final AccountDayActivity activity;

    AccountTask(AccountDayActivity activity)
    {
      this.activity = activity;
    }

    protected Object doInBackground(Object[] params)
    {
      return fetchAccounts();
    }

    protected void onPostExecute(Object result)
    {
      Group res = (Group)result;
      super.onPostExecute(res);
      // A non-null result means the whole upload and download succeeded; the local list is cleared
      // and rebuilt from the server copy, each record stored with its server id and the user id
      // set in fetchAccounts.
      if (res != null) {
        AccountInfoDao.getInstance(this.activity).ClearAccountList();
        for (int i = 0; i < res.size(); i++) {
          AccountInfo singleAccount = (AccountInfo)res.get(i);
          AccountInfoDao.getInstance(this.activity).addAccountInfoOffLine(this.activity.userId, 
            singleAccount.getServerid(), 
            singleAccount.getType(), 
            singleAccount
            .getAccountdate(), "", 
            0, 
            singleAccount
            .getCategory(), "", 
            singleAccount
            .getMoney(), 
            singleAccount
            .getRemark());
        }

      }

      // Pending records are marked as synced only when the sync succeeded.
      if (res != null)
        AccountInfoDao.getInstance(this.activity).changeDataStatus();
      else
        Toast.makeText(this.activity, "同步失败", Toast.LENGTH_SHORT).show();
      // The day is reloaded whether the sync worked or not, so the screen matches the local store.
      this.activity.refreshAccounts();
      try
      {
        // Dismissing after the activity's window has gone can throw this, so it is caught and
        // ignored.
        this.activity.progressDialog.dismiss();
      }
      catch (IllegalArgumentException e)
      {
      }
    }

    // Uploads pending offline records, then downloads the full account list
    private Group<AccountInfo> fetchAccounts()
    {
      // Uploads run before the download because onPostExecute clears the local list; records not
      // yet sent would otherwise be lost.
      MainApp application = (MainApp)this.activity.getApplication();
      ApiClient client = application.getApiClient();
      this.activity.userId = application.getUserNo();
      try {
        // Records in state 0 are added on the server one by one, each marked by its local id right
        // after its call, so a failure midway leaves only the unsent ones pending.
        Group pending = (Group)AccountInfoDao.getInstance(this.activity).getCogradientData(application.getUserNo(), 0);
        for (int i = 0; i < pending.size(); i++) {
          AccountInfo singleAccount = (AccountInfo)pending.get(i);
          client
            .addAccount(this.activity.userId, 
            singleAccount.getType(), 
            singleAccount.getAccountdate(), "", 1, 
            singleAccount.getCategory(), "", 
            singleAccount.getMoney(), 
            singleAccount.getRemark());
          AccountInfoDao.getInstance(this.activity).changeDataStatus(singleAccount.getAccountid());
        }

        // Records in state 2 are sent as edits keyed by server id; they are not marked one by one
        // here.
        pending = (Group)AccountInfoDao.getInstance(this.activity).getCogradientData(application.getUserNo(), 2);
        for (int i = 0; i < pending.size(); i++) {
          AccountInfo singleAccount = (AccountInfo)pending.get(i);
          client
            .editAccount(this.activity.userId, singleAccount
            .getServerid(), singleAccount
            .getType(), singleAccount
            .getAccountdate(), 1, singleAccount
            .getCategory(), "", singleAccount
            .getMoney(), singleAccount
            .getRemark());
        }

        // Two list calls, with arguments 0 and 1, are joined into one list that becomes the new
        // local copy.
        Group retList = client.listAccounts(this.activity.userId, 0);
        retList.addAll(client.listAccounts(this.activity.userId, 1));

        return retList;
      } catch (ApiError e) {
        // Any API or I/O failure ends in null, which onPostExecute reads as a failed sync and
        // reports with a toast.
        e.printStackTrace(); } catch (ApiException e) { e.printStackTrace(); }
      catch (IOException e) {
        e.printStackTrace();
      }return null;
    }

    /**
     * A cancelled sync only closes the dialog; nothing is written to the local store.
     */
    protected void onCancelled()
    {
      super.onCancelled();
      try
      {
        this.activity.progressDialog.dismiss();
      }
      catch (IllegalArgumentException e)
      {
      }
    }

    protected void onPreExecute()
    {
      super.onPreExecute();
      // The dialog is built once and kept on the activity, so later syncs show the same instance.
      if (this.activity.progressDialog == null) {
        ProgressDialog dialog = new ProgressDialog(this.activity);
        dialog.setTitle("加载中");
        dialog.setMessage("正在加载数据");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        this.activity.progressDialog = dialog;
      }
      this.activity.progressDialog.show();
    }
  }
}
