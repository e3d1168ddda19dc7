/*
 * In read-only mode, a tap on a user row opens Colleague_detailActivity for that user. It passes
 * the user number as the int extra "id" and slides the new screen in from the right.
 */
package cn.oa.android.app.colleague;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;

class SelectByDepActivity$4 implements View.OnClickListener {

	private final UserInfo user;
	final SelectByDepActivity fragment;

	SelectByDepActivity$4(SelectByDepActivity fragment, UserInfo user) {
		this.fragment = fragment;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
        bundle.putInt("id", user.userNo);
        Intent detail = new Intent(fragment.activity, Colleague_detailActivity.class);
        detail.putExtras(bundle);
        fragment.activity.startActivity(detail);
        fragment.activity.overridePendingTransition(R.anim.slide_in_from_right,
                R.anim.slide_out_to_left);
	}

}
