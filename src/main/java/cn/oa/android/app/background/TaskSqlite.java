/*
 * Stores queued background tasks and their attachments in the SQLite database task_back.db.
 * insertTask first writes one attchmentinfo row per attachment map, then one taskinfo row, both
 * tagged with the same millisecond-time taskId. Upload code later updates attachment ids, upload
 * size and status, and queries rebuild BackTaskInfo and ListInfo objects or collect uploaded
 * attachment ids. Attachment rows with attid 0 count as pending; nonzero ids count as uploaded.
 * deleteTask removes a task together with its attachment rows. Each method reassigns the shared
 * database field before use.
 */
package cn.oa.android.app.background;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class TaskSqlite extends SQLiteOpenHelper {
	/**
	 * Created by the first getInstance call; later calls return the same object and ignore their
	 * context argument.
	 */
	private static TaskSqlite instance = null;
	private SQLiteDatabase database;
	public final String tableAttachment = "attchmentinfo";
	private final String tableTask = "taskinfo";
	private final String columnTaskValue = "taskvalue";
	private final String columnUserNo = "userno";
	private final String columnEnterNo = "enterno";
	private final String columnTitle = "title";
	private final String columnTaskType="task_type";
	private final String columnTaskStatus="task_status";
	private final String columnTaskId = "taskId";
	private final String columnTaskApi = "task_api";
	private final String columnAttSize = "task_att_size";
	private final String columnUploadSize = "task_upload_size";
	private final String columnUpdateId = "task_update_id";
	private final String columnFilePath = "filepath";
	private final String columnRatio = "ratio";
	private final String columnAttId = "attid";
	private final String columnFileDel = "file_del";
	private final String columnFileName = "file_name";
	private final String columnFileKey = "file_key";
	private final String columnFileSize = "file_size";

	public static TaskSqlite getInstance(Context context) {
		if (instance == null) {
			instance = new TaskSqlite(context);
		}
		return instance;
	}

	private TaskSqlite(Context context) {
		// Schema version 3; a version change runs onUpgrade.
		super(context, "task_back.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		final StringBuilder createAttTable = new StringBuilder();
		// attid is the upload marker: 0 means not yet uploaded, and the pending and sum queries
		// filter on it.
		createAttTable.append("create table if not exists ").append(tableAttachment).append("(").append(columnTaskId).append(" varchar,").append(columnFilePath).append(" varchar(100),").append(columnFileName).append(" varchar(50),")
				.append(columnFileDel).append(" Integer,").append(columnRatio).append(" Integer,").append(columnFileSize).append(" Integer,").append(columnFileKey).append(" varchar,").append(columnAttId).append(" Integer)");
		database.execSQL(createAttTable.toString());

		final StringBuilder createTaskTable = new StringBuilder();
		// task_type is declared with no type, so SQLite stores its values as bound; queryTaskList
		// compares it to an int.
		createTaskTable.append("create table if not exists ").append(tableTask).append("(").append(columnTaskId).append(" varchar,").append(columnTitle).append(" varchar(100),").append(columnTaskValue).append(" varchar(2000),")
				.append(columnUserNo).append(" varchar,").append(columnEnterNo).append(" varchar,").append(columnTaskApi).append(" varchar,").append(columnTaskType).append(" ,").append(columnAttSize)
				.append(" Integer,").append(columnUploadSize).append(" Integer,").append(columnTaskStatus).append(" Integer,").append(columnUpdateId).append(" Integer)");
		database.execSQL(createTaskTable.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops both tables and recreates them, so all queued tasks and attachments are
		// lost.
		String sql = "DROP TABLE IF EXISTS " + tableTask;
		db.execSQL(sql);
		String pending_att = "DROP TABLE IF EXISTS " + tableAttachment;
		db.execSQL(pending_att);
		onCreate(db);
	}

	/**
	 * 插入附件
	 * 
	 * @param att 附件列表
	 * @param taskId 任务id
	 * @return 附件总大小
	 */
	private long insertAttachments(List<Map<String, String>> att, String taskId) {
		database = getWritableDatabase();
		final String sql = "insert into " + tableAttachment + "(" + columnTaskId + "," + columnFilePath + "," + columnFileName + "," + columnFileDel + "," + columnRatio + "," + columnFileKey + "," + columnFileSize + ","
				+ columnAttId + ") values(?,?,?,?,?,?,?,?)";
		SQLiteStatement stat = database.compileStatement(sql);
		int size;
		Map<String, String> map;
		String temp;
		String filePath;
		long ret_size = 0;
		// Inserts all rows in one transaction. Any exception, such as a non-numeric "size", is
		// logged and the transaction ends unsuccessful, so no rows are kept. The size summed up to
		// that point is still returned.
		try {
			database.beginTransaction();
			size = att.size();
			for (int i = 0; i < size; i++) {
				map = att.get(i);
				stat.bindString(1, taskId);
				// The keys "path", "name", "del" and "size" are bound directly and need non-null
				// values; only "myKey" falls back to "".
				filePath = map.get("path");
				stat.bindString(2, filePath);
				stat.bindString(3, map.get("name"));
				stat.bindString(4, map.get("del"));
				// 初始上传比例
				stat.bindString(5, "0");
				temp = map.get("myKey");
				stat.bindString(6, temp == null ? "" : temp);
				stat.bindString(7, map.get("size"));
				// Running total for the task, e.g. sizes "1200" and "800" give 2000.
				ret_size += Long.parseLong(map.get("size"));
				temp = map.get("id");
				// 有本地文件路径的附件尚未上传，附件id记为0
				if (!TextUtils.isEmpty(filePath)) {
					temp = "0";
				}
				stat.bindString(8, temp);
				stat.execute();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			stat.close();
		}
		return ret_size;
	}

	/**
	 * 更新任务已上传的大小
	 * @param len 已上传大小
	 * @param taskId 
	 */
	public final void updateUploadSize(double len, String taskId) {
		database = getWritableDatabase();
		ContentValues value = new ContentValues();
		// queryTasks reads this column back with getInt as the task's current ratio, so any
		// fractional part is dropped there.
		value.put(columnUploadSize, len);
		String sql = columnTaskId + "=?";
		database.update(tableTask, value, sql, new String[] { String.valueOf(taskId) });
	}

	/**
	 * 更新后台任务
	 * 
	 * @param status
	 * @param taskId
	 */
	public final void updateStatus(int status, String taskId) {
		database = getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put(columnTaskStatus, status);
		String sql = columnTaskId + "=?";
		database.update(tableTask, value, sql, new String[] { String.valueOf(taskId) });
	}

	public final void updateAttId(String filePath, String id) {
		database = getWritableDatabase();
		// Matches by file path across all tasks, so every attachment row with that path receives
		// the id.
		final String sql = "update " + tableAttachment + " set " + columnAttId + "=? where " + columnFilePath + "=?";
		database.execSQL(sql, new Object[] { id, filePath });
	}

	public final void insertTask(BackTaskInfo task, int userNo, int enterNo) {
		database = getWritableDatabase();
		// The creation time in milliseconds becomes the task id, stored as text and shared with
		// the attachment rows written just below.
		long taskId = System.currentTimeMillis();
		long attsize = 0;
		final List<Map<String, String>> att = task.getListItem();
		if (att != null && att.size() > 0) {
			attsize = insertAttachments(att, taskId + "");
		}
		final String sql = "insert into " + tableTask + "(" + columnTaskId + "," + columnUserNo + "," + columnEnterNo + "," + columnTitle + "," + columnTaskValue + "," + columnTaskType + "," + columnAttSize + ","
				+ columnUploadSize + "," + columnTaskApi + "," + columnTaskStatus + "," + columnUpdateId + ") values(?,?,?,?,?,?,?,?,?,?,?)";
		// The form is stored as its toString text, which queryTasks passes to a new AjaxParams.
		// New tasks start with upload size 0 and STATUS_WAITING.
		Object[] values = new Object[] { taskId, userNo, enterNo, task.getTitle(), task.getAjaxParmas().toString()//ajaxparams
				, task.getTaskType(), attsize, 0, task.getUserApi(), TaskManager.STATUS_WAITING, task.getUpdateId() };
		database.execSQL(sql, values);
		// Writes the generated id, enterprise number and attachment total back into the caller's
		// task object.
		task.setId(taskId + "");//设置id
		task.setEnterNo(enterNo);//设置企业号
		task.setAttSize(attsize);//设置附件大小
	}

	public final int countTasksByUser(int userNo) {
		int count = 0;
		database = getWritableDatabase();
		String sql = "select count(*) from " + tableTask + " where " + columnUserNo + " =?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(userNo) });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		// Closes the database after counting; the next method reopens it through
		// getWritableDatabase.
		database.close();
		return count;
	}

	/**
	 * 查询任务列表
	 */
	public final List<BackTaskInfo> queryTasks(int userNo) {
		database = getWritableDatabase();
		BackTaskInfo resultItem;
		List<BackTaskInfo> result = new ArrayList<BackTaskInfo>();
		// Rows are ordered by the taskId text; for equal-length millisecond ids, that is creation
		// order.
		Cursor cursor = database.query(tableTask, new String[] { columnTaskId, columnTitle, columnTaskValue, columnAttSize, columnUploadSize, columnTaskApi, columnEnterNo , columnTaskType,columnTaskStatus}, columnUserNo + "=?",
				new String[] { String.valueOf(userNo) }, null, null, columnTaskId);
		String ajaxParamsString;
		while (cursor.moveToNext()) {
			resultItem = new BackTaskInfo();
			resultItem.setId(cursor.getString(0));//设置id
			// Every loaded task is typed CREATENEW, whatever it was created as.
			resultItem.setType(BackTaskInfo.CREATENEW);
			resultItem.setTitle(cursor.getString(1));//设置标题
			ajaxParamsString = cursor.getString(2);//获取请求表单
			AjaxParams ajaxParms = new AjaxParams();
			ajaxParms.c(ajaxParamsString);
			resultItem.setAjaxParmas(ajaxParms);
			resultItem.setAttSize(cursor.getLong(3));//设置附件大小
			resultItem.setNowRatio(cursor.getInt(4));//设置当前上传比例
			resultItem.setUserApi(cursor.getString(5));//设置请求url
			resultItem.setEnterNo(cursor.getInt(6));//设置企业号
			resultItem.setTaskType(cursor.getInt(7));//设置请求类型
			resultItem.setStatus(cursor.getInt(8));//设置状态
			result.add(resultItem);
		}
		cursor.close();
		return result;
	}

	public final void deleteTask(String taskId) {
		String sql = "delete from " + tableTask + " where " + columnTaskId + "=?";
		database = getWritableDatabase();
		database.execSQL(sql, new Object[] { taskId });
		sql = "delete from " + tableAttachment + " where " + columnTaskId + "=?";
		database.execSQL(sql, new Object[] { taskId });
	}

	public final int countAttachments(String taskId) {
		int count = 0;
		final String sql = "select count(*) from " + tableAttachment + " where " + columnTaskId + "=?";
		database = getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(taskId) });
		// count(*) always yields exactly one row, so the moveToNext result is not checked.
		cursor.moveToNext();
		count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * 查询未完成的附件数量
	 */
	public final int countPendingAttachments(String taskId) {
		int count = 0;
		final String sql = "select count(*) from " + tableAttachment + " where " + columnTaskId + "=?" + " and " + columnAttId + " =0";
		database = getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(taskId) });
		cursor.moveToNext();
		count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public final long sumAttachmentSize(String taskId) {
		long total = 0;
		// Sums the sizes of uploaded attachments only. Example: rows (attid 0, 500) and (attid 9,
		// 300) give 300.
		final String sql = "select " + columnFileSize + " from " + tableAttachment + " where " + columnTaskId + "=?" + " and " + columnAttId + " !=0";
		database = getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(taskId) });
		while (cursor.moveToNext()) {
			total += cursor.getLong(0);
		}
		cursor.close();
		return total;
	}

	public final List<AttInfo> queryPendingAttachments(String taskId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(columnFilePath).append(",").append(columnFileName).append(",").append(columnRatio).append(",").append(columnFileKey).append(",").append(columnAttId).append(",").append(columnFileDel)
				.append(" from ").append(tableAttachment).append(" where ").append(columnTaskId).append("=?").append(" and ").append(columnAttId).append(" =0");
		database = getReadableDatabase();
		Cursor cursor = database.rawQuery(sql.toString(), new String[] { String.valueOf(taskId) });
		List<AttInfo> result = new ArrayList<AttInfo>();
		AttInfo info;
		while (cursor.moveToNext()) {
			info = new AttInfo();
			info.setFilePath(cursor.getString(0));
			info.setFileName(cursor.getString(1));
			info.setRatio(cursor.getInt(2));
			info.setFileKey(cursor.getString(3));
			info.setAttId(cursor.getString(4));
			info.setFileDel(cursor.getInt(5));
			result.add(info);
		}
		cursor.close();
		return result;
	}

	/**
	 * Groups the uploaded attachment ids by file key. Example: rows (5, ""), (6, "k"), (7, "k")
	 * and (0, "x") give {"k": "6,7", "attachmentid": "5"}. The key-less list is then moved to
	 * TaskUtils.getAttKey(form) when that key differs from "attachmentid".
	 */
	public final Map<String, String> getAttachmentIds(String taskId, int form) {
		final String sql = "select " + columnAttId + "," + columnFileKey + " from " + tableAttachment + " where " + columnTaskId + "=?";
		database = getReadableDatabase();
		Map<String, String> result = new HashMap<String, String>();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(taskId) });
		String id;
		int idInt;
		StringBuilder unRenameAtt = new StringBuilder();
		while (cursor.moveToNext()) {
			idInt = cursor.getInt(0);
			if (idInt != 0) {
				id = cursor.getString(1);
				// 不需要换名的附件Id
				if (TextUtils.isEmpty(id)) {
					unRenameAtt.append(idInt + ",");
				} else {
					if (result.containsKey(id)) {
						String tmp = result.get(id);
						result.put(id, tmp + "," + idInt);
					} else {
						result.put(id, idInt + "");
					}
				}
			}
		}
		cursor.close();
		if (unRenameAtt.length() > 0) {
			unRenameAtt.deleteCharAt(unRenameAtt.length() - 1);
		}
		result.put("attachmentid", unRenameAtt.toString());
		String attKey = TaskUtils.getAttKey(form);
		if (!"attachmentid".equals(attKey)) {
			if (result.containsKey("attachmentid")) {
				String temp = result.get("attachmentid");
				// The list is moved only if non-empty; otherwise "attachmentid" stays in the map
				// with "".
				if (!TextUtils.isEmpty(temp)) {
					result.remove("attachmentid");
					result.put(attKey, temp);
				}
			}
		}
		return result;
	}

	public final Group<ListInfo> queryTaskList(int userNo, int enterNo, int taskType) {
		database = getWritableDatabase();
		Group<ListInfo> taskList = new Group<ListInfo>();
		StringBuilder sb = new StringBuilder();
		sb.append("select ").append(columnTaskId).append(",").append(columnTitle).append(",").append(columnUpdateId).append(" from ");
		// Only int values are concatenated into this SQL, so no arguments are bound.
		sb.append(tableTask).append(" where ").append(columnUserNo).append("=").append(userNo).
		append(" and ").append(columnEnterNo).append("=").append(enterNo).append(" and ").append(columnTaskType).append("=").append(taskType);
		String sql = sb.toString();
		Cursor cursor = database.rawQuery(sql, null);
		ListInfo info;
		int updateId;
		sb = new StringBuilder();
		while (cursor.moveToNext()) {
			info = new ListInfo();
			info.setTaskId(cursor.getString(0));
			info.setTitle(cursor.getString(1));
			updateId = cursor.getInt(2);
			// Nonzero update ids are collected in row order and comma-joined onto the group, e.g.
			// 0, 12 and 15 give "12,15".
			if (updateId != 0) {
				sb.append(updateId).append(",");
			}
			// Marks each entry as a locally queued task rather than a server item.
			info.setIsTask(true);
			taskList.add(info);
		}
		cursor.close();
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		
		taskList.setUpdateId(sb.toString());
		return taskList;
	}
}
