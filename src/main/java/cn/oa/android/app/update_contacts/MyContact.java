/*
 * Runs the contacts backup and restore screen and holds the state its background tasks share.
 * onCreate sets up the views, counts local contacts, creates a full wake lock and starts
 * LoadBackupInfo to read the cloud backup's metadata. The backup button runs BackupTask and then
 * UploadThread; the restore button runs DownloadThread and then RestoreTask. Each chain passes the
 * progress dialog and wake lock from task to task. The tasks exchange data through package-private
 * fields and the static running flag. The static helpers list contact groups and write the XML
 * file.
 */
package cn.oa.android.app.update_contacts;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class MyContact extends BaseActivity {
    MainApp mainApp;
    List<LocalContact> localContacts;
    private TextView titleView;
    private TextView leftHeaderView;
    private TextView rightHeaderView;
    private TextView lastBackupValueView;
    /**
     * Each task sets this true when it starts. The backup, download, upload and restore loops
     * check it after each item and stop when it is false, and the tasks then delete the XML file.
     */
    public static boolean running = true;
    String xmlPath;
    /**
     * Byte size of the cloud backup, set by LoadBackupInfo or the upload response. DownloadThread
     * divides by it to get a percentage.
     */
    int fileSize;
    String downloadUrl;
    /**
     * Bytes moved by the current transfer. It is overwritten with 100 at the end so the final
     * progress update reads as a full bar.
     */
    int transferredBytes = 0;
    /**
     * Contact count reported by the server; RestoreTask uses it as the progress maximum.
     */
    int cloudCount;
    /**
     * Set by updateLocalCount and by each backup run. Backup is refused at zero, and the value is
     * sent to the server as amount.
     */
    int localCount;
    private final String fileName = "memory_tel.xml";
    String serverBaseUrl;
    String uploadResponse;
    String userMobile;
    /**
     * Stays null until LoadBackupInfo finds a backup; the restore button does nothing else while
     * it is null.
     */
    String lastBackupTime = null;
    /**
     * 1 for a protocol failure and 2 for a bad status or I/O failure, both set by DownloadThread.
     */
    int errorCode = 0;
    ProgressDialog loadProgress;
    TextView cloudBackupView;
    private TextView localCountView;
    RelativeLayout restoreButton;
    RelativeLayout backupButton;
    TextView lastBackupView;
    PowerManager powerManager = null;
    /**
     * Acquired by BackupTask or DownloadThread, released by the last task of the chain, and
     * released in onPause if still held.
     */
    PowerManager.WakeLock wakeLock = null;

    /**
     * Returns id and title pairs for every group not marked deleted, in the provider's order. The
     * list is empty when there are none.
     */
    public static List<String[]> getAllGroups(ContentResolver contentResolver) {
        List<String[]> list = new ArrayList<String[]>();
        Cursor c = contentResolver.query(
                ContactsContract.Groups.CONTENT_URI,
                new String[]{
                        ContactsContract.Groups._ID,
                        ContactsContract.Groups.TITLE
                },
                ContactsContract.Groups.DELETED + " = 0 ",
                null, null);
        while (c.moveToNext()) {
            list.add(new String[]{c.getString(0),
                    c.getString(1)});
        }
        c.close();
        return list;
    }

    //写入XML文件
    public static void XMLWrite(String xml, String path) {

        // Creates the file if it is missing, then overwrites it from the start with the UTF-8
        // bytes of xml. An IOException is only printed, so callers cannot tell the write failed.
        try {
            boolean exists = (new File(path)).exists();
            if (!exists) {

                exists = new File(path).createNewFile();
            }
            if (exists) {

                FileOutputStream fout = new FileOutputStream(path);
                try {
                    OutputStreamWriter os = new OutputStreamWriter(fout, "UTF-8");
                    os.write(xml);
                    // Closing the writer also closes fout; the close in finally covers a writer
                    // that fails before reaching this line.
                    os.close();
                } finally {
                    fout.close();
                }
                System.out.println("has write");
            }
        } catch (IOException e) {
            System.out.println("write error");
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MobileProbe is called only on SDK levels above 7, here and in onResume and onPause.
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(this);
        }
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_contacts);
        mainApp = (MainApp) getApplication();

        //标题栏样式
        ((LinearLayout) findViewById(R.id.title_layout)).setBackgroundDrawable(Skin.titleBarDrawable);
        ((LinearLayout) findViewById(R.id.virtueRank_header)).setBackgroundResource(Skin.headerBackground);
        titleView = ((TextView) findViewById(R.id.appTitle));
        titleView.setText("备份还原");
        RelativeLayout backlayout = ((RelativeLayout) findViewById(R.id.head_back));
        final RelativeLayout backbtn = ((RelativeLayout) findViewById(R.id.back_l));
        backbtn.setBackgroundResource(Skin.buttonBackground);
        // Consumes every touch so the pressed background shows on down, and the screen closes on
        // up with the same slide-out as the back key.
        backbtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(Skin.buttonPressedBackground);
                }
                if (action == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(Skin.buttonBackground);
                    finish();
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                }
                return true;
            }
        });
        backlayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
        //等待图标，进度动画style
        RelativeLayout progressly = ((RelativeLayout) findViewById(R.id.load_prs));
        LinearLayout progressbarly = ((LinearLayout) findViewById(R.id.progress_bar_lls));
        progressbarly.setBackgroundResource(Skin.buttonBackground);
        TextView progressText = (TextView) findViewById(R.id.progress_specifics);
        progressly.setVisibility(View.GONE);
        progressbarly.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        serverBaseUrl = mainApp.getApiUrl();

        leftHeaderView = (TextView) findViewById(R.id.last_backup_view);
        rightHeaderView = (TextView) findViewById(R.id.backup_right_header);
        leftHeaderView.setTextColor(Skin.headerTextColor);
        leftHeaderView.setTextSize(Skin.headerTextSize);
        rightHeaderView.setTextColor(Skin.headerTextColor);
        rightHeaderView.setTextSize(Skin.headerTextSize);
        lastBackupView = ((TextView) findViewById(R.id.textView1));
        lastBackupValueView = (TextView) findViewById(R.id.textView2);
        lastBackupView.setTextColor(Skin.contentTextColor);
        lastBackupView.setTextSize(Skin.contentTextSize);
        lastBackupValueView.setTextColor(Skin.contentTextColor);
        lastBackupValueView.setTextSize(Skin.contentTextSize);
        cloudBackupView = (TextView) findViewById(R.id.cloud_backup_view);
        localCountView = (TextView) findViewById(R.id.local_count_view);
        restoreButton = (RelativeLayout) findViewById(R.id.restore_ll);
        backupButton = (RelativeLayout) findViewById(R.id.backup_ll);


        restoreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // lastBackupTime is set only by LoadBackupInfo from the server's answer, so
                // restore is refused until a backup has been reported there.
                if (lastBackupTime != null) {
                    new DownloadThread(MyContact.this).execute();
                    // A disabled view gets no clicks, so a second restore chain cannot start until
                    // RestoreTask or a failure branch re-enables the button.
                    restoreButton.setEnabled(false);
                } else {
                    Toast.makeText(MyContact.this, "您未备份过~请先备份...", Toast.LENGTH_LONG).show();
                }
            }
        });

        backupButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // localCount comes from updateLocalCount in onCreate or from the last backup run.
                // With zero contacts the backup is refused before any task starts.
                if (localCount > 0) {
                    new BackupTask(MyContact.this).execute();
                    // The button stays disabled until the last task of the backup chain, or a
                    // failure branch, re-enables it.
                    backupButton.setEnabled(false);

                } else {
                    Toast.makeText(MyContact.this, "本地联系人数量为0，请添加联系人再备份~", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.updateLocalCount();

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen and CPU on during long transfers. It must exist before
        // any task runs, since every task calls acquire or release on it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");


        // Started after the views are bound, because its onPostExecute writes to lastBackupView
        // and cloudBackupView.
        new LoadBackupInfo(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
        }
        // The check is needed because releasing a wake lock that is not held throws.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Counts the rows of the contacts table and shows the number. RestoreTask calls this again
     * after a successful restore.
     */
    final void updateLocalCount() {
        Cursor cursor = getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{
                                ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.DISPLAY_NAME},
                        null, null, null);
        localCount = cursor.getCount();
        System.out.println("amount:" + localCount);
        localCountView.setText("本地通讯录：" + localCount);
        cursor.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
