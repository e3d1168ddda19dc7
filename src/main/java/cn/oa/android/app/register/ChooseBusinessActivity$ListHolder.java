/*
 * Holds one business row's name text and arrow image so recycled list rows skip findViewById.
 */
package cn.oa.android.app.register;

import android.widget.ImageView;
import android.widget.TextView;

class ChooseBusinessActivity$ListHolder {
	TextView nameView;
	ImageView arrowView;
	
	ChooseBusinessActivity$ListHolder(
			ChooseBusinessActivity activity) {
		this.activity = activity;
	}

	final ChooseBusinessActivity activity;
}
