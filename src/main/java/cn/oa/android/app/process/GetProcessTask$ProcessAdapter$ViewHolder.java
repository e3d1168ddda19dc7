package cn.oa.android.app.process;

import android.widget.TextView;

/**
 * Caches a chooser row's two text views so recycled rows skip the lookups.
 */
final class GetProcessTask$ProcessAdapter$ViewHolder {
    TextView nameView;
    TextView remarkView;

    private GetProcessTask$ProcessAdapter$ViewHolder(GetProcessTask$ProcessAdapter adapter) {
        this.adapter = adapter;
       
    }

    /**
     * The byte argument is ignored and only forwards to the private constructor.
     */
    GetProcessTask$ProcessAdapter$ViewHolder(GetProcessTask$ProcessAdapter adapter, byte marker) {
        this(adapter);
    }
	final GetProcessTask$ProcessAdapter adapter;
}
