/*
 * Stores a background task's AjaxParams through TaskSqlite and reads it back. Values holding &, =,
 * a newline and % must return unchanged, and the whole form's toString must match, so the stored
 * text keeps keys and values apart.
 */
package cn.oa.android.api.types;

import static org.junit.Assert.assertEquals;

import cn.oa.android.app.background.TaskSqlite;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackTaskInfoTest {

	/** TaskSqlite keeps a background task's form as its text, and the upload sends what comes back. */
	@Test
	public void aTasksFormComesBackFromTheTaskStore() {
		AjaxParams params = new AjaxParams();
		params.put("title", "周报 & 计划=1");
		params.put("content", "第一行\n第二行 100%");
		params.put("userno", "1");
		TaskSqlite store = TaskSqlite.getInstance(RuntimeEnvironment.getApplication());
		store.insertTask(new BackTaskInfo(3, params, "周报"), 1, 1001);

		// Read back with queryTasks(1), the same first number that insertTask was given.
		AjaxParams back = store.queryTasks(1).get(0).getAjaxParmas();
		assertEquals("周报 & 计划=1", back.a("title"));
		assertEquals("第一行\n第二行 100%", back.a("content"));
		// Comparing toString checks that all three entries survive, not just the two read singly.
		assertEquals(params.toString(), back.toString());
	}
}
