/*
 * Caches the text, image, layout and check box views of one search result row so a list adapter
 * can fill reused rows without finding the views again.
 */
package cn.oa.android.app.filecabinet;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SearchFileActivity$SearchViewHolder {
    TextView title;
    TextView subtitle;
    TextView date;
    ImageView badge;
    ImageView icon;
    LinearLayout infoLayout;
    TextView pathText;
    TextView sizeText;
    TextView ownerText;
    TextView timeText;
    RelativeLayout itemLayout;
    LinearLayout actionLayout;
    CheckBox checkBox;
    ImageView moreIcon;
    /**
     * Kept so the holder can reach its owning activity.
     */
    final SearchFileActivity activity;

    SearchFileActivity$SearchViewHolder(SearchFileActivity activity)
    {
        this.activity = activity;
    }
}
