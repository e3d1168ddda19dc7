/*
 * Polls for push messages about once a minute by posting an empty message to the service's
 * handler, until the service clears running.
 */
package cn.oa.android.app;

 class MessageThread extends Thread {
	
	final SystemMessageService service;
	
	MessageThread(SystemMessageService service){
		this.service = service;
	}
	
	@Override
	public void run() {
		while(service.running){
			try {
				service.handler.sendEmptyMessage(0);
				Thread.sleep(60*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
