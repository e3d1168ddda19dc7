/*
 * Tests the SMS module for the ZHANGSAN account against TestServer: a stored message is opened
 * from the list, sent through the phone's SmsManager after a confirm dialog, reopened to show the
 * server's sent state, then deleted. openRow waits for the list to hold the expected count, opens
 * the row's detail and keeps the detail's intent in detailIntent, which the test later hands back
 * to the module with the detail's result code.
 */
package cn.oa.android.app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
	/**
	 * Last detail intent started by openRow, kept so a result for it can be returned to the
	 * module.
	 */
	private static Intent detailIntent;

	private static SmsTabActivity openModule() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN));
		Session.clickTile(Session.homeTiles(main), "短信");
		return Session.open(Session.nextStarted(SmsTabActivity.class));
	}

	private static SmsDetailActivity openRow(SmsTabActivity module, int count, int row) {
		// Waiting for an exact count keeps the list from being read before it has loaded or before
		// a delete shows in it.
		Wait.waitFor(() -> module.getFragment(0) != null && ((SmsListFragment) module.getFragment(0)).smsList.size() == count);
		SmsListFragment list = (SmsListFragment) module.getFragment(0);
		// row 0 of the list is its header
		list.listView.performItemClick(null, row + 1, row + 1);
		detailIntent = Session.nextStarted(SmsDetailActivity.class);
		SmsDetailActivity detail = Session.open(detailIntent);
		Wait.waitFor(() -> detail.smsInfo != null);
		return detail;
	}

	@Test
	public void smsIsSentFromThePhoneToEachRecipientAndDeleted() {
		// Robolectric's TelephonyManager shadow is set to the ready SIM state before the module
		// opens.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		SmsTabActivity module = openModule();
		SmsDetailActivity detail = openRow(module, 2, 0);
		assertTrue(detail.contentView.getText().toString().contains("季度总结会"));
		assertEquals("收件人2人  共2条短信", detail.recipientsView.getText().toString());

		detail.sendButton.performClick();
		detail.sendConfirmDialog.findViewById(R.id.sms_detail_send_dialog_ok).performClick();
		// resultDialog is set after sending; the shadow SmsManager's last multipart send then
		// holds the destination of the last recipient sent to.
		Wait.waitFor(() -> detail.resultDialog != null);
		assertEquals("13800000003",
				shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// the server has it as sent now
		SmsDetailActivity sent = openRow(module, 2, 0);
		assertTrue(sent.sendTimeView.getText().toString().endsWith("已发送"));

		((DetailHeadView) sent.findViewById(R.id.details_head)).getCommentLayout().performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(sent::isFinishing);
		// The detail finishes with result code 911; that code is handed to the module with the
		// stored intent, and the list is then polled until it holds one message.
		assertEquals(911, shadowOf(sent).getResultCode());
		shadowOf(module).receiveResult(detailIntent, 911, null);
		Wait.waitFor(() -> ((SmsListFragment) module.getFragment(0)).smsList.size() == 1);
	}
}
