/*
 * Caches case forms per user number and enterprise number in the SQLite tables tb_case_form and
 * tb_case_lastused_form, and reads them back for form picking. insertForms writes a whole group in
 * one transaction, getFormTypes builds the category list, and the other readers return single
 * forms, forms of one type or the last-used forms. Every method opens its own connection from the
 * shared DBHelper and closes it before returning.
 */
package cn.oa.android.app.cases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.oa.android.api.types.CaseFormInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseService {
	
	private DBHelper dbHelper;
	
	public CaseService(Context context){
		dbHelper = new DBHelper(context, '\0');
	}
	
	public final void insertForms(int userno, int enpno, Group<CaseFormInfo> group){
		// A null or empty group returns before any database is opened.
		if(group==null || group.size() ==0){
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Compiled once and rebound for each row; all ten columns are bound as strings, with
			// ints converted by concatenation.
			SQLiteStatement stat = db.compileStatement("insert into tb_case_form(userno,enpno,formtype,formid,formname,formdata,formtypeid,formremark,istable, isoften) " +
					"values(?,?,?,?,?,?,?,?,?,?)");
			db.beginTransaction();
			for(CaseFormInfo info : group){
				stat.bindString(1, userno+"");
				stat.bindString(2, enpno+"");
				// Trimming matters for getFormTypes: a type made only of spaces is stored as ''
				// and is then left out of the category list.
				stat.bindString(3, info.getFormtype().trim());
				stat.bindString(4, info.getFormid()+"");
				stat.bindString(5, info.getFormName());
				stat.bindString(6, info.getFormdata());
				stat.bindString(7, info.getFormtypeid()+"");
				stat.bindString(8, info.getRemark()==null?"":info.getRemark());
				stat.bindString(9, info.getIsTable()+"");
				stat.bindString(10, info.getIsOften()+"");
				stat.execute();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// errors are swallowed; the unfinished transaction is rolled back below
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	 
	public final List<String> getFormTypes(int userno, int enpno){
		List<String> result = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select formid,formname from tb_case_lastused_form where userno=? and enpno=? order by lastusedtime desc", new String[]{String.valueOf(userno),String.valueOf(enpno)});
		// Only the count is used: "最近使用" is put first whenever at least one last-used row exists
		// for this user and enterprise.
		if(c.getCount()>0){
			result.add("最近使用");
		}
		c.close();
		
		c = db.rawQuery("select formtype from tb_case_form where userno=? and enpno=? and formtype!='' group by formtype order by formtypeid", new String[]{String.valueOf(userno), String.valueOf(enpno)});
		while(c.moveToNext()){
			result.add(c.getString(0));
		}
		c.close();
		db.close();
		// Moves "其他" to the end. For example, [最近使用, 其他, A] gives index 1, which is not the last
		// of 3, so the list becomes [最近使用, A, 其他]; if it is already last, nothing changes.
		int index = result.indexOf("其他");
		if(index!=-1 && index!=result.size()-1){
			result.remove(index);
			result.add("其他");
		}
		return result;
	}
	
	/**
	 * Returns one map per matching form with the keys name, id, isTable and isoften; a type with
	 * no rows gives an empty list.
	 */
	public final List<Map<String, Object>> getFormsByType(String type, int userno, int enpno){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from tb_case_form where formtype=? and userno=? and enpno=?", new String[]{type, String.valueOf(userno), String.valueOf(enpno)});
		List<Map<String, Object>> data = new ArrayList<Map<String,Object>>(c.getCount());
		while(c.moveToNext()){
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", c.getString(c.getColumnIndex("formname")));
			item.put("id", c.getInt(c.getColumnIndex("formid")));
			item.put("isTable", c.getInt(c.getColumnIndex("istable")));
			item.put("isoften", c.getInt(c.getColumnIndex("isoften")));
			data.add(item);
		}
		c.close();
		db.close();
		return data;
	}
	
	public final CaseFormInfo getForm(int formid, int userno, int enpno){
		// Returns an empty CaseFormInfo rather than null when no row matches; only the first match
		// is read, and formtypeid, istable and isoften are not copied.
		CaseFormInfo result = new CaseFormInfo();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from tb_case_form where formid=? and userno=? and enpno=?", new String[]{String.valueOf(formid), String.valueOf(userno), String.valueOf(enpno)});
		if(c.moveToNext()){
			result.setFormid(c.getInt(c.getColumnIndex("formid")));
			result.setFormName(c.getString(c.getColumnIndex("formname")));
			result.setFormtype(c.getString(c.getColumnIndex("formtype")));
			result.setFormdata(c.getString(c.getColumnIndex("formdata")));
			result.setRemark(c.getString(c.getColumnIndex("formremark")));
		}
		c.close();
		db.close();
		return result;
	}
	
	public final void deleteForms(int userno, int enpno){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every cached form of this user and enterprise; the last-used table is left as it
		// is.
		db.execSQL("delete from tb_case_form where userno=? and enpno=?", new Object[]{userno, enpno});
		db.close();
	}

	
	public final List<Map<String, Object>> getLastUsedForms(int userNo, int enpNo){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Same query as the first one in getFormTypes, newest first; columns are read by position,
		// 0 being formid and 1 formname.
		Cursor c = db.rawQuery("select formid,formname from tb_case_lastused_form where userno=? and enpno=? order by lastusedtime desc", new String[]{String.valueOf(userNo),String.valueOf(enpNo)});
		List<Map<String ,Object>> result = new ArrayList<Map<String ,Object>>(c.getCount());
		while(c.moveToNext()){
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("id", c.getInt(0));
			item.put("name", c.getString(1));
			result.add(item);
		}
		c.close();
		db.close();
		return result;
	}
	
	public final void deleteLastUsedForm(int userno, int enpno, int formid){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Once the last entry is removed, getFormTypes no longer adds "最近使用".
		db.execSQL("delete from tb_case_lastused_form where formid=? and userno =? and enpno=?", new Object[]{formid, userno, enpno});
		db.close();
	}
	
	
}
