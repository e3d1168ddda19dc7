/*
 * Parses a position list response with Gson and stores it in the static
 * CasesDetailActivity.positions, which all instances share. When positionId is nonzero, it writes
 * the matching position's name into the view and tags the view with that id. Failures are ignored.
 */
package cn.oa.android.app.cases;

import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.PositionMain;
import cn.oa.android.api.types.PositionMain.Position;
import cn.oa.android.util.GsonUtil;

class CasesDetailActivity$HttpCallBackPosition extends HttpCallBack {
	private int positionId = 0;

	private TextView view;

	CasesDetailActivity activity;

	@Override
	public void onResult(Object result, boolean stop, String message) {
		PositionMain main = GsonUtil.fromJson(activity, result.toString(),
				PositionMain.class);
		if (main == null || main.getContents() == null) {
			return;
		}

		CasesDetailActivity.positions = main.getContents();
		if (CasesDetailActivity.positions != null && positionId != 0) {
			for (PositionMain.Position p : CasesDetailActivity.positions) {
				if (p.getPositionID() == positionId) {
					view.setText(p.getPositionName());

					// 设置选择的职位id
					view.setTag(positionId);
				}
			}
		}
	}

	@Override
	public void onFailure() {

	}
}
