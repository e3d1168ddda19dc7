/*
 * Starts a new push message load for every message received and ignores its contents, since each
 * AsyncTask runs only once.
 */
package cn.oa.android.app;

import android.os.Handler;
import android.os.Message;

 class MessageHandler extends Handler {
	
	final SystemMessageService service;
	
	MessageHandler(SystemMessageService service){
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		new LoadPushMessageListTask(service).execute();
	}
	
}
