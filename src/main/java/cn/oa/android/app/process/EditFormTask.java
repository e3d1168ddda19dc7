/*
 * Background task whose work step returns null without doing anything.
 */
package cn.oa.android.app.process;

import android.os.AsyncTask;

public class EditFormTask extends AsyncTask<Object, Object, Boolean> {
	
	@Override
	protected Boolean doInBackground(Object... params) {
		return null;
	}
}
