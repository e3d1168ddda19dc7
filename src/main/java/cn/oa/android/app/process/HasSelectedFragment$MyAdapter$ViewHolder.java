package cn.oa.android.app.process;

import android.widget.Button;
import android.widget.TextView;

/**
 * Caches a selected row's title and remove button.
 */
class HasSelectedFragment$MyAdapter$ViewHolder {
    TextView titleView;
    Button removeButton;

    HasSelectedFragment$MyAdapter$ViewHolder(HasSelectedFragment$MyAdapter adapter) {
        this.adapter = adapter;
      
    }

	final HasSelectedFragment$MyAdapter adapter;
}
