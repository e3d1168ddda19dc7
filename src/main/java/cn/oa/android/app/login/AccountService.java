/*
 * Stores saved login accounts in the tb_account table of a DBHelper database, and on first
 * construction copies any accounts held in the LoginUser shared preferences into that table.
 * Writes go through upsertAccount, which encrypts the password with Encryptor.encryptByDES, while
 * getAccount and getAccounts decrypt it on the way out. Each method opens its own database handle
 * and closes it before returning, so no connection is held between calls. Rows are keyed by the
 * account string, and lastactivetime decides the order in which getAccounts lists them.
 */
package cn.oa.android.app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import cn.oa.android.api.types.Account;
import cn.oa.android.app.db.DBHelper;
import cn.oa.android.util.Encryptor;

import java.util.ArrayList;
import java.util.List;

public class AccountService {
    private static final String TAG = AccountService.class.getSimpleName();
    private DBHelper dbHelper;

    /**
     * Builds the helper and then runs the preference import only while the import flag in the
     * LoginUser preferences is still unset.
     */
    public AccountService(Context context) {
        this.dbHelper = new DBHelper(context, '\0');
        // TAG is a static final string, so every instance locks the same object and two services
        // built at the same moment cannot both see the flag unset and import twice.
        synchronized (TAG) {
            // One-time import of the accounts formerly kept in the shared preferences
            SharedPreferences preferences = context.getSharedPreferences("LoginUser", 0);
            if (!preferences.getBoolean("import", false)) {
                SharedPreferences.Editor editor = preferences.edit();
                // The flag is committed before any row is copied, so later constructions skip the
                // import even if this loop stops partway.
                editor.putBoolean("import", true);
                editor.commit();
                int num = preferences.getInt("account_num", 0);
                String lastAccount = preferences.getString("loginemail", "");
                for (int i = 0; i < num; i++) {
                    String account = preferences.getString("account_" + i, "");
                    String password = preferences.getString("accountpwd_" + i, "");
                    boolean isRememberPwd = false;
                    // An account with a stored password is imported with remember_pwd set, while
                    // an empty string leaves it cleared.
                    if (!"".equals(password)) {
                        isRememberPwd = true;
                    }
                    long lastactivetime = 0L;
                    // Only the account last used to log in gets the current time and the rest get
                    // 0, so getAccounts lists that account first; with account_num 2 and
                    // loginemail equal to account_0, account_0 sorts before account_1.
                    if (lastAccount.equals(account)) {
                        lastactivetime = System.currentTimeMillis();
                    }
                    // expires seven days from now
                    upsertAccount(account, password, isRememberPwd, false, System.currentTimeMillis() + 604800000L, lastactivetime);
                }
            }
        }
    }

    public final void deleteAccount(String account) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.delete("tb_account", "account=?", new String[]{account});
        db.close();
    }

    /**
     * Updates the row for this account if one exists and inserts one otherwise; the query only
     * tests for existence and its columns are not read, and enterpriseno and remember_enp are left
     * untouched on update and not set on insert.
     */
    private void upsertAccount(String account, String password, boolean isRememberPwd, boolean isAutoLogin, long expriedTime, long lastActiveTime) {
        // Callers pass plain text and the column holds the encrypted form, which getAccount and
        // getAccounts decrypt back.
        password = Encryptor.encryptByDES(password);
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select account,password,remember_pwd,autologin,enterpriseno,remember_enp,expiredtime from tb_account where account=?", new String[]{account});
        if (c.moveToNext()) {
            db.execSQL("update tb_account set password=?,remember_pwd=?,autologin=?,expiredtime=?,lastactivetime=? where account=?", new Object[]{password, Integer.valueOf(isRememberPwd ? 1 : 0), Integer.valueOf(isAutoLogin ? 1 : 0), Long.valueOf(expriedTime), Long.valueOf(lastActiveTime), account});
        } else {
            db.execSQL("insert into tb_account(account,password,remember_pwd,autologin,expiredtime,lastactivetime) values(?,?,?,?,?,?)", new Object[]{account, password, Integer.valueOf(isRememberPwd ? 1 : 0), Integer.valueOf(isAutoLogin ? 1 : 0), Long.valueOf(expriedTime), Long.valueOf(lastActiveTime)});
        }
        c.close();
        db.close();
    }

    /**
     * Records a login by setting the active time to now, which moves this account to the top of
     * getAccounts.
     */
    public final void saveAccount(String account, String password, boolean isRememberPwd, boolean isAutoLogin, long expriedTime) {
        upsertAccount(account, password, isRememberPwd, isAutoLogin, expriedTime, System.currentTimeMillis());
    }

    /**
     * Changes only the enterprise fields and active time of an existing row; for an account with
     * no row the update matches nothing and nothing is stored.
     */
    public final void updateEnterprise(String account, int enterpriseNo, boolean isRememberEnp) {
        long lastActiveTime = System.currentTimeMillis();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("update tb_account set enterpriseno=?,remember_enp=?,lastactivetime=? where account=?", new Object[]{Integer.valueOf(enterpriseNo), Integer.valueOf(isRememberEnp ? 1 : 0), Long.valueOf(lastActiveTime), account});
        db.close();
    }

    /**
     * Returns null when no row has this account; otherwise maps the columns by their position in
     * the select list.
     */
    public final Account getAccount(String account) {
        boolean isRememberPwd = true;
        Account objAccount = null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select account,password,remember_pwd,autologin,enterpriseno,remember_enp,expiredtime from tb_account where account=?", new String[]{account});
        if (c.moveToNext()) {
            objAccount = new Account();
            objAccount.account = c.getString(0);
            objAccount.password = Encryptor.decryptByDES(c.getString(1));
            objAccount.rememberPwd = c.getInt(2) == 1;
            objAccount.autoLogin = c.getInt(3) == 1;
            objAccount.enterpriseNo = c.getInt(4);
            // rememberEnp ends up true only when the remember_enp column is exactly 1, the same
            // rule the other flags use.
            if (c.getInt(5) != 1) {
                isRememberPwd = false;
            }
            objAccount.rememberEnp = isRememberPwd;
            objAccount.expiredtime = c.getLong(6);
        }
        c.close();
        db.close();
        return objAccount;
    }

    /**
     * Returns every stored account, most recently active first, as a new list that is empty when
     * the table is.
     */
    public final List<Account> getAccounts() {
        List<Account> list = new ArrayList();
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select account,password,remember_pwd,autologin,enterpriseno,remember_enp,expiredtime from tb_account order by lastactivetime desc", null);
        while (c.moveToNext()) {
            Account objAccount = new Account();
            objAccount.account = c.getString(0);
            objAccount.password = Encryptor.decryptByDES(c.getString(1));
            objAccount.rememberPwd = c.getInt(2) == 1;
            objAccount.autoLogin = c.getInt(3) == 1;
            objAccount.enterpriseNo = c.getInt(4);
            objAccount.rememberEnp = c.getInt(5) == 1;
            objAccount.expiredtime = c.getLong(6);
            list.add(objAccount);
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Writes an empty string straight into the password column without passing it through the
     * encryptor, and leaves remember_pwd and the other columns as they are.
     */
    public final void clearPassword(String account) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("update tb_account set password='' where account=?", new Object[]{account});
        db.close();
    }

    /**
     * Deletes every row but leaves the import flag in the preferences set, so the constructor will
     * not re-import the old accounts.
     */
    public final void clearAccounts() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("delete from tb_account");
        db.close();
    }
}
