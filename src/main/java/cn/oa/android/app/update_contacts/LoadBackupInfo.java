/*
 * Fetches the latest cloud backup's metadata for the current user and enterprise through the app's
 * ApiClient, with a cancelable indeterminate dialog shown. The results go into MyContact: the
 * download URL and file size that DownloadThread needs, the backup time that unlocks the restore
 * button, and the cloud contact count that RestoreTask uses as its progress maximum.
 */
package cn.oa.android.app.update_contacts;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ContactInfo;
import cn.oa.android.app.R;

import java.io.IOException;

@SuppressWarnings({"rawtypes", "unused"})
class LoadBackupInfo extends AsyncTask{

	final MyContact activity;
	
	LoadBackupInfo(MyContact activity) {
		this.activity = activity;
	}
	@Override
	protected Object doInBackground(Object... params) {
		return fetchBackupInfo();
	}
	
	// Any API or I/O error is printed and turned into null, which onPostExecute reports as a load
	// failure.
	private ContactInfo fetchBackupInfo(){
		ApiClient client = activity.mainApp.getApiClient();
		try {
			System.out.println("1");
			return client.getBackupInfo(
					activity.mainApp.getUserNo(), activity.mainApp.getEnterpriseNo());
		} catch (ApiError e) {
			e.printStackTrace();
			
		} catch (ApiException e) {
			e.printStackTrace();
		}
		catch (IOException e){
			e.printStackTrace();
		}
		System.out.println("2");
		return null;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        
    	 // The dialog is built once and kept on the activity, so later loads reuse it.
    	 if(activity.loadProgress == null) {
    		 ProgressDialog	progress = new ProgressDialog(activity);
    			progress.setMessage("数据加载中...");
    			progress.setIndeterminate(true);
    			progress.setCancelable(true);
    			activity.loadProgress = progress;
    	 }
        activity.loadProgress.show();
    }
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		System.out.println("result:"+result);
		 if(result==null) {
		     Toast.makeText(activity, R.string.backup_info_fail, Toast.LENGTH_SHORT).show();
		 }else if(((ContactInfo) result).getCreateTime()!=null) {
		     // DownloadThread uses this URL to fetch the file, and this size as the divisor for
		     // its percentage.
		     activity.downloadUrl = activity.serverBaseUrl+((ContactInfo) result).getFilePath();
		     activity.fileSize = ((ContactInfo) result).getFileSize();
			 activity.lastBackupTime = ((ContactInfo) result).getCreateTime();
			 activity.lastBackupView.setText("上次备份："+activity.lastBackupTime);
			 activity.cloudCount = ((ContactInfo) result).getCount();
			 activity.cloudBackupView.setText("云端备份："+activity.cloudCount);
		 }else{
			 activity.lastBackupView.setText("您还没备份过！");
		 }
		 // dismiss can throw IllegalArgumentException when the dialog's window is no longer
		 // attached, for example after the activity has gone; it is ignored here.
		 try{activity.loadProgress.dismiss();}catch(IllegalArgumentException ex){}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		 try{activity.loadProgress.dismiss();}catch(IllegalArgumentException ex){}
	}
}
