/*
 * Synchronises the account book with the server off the UI thread and then rebuilds the local
 * cache from the server's copy. In the background it uploads cached entries with status 0 (added),
 * then entries with status 2 (updated), then downloads the income list and the expense list. On
 * the UI thread, onPostExecute clears the cache, inserts the downloaded entries, resets statuses
 * and asks the activity to reload. The task shares the activity's userId and progressDialog.
 * onPreExecute shows the dialog, and every end path dismisses it.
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

/**
 * AsyncTask is used as a raw type. doInBackground may return Group through a covariant return, and
 * onPostExecute must take Object and cast.
 */
class AccountTask extends AsyncTask {

	final AccountWeekActivity activity;

	/**
	 * Runs on the background thread. Any API or IO error returns null; entries already uploaded in
	 * this run are marked synced, so they are not uploaded again.
	 */
	private Group<AccountInfo> fetchAccounts() {

		MainApp app = (MainApp) activity.getApplication();
		ApiClient apiClient = app.getApiClient();
		// The user number is stored on the activity because onPostExecute later uses
		// activity.userId to tag the inserted rows.
		activity.userId = app.getUserNo();
		try {
			// 1.先同步上传本地帐单缓存表，数据状态为0的数据(添加)
			AccountInfoDao.getInstance(activity);
			Group<AccountInfo> accountOfflineInfos = AccountInfoDao
					.getCogradientData(app.getUserNo(), 0);
			for (int i = 0; i < accountOfflineInfos.size(); i++) {
				AccountInfo inf = accountOfflineInfos.get(i);
				apiClient.addAccount(activity.userId, inf.getType(),
						inf.getAccountdate(), "", 1, inf.getCategory(), "",
						inf.getMoney(), inf.getRemark());
				// Each added row is marked by its local id right after its own upload. If a later
				// call throws, rows uploaded before the failure are not sent again on the next
				// sync.
				AccountInfoDao.changeDataStatus(inf.getAccountid());
			}
			// 2.再同步上传本地帐单缓存表，数据状态为2的数据(更新)
			AccountInfoDao.getInstance(activity);
			accountOfflineInfos = AccountInfoDao.getCogradientData(
					app.getUserNo(), 2);
			for (int i = 0; i < accountOfflineInfos.size(); i++) {
				AccountInfo inf = accountOfflineInfos.get(i);
				apiClient.editAccount(activity.userId,
						inf.getServerid(), inf.getType(),
						inf.getAccountdate(), 1, inf.getCategory(), "",
						inf.getMoney(), inf.getRemark());
			}
			// 3.取账单列表
			// 3.1添加收入
			Group<AccountInfo> accountInfos = apiClient.listAccounts(
					activity.userId, 0);
			// 3.2添加支出
			accountInfos.addAll(apiClient.listAccounts(activity.userId, 1));
			// Income entries come first, and expense entries are appended after them. If either
			// list call throws, the whole result becomes null.
			return accountInfos;

		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null tells onPostExecute that the sync failed.
		return null;
	}

	AccountTask(AccountWeekActivity accoutWeekActivity) {
		super();
		this.activity = accoutWeekActivity;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			// An IllegalArgumentException from dismiss is swallowed so a dialog whose window is
			// already gone does not crash the cancel path.
			activity.progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected Group<AccountInfo> doInBackground(Object... params) {
		return fetchAccounts();
	}

	@Override
	protected void onPostExecute(Object acs) {
		// The cast holds because doInBackground only returns a Group or null.
		Group<AccountInfo> accountInfos = (Group<AccountInfo>) acs;
		super.onPostExecute(accountInfos);
		// 同步失败时不改动本地数据
		if (accountInfos == null) {
			try {
				activity.progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
			return;
		}
		// 3.先清空本地账单缓存表
		AccountInfoDao.getInstance(activity);
		// The cache is cleared before the inserts so the server list becomes its whole content.
		// Without the clear, every sync would duplicate the rows already held.
		AccountInfoDao.ClearAccountList();
		// 4.再添加从服务器上取来的数据
		for (int i = 0; i < accountInfos.size(); i++) {
			AccountInfo inf = accountInfos.get(i);
			AccountInfoDao.getInstance(activity);
			AccountInfoDao.addAccountInfoOffLine(activity.userId,
					inf.getServerid(), inf.getType(), inf.getAccountdate(),
					"", 0, inf.getCategory(), "", inf.getMoney(),
					inf.getRemark());
		}
		//5.修改帐单数据状态
		AccountInfoDao.getInstance(activity);
		// The no-argument status update runs once, after all inserts.
		AccountInfoDao.changeDataStatus();
		//6.再取数据
		activity.loadAccounts();
		try {
			// The dialog is dismissed only after the reload, so it stays up while the list is
			// rebuilt.
			activity.progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created on the first sync, stored on the activity and reused by later
		// syncs.
		if (activity.progressDialog == null) {
			ProgressDialog progressDialog2 = new ProgressDialog(activity);
			progressDialog2.setTitle("加载中");
			progressDialog2.setMessage("正在加载数据");
			progressDialog2.setIndeterminate(true);
			progressDialog2.setCancelable(true);
			activity.progressDialog = progressDialog2;
		}
		activity.progressDialog.show();
	}
}
