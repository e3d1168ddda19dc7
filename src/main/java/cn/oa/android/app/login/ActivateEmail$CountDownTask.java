/*
 * Runs the resend countdown on the activation screen's send button. onPreExecute switches its
 * background and removes its listener so it cannot be pressed, countDown publishes the seconds
 * left from the background thread, and onProgressUpdate shows them on the button. When the count
 * reaches zero or the task is cancelled, the button gets its done background, the resend text and
 * a new click listener.
 */
package cn.oa.android.app.login;

import net.tsz.afinal.core.AsyncTask;
import cn.oa.android.app.R;

class ActivateEmail$CountDownTask extends AsyncTask {
    final ActivateEmail activity;
    /**
     * Because the count lives in the instance, each task object counts down once, and
     * SentEmailTask makes a fresh one for every send.
     */
    private int secondsLeft = 60;

    @Override
    protected final Object doInBackground(Object ... params) {
        return countDown();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        this.activity.sendButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.countdown_button_done));
        this.activity.sendButton.setText(R.string.resend_email);
        this.activity.sendButton.setOnClickListener(new ActivateEmail$ActivateOnClickListener(this.activity));
    }

    @Override
    protected final void onProgressUpdate(Object ... values) {
        // publishProgress receives an Integer[] as its whole varargs array, so this cast holds.
        Integer[] progress = (Integer[]) values;
        super.onProgressUpdate(progress);
        this.activity.sendButton.setText(progress[0] + "s 后重新发送");
    }

    ActivateEmail$CountDownTask(ActivateEmail activation) {
        this.activity = activation;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.sendButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.countdown_button));
        this.activity.sendButton.setOnClickListener(null);
    }

    // Publishes the remaining seconds once per second until zero
    private Integer countDown() {
        // Starting from 60 this publishes 61 values, 60 down to 0, sleeping about a second between
        // them, so it ends after roughly a minute; an interrupted sleep still counts down.
        do {
            publishProgress(new Integer[]{this.secondsLeft});
            if (this.secondsLeft <= 0) {
                return null;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.secondsLeft--;
        } while (true);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        this.activity.sendButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.countdown_button_done));
        this.activity.sendButton.setText(R.string.resend_email);
        this.activity.sendButton.setOnClickListener(new ActivateEmail$ActivateOnClickListener(this.activity));
    }
}
