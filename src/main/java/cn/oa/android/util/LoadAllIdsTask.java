/*
 * Runs one colleague sync as an Android AsyncTask. onPreExecute shows a non-cancelable dialog, and
 * doInBackground pages through the server's colleague id lists and writes them to the local
 * database through ColleagueService. onPostExecute records the outcome. A full sync wipes the
 * stored users first and stores only the "add" set; an incremental sync also applies "del" and
 * "update". Names and signatures arrive in separate maps held in fields until saveUsers joins them
 * to user numbers. On failure the sync time is reset to 0 and all users are deleted, so the next
 * run is a full sync.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.background.TaskManager;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.ChrysanthemumLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAllIdsTask extends AsyncTask<Object, Void, Boolean> {

	private MainApp mainApp;// mainApp对象
	private ColleagueService colleagueService;
	private ChrysanthemumLoadingDialog loadingDialog;
	private int ownerId;
	private int enterpriseNo;
	private Activity activity;
	private FinalBitmap bitmapLoader;
	/**
	 * This is the start of the incremental window sent to the server, and 0 means a full sync. It
	 * is read once in init, so the value is the one stored when the task was built.
	 */
	private long lastSyncTime;
	private long serverTime;
	private final String keyColumns = "u_owner,enterprise_no,d_id,u_no";// 主键列
	/**
	 * Maps a user number to a name. It accumulates over every page and must be filled before that
	 * page's sets are saved, which is why syncUsers loads it first.
	 */
	private HashMap<String, String> userNames = new HashMap<String, String>();
	private HashMap<String, String> signatures = new HashMap<String, String>();
	private Handler handler;
	/**
	 * Set only by the handler constructor; it forces a full sync.
	 */
	private boolean hasHandler;

	@Override
	protected Boolean doInBackground(Object... params) {
		return syncUsers();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		if (result) {
			colleagueService.saveColleagueLastUsedTime(mainApp.getUserNo(),
					mainApp.getEnterpriseNo(), serverTime);// 保存成功后更新同步时间
			StringUtil.lastTimeMillis = serverTime;
			// The field is reused here for the department last-used time. A value of 0 there
			// starts the download manager with no callback.
			lastSyncTime = colleagueService.getDepartmentLastUsedTime(
					mainApp.getUserNo(), mainApp.getEnterpriseNo());
			colleagueService.closeDatabase();
			if (lastSyncTime == 0) {
				TaskManager tm = TaskService.getDownloadManager(
						activity.getApplicationContext(), mainApp);
				tm.setCallBack((HttpCallBack) null);// 执行下载任务
				tm.start();
			}
			// 收到请求完成消息
			if (handler != null)
				handler.sendEmptyMessage(1);
		} else {
			// Zeroing the sync time and dropping all users keeps the next task from building on a
			// partial sync.
			colleagueService.saveColleagueLastUsedTime(mainApp.getUserNo(),
					mainApp.getEnterpriseNo(), 0);
			colleagueService.deleteAllUsers(ownerId, enterpriseNo);
		}
	}

	public LoadAllIdsTask(Activity activity) {
		super();
		init(activity);
	}

	/**
	 * After a successful sync this handler receives message 1.
	 */
	public LoadAllIdsTask(Activity activity, Handler handler) {
		super();
		this.handler = handler;
		hasHandler = true;
		init(activity);
	}

	private void init(Activity activity) {
		bitmapLoader = FinalBitmap.create(activity);
		this.activity = activity;
		mainApp = (MainApp) activity.getApplication();
		colleagueService = new ColleagueService(activity);
		lastSyncTime = colleagueService.getColleagueLastUsedTime(
				mainApp.getUserNo(), mainApp.getEnterpriseNo());
		loadingDialog = new ChrysanthemumLoadingDialog(activity);
		ownerId = mainApp.getUserNo();
		enterpriseNo = mainApp.getEnterpriseNo();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	private Boolean syncUsers() {
		ApiClient client = mainApp.getApiClient();
		try {
			// limit is the page size and pageCount is the number of pages. A head count of 7000
			// gives 2 pages plus a remainder, so 3 pages. 6000 gives 2 pages. 1200 gives 1 page
			// with limit 1200, and 0 gives one request with limit 0.
			int limit = 3000;
			int pageId = 1;
			int pageCount = 0;
			int headCount = mainApp.getHeadCount();
			if (headCount < limit) {
				pageCount = 1;
				limit = headCount;
			} else if (headCount % limit == 0) {
				pageCount = headCount / limit;
			} else {
				pageCount = headCount / limit + 1;
			}

			// A full sync runs when there was no earlier sync, when getVisible() returns 1, or
			// when the task has a handler. lastSyncTime is zeroed so the server sends everything
			// and del/update are skipped below.
			if (lastSyncTime == 0 || mainApp.getVisible() == 1 || hasHandler) {
				colleagueService.deleteAllUsers(ownerId, enterpriseNo);
				bitmapLoader.d();
				lastSyncTime = 0;
			}
			for (int i = 0; i < pageCount; i++) {
				String data = client.getColleagueIds(ownerId, enterpriseNo,
						lastSyncTime, pageId + i, limit);
				// A null response skips the page without failing the task.
				if (data == null)
					continue;
				JSONObject jsonObj = new JSONObject(data);
				int returncode = jsonObj.getInt("returncode");
				// Other return codes skip the page, and it still returns true. serverTime then
				// keeps an earlier page's value, or 0 if no page succeeded.
				if (returncode == 1000) {

					if (jsonObj.has("username"))
						loadUserNames(jsonObj.get("username"));

					if (jsonObj.has("signature"))
						loadSignatures(jsonObj.get("signature"));

					// 保存新增的联系人
					saveUsers(jsonObj.get("add"), 1);
					serverTime = jsonObj.getLong("nowtime");
					// 完全同步时，无需删除、更新操作
					if (lastSyncTime != 0) {
						// 保存要删除的联系人
						saveUsers(jsonObj.get("del"), 3);

						// 保存要更新的联系人
						saveUsers(jsonObj.get("update"), 2);
					}
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void loadUserNames(Object object) throws JSONException {
		// 提供的联系人信息为对象
		if (object instanceof JSONObject) {
			JSONObject users = (JSONObject) object;

			// 将JSONObject的属性键转变为Iterator对象
			Iterator<?> keys = users.keys();

			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value = users.getString(key); // 读取联系人对象
				userNames.put(key, value);
			}
		}
	}

	private void loadSignatures(Object object) throws JSONException {
		// 提供的联系人信息为对象
		if (object instanceof JSONObject) {
			JSONObject users = (JSONObject) object;

			// 将JSONObject的属性键转变为Iterator对象
			Iterator<?> keys = users.keys();

			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value = users.getString(key); // 读取联系人对象
				signatures.put(key, value);
			}
		}
	}

	/**
	 * Rewraps a bad user number as JSONException, so "12a" ends the sync through the JSONException
	 * catch in syncUsers, which returns false.
	 */
	private static long parseNumber(String value) throws JSONException {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new JSONException("Invalid number: " + value);
		}
	}

	// type: 1新增 2更新 3删除
	private void saveUsers(Object object, int type) throws JSONException {
		// 提供的联系人信息为对象
		if (object instanceof JSONObject) {
			JSONObject users = (JSONObject) object;

			// 将JSONObject的属性键转变为Iterator对象
			Iterator<?> keys = users.keys();

			// 载入到对象中的联系人信息集合
			List<UserInfo> userList = new ArrayList<UserInfo>();
			colleagueService.openWritableDatabase();
			StringBuffer values = null;
			long startTime = System.currentTimeMillis();
			while (keys.hasNext()) {
				UserInfo user = new UserInfo();// 联系人信息
				String uNo = (String) keys.next();
				user.addUserNo = uNo;
				if (userNames.containsKey(uNo)) {
					user.userName = userNames.get(uNo);
					user.spellName = Letterparsers.getPinyin(user.userName);
				}
				if (signatures.containsKey(uNo)) {
					user.setSignature(signatures.get(uNo));
				}
				if (type == 2) {
					String url = UserInfo.getAvatarUri(
							mainApp.getApiUrl(),
							Integer.parseInt(uNo));
					bitmapLoader.a(url);
				}
				if (type == 1 || type == 2) {
					// For add and update, the value is an array of department ids. The first id
					// becomes user.addDepartNo and each later one becomes a relation row. For user
					// "42" with [5, 9, 12], addDepartNo is "5", and the rows (ownerId,
					// enterpriseNo, 9, 42) and (ownerId, enterpriseNo, 12, 42) are executed.
					JSONArray dIds = users.getJSONArray(uNo);
					for (int i = 0; i < dIds.length(); i++) {
						if (i > 0) {
							values = new StringBuffer();
							values.append("(");
							values.append(ownerId).append(",")
									.append(enterpriseNo).append(",")
									.append(dIds.getLong(i));
							values.append(",").append(parseNumber(uNo));
							values.append(")");
							String sql = StringUtil.getStringSql("relation",
									values.toString(),
									keyColumns);
							colleagueService.executeSql(sql);
						} else {// 一个联系人保留第一个部门，其余部门写入关系表
							user.addDepartNo = dIds.getString(i);
						}
					}
				}
				userList.add(user);
			}
			long endTime = System.currentTimeMillis();
			System.out.println("用时" + (endTime - startTime));
			// An update is a delete followed by an add of the same users. Type 3 only deletes,
			// type 1 only adds, and an empty key set touches neither.
			if (userList.size() > 0
					&& (type == 3 || type == 2)) {
				colleagueService.deleteUsers(ownerId, enterpriseNo, userList);// 删除数据库中的联系人
			}
			if (userList.size() > 0 && type != 3)
				colleagueService.addUsers(ownerId, enterpriseNo, userList);// 添加数据库中的联系人
		}
	}
}
