/*
 * Two-tab contact picker. The selection starts from the user numbers found in the "phones" extra,
 * is kept in two parallel lists that the tab fragments read and change through the accessors, and
 * is returned by the confirm listener. The "All contacts" and "Selected people" tabs each switch
 * to the fragment class registered at the same index.
 */
package cn.oa.android.app.teleconference;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.types.SelectContact;
import cn.oa.android.app.BaseFragmentActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyListScrollView;
import cn.oa.android.app.widget.Skin;

import java.util.ArrayList;
import java.util.Map;

public class ContactTabActivity extends BaseFragmentActivity {

	/**
	 * These lists are shared by reference with the tab fragments, which change them directly and
	 * then call the setters below.
	 */
	ArrayList<Map<String, String>> selectedContacts;
	public ArrayList<String> selectedUserNos;
	private TextView selectedCountView;
	private Button confirmButton;
	private String phonesExtra;
	public boolean changed = false;
	View.OnClickListener confirmListener = new ContactTabActivity$1(this);
	/**
	 * Read from the "select_num" extra; 0 (the default) turns the limit check in the confirm
	 * listener off.
	 */
	int selectNum;
	/**
	 * Set from the "isContactBack" extra, default false; it chooses which result format the
	 * confirm listener writes.
	 */
	Boolean isContactBack;

	public final ArrayList<Map<String, String>> getSelectedContacts() {
		return selectedContacts;
	}

	public final void setSelectedContacts(
			ArrayList<Map<String, String>> selectedContacts) {
		this.selectedContacts = selectedContacts;
	}

	public final ArrayList<String> getSelectedUserNos() {
		return selectedUserNos;
	}
	public final int getSelectNum() {
		return selectNum;
	}

	/**
	 * Only valid after onCreate, because it also rewrites the tab label that onCreate looks up;
	 * the label shows the list's size, for example "已选人员(3)".
	 */
	public final void setSelectedUserNos(ArrayList<String> selectedUserNos) {
		this.selectedUserNos = selectedUserNos;
		selectedCountView.setText("已选人员(" + selectedUserNos.size() + ")");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_tab_page);
		
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detail_head_bar);
		headView.setRightText("选人(通信录)");
		headView.hideCommentLayout();
		selectedContacts = new ArrayList<Map<String, String>>();
		selectedUserNos = new ArrayList<String>();
		this.phonesExtra = getIntent().getStringExtra("phones");
		this.isContactBack = getIntent().getBooleanExtra("isContactBack", false);

		getIntent().getStringExtra("from");
		// A missing "phones" extra is treated as an empty string before it is handed to
		// MyDialog.subID, and whatever that call returns seeds selectedUserNos.
		if (phonesExtra == null) {
			phonesExtra = "";
		}
		ArrayList<String> selected = MyDialog
				.subID(phonesExtra);
		selectedUserNos.addAll(selected);
		
		MyListScrollView scrollview = (MyListScrollView) findViewById(R.id.nav_scroll);
		String[] titles = { "全部联系人", "已选人员" };
		scrollview.setItems(titles);

		// Tab 1's label holds the running count and is updated by setSelectedUserNos.
		selectedCountView = scrollview.getTextView(1);
		selectedCountView.setText("已选人员(" + selectedUserNos.size() + ")");

		selectNum = getIntent().getIntExtra("select_num", 0);
		
		// The order here has to match the titles array: index 0 is AllContactActivity and index 1
		// is ContactHasSelectActivity, as chosen by switchToFragment.
		Class[] fragments = new Class[] {
				AllContactActivity.class, ContactHasSelectActivity.class };
		registerFragments(fragments);

		scrollview
				.setOnNavigationItemClickListener(new ContactTabActivity$2(this));

		switchToFragment(0);

		LinearLayout layout = (LinearLayout) findViewById(R.id.select_container);
		layout.setBackgroundDrawable(Skin.contentBackground);

		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setBackgroundResource(Skin.buttonBackground);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(confirmListener);
	}

	/**
	 * Copies each contact map's "username", "userno" and "email" values into a SelectContact,
	 * keeping list order. An empty input gives an empty list.
	 */
	static ArrayList<SelectContact> toSelectContacts(
			ArrayList<Map<String, String>> contacts) {
		ArrayList<SelectContact> selectContacts = new ArrayList<SelectContact>();
		for (Map<String, String> contact : contacts) {
			SelectContact selectContact = new SelectContact(contact
					.get("username"), contact.get("userno"), contact.get("email"));
			selectContacts.add(selectContact);
		}
		return selectContacts;
	}
}
