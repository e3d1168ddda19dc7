/*
 * Holds the title and time views of one teleconference row, so recycled rows skip findViewById.
 */
package cn.oa.android.app.teleconference;

import android.widget.TextView;

public final class TelActivity$Listobject {
	public TextView titleView;
	public TextView timeView;
	final TelActivity owner;

	public TelActivity$Listobject(TelActivity owner) {
		this.owner = owner;
	}

}
