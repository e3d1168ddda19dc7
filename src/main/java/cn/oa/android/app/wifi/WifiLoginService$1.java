/*
 * Handles message code 0 by starting a login task with the service's current phone and password.
 * Any other code is ignored.
 */
package cn.oa.android.app.wifi;

import android.os.Handler;
import android.os.Message;

class WifiLoginService$1 extends Handler {
	final WifiLoginService service;

	WifiLoginService$1(final WifiLoginService service) {
		this.service = service;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			new WifiLoginService$LoginWifiTask(service).execute(new String[] {service.phone, service.password });
			break;
		}
		}
	}

}
