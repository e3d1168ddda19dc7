/*
 * Runnable posted on the activity's handler that empties the expected code, which makes the verify
 * button refuse every entered code.
 */
package cn.oa.android.app.register;

class VerificationActivity2$DisapearThread implements Runnable {
    final VerificationActivity2 activity;
    VerificationActivity2$DisapearThread(VerificationActivity2 activity) {
        super();
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.expectedCode = "";
    }
}
