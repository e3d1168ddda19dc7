package cn.oa.android.app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.Wait;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

/**
 * A submission made while the enterprise's server can't be reached waits in the background queue; the module's list
 * shows it in front of the server's rows.
 */
public final class Offline {

	private Offline() {
	}

	/** Makes the enterprise's server unreachable (its api at a closed port); returns the api to bring it back. */
	public static String cutOff() {
		MainApp app = Session.app();
		String api = app.getEnterpriseInfo().api;
		try (ServerSocket closed = new ServerSocket(0)) {
			app.getEnterpriseInfo().api = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		app.updateApiUrl(app.getEnterpriseInfo().api);
		return api;
	}

	/** Runs the submit with the server unreachable, waits for the queue to fail it, then brings the server back. */
	public static void submit(Runnable submit) {
		MainApp app = Session.app();
		String api = cutOff();
		submit.run();
		TaskManager queue = TaskService.getDownloadManager(app, app);
		Wait.waitFor(() -> queue.getTaskCount() == 1 && queue.getTasks().get(0).getStatus() == TaskManager.STATUS_FAILED);
		bringBack(api);
	}

	/** Makes the enterprise's server reachable again at the api that cutOff returned. */
	public static void bringBack(String api) {
		MainApp app = Session.app();
		app.getEnterpriseInfo().api = api;
		app.updateApiUrl(api);
	}

	/** The list's first row (after its header) is the waiting one: drawn with its title and no time; a tap opens 后台任务. */
	public static void waitingRowOpensBackgroundTasks(ListView list, String title, int timeId) {
		Wait.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
				&& list.getAdapter().getItem(1) instanceof ListInfo);
		ListAdapter adapter = list.getAdapter();
		ListInfo item = (ListInfo) adapter.getItem(1);
		assertTrue(item.getIsTask());
		assertTrue(item.getTitle(), item.getTitle().contains(title));
		View row = adapter.getView(1, null, list);
		assertEquals("", ((TextView) row.findViewById(timeId)).getText().toString());
		list.performItemClick(row, 1, adapter.getItemId(1));
		Session.nextStarted(BackTaskActivity.class);
	}
}
