/*
 * Caches one enterprise row's name, phone and number texts, its verify button and its verified
 * marker so recycled rows can be reused.
 */
package cn.oa.android.app.register;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class ExistEnterpriseActivity$ListHolder {
	TextView nameView;
	TextView telView;
	TextView codeView;
	Button verifyButton;
	LinearLayout verifiedLayout;
	final ExistEnterpriseActivity activity;
   
    ExistEnterpriseActivity$ListHolder(ExistEnterpriseActivity exists) {
    	activity = exists;
    }
}
