// Stands in for afinal's net.tsz.afinal.core.AsyncTask: hands the work to android.os.AsyncTask, under the plain and the obfuscated names the code calls.
package net.tsz.afinal.core;

/**
 * Forwards every callback of a wrapped android.os.AsyncTask; a(), a(Result), c() and e() run the
 * named hooks, doInBackground gives null unless a(Params...) is overridden, and execute always
 * uses THREAD_POOL_EXECUTOR.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private final Task task = new Task();

	private class Task extends android.os.AsyncTask<Params, Progress, Result> {
		@Override
		protected void onPreExecute() {
			AsyncTask.this.onPreExecute();
		}

		@Override
		protected Result doInBackground(Params... params) {
			return AsyncTask.this.doInBackground(params);
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			AsyncTask.this.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Result result) {
			AsyncTask.this.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			AsyncTask.this.onCancelled();
		}

		void publish(Progress... values) {
			publishProgress(values);
		}
	}

	/** doInBackground, also overridden as a(Params...). */
	protected Result doInBackground(Params... params) {
		return a(params);
	}

	protected Result a(Params... params) {
		return null;
	}

	/** onPreExecute, also overridden as a(). */
	protected void onPreExecute() {
		a();
	}

	protected void a() {
	}

	/** onPostExecute, also overridden as a(Result). */
	protected void onPostExecute(Result result) {
		a(result);
	}

	protected void a(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public AsyncTask<Params, Progress, Result> execute(Params... params) {
		task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params);
		return this;
	}

	/** execute */
	public AsyncTask<Params, Progress, Result> c(Params... params) {
		return execute(params);
	}

	protected void publishProgress(Progress... values) {
		task.publish(values);
	}

	public Status getStatus() {
		return Status.valueOf(task.getStatus().name());
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return task.cancel(mayInterruptIfRunning);
	}

	/** cancel */
	public boolean e() {
		return cancel(true);
	}

	public boolean isCancelled() {
		return task.isCancelled();
	}
}
