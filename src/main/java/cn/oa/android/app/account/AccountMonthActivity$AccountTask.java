/*
 * Brings the user's account book in line with the server off the UI thread while a progress dialog
 * is shown. onPreExecute shows the dialog, doInBackground runs syncAccounts to push local new and
 * edited entries and then download both server lists, and onPostExecute replaces the local table
 * with that download and reloads the month view. The task shares loadProgress, userId and
 * reloadAccounts with its activity; userId is written in the background step and read afterwards.
 */
package cn.oa.android.app.account;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.AccountInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.MainApp;
import cn.oa.android.offline.savedata.AccountInfoDao;

import java.io.IOException;

/*
 * 1.先将本地的所有账单清空
 * 2.更新数据库中收入和支出到本地数据库
 * 
 */
class AccountMonthActivity$AccountTask extends AsyncTask< Void, Void, Group<AccountInfo> > {

	final AccountMonthActivity activity;

	@Override
	protected Group<AccountInfo> doInBackground(Void... params) {
		return syncAccounts();
	}

	@Override
	protected void onPostExecute(Group<AccountInfo> result) {
		super.onPostExecute(result);
		// A null result means syncAccounts failed, so the local table is left as it was.
		// changeDataStatus runs only on success; the reload runs either way.
		if (result != null) {
			AccountInfoDao manager = AccountInfoDao.getInstance(activity);
			manager.ClearAccountList();

			for (int i = 0; i < result.size(); i++) {
				AccountInfo account =result.get(i);
				
				AccountInfoDao dao = AccountInfoDao.getInstance(activity);
				// Each downloaded entry is stored with its server id, which syncAccounts later
				// sends to editAccount for entries changed locally.
				dao.addAccountInfoOffLine(activity.userId, account.getServerid(), account.getType(),account.getAccountdate(),"", 0, account.getCategory(),"", account.getMoney(), account.getRemark());
			}
			AccountInfoDao dao = AccountInfoDao.getInstance(activity);
			dao.changeDataStatus();
		}
		activity.reloadAccounts();
		try {
			// dismiss throws IllegalArgumentException when the dialog's window is no longer
			// attached, for example after the activity has gone; it is ignored so the task still
			// ends quietly.
			activity.loadProgress.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			activity.loadProgress.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is built once and kept on the activity, so later syncs reuse it; cancelling
		// it only closes the dialog, and the task keeps running.
		if (activity.loadProgress == null) {
			ProgressDialog pd = new ProgressDialog(activity);
			pd.setTitle("加载中");
			pd.setMessage("正在加载数据");
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			activity.loadProgress = pd;
		}
		activity.loadProgress.show();
	}

	/**
	 * 同步账单方法: 1、先提交本地新添加的账单 2、再提交状态为2的本地账单 3、最后从服务器获取收入和支出账单
	 */
	private Group<AccountInfo> syncAccounts(){
		MainApp mApp = (MainApp) activity.getApplication();
		ApiClient client = mApp.getApiClient();
		// userId is set here, on the background thread, and onPostExecute later uses it for the
		// local inserts, so this step has to come first.
		activity.userId = mApp.getUserNo();
		Group<AccountInfo> result = null;
		try {
			AccountInfoDao manager = AccountInfoDao.getInstance(activity);
			// Entries with status 0 are posted as new records, and each is marked through
			// changeDataStatus(accountid) right after its own upload, so an error partway leaves
			// the remaining ones at status 0 for the next sync.
			Group<AccountInfo> newEntries = manager.getCogradientData(mApp.getUserNo(), 0);
			for (int i = 0; i < newEntries.size(); i++) {
				AccountInfo account = newEntries.get(i);
				client.addAccount(activity.userId, account.getType(), account.getAccountdate(), "", 1, account.getCategory(), "", account.getMoney(), account.getRemark());
				manager.changeDataStatus(account.getAccountid());
			}

			AccountInfoDao dao = AccountInfoDao.getInstance(activity);
			Group<AccountInfo> changedEntries = dao.getCogradientData(mApp.getUserNo(),2);
			for (int i = 0; i < changedEntries.size(); i++) {
				AccountInfo account = changedEntries.get(i);
				client.editAccount(activity.userId,account.getServerid(),account.getType(),account.getAccountdate(),1,account.getCategory(),"",account.getMoney(),account.getRemark());		
			}
			Group<AccountInfo> downloaded = client.listAccounts(activity.userId,0);
			// result is set only once both downloads have succeeded; otherwise it stays null.
			downloaded.addAll(client.listAccounts(activity.userId,1));
			result = downloaded;
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	AccountMonthActivity$AccountTask(final AccountMonthActivity activity) {
		super();
		this.activity = activity;
	}
}
