/*
 * Stores and reads transfer records in the download_info table of a DBHelper database, each row
 * scoped by user number and company number. Type 0 rows hold a path plus pid, level and fileType
 * and are matched by path. Other types hold a local downPath and a done count and are matched by
 * downPath. Each method fetches the writable database itself, so calls need no set-up order.
 */
package cn.oa.android.app.filecabinet;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import cn.oa.android.api.types.DownLoadInfo;
import cn.oa.android.app.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 对download_info表的增删改查操作
 */
public class FileService {
	
	private static final String tag = FileService.class.getSimpleName();
	/**
	 * Static, so the context of the first instance builds the one helper that every instance
	 * shares.
	 */
	private static DBHelper dbHelper;
	/**
	 * Reassigned from the shared helper by every method; it carries nothing between calls.
	 */
	private SQLiteDatabase database;
	/**
	 * A minute-precision stamp whose fixed-width digits sort as text in time order, which the
	 * ordering in listRecords depends on.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public FileService(Context context){
		if(dbHelper == null)
			dbHelper = new DBHelper(context, '\0');
	}
    /**
     * 添加
     * @param info
     */
	public final void insertRecord(DownLoadInfo info, int localUser, int company, int type){
		database = dbHelper.getWritableDatabase();
		String time = timeFormat.format(new Date());
		// New rows start at ratio 0. Only the other branch catches SQLException, so a failed
		// type-0 insert reaches the caller.
		if(type == 0){
			database.execSQL("insert into download_info(userno,enpno,path,fileSize,name,ratio,type,pid,level,fileType,time) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{localUser, company, info.getPath(), info.getFileSize(), info.getFileName(), 0,type,info.getPid(),info.getLevel(),info.getFileType(), time});
		}else{
			try {
				database.execSQL("insert into download_info(userno,enpno,path,downPath,done,fileSize,name,ratio,type,time) values(?,?,?,?,?,?,?,?,?,?)",
						new Object[]{localUser, company, info.getPath(), info.getPathLocation(), info.getDone(), info.getFileSize(), info.getFileName(), 0,type, time});
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
    }

    /**
     * 更新  根据路径更新文件的进度
     * @param info
     */
    public final void updateRecord(DownLoadInfo info, int localUser, int company, int type){
    	database = dbHelper.getWritableDatabase();
    	if(type == 0){
    		database.execSQL("UPDATE download_info SET ratio=? WHERE path=?  AND userno=? AND enpno=?", 
    				new Object[]{info.getRatio(), info.getPath(), localUser, company});
    	}else{
    		// A finished transfer also copies downPath into path, so path-based calls such as
    		// findRatio and deleteByPath then match it by the local path.
    		if(info.getRatio() == 100){
    			database.execSQL("UPDATE download_info SET done=?,ratio=?,path=? WHERE downPath=?  AND userno=? AND enpno=?",
        				new Object[]{info.getDone(), info.getRatio(), info.getPathLocation(), info.getPathLocation(), localUser, company});
    		}else{
	    		database.execSQL("UPDATE download_info SET done=?,ratio=? WHERE downPath=?  AND userno=? AND enpno=?", 
	    				new Object[]{info.getDone(), info.getRatio(), info.getPathLocation(), localUser, company});
    		}
    	}
   	
    }
    
    /**
     * 查找   根据URL地址 查询文件下载信息
     * @param urlStr
     */
    public final DownLoadInfo findRecord(String urlStr, int localUser, int company){
    	// Matches downPath rather than path and returns the first matching row's downPath, done
    	// and ratio, or null when no row matches.
    	database = dbHelper.getWritableDatabase();
    	Cursor cursor = database.rawQuery("SELECT downPath,done,ratio FROM download_info WHERE downPath=? AND userno=? AND enpno=?", 
    			new String[]{urlStr, String.valueOf(localUser),String.valueOf(company)} );
    	
    	DownLoadInfo info=null;
    	if (cursor.moveToNext()) {
    		info = new DownLoadInfo(cursor.getString(0),cursor.getLong(1),cursor.getLong(2));
		}
    	cursor.close();
    	return info;
    }

    /**
     * 获取文件的下载百分比
     * @param path
     */
	public final DownLoadInfo findRatio(String path, int localUser, int company){
    	// Returns a record with only ratio set, or null when the path has no row for this user and
    	// company.
    	database = dbHelper.getWritableDatabase();
    	Cursor cursor = database.rawQuery("select ratio from download_info where path=? AND userno=? AND enpno=?",
    			new String[]{path, String.valueOf(localUser),String.valueOf(company)});
    	DownLoadInfo info=null;
    	if (cursor.moveToNext()) {
    		info = new DownLoadInfo();
    		info.setRatio(cursor.getLong(0));
		}
    	cursor.close();
    	return info;
    }
    
    /**
     * 显示数据库中某类型的所有记录
     * @param type
     */
	public final List<DownLoadInfo> listRecords(int localUser, int company, int type){
    	database = dbHelper.getWritableDatabase();
    	List<DownLoadInfo> downinfo = new ArrayList<DownLoadInfo>();
    	//倒数第一条添加的记录放在最前面
    	Cursor cursor = database.rawQuery(
    			"SELECT path,downPath,done,fileSize,name,ratio,pid,level,fileType,time FROM download_info where type=? and userno=? and enpno=? order by ratio asc,time desc",
    			new String[]{String.valueOf(type),String.valueOf(localUser),String.valueOf(company)});
    	
		// Unfinished rows come first by ratio, and within one ratio the newest come first by time
		// text; e.g. ratio 20 at 10:05 comes before ratio 20 at 09:50, which comes before ratio
		// 100.
		if(cursor != null){
			while (cursor.moveToNext()) {
				DownLoadInfo info = new DownLoadInfo();
	    		// The path column goes into url and downPath into pathLocation.
	    		info.setUrl(cursor.getString(0));
	    		info.setPathLocation(cursor.getString(1));
	    		info.setDone(cursor.getLong(2));
	    		info.setFileSize(cursor.getLong(3));
	    		info.setFileName(cursor.getString(4));
	    		info.setRatio(cursor.getLong(5));
	    		info.setPid(cursor.getInt(6));
	    		info.setLevel(cursor.getInt(7));
	    		info.setFileType(cursor.getInt(8));
	    		info.setTime(cursor.getString(9));
				downinfo.add(info);
			}
		}

    	if (cursor != null)
    		cursor.close();
    	
    	return downinfo;
    }
    
    /**
     * 根据路径删除记录信息
     * @param path
     */
    public final void deleteByPath(String path){
    	database = dbHelper.getWritableDatabase();
    	// Matches path alone, so rows with that path are removed for every user and company.
    	database.execSQL("DELETE FROM download_info WHERE path=? ", new Object[]{path});
    	
    }
	public final void deleteByType(int type) {
		database = dbHelper.getWritableDatabase();
    	// Matches type alone, clearing that type for every user and company.
    	database.execSQL("DELETE FROM download_info WHERE type=? ", new Object[]{type});
		
	}
}
