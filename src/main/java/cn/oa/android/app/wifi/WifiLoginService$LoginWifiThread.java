/*
 * Sleeps ten minutes and then signals the service's handler to log in. It repeats while the
 * running flag stays true and checks the flag only after each signal.
 */
package cn.oa.android.app.wifi;

class WifiLoginService$LoginWifiThread extends Thread {
	final WifiLoginService service;

	WifiLoginService$LoginWifiThread(final WifiLoginService service) {
		this.service = service;
	}

	public void run() {
		while (service.running)
			try {
				sleep(600000L);
				service.handler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}

}
