/*
 * End-to-end tests of 审批流程 against TestServer, switching between 李四 and 张三 by logging in again.
 * The static helpers carry a case through the screens: openCases opens the module from the home
 * tile, and tapForm picks a form from the catalogue in fragment 0. field reaches a form input by
 * its nameid, and list and shown give the MyCasesFragment of a tab. waitForRow polls that
 * fragment's caseList until a row with the abstract and status appears, and openRow opens its
 * detail. Results between screens are handed over with receiveResult, and background submissions
 * are awaited through the TaskService queue count.
 */
package cn.oa.android.app.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.background.Offline;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.process.ApproverActivity;
import cn.oa.android.app.process.ProcessSelectActivity;
import cn.oa.android.app.process.ShowProcessActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Applications through the 审批流程 tile: 李四 fills in and submits a form, 张三 approves it, 李四 sees the result; the
 * checks on the form and on the chosen form; the creator's actions on a case that waits.
 */
@RunWith(RobolectricTestRunner.class)
public class CasesTest {

	/**
	 * Logs in afresh and opens the main screen before reaching the cases module.
	 */
	static CasesActivity openCases(String account) {
		return openCases((MainActivity) Session.open(Session.login(account)));
	}

	/**
	 * Taking an already open main screen lets a test reach the module again without a new login,
	 * as the catalogue test does after cutting the server off.
	 */
	static CasesActivity openCases(MainActivity main) {
		Session.clickTile(Session.homeTiles(main), "审批流程");
		return Session.open(Session.nextStarted(CasesActivity.class));
	}

	/** Taps the form in the catalogue (tab 申请审批); the form is checked on the server before it opens. */
	static void tapForm(CasesActivity cases, String name) {
		FormListFragment forms = (FormListFragment) cases.getFragment(0);
		// The adapter exists only after the catalogue has loaded.
		Wait.waitFor(() -> forms.expandableAdapter != null);
		// Scans every group and child by name: a name that never matches clicks nothing, and a
		// name found twice is clicked twice. The group is expanded before the click because a
		// child's flat list position only exists while its group is open; the clicked view is
		// passed as null.
		for (int g = 0; g < forms.expandableAdapter.getGroupCount(); g++) {
			for (int c = 0; c < forms.expandableAdapter.getChildrenCount(g); c++) {
				if (name.equals(forms.expandableAdapter.getChildName(g, c))) {
					forms.expandableList.expandGroup(g);
					forms.expandableList.performItemClick(null, forms.expandableList
							.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
				}
			}
		}
	}

	static EditText field(NewCaseActivity form, String nameid) {
		// formValues maps a field's nameid to a map whose "content" entry is its input view; a
		// field not built as an EditText fails the cast.
		return (EditText) form.formValues.get(nameid).get("content");
	}

	static MyCasesFragment list(CasesActivity cases, int tab) {
		cases.selectTab(tab, 0);
		return shown(cases, tab);
	}

	static MyCasesFragment shown(CasesActivity cases, int tab) {
		// The tab's fragment may not be there right after selecting it, so this waits until
		// getFragment returns one.
		Wait.waitFor(() -> cases.getFragment(tab) != null);
		return (MyCasesFragment) cases.getFragment(tab);
	}

	static ListInfo waitForRow(MyCasesFragment list, String abstractText, int status) {
		ListInfo[] found = new ListInfo[1];
		// Rescans the whole caseList on each poll and keeps the last row where both the abstract
		// text and the status match; the one-element array carries it out of the lambda.
		Wait.waitFor(() -> {
			for (ListInfo info : list.caseList) {
				if (abstractText.equals(info.getmLabels()) && info.getStatus() == status) {
					found[0] = info;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** 李四 fills in an office supplies request and opens its process screen. */
	static ShowProcessActivity officeSuppliesProcess() {
		CasesActivity cases = openCases(TestServer.LISI);
		tapForm(cases, "办公用品申领");
		NewCaseActivity form = Session.open(Session.nextStarted(NewCaseActivity.class));
		form.abstractEdit.setText("领打印纸");
		field(form, "goods").setText("打印纸");
		field(form, "amount").setText("10");
		((DetailHeadView) form.findViewById(R.id.head)).getCommentLayout().performClick();
		// Submitting through the head view's comment layout opens the process screen for the
		// filled form.
		return Session.open(Session.nextStarted(ShowProcessActivity.class));
	}

	static CasesDetailActivity openRow(MyCasesFragment list, ListInfo row) {
		// The row's list position is its caseList index plus one, because the first position is
		// taken by the list header.
		list.listView.performItemClick(null, list.caseList.indexOf(row) + 1, 0);
		return Session.open(Session.nextStarted(CasesDetailActivity.class));
	}

	/** Clicks the view that shows the text, or the nearest of its parents that listens for clicks. */
	static void clickText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			// Climbs to the nearest ancestor with a click listener; if none has one, the climb
			// stops at the topmost view, and that view is clicked.
			while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			view.performClick();
		} else if (view instanceof ViewGroup) {
			// Recurses into every child, so each matching text in the tree gets clicked.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/**
	 * Fills 请假申请 and submits it (through submit) from its process screen to the first step's handler, 张三; the
	 * form's result then shows 我的申请.
	 */
	static void applyForLeave(CasesActivity cases, String abstractText, Consumer<Runnable> submit) {
		tapForm(cases, "请假申请");
		Intent formIntent = Session.nextStarted(NewCaseActivity.class);
		NewCaseActivity form = Session.open(formIntent);
		form.abstractEdit.setText(abstractText);
		field(form, "reason").setText("回家探亲");
		field(form, "days").setText("3");
		((DetailHeadView) form.findViewById(R.id.head)).getCommentLayout().performClick();

		// the form's one process goes to its first step's handler, 张三
		Intent processIntent = Session.nextStarted(ShowProcessActivity.class);
		ShowProcessActivity process = Session.open(processIntent);
		NewItemView approvers = (NewItemView) process.findViewById(R.id.userNosTv);
		// Waits until the handler field shows 张三 before handing the click over.
		Wait.waitFor(() -> "张三".equals(approvers.getContentText()));
		// submit decides how the click runs: the first test clicks and waits for the queue to
		// empty, while the offline test wraps the click in Offline.submit.
		submit.accept(process.findViewById(R.id.positiveButton)::performClick);
		// The process screen finishes straight after the click, and the sending itself is awaited
		// through the background queue.
		assertTrue(process.isFinishing());
		// Result code 99 is handed to the form, which finishes on it, and then to the module.
		shadowOf(form).receiveResult(processIntent, 99, null);
		assertTrue(form.isFinishing());
		shadowOf(cases).receiveResult(formIntent, 99, null);
	}

	@Test
	public void formIsSubmittedApprovedAndTheApplicantSeesIt() {
		CasesActivity cases = openCases(TestServer.LISI);
		applyForLeave(cases, "春节回家", click -> {
			click.run();
			// An empty queue means the application has been posted.
			Wait.waitFor(() -> TaskService.getDownloadManager(Session.app(), Session.app()).getTaskCount() == 0);
		});
		// The new application shows in tab 1 with status 1.
		waitForRow(shown(cases, 1), "春节回家", 1);

		// 张三 finds it waiting for him, invites 王五 and approves it
		MyCasesFragment waiting = list(openCases(TestServer.ZHANGSAN), 2);
		CasesDetailActivity detail = openRow(waiting, waitForRow(waiting, "春节回家", 1));
		Button approve = (Button) detail.findViewById(R.id.case_waiting_bt);
		// Waits for the approve button to show before checking its label.
		Wait.waitFor(() -> approve.getVisibility() == View.VISIBLE);
		assertEquals("审批", approve.getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.case_action).getVisibility());
		detail.findViewById(R.id.case_action).performClick();
		// 邀审 in the more-popup opens the step dialog, whose message row starts the colleague
		// picker.
		clickText(detail.morePopup.getContentView(), "邀审");
		detail.stepDialog.findViewById(R.id.case_step_message).performClick();
		Intent pick = Session.nextStarted(ColleagueBaseActivity.class);
		// Hands back code 100 with the executives and usernostr extras, choosing 王五 as the picker
		// would.
		shadowOf(detail).receiveResult(pick, 100,
				new Intent().putExtra("executives", "王五").putExtra("usernostr", String.valueOf(TestServer.WANGWU_NO)));
		detail.stepDialog.findViewById(R.id.case_step_positive).performClick();
		Wait.waitFor(() -> "邀审成功!".equals(ShadowToast.getTextOfLatestToast()));

		// Approving opens ApproverActivity; submitting its opinion through the head view finishes
		// it.
		approve.performClick();
		ApproverActivity approver = Session.open(Session.nextStarted(ApproverActivity.class));
		((EditText) approver.findViewById(R.id.opinion)).setText("注意安全");
		((DetailHeadView) approver.findViewById(R.id.head_view)).getCommentLayout().performClick();
		Wait.waitFor(approver::isFinishing);

		// 李四 sees it passed, with 张三's opinion
		MyCasesFragment mine = list(openCases(TestServer.LISI), 1);
		// After the approval, the row is awaited with status 4.
		detail = openRow(mine, waitForRow(mine, "春节回家", 4));
		Session.waitForText(detail, "该审批已通过");
		assertTrue(Session.shownText(detail).contains("注意安全"));
	}

	@Test
	public void formQueuedWhileTheServerIsUnreachableIsListedFirstUnderMyApplications() {
		CasesActivity cases = openCases(TestServer.LISI);
		// Offline::submit serves as the submit step, so the process screen's click runs with the
		// server unreachable and the queued task fails.
		applyForLeave(cases, "离线请假", Offline::submit);
		// The failed application is read from tab 1's list: its title contains 请假申请, and its
		// R.id.time view is empty.
		Offline.waitingRowOpensBackgroundTasks(shown(cases, 1).listView, "请假申请", R.id.time);
	}

	@Test
	public void catalogueOpenedOnceStillListsItsFormsWhenTheServerCantBeReached() {
		MainActivity main = Session.open(Session.login(TestServer.LISI));
		// The first open, with the server reachable, loads the catalogue.
		FormListFragment online = (FormListFragment) openCases(main).getFragment(0);
		Wait.waitFor(() -> online.expandableAdapter != null);

		// Only the app's api is redirected here; the stored login is updated on the next line.
		Offline.cutOff();
		// the screens opened next read the api from the stored login
		LoginConfig.setUser(main, Session.<MainApp>app().getUserInfo());
		FormListFragment forms = (FormListFragment) openCases(main).getFragment(0);
		Wait.waitFor(() -> forms.expandableAdapter != null);
		// With the server cut off, the catalogue still has as many groups as the online one, and
		// its empty view stays hidden.
		assertEquals(online.expandableAdapter.getGroupCount(), forms.expandableAdapter.getGroupCount());
		assertEquals(View.GONE, forms.emptyView.getVisibility());
	}

	@Test
	public void requiredFieldLeftEmptyKeepsTheForm() {
		CasesActivity cases = openCases(TestServer.LISI);
		tapForm(cases, "请假申请");
		NewCaseActivity form = Session.open(Session.nextStarted(NewCaseActivity.class));
		// Only days is filled in; reason is left empty.
		field(form, "days").setText("2");
		((DetailHeadView) form.findViewById(R.id.head)).getCommentLayout().performClick();
		assertEquals("请填写请假事由", ShadowToast.getTextOfLatestToast());
		// The form stays open after the toast.
		assertFalse(form.isFinishing());
	}

	@Test
	public void stoppedFormDoesNotOpen() {
		CasesActivity cases = openCases(TestServer.LISI);
		tapForm(cases, "旧版报销单");
		Session.waitForText(cases, "该表单已停用,请联系管理员");
		Intent next;
		// Drains every activity started so far and checks that none of them is the form.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertFalse(next.getComponent().getClassName().equals(NewCaseActivity.class.getName()));
		}
	}

	@Test
	public void applicantHastensRevokesEditsAndDeletes() {
		CasesActivity cases = openCases(TestServer.LISI);
		MyCasesFragment mine = list(cases, 1);
		// 李四 already has a pending 休年假 case on the server, listed with status 1.
		CasesDetailActivity detail = openRow(mine, waitForRow(mine, "休年假", 1));
		Wait.waitFor(() -> detail.findViewById(R.id.case_action).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.case_action).performClick();
		// 催办 in the more-popup reports success through a toast.
		clickText(detail.morePopup.getContentView(), "催办");
		Wait.waitFor(() -> "催办成功".equals(ShadowToast.getTextOfLatestToast()));

		// The popup still belongs to the same detail screen, so 撤销 is clicked from it after 催办.
		clickText(detail.morePopup.getContentView(), "撤销");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(detail::isFinishing);
		// Revoking finishes the detail screen with result code 101.
		assertEquals(101, shadowOf(detail).getResultCode());

		// Tab 1 is selected again and awaited until the case reads status 5.
		CasesDetailActivity revoked = openRow(mine, waitForRow(list(cases, 1), "休年假", 5));
		Session.waitForText(revoked, "该审批已撤销");
		revoked.findViewById(R.id.case_action).performClick();
		clickText(revoked.morePopup.getContentView(), "编辑");
		NewCaseActivity edit = Session.open(Session.nextStarted(NewCaseActivity.class));
		// The edit form fills its fields from the case asynchronously, so this waits until reason
		// exists.
		Wait.waitFor(() -> edit.formValues.containsKey("reason"));
		assertEquals("休年假", field(edit, "reason").getText().toString());
		field(edit, "reason").setText("休年假三天");
		((DetailHeadView) edit.findViewById(R.id.head)).getCommentLayout().performClick();
		ShowProcessActivity process = Session.open(Session.nextStarted(ShowProcessActivity.class));
		Wait.waitFor(() -> "张三".equals(((NewItemView) process.findViewById(R.id.userNosTv)).getContentText()));
		process.findViewById(R.id.positiveButton).performClick();
		// The resubmission goes through the background queue, which has to empty first.
		Wait.waitFor(() -> TaskService.getDownloadManager(Session.app(), Session.app()).getTaskCount() == 0);
		CasesDetailActivity sent = openRow(mine, waitForRow(list(cases, 1), "休年假", 1));
		Session.waitForText(sent, "休年假三天");
		// The resubmitted row keeps the revoked case's caseId, so editing resends the same case
		// rather than creating another.
		assertEquals(revoked.caseId, sent.caseId);

		// The revoked detail screen is still open; 删除 is taken from its popup and confirmed.
		clickText(revoked.morePopup.getContentView(), "删除");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(revoked::isFinishing);
		assertEquals(99, shadowOf(revoked).getResultCode());
	}

	@Test
	public void tableOfACaseIsShown() {
		CasesActivity cases = openCases(TestServer.LISI);
		MyCasesFragment mine = list(cases, 1);
		CasesDetailActivity detail = openRow(mine, waitForRow(mine, "采购打印纸", 4));
		// The 表格 label appears once the case detail has loaded.
		Session.waitForText(detail, "表格");
		// Clicking the table's name, or its nearest clickable parent, opens TableDetailActivity.
		clickText(detail.findViewById(R.id.detail_layout), "采购清单");
		TableDetailActivity table = Session.open(Session.nextStarted(TableDetailActivity.class));
		// Waits for the table's contents to load before checking them.
		Wait.waitFor(() -> table.contents != null);
		assertTrue(table.contents.contains("打印纸"));
		assertNotNull(table.webView);
	}

	@Test
	public void roleDepartmentThatFailedToOpenOpensOnTheNextTap() {
		ShowProcessActivity process = officeSuppliesProcess();
		// The copy field opens a department list that first shows a single entry.
		process.findViewById(R.id.processCopyTv).performClick();
		ProcessSelectActivity roles = Session.open(Session.nextStarted(ProcessSelectActivity.class));
		ListView list = (ListView) roles.findViewById(R.id.department_listview);
		Wait.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// With the server cut off, tapping the department fails; the wait ends when the latest
		// dialog is no longer showing.
		String api = Offline.cutOff();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Wait.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Offline.bringBack(api);
		// After the api is restored, the same row is tapped again, and this time it opens.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// 总经理办公室 opens on 市场部 and its roles 总经理 and 行政助理
		Wait.waitFor(() -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void freeProcessWithPickedDepartmentHandlerAndSignature() {
		// the free process: the applicant names the next step and its handlers
		ShowProcessActivity process = officeSuppliesProcess();
		// The free process's step is already named 审批 before anything is picked.
		assertEquals("审批", ((NewItemView) process.findViewById(R.id.stepTv)).getContentText());
		process.findViewById(R.id.approverTv).performClick();
		Intent departmentIntent = Session.nextStarted(ProcessSelectActivity.class);
		ProcessSelectActivity departments = Session.open(departmentIntent);
		// The view and its adapter are looked up anew on each poll until the list has rows.
		Wait.waitFor(() -> {
			ListView list = (ListView) departments.findViewById(R.id.department_listview);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
		});
		ListView list = (ListView) departments.findViewById(R.id.department_listview);
		// Ticks the first department's box on a freshly made row view, then confirms the choice.
		list.getAdapter().getView(0, null, list).findViewById(R.id.department_check).performClick();
		departments.findViewById(R.id.confirm_button).performClick();
		// The picker's result code and intent go back to the process screen, which then shows
		// 总经理办公室.
		shadowOf(process).receiveResult(departmentIntent, shadowOf(departments).getResultCode(),
				shadowOf(departments).getResultIntent());
		assertEquals("总经理办公室", ((NewItemView) process.findViewById(R.id.approverTv)).getContentText());
		process.findViewById(R.id.userNosTv).performClick();
		// The handler picker answers with code 100, choosing 张三.
		shadowOf(process).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100,
				new Intent().putExtra("executives", "张三").putExtra("usernostr", String.valueOf(TestServer.ZHANGSAN_NO)));

		// signed and confirmed: the signature goes up with the application
		process.findViewById(R.id.signatureButton).performClick();
		Intent signIntent = Session.nextStarted(SignActivity.class);
		SignActivity sign = Session.open(signIntent);
		// All three events share one down time; the stroke runs from (20, 20) to (120, 60) over
		// 100 ms.
		long t = SystemClock.uptimeMillis();
		sign.signView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		sign.signView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
		sign.signView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 60, 0));
		sign.findViewById(R.id.btnSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
		// the saved signature is as wide as the screen
		assertEquals(sign.getResources().getDisplayMetrics().widthPixels,
				BitmapFactory.decodeFile(shadowOf(sign).getResultIntent().getStringExtra("path")).getWidth());
		// Returning the signature's path with RESULT_OK finishes the process screen and sends the
		// application through the queue.
		shadowOf(process).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
		assertTrue(process.isFinishing());
		Wait.waitFor(() -> TaskService.getDownloadManager(Session.app(), Session.app()).getTaskCount() == 0);

		MyCasesFragment waiting = list(openCases(TestServer.ZHANGSAN), 2);
		CasesDetailActivity detail = openRow(waiting, waitForRow(waiting, "领打印纸", 1));
		// caseInfo stays null until the case detail has loaded.
		Wait.waitFor(() -> detail.caseInfo != null);
		// The process text must carry a signaturepath whose value is a number without a leading
		// zero, which shows the signature was stored with the application.
		assertTrue(detail.caseInfo.getProcess(), detail.caseInfo.getProcess().matches(".*\"signaturepath\":\"[1-9][0-9]*\".*"));
		Button approve = (Button) detail.findViewById(R.id.case_waiting_bt);
		// The approve button's label reads 审批 once the waiting case has loaded for 张三.
		Wait.waitFor(() -> "审批".equals(approve.getText().toString()));
	}
}
