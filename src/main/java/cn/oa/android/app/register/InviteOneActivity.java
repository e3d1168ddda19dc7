/*
 * Collects a colleague's name and phone number and invites them through two chained background
 * tasks. A click with both fields filled disables the button and starts PostContactTask, which
 * shows the shared progress dialog and asks the API for the phone's status. Only a status outside
 * the refusal cases starts InviteTask, which calls the join API and reports the outcome. Both
 * tasks reach into the activity's package-visible fields, so the dialog that PostContactTask
 * creates is the one InviteTask dismisses. The button stays disabled until one of the tasks
 * reaches a final outcome.
 */
package cn.oa.android.app.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.util.HashMap;

public class InviteOneActivity extends BaseActivity {

	private DetailHeadView headView;
	EditText nameEdit;
	EditText phoneEdit;
	Button inviteButton;
	/**
	 * Created lazily by the first PostContactTask and reused by later invites; InviteTask only
	 * dismisses it, so it relies on PostContactTask having run first.
	 */
	ProgressDialog inviteProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The analytics probe calls in onCreate, onResume and onPause share this guard, so on API
		// level 7 or below none of them run.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}

		setContentView(R.layout.invite_one_activity);

		LinearLayout BgLayout = (LinearLayout) findViewById(R.id.APP_BACKGROUD_LAYOUT);
		BgLayout.setBackgroundDrawable(Skin.backgroundDrawable);

		headView = (DetailHeadView) this.findViewById(R.id.DETAIL_HEAD_VIEW);
		headView.setRightText("手动邀请");
		headView.hideCommentLayout();

		nameEdit = (EditText) findViewById(R.id.NAME_EDIT);
		phoneEdit = (EditText) findViewById(R.id.PHONE_EDIT);

		inviteButton = (Button) findViewById(R.id.INVITE_BUTTON);
		inviteButton.setBackgroundResource(R.drawable.button_search);
		// Only swaps the pressed and normal backgrounds; returning false leaves the event
		// unconsumed, so the click listener below still fires.
		inviteButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_UP) {
					inviteButton.setBackgroundResource(R.drawable.button_search);
				} else if (action == MotionEvent.ACTION_DOWN) {
					inviteButton
							.setBackgroundResource(R.drawable.button_search_pressed);
				}
				return false;
			}
		});
		inviteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString();
				String phone = phoneEdit.getText().toString();
				// Name is checked before phone, so with both empty only the name prompt appears;
				// there is no trim, so whitespace-only input passes as filled.
				if (name.equals("")) {
					Toast.makeText(InviteOneActivity.this, "请输入同事姓名", Toast.LENGTH_SHORT).show();
				} else if (phone.equals("")) {
					Toast.makeText(InviteOneActivity.this, "请输入同事的手机号码", Toast.LENGTH_SHORT).show();
				} else {
					// Disabled before the task starts so a second tap cannot launch a parallel
					// check; the tasks turn it back on when they finish.
					inviteButton.setEnabled(false);
					(new PostContactTask(InviteOneActivity.this, name, phone))
							.execute();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}


    /**
     * Checks the phone's status first and hands off to InviteTask only on an acceptable status; it
     * never sends the invitation itself.
     */
    static class PostContactTask extends AsyncTask<Void, Void, HashMap<String, String>> {

        private String name;
        private String phone;

        final InviteOneActivity activity;

        public PostContactTask(InviteOneActivity activity, String name,
                String phone) {
            this.activity = activity;
            this.name = name;
            this.phone = phone;
        }

        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            return checkContact();
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);

            if (result != null) {
                // The map from checkPhones is keyed by phone number, so the lookup uses the same
                // string that was sent; a missing key is treated like a refused number.
                String status = result.get(phone);
                activity.inviteButton.setEnabled(true);
                if (status == null || status.equals("unlegal")) {
                    try {
                        // dismiss throws IllegalArgumentException when the dialog's window is no
                        // longer attached, for example after the activity is gone; it is swallowed
                        // so the toast still shows.
                        activity.inviteProgress.dismiss();
                    } catch (IllegalArgumentException e) {

                    }
                    Toast.makeText(activity, "该号码不是套餐用户，不能邀请", Toast.LENGTH_SHORT)
                            .show();
                } else if (status.equals("isjoined")) {
                    try {
                        activity.inviteProgress.dismiss();
                    } catch (IllegalArgumentException e) {

                    }
                    Toast.makeText(activity, "该号码已经加入了公司", Toast.LENGTH_SHORT)
                            .show();
                } else if (status.equals("isinvited")) {
                    try {
                        activity.inviteProgress.dismiss();
                    } catch (IllegalArgumentException e) {

                    }
                    Toast.makeText(activity, "该号码已经邀请过了", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Any other status continues the chain: the button goes back to disabled, the
                    // dialog stays up for InviteTask to dismiss, and the invite message is empty.
                    activity.inviteButton.setEnabled(false);
                    (new InviteTask(activity, name, phone, "")).execute();
                }

            } else {
                // A null result means checkContact caught an error; no toast is shown, only the
                // dialog and button are reset.
                try {
                    activity.inviteProgress.dismiss();
                } catch (IllegalArgumentException e) {

                }
                activity.inviteButton.setEnabled(true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is built once and kept on the activity; being cancelable, back closes it,
            // but nothing cancels the running task.
            if (activity.inviteProgress == null) {
                ProgressDialog progressDialog = new ProgressDialog(
                        activity);
                progressDialog.setMessage("请稍候");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                activity.inviteProgress = progressDialog;
            }
            activity.inviteProgress.show();
        }

        /**
         * Returns null on any API or IO failure. onPostExecute then dismisses the dialog and
         * re-enables the button.
         */
        private HashMap<String, String> checkContact() {
            MainApp app = (MainApp) activity.getApplication();
            ApiClient apiCilent = app.getApiClient();
            try {
                // Sends the current user and enterprise numbers with the single phone;
                // onPostExecute looks up the returned map by that same phone.
                return apiCilent.checkPhones(app.getUserNo(),
                        app.getEnterpriseNo(), phone);
            } catch (ApiError e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Sends the invitation and shows the outcome; errorMessage carries the caught exception's
     * message from the background thread to onPostExecute.
     */
    static class InviteTask extends AsyncTask<Object, Void, Object> {

        private String name;
        private String phone;
        private String message;
        private String errorMessage;

        final InviteOneActivity activity;

        public InviteTask(InviteOneActivity activity, String name, String phone,
                String message) {
            this.activity = activity;
            this.name = name;
            this.phone = phone;
            this.message = message;
        }

        private ResultInfo doInvite() {
            MainApp app = (MainApp) activity.getApplication();
            ApiClient apiCilent = app.getApiClient();
            try {
                // The inviter's email comes from the app's user info; an ApiError, ApiException or
                // IOException is recorded in errorMessage and turns into a null result.
                return apiCilent.helpJoin(app.getUserNo(),
                        app.getEnterpriseNo(), app.getUserInfo().getEmail(), name,
                        phone, message);
            } catch (ApiError e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            } catch (ApiException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object... args) {
            return doInvite();
        }

        @Override
        protected void onPostExecute(Object result) {
            // The cast follows from the Object type parameters; doInvite returns either a
            // ResultInfo or null.
            ResultInfo resultInfo = (ResultInfo) result;
            super.onPostExecute(resultInfo);
            try {
                // Dismissed first in every case because this task is the last step of the chain.
                activity.inviteProgress.dismiss();
            } catch (IllegalArgumentException e) {

            }
            if (resultInfo == null) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                activity.inviteButton.setEnabled(true);
            } else {
                if (resultInfo.isError()) {
                    // A server error whose message equals this exact text opens
                    // SetDefaultPwdActivity with the name and phone under request code 99; any
                    // other error message is shown as a toast.
                    if (resultInfo.getMessage().equals("请设置初始密码")) {
                        Intent intent = new Intent(activity,
                                SetDefaultPwdActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("phone", phone);
                        activity.startActivityForResult(intent, 99);
                    } else {
                        Toast.makeText(activity, resultInfo.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(activity, "邀请成功", Toast.LENGTH_SHORT).show();
                }
                // The button is also re-enabled when a ResultInfo came back.
                activity.inviteButton.setEnabled(true);
            }
        }

    }
}
