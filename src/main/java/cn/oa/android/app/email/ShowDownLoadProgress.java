/*
 * Copies an InputStream into a temp file while a status-bar notification shows the progress.
 * saveFile records the name and expected size, creates the temp file, attaches a view intent for
 * it, posts progressRunnable to the supplied handler and then runs writeToFile on the calling
 * thread. The runnable reads downloadedSize, which writeToFile advances, and reposts itself every
 * 200 ms until that count reaches totalSize. The runnable and writeToFile work through these
 * shared fields.
 */
package cn.oa.android.app.email;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.RemoteViews;

import cn.oa.android.app.R;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.IntentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

public class ShowDownLoadProgress
{
  Notification notification;
  Handler handler;
  int downloadedSize;
  int totalSize;
  String fileName;
  /**
   * The id is derived from the clock, so separate instances normally post separate notifications.
   */
  private int notificationId = (int)System.currentTimeMillis();

  private NotificationManager notificationManager;
  private Context context;
  private File file;
  // Refreshes the progress notification every 200 ms until the download completes
  Runnable progressRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      // The count is capped at totalSize for display. The percentage is current*100/total,
      // computed in long so large files don't overflow int; 1,500,000 of 3,000,000 gives 50.
      int current = downloadedSize;
      if (downloadedSize > totalSize)
      	current = totalSize;
      notification.contentView.setTextViewText(R.id.download_title, "下载  " + fileName);
      notification.contentView.setTextViewText(R.id.download_percent, (int)((long)current * 100 / totalSize) + "%");
      notification.contentView.setProgressBar(R.id.download_progress, 100, (int)((long)current * 100 / totalSize), false);
      showNotification();
      // writeToFile sets downloadedSize to totalSize when it ends, so the last run shows 100% and
      // does not repost.
      if (downloadedSize < totalSize)
      	handler.postDelayed(progressRunnable, 200L);
    }
  };

  public ShowDownLoadProgress(Context context, Handler handler)
  {
    this.context = context;
    this.handler = handler;
    this.notificationManager = ((NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE));
    this.notification = new Notification(R.drawable.email_notify_icon, "下载中", System.currentTimeMillis());
    this.notification.flags = Notification.FLAG_AUTO_CANCEL;
    this.notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.download_progress_notification);
    this.notification.contentView.setProgressBar(R.id.download_progress, 100, 0, false);
  }

  public final String saveFile(String name, InputStream inputStream, int total)
  {
    this.fileName = name;
    this.totalSize = total;
    String suffix;
    // createTempFile needs a prefix of at least 3 characters, and the split happens at the first
    // dot: "ab.pdf" gives "ab0" and ".pdf", and "a.b.c" gives "a00" and ".b.c". A name without a
    // dot makes substring throw.
    String prefix = name.substring(0, name.indexOf("."));
    while (prefix.length() < 3)
    	prefix = prefix + "0";
    suffix = name.substring(name.indexOf("."));
    try
    {
      this.file = File.createTempFile(prefix, suffix);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // If the file cannot be created, the method returns before any notification or progress
      // updates start.
      return "";
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.fromFile(this.file), IntentUtil.getMIMEType(name));
    // When the notification is tapped, this opens the temp file in a viewer chosen by the MIME
    // type of the original name.
    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
    this.notification.contentIntent = pendingIntent;
    showNotification();
    // The runnable is posted before the blocking copy starts, so updates come from the handler
    // while this thread writes.
    this.handler.post(this.progressRunnable);
    return writeToFile(inputStream);
  }

  private String writeToFile(InputStream inputStream)
  {
        FileOutputStream outputStream;
        byte[] buffer;
        int read;
        outputStream = null;
        try{
	        if (this.file == null) {
	                return "";
	        } else if (inputStream != null) {
	        	outputStream = new FileOutputStream(this.file);
	        	buffer = new byte[1024];
	        	this.downloadedSize = 0;
                while (true)
                {
                  read = inputStream.read(buffer);
                  if (read == -1)
                  {
                    // At end of stream the count is forced to totalSize, so the progress ends at
                    // 100% even if the real byte count differs from total.
                    this.downloadedSize = this.totalSize;
                    break;
                  }
                  outputStream.write(buffer, 0, read);
                  this.downloadedSize = (read + this.downloadedSize);
                }
	        }
	        if (outputStream != null) {
	            outputStream.flush();
	            outputStream.close();
	        }
	        // A null inputStream skips the copy and still returns the path of the empty temp file.
	        return this.file.getAbsolutePath();
         }
         catch (ClientProtocolException e)
         {
               e.printStackTrace();
         }
         catch (IOException e)
         {
	               e.printStackTrace();
         }
         // On an I/O error the stream is closed, progress is marked complete, pending updates are
         // removed and "" signals failure.
         FileUtils.closeQuietly(outputStream);
         this.downloadedSize = this.totalSize;
         this.handler.removeCallbacks(this.progressRunnable);
         return "";
    }

  public final void showNotification()
  {
    this.notificationManager.notify(this.notificationId, this.notification);
  }
}
