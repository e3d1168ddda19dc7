package cn.oa.android.app.process;

import android.widget.Button;
import android.widget.TextView;

/**
 * Caches a selected row's title and remove button. The byte constructor only forwards to the
 * private one.
 */
class HasSelectedFragment$MyAdapter$ViewHolder {
    TextView titleView;
    Button removeButton;

    private HasSelectedFragment$MyAdapter$ViewHolder(HasSelectedFragment$MyAdapter adapter) {
        this.adapter = adapter;
      
    }

    HasSelectedFragment$MyAdapter$ViewHolder(HasSelectedFragment$MyAdapter adapter2, byte marker) {
        this(adapter2);
    }
	final HasSelectedFragment$MyAdapter adapter;
}
