/*
 * Keeps a local SQLite copy of a colleague directory: colleague rows, their department relations,
 * departments, positions, saved navigation selections and sync timestamps, each scoped by a
 * login-user owner and an enterprise number. Most public methods take a handle from the shared
 * ColleagueDBHelper, run one query or a compiled statement, map the cursor rows into UserInfo,
 * DepartmentInfo or Navigation objects, and close the database before returning. Colleague rows
 * are first inserted in brief form by addUsers with is_all 0. batchUpdateUsers later fills in
 * their details and sets is_all to 1, and updateUserOrder rewrites their display order.
 * getNonAllUserNosList finds the rows that still have is_all 0. Comma-separated id strings become
 * bound IN lists through buildInPlaceholders, while the timestamp methods reach their table
 * through a separate DBHelper.
 */
package cn.oa.android.app.colleague;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.oa.android.api.types.DepartmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.Navigation;
import cn.oa.android.api.types.PositionInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ColleagueService {
	/**
	 * Shared handle that nearly every method overwrites and closes at its end, so it only reflects
	 * the most recent call; executeSql and closeDatabase act on whatever it still holds, and
	 * openWritableDatabase sets it.
	 */
	private SQLiteDatabase database;
	private ColleagueDBHelper dbHelper;
	private Context context;
	/**
	 * Prefix for the System.out timing messages printed by the batch insert and update methods.
	 */
	private final static String tag=ColleagueService.class.getSimpleName();
	public ColleagueService(Context context) {
		this.context=context;
		this.dbHelper = ColleagueDBHelper.getInstance(context);//由单例实现
	}

	/*
	 * all enterprise related and current user related sql statement should contain this two field: 
	 * enterprise_no and u_owner;
	 */
	private static final String[] colleagueColumns = { "u_no", "u_name", "u_spell", "u_sign", "u_mobile", "u_email", "p_name", "d_id", "d_name","is_all" };

	/**
	 * Read by index in searchUsers, getUsers, getUserBrief and getTopUsers: 0 is u_no, 1 is
	 * u_name, 2 is u_sign and 3 is u_spell, so reordering this array means changing those readers
	 * too.
	 */
	private static final String[] colleagueBriefColumns = {"u_no", "u_name", "u_sign","u_spell" };

	/**
	 * cursorToDepartmentInfo reads indexes 0 to 6 in exactly this order, so any change here must
	 * be mirrored there.
	 */
	private static final String[] departmentColumns = { "enterprise_no", "d_id", "d_name", "d_parentid", "d_displayorder", "d_usercount","d_remark" };

	/**
	 * 批量更新同事顺序
	 */
	public final void updateUserOrder(final int loginUserId, final int companyid, List<Map<String, String>> orders) {

		// A null or empty list does nothing and never opens the database.
		if (orders != null && orders.size() > 0) {
			database = dbHelper.getWritableDatabase();
			// Each map must supply the keys "order" and "userno"; owner and enterprise are bound
			// as strings, like the map values.
			String sql = "update colleague set u_order=? where u_owner=? and enterprise_no=? and u_no=?";
			try {
				// Compiled once and rebound for every row; each bindString replaces the previous
				// value at that index.
				SQLiteStatement statement = database.compileStatement(sql);
				// All rows share one transaction: if any execute throws, setTransactionSuccessful
				// is skipped and endTransaction rolls every row back, so for three maps where the
				// second fails, none of the three orders is kept.
				database.beginTransaction();
				final int count = orders.size();
				for (int i = 0; i < count; i++) {
					Map<String, String> orderMap = orders.get(i);
					statement.bindString(1, orderMap.get("order"));
					statement.bindString(2, "" + loginUserId);
					statement.bindString(3, "" + companyid);
					statement.bindString(4, orderMap.get("userno"));
					statement.execute();
				}
				database.setTransactionSuccessful();
			} catch (SQLException e) {
				// Only SQLException is caught here; any other exception propagates after the
				// finally block has ended the transaction and closed the database.
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		}
	}
	/**
	 * 单独更新一个联系人的信息
	 * */
	public final  void updateUserInfo(final int loginUserId, final int enterpriseno, final UserInfo ui, final int userNo){
		SQLiteStatement statement = null;
		try {
			database = this.dbHelper.getWritableDatabase();
			// Updates the contact fields of one row, chosen by owner, user number and enterprise;
			// u_name and is_all keep their stored values.
			statement = database.compileStatement("update colleague set u_email=?,u_sign=?,u_mobile=?,d_name=?,p_name=? where u_owner=? and u_no=? and enterprise_no=?");
			database.beginTransaction();
			// A null field is written as SQL NULL rather than throwing, so a UserInfo without an
			// email clears the stored email.
			bindStringOrNull(statement, 1, ui.getEmail());
			bindStringOrNull(statement, 2, ui.getSignature());
			bindStringOrNull(statement, 3, ui.getMobile());
			bindStringOrNull(statement, 4, ui.getDepartment());
			bindStringOrNull(statement, 5, ui.getPosition());
			statement.bindString(6, String.valueOf(loginUserId));
			statement.bindString(7, String.valueOf(userNo));
			statement.bindString(8, String.valueOf(enterpriseno));
			statement.execute();
			// On success the transaction is ended and the database closed inside the try, so the
			// finally block finds it closed and does nothing.
			database.setTransactionSuccessful();
			if (database.isOpen()) {
				database.endTransaction();
				database.close();
			}
		}catch (Exception e) {
			// Errors are printed and swallowed and the caller gets no signal; the finally block
			// still runs, so the unmarked transaction is rolled back.
			e.printStackTrace();
			return;
		}
		finally{
			// The inTransaction check covers failures thrown before beginTransaction, such as in
			// compileStatement, where there is no transaction to end.
			if (database.isOpen()) {
				if (database.inTransaction()) {
					database.endTransaction();
				}
				database.close();
			}
		}
	}
	/**
	 * 批量更新同事
	 */

	public final  void batchUpdateUsers(final int owner, final int enterpriseno, HashMap<Integer, UserInfo> batchUsers) {

		long startTime = System.currentTimeMillis();
		System.out.println(tag+" UpdateColleague start");
		// Unlike updateUserInfo, this also sets is_all to 1, which removes the row from what
		// getNonAllUserNos counts.
		String sql = "update colleague set u_email=?,u_sign=?,u_mobile=?,d_name=?,p_name=?,is_all=? where u_owner=? and u_no=? and enterprise_no=?";		
		SQLiteStatement statement = null;
		
		// A null or empty map skips all database work, but the timing line below still prints,
		// with a size of 0.
		if (batchUsers != null && batchUsers.size() > 0) {
			database = this.dbHelper.getWritableDatabase();
			try {
				statement = database.compileStatement(sql);
				database.beginTransaction();
				Set<Map.Entry<Integer, UserInfo>> entry = batchUsers.entrySet();
				for (Map.Entry<Integer, UserInfo> e : entry) {
					UserInfo ui = e.getValue();
					// Entries whose userName is null or empty are skipped, so their rows keep
					// is_all 0 and all their stored values.
					if (TextUtils.isEmpty(ui.userName)) {
						continue;
					}
					bindStringOrNull(statement, 1, ui.email);
					bindStringOrNull(statement, 2, ui.signature);
					bindStringOrNull(statement, 3, ui.mobile);
					bindStringOrNull(statement, 4, ui.department);
					bindStringOrNull(statement, 5, ui.position);
					statement.bindString(6,"1");
					statement.bindString(7, String.valueOf(owner));
					// The row is matched on ui.userNo; the map key is never read.
					statement.bindString(8, String.valueOf(ui.userNo));
					statement.bindString(9, String.valueOf(enterpriseno));
					statement.execute();
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (database.isOpen()) {
					database.endTransaction();
					database.close();
				}
			}

		}
		long endTime = System.currentTimeMillis();
		System.out.println(tag+" UpdateColleague batch cost:" + (endTime - startTime) + "----" + (batchUsers == null ? 0 : batchUsers.size()));

	}


	/**
	 * 
	 * getUserName : 查询用户名，本地不存在时返回null
	 */
	public final String getUserName(int no,int owner) {
		// Returns null when no row matches. The lookup filters only on u_no and u_owner and not on
		// enterprise, so if a number exists under two enterprises, the first row the cursor
		// returns supplies the name.
		database = dbHelper.getReadableDatabase();
		String sql = "select u_name from colleague where u_no=? and u_owner=?";
		Cursor cursor = null;
		cursor = database.rawQuery(sql, new String[] { String.valueOf(no),String.valueOf(owner) });
		String name = null;
		if (cursor.moveToNext()) {
			name = cursor.getString(0);
		}
		cursor.close();
		database.close();
		return name;
	}
	
	/**
	 * Delegates to queryUserInfo; if that throws, the empty UserInfo made here is returned, so
	 * callers never receive null.
	 */
	public final  UserInfo getUserInfo(final int loginUserno, int no, final int enterpriseno) {
		UserInfo ui = new UserInfo();
		try {
			
			ui = queryUserInfo(loginUserno, String.valueOf(no), enterpriseno);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ui;
	}

	/**
	 * @param no
	 * @param enterpriseno
	 * @return UserInfo 如果没有从SQLite中找到用户信息，返回一个用户信息为空的UserInfo避免调用方POI  
	 */
	public final  UserInfo queryUserInfo(final int loginUserno, String no, final int enterpriseno) {
		database = dbHelper.getReadableDatabase();
		// The selection arguments follow the order of the placeholders. Querying with
		// colleagueColumns lets cursorToUserInfo read each field by its index.
		Cursor cursor = database.query("colleague", colleagueColumns, "u_owner=? and u_no=? and enterprise_no=?", new String[] { String.valueOf(loginUserno), String.valueOf(no), String.valueOf(enterpriseno) }, null, null, null);
		UserInfo ui = new UserInfo();
		// Only the first matching row is used; with no match the empty UserInfo is returned.
		if(cursor.moveToNext()){
			ui = cursorToUserInfo(cursor);
		}
		cursor.close();
		database.close();
		return ui;
	}
	
	/**
	 * 从sqlite数据库中查询联系人u_no,u_name,u_sign,u_spell
	 */
	public final UserInfo getUserBrief(int loginUserNo,int no,int enterpriseNo){
		database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("colleague", colleagueBriefColumns,
				"u_owner=? and u_no=? and enterprise_no=?",
				new String[] { String.valueOf(loginUserNo), no+"", String.valueOf(enterpriseNo) }, null,
						null, null);

		UserInfo ui = new UserInfo();

		// Only the four brief fields are set, by index from colleagueBriefColumns; every other
		// field keeps its UserInfo default.
		if (cursor.moveToNext()) {
			ui.userNo = cursor.getInt(0);
			ui.userName = cursor.getString(1);
			ui.signature = cursor.getString(2);
			ui.spellName = cursor.getString(3);
		}
		cursor.close();
		database.close();
		return ui;
	}

	/**
	 * @param name:键入的搜索关键字
	 */
	public final  Group<UserInfo> searchUsers(final int loginUserno, String name, final int enterpriseno) {
		database = dbHelper.getReadableDatabase();

		Group<UserInfo> users = new Group<UserInfo>();
		// Substring match on either the name or the spelling: "li" becomes "%li%" and matches any
		// u_name or u_spell containing it. A null name is concatenated as "%null%", and any % or _
		// the user types acts as a LIKE wildcard. No ORDER BY is given, so rows come back in
		// whatever order SQLite returns them.
		Cursor cursor = database.query("colleague", colleagueBriefColumns, "u_owner=? and enterprise_no=? and (u_name like ? or u_spell like ?)", new String[] { String.valueOf(loginUserno), String.valueOf(enterpriseno), "%" + name + "%", "%" + name + "%" }, null, null, null);
		while (cursor.moveToNext()) {
			UserInfo ui = new UserInfo();
			//没有取所有信息，所以不调用cursorToUserInfo(cursor);
			ui.userNo = cursor.getInt(0);
			ui.userName = cursor.getString(1);
			ui.signature = cursor.getString(2);
			ui.spellName = cursor.getString(3);
			users.add(ui);
		}
		cursor.close();
		database.close();
		return users;
	}
	/**
	 * 保存选择项，先删除同类型的旧记录
	 */
	public final  void saveSelection(final int companyid, Group<Navigation> navigations, final int type) {
		database = dbHelper.getWritableDatabase();
		// Removes every colSelection row of this type for all enterprises, because the delete has
		// no enterprise filter. It runs before beginTransaction, so it stays even when the inserts
		// below roll back.
		String sql = "delete from colSelection where type=" + type;
		database.execSQL(sql);
		sql = "insert into colSelection(p_id,p_name,enterprise_no,type) values(?,?,?,?)";
		SQLiteStatement statement = database.compileStatement(sql);
		try {
			database.beginTransaction();
			for (Navigation navigation : navigations) {
				// Each navigation is stored as its id and title under this enterprise and type; a
				// null title makes bindString throw, and the whole insert batch is rolled back.
				statement.bindString(1, String.valueOf(navigation.getIntId()));
				statement.bindString(2, navigation.getTitle());
				statement.bindString(3, String.valueOf(companyid));
				statement.bindString(4, String.valueOf(type));
				statement.execute();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			database.endTransaction();
			database.close();
		}
	}
	/**
	 * @param type 0:department; 1:position ;others colSelection
	 */
	public final  Group<Navigation> getNavigationItems(int enterpriseno, String firendlyPositionIds,	int type) {
		Group<Navigation> navigations = new Group<Navigation>();
		database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<String> args = new ArrayList<String>();
		// The enterprise is always bound first. The type, when used, is bound next, before the id
		// placeholders, because bound values must appear in the same order as their question marks
		// in the SQL.
		args.add(String.valueOf(enterpriseno));
		if (type == 0) {
			// Example: ids "2,5" with type 0 gives "d_id in (?,?)" and the arguments [enterprise,
			// "2", "5"].
			String placeholders = buildInPlaceholders(firendlyPositionIds, args);
			cursor = database.rawQuery("select d_id,d_name from department where enterprise_no=? and d_id in (" + placeholders + ")", args.toArray(new String[args.size()]));
		} else if (type == 1) {
			String placeholders = buildInPlaceholders(firendlyPositionIds, args);
			cursor = database.rawQuery("select p_id,p_name from position where enterprise_no=? and p_id in (" + placeholders + ")", args.toArray(new String[args.size()]));
		} else {
			// Example: type 4 with ids "2,5" gives the arguments [enterprise, "4", "2", "5"],
			// matching enterprise_no=?, type=? and then the IN list.
			args.add(String.valueOf(type));
			String placeholders = buildInPlaceholders(firendlyPositionIds, args);
			cursor = database.rawQuery( "select p_id,p_name from colSelection where enterprise_no=? and type=? and p_id in (" + placeholders + ")", args.toArray(new String[args.size()]));
		}
		// In all three queries column 0 is the id and column 1 is the name. Rows follow SQLite's
		// order, not the order of the id string.
		while (cursor.moveToNext()) {
			Navigation navigation = new Navigation();
			navigation.setIntId(cursor.getInt(0));
			navigation.setTitle(cursor.getString(1));
			navigations.add(navigation);
		}
		cursor.close();
		database.close();
		return navigations;
	}
	/**
	 * 区分通讯中的用户存在于本地数据库还是未存于本地数据库
	 * */
	public final  HashMap<String, Object> splitUsersByDownload(int owner,String userNos,int enterpriseNo){
		HashMap<String, Object> m = new HashMap<String, Object>();
		
		List<Integer> unDown = new ArrayList<Integer>();
		
		database =dbHelper.getReadableDatabase();
		HashMap<Integer, UserInfo> isDown = new HashMap<Integer, UserInfo>();
		
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(owner));
		args.add(String.valueOf(enterpriseNo));
		// Example: userNos "3,7,9" gives the arguments [owner, enterprise, "3", "7", "9"] for
		// three placeholders.
		String sql = "select u_no,u_name,u_sign from colleague where u_owner=? and enterprise_no=? and u_no in ("+buildInPlaceholders(userNos, args)+")";
		String[] selectionArgs = args.toArray(new String[args.size()]);
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()){
			UserInfo ui = new UserInfo();
			ui.userNo = cursor.getInt(0);
			ui.userName = cursor.getString(1);
			ui.signature = cursor.getString(2);
			// A row whose u_name is NULL goes into unDown by number; otherwise the brief UserInfo
			// goes into isDown, keyed by number. Numbers with no row at all appear in neither
			// collection.
			if (null == ui.userName) {
				unDown.add(ui.userNo);
			}else {
				isDown.put(ui.userNo, ui);
			}
		}
		// Under "unDown" is a List<Integer> and under "isDown" a HashMap<Integer, UserInfo>;
		// callers must cast the Object values back to these types.
		m.put("unDown", unDown);
		m.put("isDown", isDown);
		cursor.close();
		database.close();
		return m;
	}

	public final Group<UserInfo> getUsersOrderedBySpell(int owner, String usernos,
			int company) {
		database = dbHelper.getReadableDatabase();
		UserInfo ui;
		Group<UserInfo> users = new Group<UserInfo>();
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(owner));
		args.add(String.valueOf(company));
		// Rows are sorted by u_spell even though that column is not selected, so the returned
		// UserInfo objects have no spellName.
		String sql = "select u_no,u_name,u_sign from colleague where u_owner=? and enterprise_no=? and u_no in (" + buildInPlaceholders(usernos, args) +") order by u_spell";
		String[] selectionArgs = args.toArray(new String[args.size()]);
		
		Cursor cursor  = database.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			ui = new UserInfo();
			ui.userNo = cursor.getInt(0);
			ui.userName = cursor.getString(1);
			ui.signature = cursor.getString(2);
			users.add(ui);
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		if (database.isOpen()) {
			database.close();
		}
		return users;
	}
	
	
	/**
	 * Splits on commas, trims each piece and skips blank ones, adding one "?" and one argument per
	 * value, so the number of placeholders always equals the number of values added. Example: "3,
	 * 5,,7" returns "?,?,?" and appends "3", "5" and "7". Null or blank input returns "" and adds
	 * nothing. Callers must add the fixed arguments that come before the IN list first.
	 */
	private static String buildInPlaceholders(String ids, List<String> args) {
		StringBuilder sb = new StringBuilder();
		if (ids != null) {
			for (String id : ids.split(",")) {
				String value = id.trim();
				if (value.length() == 0) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append('?');
				args.add(value);
			}
		}
		return sb.toString();
	}

	/**
	 * Needed because SQLiteStatement.bindString rejects null; this binds SQL NULL instead.
	 */
	private static void bindStringOrNull(SQLiteStatement statement, int index, String value) {
		if (value == null) {
			statement.bindNull(index);
		} else {
			statement.bindString(index, value);
		}
	}

	/**
	 * Reads by index in colleagueColumns order: 0 u_no, 1 u_name, 2 u_spell, 3 u_sign, 4 u_mobile,
	 * 5 u_email, 6 p_name, 7 d_id, 8 d_name, 9 is_all. It only works on cursors queried with that
	 * array; the assignments below are out of numeric order but each index matches its column.
	 */
	private static UserInfo cursorToUserInfo(Cursor cursor) {
		UserInfo userInfo = new UserInfo();
		userInfo.userNo = cursor.getInt(0);
		userInfo.userName = cursor.getString(1);
		userInfo.spellName = cursor.getString(2);
		userInfo.email = cursor.getString(5);
		userInfo.signature = cursor.getString(3);
		userInfo.mobile = cursor.getString(4);
		userInfo.department = cursor.getString(8);
		userInfo.position = cursor.getString(6);
		userInfo.departmentId = cursor.getInt(7);
		userInfo.isAll = cursor.getInt(9);
		return userInfo;
	}
	
	/**
	 * 同事总数
	 */
	
	public final  int countColleagues(int owner, int enterpriseno) {
		database = dbHelper.getReadableDatabase();

		String sql = "select count(*) from colleague where u_owner=? and enterprise_no=?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(owner), String.valueOf(enterpriseno) });
		// Stays 0 when there are no rows.
		int countInt = 0;
		if (cursor.moveToNext()) {
			countInt = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		return countInt;
	}
	
	public final  Group<UserInfo> getUsers(int loginUserno, int enterpriseno, final boolean orderedByDisplayOrder) {
		database = dbHelper.getReadableDatabase();

		Group<UserInfo> users = new Group<UserInfo>();
		String orderby = "u_spell";
		if (orderedByDisplayOrder) {
			orderby = "u_order,u_spell";
		}
		// Grouping by u_no returns one row per user number. With orderedByDisplayOrder, rows sort
		// by u_order and ties fall back to u_spell. addUsers gives every new row the same u_order,
		// so rows not yet reordered by updateUserOrder end up in spelling order among themselves.
		Cursor cursor = database.query("colleague", colleagueBriefColumns, "u_owner=? and enterprise_no=?", new String[] { String.valueOf(loginUserno), String.valueOf(enterpriseno) }, "u_no", null, orderby);
		while (cursor.moveToNext()) {
			UserInfo ui = new UserInfo();
			ui.userNo = cursor.getInt(0);
			ui.userName = cursor.getString(1);
			ui.signature = cursor.getString(2);
			ui.spellName = cursor.getString(3);
			users.add(ui);
		}
		cursor.close();
		if (database.isOpen()) {
			database.close();
		}
		return users;
	}
	/**
	 * Returns the number of rows with is_all 0, meaning rows inserted by addUsers that
	 * batchUpdateUsers has not filled in yet.
	 */
	public final  int getNonAllUserNos(int loginUserNo, int enterpriseno) {
		database = dbHelper.getWritableDatabase();
		String sql = "select count(*) from colleague where u_owner=? and enterprise_no=? and is_all=?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(loginUserNo), String.valueOf(enterpriseno), "0" });
		int countInt = 0;
		if (cursor.moveToNext()) {
			countInt = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		return countInt;
	}

	/**
	 * Returns the user numbers of those same is_all 0 rows, in SQLite's order.
	 */
	public final  List<Integer> getNonAllUserNosList(int owner, int enterpriseno) {
		database = dbHelper.getReadableDatabase();

		List<Integer> userList = new ArrayList<Integer>();
		Cursor cursor = database.query("colleague", new String[]{"u_no"}, "u_owner=? and enterprise_no=? and is_all=?", 
				new String[] { String.valueOf(owner), String.valueOf(enterpriseno), "0" }, null, null, null);
		while (cursor.moveToNext()) {
			userList.add(cursor.getInt(0));
			//cursor中包含的只是userno
		}
		cursor.close();
		if (database.isOpen()) {
			database.close();
		}
		return userList;
	}
	public final  UserInfo getPreviousUser(final int owner, final int enterpriseno, final int userno) {
		database = dbHelper.getReadableDatabase();

		// Finds the row with the nearest lower u_no by sorting descending with a limit of 1.
		// Example: with rows 4, 8 and 12 and userno 10 it returns 8; with userno 4 nothing matches
		// and an empty UserInfo comes back.
		Cursor cursor = database.query("colleague", colleagueColumns, "u_no<? and u_owner=? and enterprise_no=?", new String[] { String.valueOf(userno), String.valueOf(owner), String.valueOf(enterpriseno) },
		        null, null, "u_no desc", "1");
		UserInfo ui = new UserInfo();
		if(cursor.moveToNext()){
			ui = cursorToUserInfo(cursor);
		}
		cursor.close();
		database.close();
		return ui;
	}

	public final  UserInfo getNextUser(final int owner, final int enterpriseno, final int userno) {
		database = dbHelper.getReadableDatabase();

		// Mirror of getPreviousUser that finds the nearest higher u_no: with rows 4, 8 and 12 and
		// userno 10 it returns 12.
		Cursor cursor = database.query("colleague", colleagueColumns, "u_no>? and u_owner=? and enterprise_no=?", new String[] { String.valueOf(userno), String.valueOf(owner), String.valueOf(enterpriseno) }, null, null, "u_no", "1");

		UserInfo ui = new UserInfo();
		if(cursor.moveToNext()){
			ui = cursorToUserInfo(cursor);
		}
		cursor.close();
		database.close();
		return ui;
	}

	/**
	 * 删除通讯录相关的数据
	 * 
	 * @param owner
	 * @param enterpriseno
	 */
	public final  void deleteAllUsers(final int owner, final int enterpriseno) {
		// Clears this owner's colleague and relation rows for the enterprise as two separate
		// statements. Department, position, colSelection and timestamp data are left untouched.
		database = this.dbHelper.getWritableDatabase();
		database.execSQL("delete from colleague where u_owner=? and enterprise_no=?", new Object[] { owner, enterpriseno });
		database.execSQL("delete from relation where u_owner=? and enterprise_no=?", new Object[] { owner, enterpriseno });
		if (database.isOpen()) {
			database.close();
		}

	}
	
	
	
	
	/******************************************************************************************************************************************************************************/
	/**************************************************************************** 部门操作 *************************************************************************************************/
	/******************************************************************************************************************************************************************************/
	/**
	 * 批量插入部门
	 */
	
	public final void addDepartments(Group<DepartmentInfo> departs, final int enterpriseno) {
		long startTime = System.currentTimeMillis();
		System.out.println(tag+" addDepartment start");
		String sql = "insert into department(enterprise_no,d_id,d_name,d_parentid,d_displayorder,d_usercount,d_remark) values(?,?,?,?,?,?,?)";
		// A null or empty group skips the insert, but the timing line below still prints.
		if(departs!=null&&departs.size()>0){
			database = dbHelper.getWritableDatabase();
			SQLiteStatement statement = database.compileStatement(sql);
			try {
				database.beginTransaction();
				for (DepartmentInfo ui : departs) {
					statement.bindString(1, String.valueOf(enterpriseno));
					// Numeric fields are bound as text. A null name makes bindString throw, so the
					// whole batch is rolled back, while a null remark is stored as an empty
					// string.
					statement.bindString(2, ui.departmentid + "");
					statement.bindString(3, ui.name);
					statement.bindString(4, ui.parentid + "");
					statement.bindString(5, ui.displayorder + "");
					statement.bindString(6, ui.userCount + "");
					statement.bindString(7, ui.remark==null?"":ui.remark);
					statement.execute();
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		}
		long endTime = System.currentTimeMillis();
		System.out.println(tag+" addDepartment batch cost:" + (endTime - startTime));
	}

	/**
	 * 
	 * @param enterpriseno
	 *            used as unique id
	 */
	public final  void deleteDepartments(final int enterpriseno) {
		database = dbHelper.getWritableDatabase();
		// Departments are keyed by enterprise only, not owner, so this removes them for every
		// login user of that enterprise.
		database.execSQL("delete from department where enterprise_no=?", new Object[] { enterpriseno });
		database.close();
	}

	/**
	 * 
	 * getSubDepartments 用于构建部门树形结构
	 */
	public final  Group<DepartmentInfo> getSubDepartments(final int parentDepartId, final int enterpriseno) {
		database = dbHelper.getReadableDatabase();
		Group<DepartmentInfo> departments = new Group<DepartmentInfo>();
		// Returns only the direct children of parentDepartId, ordered by d_displayorder; building
		// a full tree means calling this again for each child.
		Cursor cursor = database.query("department", departmentColumns, "enterprise_no=? and d_parentid=?", new String[] { String.valueOf(enterpriseno), String.valueOf(parentDepartId) }, null, null, "d_displayorder");
		while (cursor.moveToNext()) {
			DepartmentInfo depart = cursorToDepartmentInfo(cursor);
			departments.add(depart);
		}
		cursor.close();
		database.close();
		return departments;
	}
	/**
	 * 得到某部门下的子部门（导航项）
	 */
	public final Group<Navigation> getSubDepartmentItems(int parentDepartId, int enterpriseno){
		database = dbHelper.getReadableDatabase();
		Group<Navigation> navigations = new Group<Navigation>();
		// Same selection and order as getSubDepartments, but each row becomes a Navigation holding
		// only the id and name.
		Cursor cursor = database.query("department", new String[]{"d_id","d_name"}, "enterprise_no=? and d_parentid=?", new String[] { String.valueOf(enterpriseno), String.valueOf(parentDepartId) }, null, null, "d_displayorder");
		while (cursor.moveToNext()) {
			Navigation navigation = new Navigation();
			navigation.setIntId(cursor.getInt(0));
			navigation.setTitle(cursor.getString(1));
			navigations.add(navigation);
		}
		cursor.close();
		database.close();
		return navigations;
	}

	/**
	 * Reads by index in departmentColumns order; enterpriseno is read as a string and the other
	 * numeric fields as ints.
	 */
	private static DepartmentInfo cursorToDepartmentInfo(Cursor cursor) {
		DepartmentInfo depart = new DepartmentInfo();
		depart.enterpriseno = cursor.getString(0);
		depart.departmentid = cursor.getInt(1);
		depart.name = cursor.getString(2);
		depart.parentid = cursor.getInt(3);
		depart.displayorder = cursor.getInt(4);
		depart.userCount = cursor.getInt(5);
		depart.remark = cursor.getString(6);
		return depart;
	}

	/**
	 * 
	 * getDepartment: 通过D_id得到部门的相关信息
	 */
	public final  DepartmentInfo getDepartment(final int d_id, final int enterpriseno) {
		database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("department", departmentColumns, "enterprise_no=? and d_id=?", 
				new String[] { String.valueOf(enterpriseno), String.valueOf(d_id) }, 	null, null, "d_displayorder");
		// Stays empty when no department matches.
		DepartmentInfo dp = new DepartmentInfo();
		if(cursor.moveToNext()){
			dp = cursorToDepartmentInfo(cursor);
		}
		cursor.close();
		database.close();
		return dp;
	}

	public final  ArrayList<Integer> getUserNosByDepartment(final int d_id, final int owner, final int enterpriseno) {
		ArrayList<Integer> userNos = new ArrayList<Integer>();
		database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		String[] selectionArgs = new String[]{String.valueOf(owner), String.valueOf(enterpriseno), String.valueOf(d_id)};
		String sql = "select u_no from relation where " +
				"u_owner=? and enterprise_no=? and d_id=?";
		// User numbers come from relation first, then from colleague rows whose own d_id matches,
		// using the same arguments. A user present in both appears twice.
		cursor = database.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			int no = cursor.getInt(0);
			userNos.add(no);
		}
		cursor.close();
		sql = "select u_no from colleague where " +
				"u_owner=? and enterprise_no=? and d_id=?";
		cursor = database.rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()){
			userNos.add(cursor.getInt(0));
		}


		cursor.close();
		database.close();
		return userNos;
	}

	/******************************************************************************************************************************************************************************/
	/**************************************************************************** 同事中常用联系人操作 **************************************************************************************************/
	/******************************************************************************************************************************************************************************/
	/**
	 * 取得常用联系人
	 */
	public final Group<UserInfo> getTopUsers(final int owner, final int enterpriseno){
		Group<UserInfo> users = new Group<UserInfo>();
		database = dbHelper.getReadableDatabase();
		// The four arguments fill the two placeholders in the selection and the two in "limit
		// ?,?", which is appended after ORDER BY. That makes the offset 0 and the count 3, so at
		// most three users come back, the first ones by spelling.
		Cursor cursor = database.query("colleague", colleagueBriefColumns, "u_owner=? and enterprise_no=?", 
				new String[] { String.valueOf(owner), String.valueOf(enterpriseno),String.valueOf(0),String.valueOf(3) },	
				null, null, "u_spell limit ?,?");
		while(cursor.moveToNext()){
			UserInfo ui = new UserInfo();

			ui.userNo = cursor.getInt(0);
			ui.userName = cursor.getString(1);
			ui.signature = cursor.getString(2);
			ui.spellName = cursor.getString(3);
			users.add(ui);
		}
		cursor.close();
		database.close();
		return users;
	}

	/******************************************************************************************************************************************************************************/
	/**************************************************************************** 职位操作，此为排好序的，注意store方式不一样 **************************************************************************************************/
	/******************************************************************************************************************************************************************************/
	public final  void addPositions(Group<PositionInfo> positions, final int enterpriseno) {
		database = dbHelper.getWritableDatabase();
		// positions must not be null.
		int count = positions.size();
		String sql = "insert into position(enterprise_no,p_id,p_name,p_parentid,d_displayorder) values(?,?,?,?,?)";

		for (int i = 0; i < count; i++) {
			PositionInfo ui = positions.get(i);
			// Each position is inserted with its own execSQL and no wrapping transaction, so a
			// failure part way through keeps the rows already inserted.
			database.execSQL(sql, new Object[] { enterpriseno, ui.getPositionid(), ui.getPositionname(), ui.getParentid(), ui.getDisplayorder() });
		}
		database.close();
	}

	public final  void deletePositions(final int enterpriseno) {
		database = dbHelper.getWritableDatabase();
		database.delete("position", "enterprise_no=?", new String[] { String.valueOf(enterpriseno) });
		database.close();
	}
	/**
	 * 获得某顶级职位下的所有子职位
	 * @param enterpriseno
	 * @param parentposition
	 */
	public final  Group<Navigation> getPositionItems(int enterpriseno, int parentposition) {
		Group<Navigation> navigations = new Group<Navigation>();
		database = dbHelper.getReadableDatabase();
		// Returns only the direct children of parentposition, ordered by the position table's
		// d_displayorder column.
		Cursor cursor = database.query("position", new String[] { "p_id", "p_name" }, "enterprise_no=? and p_parentid=?", new String[] { String.valueOf(enterpriseno), String.valueOf(parentposition) }, null, null, "d_displayorder");
		while (cursor.moveToNext()) {
			Navigation navigation = new Navigation();
			navigation.setIntId(cursor.getInt(0));
			navigation.setTitle(cursor.getString(1));
			navigations.add(navigation);
		}
		cursor.close();
		database.close();
		return navigations;
	}

	/******************************************************************************************************************************************************************************/
	/**************************************************************************** 操作users **************************************************************************************************/
	/******************************************************************************************************************************************************************************/
	/**
	 * 删除指定的同事及其部门关系
	 * @param loginUserno
	 * @param enterpriseno
	 * @param itemDatas
	 */
	public final  void deleteUsers(final int loginUserno, final int enterpriseno, final List<UserInfo> itemDatas) {
		// A null or empty list skips the deletes.
		int count = itemDatas == null ? 0 : itemDatas.size();
		if (count > 0) {
			database = dbHelper.getWritableDatabase();
			for (int i = 0; i < count; i++) {
				UserInfo node = itemDatas.get(i);
				// The row is matched on the string addUserNo, and the user is removed from both
				// colleague and relation.
				String no = node.addUserNo;
				database.execSQL("delete from colleague where u_owner=? and enterprise_no=? and u_no=?", new Object[] { loginUserno, enterpriseno, no });
				database.execSQL("delete from relation where u_owner=? and enterprise_no=? and u_no=?", new Object[] { loginUserno, enterpriseno, no });
			}
		}

		// When the list was empty, this closes whatever handle the field still holds from an
		// earlier call.
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	public final  void addUsers(final int loginUserno, final int enterpriseno, List<UserInfo> items) {

		long startTime = System.currentTimeMillis();
		System.out.println(tag+" AddColleague 初始化 start"+(items == null ? 0 : items.size()));
		for(int i=0;items != null && i>items.size();i++){
			System.out.println("add to database : "+items.get(i).getSignature());
		}
		
		if (items != null && items.size() > 0) {
			database = dbHelper.getWritableDatabase();
			// sqlite: by default, each SQL statement processed separately is
			// treaded as an individual transaction
			try {
				// Only brief data is inserted here; email, mobile, position and department name
				// stay unset until batchUpdateUsers fills them.
				String sql = "insert into colleague(u_owner,u_no,enterprise_no,d_id,u_name,u_spell,is_all,u_order,u_sign) values (?,?,?,?,?,?,?,?,?)";
				SQLiteStatement statement = database.compileStatement(sql);
				database.beginTransaction();
				for (int i = 0, count = items.size(); i < count; i++) {
					UserInfo ui = items.get(i);
					// no = login user no
					statement.bindString(1, String.valueOf(loginUserno));
					// addUserNo and addDepartNo are bound as they are; a null in either makes
					// bindString throw, and the batch is rolled back.
					statement.bindString(2, ui.addUserNo);
					statement.bindString(3, String.valueOf(enterpriseno));
					statement.bindString(4, ui.addDepartNo);
					statement.bindString(5, ui.userName == null ? "" : ui.userName);
					statement.bindString(6, ui.spellName == null ? "" : ui.spellName);
					// is_all 0 marks the row as brief, so getNonAllUserNos and
					// getNonAllUserNosList include it.
					statement.bindString(7, "0");
					// Every new row gets this same u_order value, so the rows tie on it in
					// getUsers until updateUserOrder assigns their real order.
					statement.bindString(8, "1000000000000000000");
					statement.bindString(9, ui.getSignature()!=null?ui.getSignature():"");
					statement.execute();
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The close is deferred until after the timing print below.
				database.endTransaction();
			}
		}
		long endTime = System.currentTimeMillis();
		System.out.println(tag+" AddColleague batch cost:" + (endTime - startTime) + "----" + (items == null ? 0 : items.size()));
		
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Runs the given SQL on the shared handle if it is open, otherwise opens a writable one first.
	 * It always closes the database afterwards, so a handle from openWritableDatabase serves only
	 * one call.
	 */
	public final  void executeSql(String sql) {
		if (database != null && database.isOpen()) {
			database.execSQL(sql);
		} else {
			openWritableDatabase();
			database.execSQL(sql);
		}
		database.close();
	}
	
	
	public final void openWritableDatabase(){
		this.database = dbHelper.getWritableDatabase();
	}
	
	public final void closeDatabase(){
		if (this.database!=null&&database.isOpen()) {
			database.close();
		}
	}
	
	
	/************************************************************************************************************************************************************/
	/***********************************************************  上次与服务器同步时间   并上次修改时间**************************************************************************************/
	/***********************************************************************************************************************************************************/
	public final long getColleagueLastUsedTime(int userno,int enpno){
		// The timestamps live in the database behind a new DBHelper made on every call, not in
		// ColleagueDBHelper. The result stays 0 when no row exists for this user and enterprise.
		database = (new DBHelper(context, '\0')).getReadableDatabase();
		String sql = "select coll_lastusedtime from tb_colleague_lastupdatetime where userno=? and enpno=?";
		String[] selectionArgs = new String[]{""+userno,""+enpno};
		Cursor cursor  = database.rawQuery(sql, selectionArgs);
		long result = 0;
		if(cursor.moveToNext()){
			result = cursor.getLong(0);
		}
		cursor.close();
		database.close();
		return result;
	}
	public final void saveColleagueLastUsedTime(int userno,int enpno,long collLastusedtime){
		System.out.println("保存了时间");
		database = (new DBHelper(context, '\0')).getWritableDatabase();
		String sql = "select * from tb_colleague_lastupdatetime where userno=? and enpno=?";
		String[] selectionArgs = new String[]{""+userno,""+enpno};
		// Writes by checking for a row first, then updating it or inserting a new one. A new row
		// sets dep_lastusedtime to 0, so getDepartmentLastUsedTime returns 0 until it is saved.
		Cursor cursor  = database.rawQuery(sql, selectionArgs);
		if(cursor.moveToNext()){
			sql = "update tb_colleague_lastupdatetime set coll_lastusedtime =? where userno=? and enpno=?";
			database.execSQL(sql, new Object[]{collLastusedtime,userno,enpno});
		}else {
			sql = "insert into tb_colleague_lastupdatetime(userno,enpno,dep_lastusedtime,coll_lastusedtime) values (?,?,?,?)";
			database.execSQL(sql, new Object[]{userno,enpno,0,collLastusedtime});
		}
		cursor.close();
		database.close();
	}
	
	public final long getDepartmentLastUsedTime(int userno,int enpno){
		// Same lookup as getColleagueLastUsedTime but reads the department column; the result
		// stays 0 when no row exists.
		database = (new DBHelper(context, '\0')).getReadableDatabase();
		String sql = "select dep_lastusedtime from tb_colleague_lastupdatetime where userno=? and enpno=?";
		String[] selectionArgs = new String[]{""+userno,""+enpno};
		Cursor cursor  = database.rawQuery(sql, selectionArgs);
		long result = 0;
		if(cursor.moveToNext()){
			result = cursor.getLong(0);
		}
		cursor.close();
		database.close();
		return result;
	}
	public final void saveDepartmentLastUsedTime(int userno,int enpno,long depLastusedtime){
		database = (new DBHelper(context, '\0')).getWritableDatabase();
		String sql = "select * from tb_colleague_lastupdatetime where userno=? and enpno=?";
		String[] selectionArgs = new String[]{""+userno,""+enpno};
		// Mirror of saveColleagueLastUsedTime for the department column; a new row sets
		// coll_lastusedtime to 0.
		Cursor cursor  = database.rawQuery(sql, selectionArgs);
		if(cursor.moveToNext()){
			sql = "update tb_colleague_lastupdatetime set dep_lastusedtime =? where userno=? and enpno=?";
			database.execSQL(sql, new Object[]{depLastusedtime,userno,enpno});
		}else {
			sql = "insert into tb_colleague_lastupdatetime(userno,enpno,dep_lastusedtime,coll_lastusedtime) values (?,?,?,?)";
			database.execSQL(sql, new Object[]{userno,enpno,depLastusedtime,0});
		}
		cursor.close();
		database.close();
	}
}
