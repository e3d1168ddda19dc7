/*
 * Click handler that opens a list dialog of the applicant's departments. The chosen row is applied
 * by NewCaseActivity$DropClick$1, which reads the arrays and views held here.
 */
package cn.oa.android.app.cases;

import android.app.AlertDialog;
import android.view.View;

class NewCaseActivity$DropClick implements View.OnClickListener {
		final NewCaseActivity activity;
		/**
		 * executiveKey is stored but not read by the item handler.
		 */
		String executiveKey;
		CharSequence[] items;
		CharSequence[] positions;
		String[] itemIds;
		String[] positionIds;
		View targetView;
		View positionView;
		/**
		 * The constructor sets hint mode to true, so selections are written as hints rather than
		 * text unless a caller changes this field.
		 */
		Boolean setHintMode;

		public NewCaseActivity$DropClick(NewCaseActivity activity, String executiveKey, CharSequence[] items, String[] itemIds,
				View targetView, CharSequence[] positions, String[] positionIds, View positionView) {
			this.activity = activity;
			this.executiveKey = executiveKey;
			this.items = items;
			this.itemIds = itemIds;
			this.targetView = targetView;
			this.setHintMode = true;
			this.positionIds = positionIds;
			this.positions = positions;
			this.positionView = positionView;
		}

		@Override
		public void onClick(View v) {
			// A new dialog is built on every click from the arrays fixed at construction, so later
			// profile loads need a new listener to change the choices.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setItems(this.items, new NewCaseActivity$DropClick$1(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
