/*
 * Screen that lists join requests for the current user and enterprise. onCreate builds the views
 * and the database helper, then starts LoadTask, which fills both lists and attaches the adapter.
 * The package-private fields are shared state that LoadTask, DealApplyTask and Myadapter read and
 * write. Each lifecycle callback also forwards to MobileProbe when SDK_INT is above 7.
 */
package cn.oa.android.app.register;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.JoinMessageInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

import java.util.HashMap;

/**
 * 消息管理
 */
public class ApplyListActivity extends BaseActivity {

	ListView listView;
	LayoutInflater inflater;
	MainApp app;
	ApplyListActivity$Myadapter adapter;
	/**
	 * joinMessages holds the pending requests from the server, and localMessages the handled ones
	 * from the database. Both are null until LoadTask succeeds.
	 */
	Group<JoinMessageInfo> joinMessages, localMessages;
	/**
	 * Created by the first DealApplyTask and reused by later ones.
	 */
	ProgressDialog progressDialog;
	ApplyMsgDBOperation dbOperation;
	/**
	 * Maps each row position to false while a task for that row runs. LoadTask replaces the map on
	 * each load.
	 */
	HashMap<Integer, Boolean> dealingStates;
	/**
	 * The row tapped last.
	 */
	int clickedPosition;
	private DetailHeadView top_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*CNZZ的creater*/
		if (android.os.Build.VERSION.SDK_INT > 7) {
			com.cnzz.mobile.android.sdk.MobileProbe.onCreate(this);
		}
		/*CNZZ尾巴*/
		
		setContentView(R.layout.applylist);
		inflater = LayoutInflater.from(this);
		dbOperation = new ApplyMsgDBOperation(this);

		LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
		parent.setBackgroundDrawable(Skin.backgroundDrawable);

		top_view = (DetailHeadView) this.findViewById(R.id.top_view);
		top_view.setRightText("验证消息");
		top_view.hideCommentLayout();
		app = (MainApp) getApplication();
		listView = (ListView) findViewById(R.id.listView);
		listView.setBackgroundDrawable(null);
		listView.setSelector(new ColorDrawable(00000000));
		// Started last, because both the background call and the result handler use app and
		// listView, which must already be assigned.
		new ApplyListActivity$LoadTask(this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/*CNZZ的onResume*/
		if (android.os.Build.VERSION.SDK_INT > 7) {
			com.cnzz.mobile.android.sdk.MobileProbe.onResume(this);
		}
		/*CNZZ尾巴*/
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		/*CNZZ的onPause*/
		if (android.os.Build.VERSION.SDK_INT > 7) {
			com.cnzz.mobile.android.sdk.MobileProbe.onPause(this);
		}
		/*CNZZ尾巴*/
	}
}
