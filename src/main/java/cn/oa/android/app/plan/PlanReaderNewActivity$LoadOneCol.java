/*
 * Background task that resolves a comma-separated list of unknown user ids through fetchUserInfos.
 * If the result is true, it rebuilds all four grid adapters on the UI thread.
 */
package cn.oa.android.app.plan;

import net.tsz.afinal.core.AsyncTask;

class PlanReaderNewActivity$LoadOneCol extends AsyncTask<Object, Void, Boolean> {
	
	final PlanReaderNewActivity activity;
	String userIdsCsv;
	
	public PlanReaderNewActivity$LoadOneCol(PlanReaderNewActivity activity, String ids) {
		this.activity = activity;
		this.userIdsCsv = ids;
	}

	@Override
	protected final Boolean doInBackground(Object... params) {
		Boolean isBatch = activity.fetchUserInfos(userIdsCsv);
		return isBatch;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Nothing is bound once the activity is finishing, because its grids are going away.
		if (activity.isFinishing()) {
			return;
		}
		if (result != null && result) {
			activity.bindAdapters();
		}
	}
}
