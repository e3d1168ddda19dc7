/*
 * Shows one colleague's profile. The cached record from the local colleague store is drawn at once
 * in onCreate. A background LoadTask then fetches the same user from the server, writes the parsed
 * result back into the store and redraws the fields. The user field holds whichever record was
 * shown last, and the call, SMS and internal-mail buttons read it, so until the refresh lands they
 * work from the cached data. Duty-roster callers add a duty phone line.
 */
package cn.oa.android.app.colleague;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.pms.SentPmsActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.HeadImageView;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 同事详情：传入 id（用户号），值班表另传 dutyphone、issign；可打电话、发短信、发内部邮件
 */
public class Colleague_detailActivity extends BaseActivity {
	/**
	 * User number from the "id" extra; used for the avatar URL, both lookups and the mail
	 * recipient.
	 */
	private int userNo;
	/**
	 * Last record passed to show; the click handlers read mobile and userName from here, so they
	 * use the server copy once LoadTask has finished.
	 */
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colleague_detail);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.hideCommentLayout();
		headView.setRightText("同事详情");
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt gives 0 when the "id" extra is missing.
		userNo = extras.getInt("id");
		// Only duty-roster callers put dutyphone; otherwise the duty line keeps the visibility the
		// layout gives it.
		if (extras.containsKey("dutyphone")) {
			TextView dutyView = (TextView) findViewById(R.id.duty);
			dutyView.setVisibility(View.VISIBLE);
			// issign defaults to an empty string, so without it the line ends in the number and
			// two spaces, e.g. "值班电话：123  ".
			dutyView.setText("值班电话：" + extras.getString("dutyphone") + "  " + extras.getString("issign", ""));
		}
		FinalBitmap.create(this).display(((HeadImageView) findViewById(R.id.avatar)).getImageView(),
				UserInfo.getAvatarUri(app.getApiUrl(), userNo));
		// The local copy is shown first so the screen fills without waiting for the network, and
		// this also sets user before any button can be tapped.
		show(new ColleagueService(this).getUserInfo(app.getUserNo(), userNo, app.getEnterpriseNo()));
		// Started after the cached display so a successful result replaces it.
		new LoadTask().execute();

		findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or null mobile makes the tap do nothing; ACTION_DIAL only opens the
				// dialer with the number filled in and does not place the call.
				if (!TextUtils.isEmpty(user.mobile)) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.mobile)));
				}
			}
		});
		findViewById(R.id.sms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mobile is passed as is here, unlike the call button, which checks it first.
				startActivity(new Intent(Colleague_detailActivity.this, SentSmsActivity.class).putExtra("mobile",
						user.mobile));
			}
		});
		findViewById(R.id.pms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the mail screen the colleague's name and user number.
				startActivity(new Intent(Colleague_detailActivity.this, SentPmsActivity.class)
						.putExtra("name", user.userName).putExtra("id", userNo));
			}
		});
	}

	/**
	 * Stores info as the current user before filling the six text fields; runs on the main thread,
	 * from onCreate and from onPostExecute.
	 */
	private void show(UserInfo info) {
		user = info;
		((TextView) findViewById(R.id.name)).setText(info.userName);
		((TextView) findViewById(R.id.department)).setText(info.department);
		((TextView) findViewById(R.id.position)).setText(info.position);
		((TextView) findViewById(R.id.mobile)).setText(info.mobile);
		((TextView) findViewById(R.id.email)).setText(info.email);
		((TextView) findViewById(R.id.signature)).setText(info.signature);
	}

	/**
	 * 从服务器取最新资料，存入本地同事录
	 */
	private class LoadTask extends AsyncTask<Object, Object, UserInfo> {
		@Override
		protected UserInfo doInBackground(Object... params) {
			try {
				// Asks the server for just this one user number.
				String json = app.getApiClient().getColleagues(app.getUserNo(), app.getEnterpriseNo(),
						String.valueOf(userNo));
				// parseInfo yields a map keyed by user number; the whole map is saved to the local
				// store, then the entry for userNo is returned, null if the server left it out.
				HashMap<Integer, UserInfo> users = UserParser.parseInfo(new JSONObject(json));
				new ColleagueService(Colleague_detailActivity.this).batchUpdateUsers(app.getUserNo(),
						app.getEnterpriseNo(), users);
				return users.get(userNo);
			} catch (Exception e) {
				// Any failure in the request, JSON parsing or store update ends in null, which
				// leaves the cached display as it was.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			// isFinishing keeps the result from touching views after the user has left the screen.
			if (result != null && !isFinishing()) {
				show(result);
			}
		}
	}
}
