/*
 * Shows a form for sending a text message to the number passed in the launching intent's "mobile"
 * extra. On send, sentSmsClick checks the number with isMobileNo and that the text is not empty,
 * then splits the text with SmsManager, sends each part and records it in the system's
 * sent-messages provider. A one-shot receiver on the application context reports the sent result
 * as a toast after the screen has closed. Analytics calls run on create, resume and pause on API
 * levels above 7.
 */
package cn.oa.android.app.colleague;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SentSmsActivity extends BaseActivity {
	private Button sendButton;
	NewItemView mobileInput;
	EditText contentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 if (Build.VERSION.SDK_INT>7)
			 MobileProbe.onCreate(this);
		// Both must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.external_sent_sms_layout);
		((LinearLayout) this.findViewById(R.id.head_shadow))
				.setBackgroundColor(getResources().getColor(Skin.headShadowColor));
		DetailHeadView head = (DetailHeadView) this
				.findViewById(R.id.detail_header_view);
		head.setRightText("发短信");
		head.hideCommentLayout();
		
		 mobileInput = (NewItemView) findViewById(R.id.sentmsg_mobile);
		 mobileInput.setContentText(this.getIntent().getStringExtra("mobile"));
		 contentInput = (EditText) findViewById(R.id.sentmsg_content);
		 this.sendButton = ((Button) findViewById(R.id.sent_button));
		 this.sendButton.setOnClickListener(new sentSmsClick(this));
	}
	@Override
	protected void onResume() {
		super.onResume();
		 if (Build.VERSION.SDK_INT>7)
			 MobileProbe.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		 if (Build.VERSION.SDK_INT>7)
			 MobileProbe.onPause(this);
	}

	// 11位纯数字，以13、15、18或17开头
	private static boolean isMobileNo(String mobile) {
		// Null is rejected first; the digit pattern also rejects an empty string, so an 11-digit
		// value starting with 19 fails only on the prefix check.
		return mobile != null && mobile.matches("[0-9]+") && mobile.length() == 11
				&& (mobile.startsWith("13") || mobile.startsWith("15")
						|| mobile.startsWith("18") || mobile.startsWith("17"));
	}

	public static class sentSmsClick implements View.OnClickListener {
		final SentSmsActivity activity;

		public sentSmsClick(SentSmsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String mobile = this.activity.mobileInput.getContentText();
			String content = this.activity.contentInput.getText().toString();
			boolean isMobile = isMobileNo(mobile);
			// The number is checked before the content, so only one problem is toasted per tap.
			if (TextUtils.isEmpty(mobile) || !isMobile) {
				Toast.makeText(this.activity, R.string.person_moblie_notice,
						Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this.activity, "短信内容不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					SmsManager smsManager = SmsManager.getDefault();
					// Both PendingIntents use request code 0 but carry different actions, so the
					// system keeps them apart; each receiver below listens for one of these
					// actions.
					Intent sentIntent = new Intent("SENT_SMS_ACTION");
					PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0,
							sentIntent, 0);
					Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
					PendingIntent deliverPI = PendingIntent.getBroadcast(activity,
							0, deliverIntent, 0);
					// Registered on the application context so it still runs after finish() closes
					// this screen. It unregisters on its first broadcast, so for a message sent in
					// several parts only the first part's result is shown.
					activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
						public void onReceive(Context context, Intent intent) {
							activity.getApplicationContext().unregisterReceiver(this);
							switch (getResultCode()) {
							case Activity.RESULT_OK:
								Toast.makeText(activity.getBaseContext(), "发送成功",
										Toast.LENGTH_SHORT).show();
								break;
							case SmsManager.RESULT_ERROR_NULL_PDU:
								Toast.makeText(activity.getBaseContext(), "发送失败",
										Toast.LENGTH_SHORT).show();
								break;
							case SmsManager.RESULT_ERROR_RADIO_OFF:
								Toast.makeText(activity.getBaseContext(), "发送失败",
										Toast.LENGTH_SHORT).show();
								break;
							case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
								Toast.makeText(activity.getBaseContext(), "发送失败",
										Toast.LENGTH_SHORT).show();
							default:
								break;
							}
						}
					}, new IntentFilter("SENT_SMS_ACTION"));
					// Only unregisters itself when the first delivery report arrives; delivery
					// shows no message.
					activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
						public void onReceive(Context context, Intent intent) {
							activity.getApplicationContext().unregisterReceiver(this);
						}
					}, new IntentFilter("DELIVERED_SMS_ACTION"));
					if (mobile != null && !mobile.equals("")) {
						// divideMessage splits text longer than one SMS into parts; each part is
						// sent and stored as its own message.
						List<String> texts = smsManager.divideMessage(content);
						for (String text : texts) {
							smsManager.sendTextMessage(mobile, null, text,
									sentPI, deliverPI);
							// A failed write to the sent-messages provider is only printed and
							// does not stop the remaining parts from being sent.
							try {
								// getTimeInMillis counts milliseconds since the epoch, so the
								// locale does not change the stored date.
								Calendar cal = Calendar.getInstance(Locale.CHINA);
								Long date = cal.getTimeInMillis();

								ContentValues values = new ContentValues();
								values.put("address", mobile);
								values.put("body", text);
								values.put("date", date);
								this.activity.getContentResolver().insert(
										Uri.parse("content://sms/sent"), values);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Shown once every part has been handed to SmsManager, before any sent
						// broadcast arrives; the sent receiver reports the result. The screen
						// closes right after.
						Toast.makeText(this.activity, "正在发送", Toast.LENGTH_SHORT)
								.show();
						this.activity.finish();
					}
				}
			}
		}
	}
}
