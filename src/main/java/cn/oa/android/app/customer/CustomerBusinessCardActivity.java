/*
 * Shows one customer contact as a business card: the Archives$Contact passed as the serializable
 * "contact" extra fills the name, position, mobile, phone and email fields, and the header's
 * comment area is hidden.
 */
package cn.oa.android.app.customer;

import android.os.Bundle;
import android.widget.TextView;

import cn.oa.android.api.types.Archives$Contact;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

/**
 * 客户联系人名片
 */
public class CustomerBusinessCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_business_card);
		((DetailHeadView) findViewById(R.id.detail_head_bar)).hideCommentLayout();
		// The extra must be present, since the next lines dereference it without a check.
		Archives$Contact contact = (Archives$Contact) getIntent().getSerializableExtra("contact");
		((TextView) findViewById(R.id.card_name)).setText(contact.name);
		((TextView) findViewById(R.id.card_position)).setText(contact.position);
		((TextView) findViewById(R.id.card_mobile)).setText(contact.mobilePhone);
		((TextView) findViewById(R.id.card_phone)).setText(contact.telPhone);
		((TextView) findViewById(R.id.card_email)).setText(contact.email);
	}
}
