/*
 * Lists pending invitations to join enterprises and lets the user answer each one. onCreate
 * attaches MessageAdapter, which reads the messages field, and starts LoadTask, which replaces
 * that field with the server's list and refreshes. Each row's buttons start an AnswerTask for that
 * row's message. On success the task removes the message from the same list and closes the screen
 * once none are left.
 */
package cn.oa.android.app.register;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.JoinMessageInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

import java.io.IOException;

/**
 * 加入企业的邀请：逐条同意或拒绝，返回登录界面后重新登录
 */
public class InviteMessageActivity extends BaseActivity {
	/**
	 * Starts empty so the adapter can show zero rows before loading. LoadTask swaps in a new group
	 * rather than adding to this one.
	 */
	private Group<JoinMessageInfo> messages = new Group<JoinMessageInfo>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_message);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.hideCommentLayout();
		headView.setRightText(getString(R.string.invite_message));
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Object, Object, Group<JoinMessageInfo>> {
		private String errorMessage;

		@Override
		protected Group<JoinMessageInfo> doInBackground(Object... params) {
			try {
				return app.getApiClient().getJoinMessagesByUser(app.getUserNo());
			} catch (ApiError e) {
				e.printStackTrace();
				// All three catch blocks keep the exception message for the toast shown when the
				// result is null.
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
		protected void onPostExecute(Group<JoinMessageInfo> result) {
			if (result != null) {
				// Replacing the field is enough because the adapter reads messages on every call.
				messages = result;
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(InviteMessageActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 同意或拒绝一条邀请，成功后从列表中去掉
	 */
	private class AnswerTask extends AsyncTask<Object, Object, ResultInfo> {
		private final JoinMessageInfo message;
		private final boolean agree;
		private String errorMessage;

		AnswerTask(JoinMessageInfo message, boolean agree) {
			this.message = message;
			this.agree = agree;
		}

		@Override
		protected ResultInfo doInBackground(Object... params) {
			ApiClient client = app.getApiClient();
			try {
				if (agree) {
					return client.agreeJoinByMsg(app.getUserNo(), message.getEnterpriseno(), message.getMsgid());
				}
				return client.refuseJoinByMsg(app.getUserNo(), message.getEnterpriseno(), message.getMsgid());
			} catch (ApiError e) {
				errorMessage = e.getMessage();
			} catch (ApiException e) {
				errorMessage = e.getMessage();
			} catch (IOException e) {
				errorMessage = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			if (result != null && result.isSuccess()) {
				// Removal finds the exact object, because the row captured the element itself.
				messages.remove(message);
				adapter.notifyDataSetChanged();
				// Answering the last invitation closes the screen.
				if (messages.isEmpty()) {
					finish();
				}
			} else {
				// A null result means an exception, so its message is shown; otherwise the
				// server's message is shown.
				Toast.makeText(InviteMessageActivity.this, result == null ? errorMessage : result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they shift when a message is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_invite_message, null);
			// Final so that each button's listener answers its own row's message, whatever
			// position that row holds at click time.
			final JoinMessageInfo message = messages.get(position);
			((TextView) view.findViewById(R.id.enterprise_name)).setText(message.getName());
			((TextView) view.findViewById(R.id.invite_content)).setText(message.getContent());
			view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AnswerTask(message, true).execute();
				}
			});
			view.findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AnswerTask(message, false).execute();
				}
			});
			return view;
		}
	}
}
