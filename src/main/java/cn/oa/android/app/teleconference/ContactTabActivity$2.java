/*
 * Forwards the index of a tapped navigation tab to ContactTabActivity.switchToFragment, so tab 0
 * and tab 1 show the fragments registered in that order.
 */
package cn.oa.android.app.teleconference;

import cn.oa.android.app.widget.MyListScrollView;

class ContactTabActivity$2
	implements MyListScrollView.OnNavigationItemClickListener
{
	final ContactTabActivity owner;

	ContactTabActivity$2(ContactTabActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onNavigationItemSelected(int index)
	{
		owner.switchToFragment(index);
	}
}
