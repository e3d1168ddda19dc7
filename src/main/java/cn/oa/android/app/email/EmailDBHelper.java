/*
 * Opens a SQLite database under a file name the caller chooses, at schema version 1. On first
 * creation it builds the mail tables: emailaddress for accounts, emailreceive2 for received mail
 * and emailsend for sent mail. Most columns are varchar text, including ports and dates; only the
 * flags isnew, hasatt and hasdel are Integer.
 */
package cn.oa.android.app.email;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EmailDBHelper extends SQLiteOpenHelper
{
  private static int version = 1;

  /**
   * Kept private so every instance goes through the public constructor and uses the static
   * version.
   */
  private EmailDBHelper(Context context, String name, int version)
  {
    super(context, name, null, version);
  }

  public EmailDBHelper(Context context, String name)
  {
    this(context, name, version);
  }

  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL("create table emailaddress(id Integer primary key autoincrement,address varchar,password varchar,type varchar,popserver varchar,popport varchar,smtpserver varchar,smtpport varchar,nickname varchar,localid varchar)");
    db.execSQL("create table if not exists emailreceive2(id Integer primary key autoincrement,address varchar,title varchar,content varchar,date varchar,sendfrom varchar,sendto varchar,sendcc varchar,isnew Integer,hasatt Integer,attachs varchar,emailid varchar,hasdel Integer,localid varchar)");
    db.execSQL("create table emailsend(id Integer primary key autoincrement,address varchar,title varchar,content varchar,date varchar,sendfrom varchar,sendto varchar,sendcc varchar,isnew Integer,hasatt Integer,attaddress varchar,emailid varchar,localid varchar)");
  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }
}
