/*
 * Stores a user's income and expense entries in the local accountInfo SQLite table while offline,
 * and tracks which rows still have to reach the server. getInstance must run once before any
 * static method, because only the private constructor assigns the shared helper that every method
 * uses. Each method opens a connection into the shared static field, runs its statement and closes
 * it again. Rows carry an isCogradient flag: the add method writes 0, the edit method writes 2
 * when enno is nonzero, and changeDataStatus sets 1. getCogradientData reads rows by that flag so
 * a sync step can upload them and then mark them through changeDataStatus.
 */
package cn.oa.android.offline.savedata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.oa.android.api.types.AccountInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ResultInfo;

/**
 * 账号收支离线数据持久化操作
 */
public class AccountInfoDao {

	/**
	 * Shared by every static method and null until the first getInstance call, so calling a static
	 * method earlier throws a NullPointerException.
	 */
	private static DatabaseOpenHelper accountInfoHelper;
	/**
	 * Holds whichever connection the last method opened; each method reassigns it and closes it
	 * before returning normally.
	 */
	private static SQLiteDatabase accountInfoDatabase;
	/**
	 * Once set, getInstance returns it again and ignores the Context passed to later calls.
	 */
	private static AccountInfoDao accountInfoDaoInstance;

	/**
	 * Builds the helper, creates the accountInfo table if it does not exist, then closes the
	 * connection; every later method reopens it through the helper.
	 */
	private AccountInfoDao(Context context) {
		accountInfoHelper = new DatabaseOpenHelper(context);
		accountInfoDatabase = accountInfoHelper.getWritableDatabase();
		String createAccountInfoTableSql = "create table if not exists accountInfo("
				+ "accountid Integer primary key autoincrement,userno varchar,"
				+ "serverid int,type int,accountdate varchar,"
				+ "createdate varchar,accountcategoryid int,category varchar,"
				+ "categoryicon varchar,money double,remark varchar,"
				+ "isCogradient int)";
		accountInfoDatabase.execSQL(createAccountInfoTableSql);
		accountInfoDatabase.close();
	}

	public static AccountInfoDao getInstance(Context context) {
		if (accountInfoDaoInstance == null) {
			accountInfoDaoInstance = new AccountInfoDao(context);
		}
		return accountInfoDaoInstance;
	}

	/**
	 * 获取添加账号信息时的结果信息
	 * 
	 * @param userno
	 *            用户id
	 * @param enno
	 *            企业id
	 * @param type
	 *            类型
	 * @param accountdate
	 *            记账时间
	 * @param createdate
	 *            创建时间
	 * @param categoryid
	 *            账户分类
	 * @param category
	 *            账户
	 * @param categoryicon
	 *            账户图标地址
	 * @param money
	 *            金额
	 * @param remark
	 *            备注
	 * @return 添加账号信息时的结果信息
	 */
	public static ResultInfo addAccountInfoOffLine(int userno, int enno,
			int type, String accountdate, String createdate, int categoryid,
			String category, String categoryicon, double money, String remark) {
		accountInfoDatabase = accountInfoHelper.getWritableDatabase();
		// Values bind to the insert columns in order; the final 0 marks the new row as not yet
		// uploaded, which is what getCogradientData(userno, 0) and changeDataStatus() select on.
		Object[] bindArgs = { userno, enno, type, accountdate, createdate,
				0, category, categoryicon, money, remark, 0 };
		accountInfoDatabase
				.execSQL(
						"insert into accountInfo(userno,serverid,type,accountdate,createdate,accountcategoryid,category,categoryicon,money,remark,isCogradient)"
								+ " values(?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		accountInfoDatabase.close();
		// The result always reports success: a failing insert throws from execSQL before this
		// point instead of producing an error result.
		ResultInfo resultInfo = new ResultInfo();
		resultInfo.setError(false);
		resultInfo.setMessage("");
		resultInfo.setData(new Object());
		return resultInfo;
	}

	/**
	 * 获取删除账号信息时的结果信息
	 * 
	 * @param accountid
	 *            账户条目id
	 * @return 删除账号信息时的结果信息
	 */
	public static ResultInfo deleteAccountInfoOffLine(int accountid) {
		accountInfoDatabase = accountInfoHelper.getWritableDatabase();
		Object[] bindArgs = { accountid };
		// An accountid that does not exist changes no rows, and the method still reports success.
		accountInfoDatabase.execSQL(
				"delete from accountInfo where accountid=?", bindArgs);
		accountInfoDatabase.close();
		ResultInfo resultInfo = new ResultInfo();
		resultInfo.setError(false);
		resultInfo.setMessage("");
		resultInfo.setData(new Object());
		return resultInfo;
	}

	/**
	 * 获取编辑账号信息时的结果信息
	 * 
	 * @param userno
	 *            用户id
	 * @param accountid
	 *            账户条目id
	 * @param enno
	 *            企业id
	 * @param type
	 *            类型
	 * @param accountdate
	 *            记账时间
	 * @param createdate
	 *            创建时间
	 * @param categoryid
	 *            账户分类
	 * @param category
	 *            账户
	 * @param categoryicon
	 *            分类图标地址
	 * @param money
	 *            金额
	 * @param remark
	 *            备注
	 * @return 编辑账号信息时的结果信息
	 */
	public static ResultInfo editAccountInfoOffLine(int userno, int accountid,
			int enno, int type, String accountdate, String createdate,
			int categoryid, String category, String categoryicon, double money,
			String remark) {
		accountInfoDatabase = accountInfoHelper.getWritableDatabase();
		// Same column mapping as the add method, with isCogradient set to 2 to mark an edited row;
		// a row without a server id (enno 0) is not on the server yet and stays new (0).
		// The where clause also checks userno, so a row owned by another user is left unchanged.
		Object[] bindArgs = { userno, enno, type, accountdate, createdate,
				0, category, categoryicon, money, remark, enno == 0 ? 0 : 2, accountid, userno};
		accountInfoDatabase
				.execSQL(
						"update accountInfo set userno=?,serverid=?,type=?,accountdate=?,createdate=?,accountcategoryid=?,category=?,categoryicon=?,money=?,remark=?,isCogradient=? where accountid=? and userno=? ",
						bindArgs);
		accountInfoDatabase.close();
		ResultInfo resultInfo = new ResultInfo();
		resultInfo.setError(false);
		resultInfo.setMessage("");
		resultInfo.setData(new Object());
		return resultInfo;
	}

	/**
	 * 获取今日账号信息列表
	 * 
	 * @param userno
	 *            用户id
	 * @param currentday
	 *            当前时间
	 * @return 今日账号信息列表
	 */
	public static Group<AccountInfo> findAccountListOffLine(int userno,
			String currentday) {
		// Reads one day's rows for the user; the Group comes back empty when nothing matches.
		accountInfoDatabase = accountInfoHelper.getReadableDatabase();
		// currentday is used as a LIKE prefix, so it matches every accountdate text that starts
		// with it, and a % or _ inside currentday also acts as a wildcard; userno is bound as text
		// and compared with the userno column.
		String[] selectionArgs = { currentday + "%", String.valueOf(userno) };
		String sql = "select * from accountInfo where accountdate like ? and userno=?";
		Group<AccountInfo> accountlist = new Group<AccountInfo>();
		Cursor cs = accountInfoDatabase.rawQuery(sql, selectionArgs);
		// Copies each column by name into an AccountInfo; isCogradient is not copied, so this list
		// does not show which rows are synced.
		while (cs.moveToNext()) {
			AccountInfo ai = new AccountInfo();
			ai.setAccountid(cs.getInt(cs.getColumnIndex("accountid")));
			ai.setServerid(cs.getInt(cs.getColumnIndex("serverid")));
			ai.setUserno(cs.getInt(cs.getColumnIndex("userno")));
			ai.setType(cs.getInt(cs.getColumnIndex("type")));
			ai.setAccountdate(cs.getString(cs.getColumnIndex("accountdate")));
			ai.setCreatedate(cs.getString(cs.getColumnIndex("createdate")));
			ai.setAccountcategoryid(cs.getInt(cs
					.getColumnIndex("accountcategoryid")));
			ai.setCategory(cs.getString(cs.getColumnIndex("category")));
			ai.setCategoryicon(cs.getString(cs.getColumnIndex("categoryicon")));
			ai.setMoney(cs.getDouble(cs.getColumnIndex("money")));
			ai.setRemark(cs.getString(cs.getColumnIndex("remark")));
			accountlist.add(ai);
		}
		// The cursor is closed before the connection it reads from.
		cs.close();
		accountInfoDatabase.close();
		return accountlist;
	}
	
	/**
	 * 获取日期区间账号信息列表
	 * 
	 * @param userno
	 *            用户id
	 * @param startday
	 *            起始日期
	 * @param finishday
	 *            截止日期
	 * @return 日期区间账号信息列表
	 */
	public static Group<AccountInfo> findAccountListOffLine(int userno,
			String startday,String finishday) {
		accountInfoDatabase = accountInfoHelper.getReadableDatabase();
		// BETWEEN includes both ends and compares accountdate as text, so startday and finishday
		// must use the same format as the stored dates for the range to hold.
		String[] selectionArgs = { String.valueOf(userno), startday, finishday};
		Group<AccountInfo> accountlist = new Group<AccountInfo>();
		Cursor cs = accountInfoDatabase
				.rawQuery(
						"select * from accountInfo where userno=? and accountdate between ? and ?",
						selectionArgs);
		while (cs.moveToNext()) {
			AccountInfo ai = new AccountInfo();
			ai.setAccountid(cs.getInt(cs.getColumnIndex("accountid")));
			ai.setServerid(cs.getInt(cs.getColumnIndex("serverid")));
			ai.setUserno(cs.getInt(cs.getColumnIndex("userno")));
			ai.setType(cs.getInt(cs.getColumnIndex("type")));
			ai.setAccountdate(cs.getString(cs.getColumnIndex("accountdate")));
			ai.setCreatedate(cs.getString(cs.getColumnIndex("createdate")));
			ai.setAccountcategoryid(cs.getInt(cs
					.getColumnIndex("accountcategoryid")));
			ai.setCategory(cs.getString(cs.getColumnIndex("category")));
			ai.setCategoryicon(cs.getString(cs.getColumnIndex("categoryicon")));
			ai.setMoney(cs.getDouble(cs.getColumnIndex("money")));
			ai.setRemark(cs.getString(cs.getColumnIndex("remark")));
			accountlist.add(ai);
		}
		cs.close();
		accountInfoDatabase.close();
		return accountlist;
	}

	/**
	 * 获取离线账号信息与服务器数据同步的数据
	 * 
	 * @param userno
	 *            用户id
	 * @param cogflag
	 *            是否与服务器数据同步标记
	 * @return 离线账号信息与服务器数据同步的数据
	 */
	public static Group<AccountInfo> getCogradientData(int userno, int cogflag) {

		Group<AccountInfo> accountlist = new Group<AccountInfo>();
		accountInfoDatabase = accountInfoHelper.getReadableDatabase();

		// cogflag picks the sync state: 0 returns rows added offline and not yet marked, 2 returns
		// edited rows that had a server id, and 1 returns rows already marked as synced.
		String[] selectionArgs = { String.valueOf(cogflag),
				String.valueOf(userno) };
		Cursor cs = accountInfoDatabase
				.rawQuery(
						"select * from accountInfo where isCogradient=? and userno=?",
						selectionArgs);

		while (cs.moveToNext()) {
			AccountInfo ai = new AccountInfo();
			ai.setAccountid(cs.getInt(cs.getColumnIndex("accountid")));
			ai.setServerid(cs.getInt(cs.getColumnIndex("serverid")));
			ai.setUserno(cs.getInt(cs.getColumnIndex("userno")));
			ai.setType(cs.getInt(cs.getColumnIndex("type")));
			ai.setAccountdate(cs.getString(cs.getColumnIndex("accountdate")));
			ai.setCreatedate(cs.getString(cs.getColumnIndex("createdate")));
			ai.setAccountcategoryid(cs.getInt(cs
					.getColumnIndex("accountcategoryid")));
			ai.setCategory(cs.getString(cs.getColumnIndex("category")));
			ai.setCategoryicon(cs.getString(cs.getColumnIndex("categoryicon")));
			ai.setMoney(cs.getDouble(cs.getColumnIndex("money")));
			ai.setRemark(cs.getString(cs.getColumnIndex("remark")));

			accountlist.add(ai);
		}

		cs.close();
		accountInfoDatabase.close();

		return accountlist;
	}
	
	/**
	 * 将离线账号信息与服务器数据同步的标记修改成和服务器数据同步
	 */
	public static void changeDataStatus() {
		accountInfoDatabase = accountInfoHelper.getWritableDatabase();
		// Only rows still at 0 move to 1; edited rows at 2 keep their flag.
		accountInfoDatabase
				.execSQL("update accountInfo set isCogradient=1 where isCogradient=0");
		accountInfoDatabase.close();
	}

	/**
	 * Marks one uploaded entry as synced, so that a sync that fails later does not upload it again.
	 */
	public static void changeDataStatus(int accountid) {
		accountInfoDatabase = accountInfoHelper.getWritableDatabase();
		// Unlike the no-argument form, this sets 1 whatever the current flag is, so it also moves
		// an edited row from 2 to 1.
		accountInfoDatabase.execSQL(
				"update accountInfo set isCogradient=1 where accountid=?", new Object[] { accountid });
		accountInfoDatabase.close();
	}

	/**
	 * 清空离线账号信息维护的数据
	 */
	public static void ClearAccountList() {
		accountInfoDatabase = accountInfoHelper.getWritableDatabase();
		String deleteSql = "delete from accountInfo where accountid!=?";
		accountInfoDatabase.execSQL(deleteSql, new Object[] { "" });
		accountInfoDatabase.close();
	}
}
