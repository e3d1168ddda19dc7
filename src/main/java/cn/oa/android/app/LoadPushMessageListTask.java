/*
 * Fetches pending push messages in the background, stores them for the current user and refreshes
 * notification counts on the UI thread. doInBackground calls the API only when the user has an API
 * address. It returns null on any caught error and keeps an ApiException's code in errorCode.
 * onPostExecute saves each message, flagging the "pms" ones, then shows one notification per kind
 * found, using that kind's stored count. A null or empty result with error code 1026 broadcasts a
 * request to stop the service.
 */
package cn.oa.android.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.pushMessageInfo;
import cn.oa.android.offline.savedata.PushMessageInfoDao;

import java.io.IOException;

 class LoadPushMessageListTask extends AsyncTask<Void, Void, Group<pushMessageInfo>>{
	
	/**
	 * Set only from an ApiException in doInBackground and read in onPostExecute; 0 means no API
	 * error code was seen.
	 */
	private int errorCode = 0;
	final SystemMessageService service;
	
	LoadPushMessageListTask(SystemMessageService service){
		this.service = service;
	}
	
	@Override
	protected void onPostExecute(Group<pushMessageInfo> list) {
		super.onPostExecute(list);
		if(list != null && list.size() > 0){
			PushMessageInfoDao dao = new PushMessageInfoDao(service);
			// Records which kinds arrived, so each kind's notification is refreshed at most once
			// per batch, after all messages are saved.
			boolean hasPms = false,hasAts = false;
			for(int i=0;i<list.size();i++){
				pushMessageInfo info = list.get(i);
				if("pms".equals(info.getType())){
					info.setIsPms(1);
					hasPms = true;
				}else{
					hasAts = true;
				}
				dao.saveMessage(service.userInfo.userNo, info);
			}
			if(hasPms){
				int messageCount = dao.countMessages(service.userInfo.userNo, true, service.userInfo.enterpriseId);
				service.app.showNotification(messageCount, true, true);
			}
			if(hasAts){
				int messageCount = dao.countMessages(service.userInfo.userNo, false, service.userInfo.enterpriseId);
				service.app.showNotification(messageCount, true, false);
			}
		}else{
			// On API error 1026, ask for the service to be stopped
			if(errorCode == 1026){
				Intent stopService = new Intent("cn.oa.stopService");
				service.sendBroadcast(stopService);
			}
		}
	}
	
	@Override
	protected Group<pushMessageInfo> doInBackground(Void... params) {
		Group<pushMessageInfo> list = null;
		try {
			// With no API address, no request is made and the result stays null.
			if(!TextUtils.isEmpty(service.userInfo.api)){
				list = service.apiClient.listPushMessages(service.userInfo.userNo, service.userInfo.enterpriseId,service.userInfo.api);
			}
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
		}catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
