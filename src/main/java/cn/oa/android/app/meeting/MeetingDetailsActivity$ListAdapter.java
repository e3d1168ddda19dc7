/*
 * Adapter for the related-tasks list. It holds the task group given at construction and reports
 * its size as the row count. It binds each row's title from the task name with the HTML markup
 * reduced to plain text. Rows reuse recycled views through a ViewHolder stored in the view tag.
 */
package cn.oa.android.app.meeting;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.TaskInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

class MeetingDetailsActivity$ListAdapter extends BaseAdapter {
    String layoutInflaterName;
    final MeetingDetailsActivity activity;
    LayoutInflater inflater;

    public MeetingDetailsActivity$ListAdapter(MeetingDetailsActivity activity, Context context, Group tasks) {
        this.activity = activity;
        layoutInflaterName = "layout_inflater";
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this fetches the
        // system inflater.
        this.inflater = (LayoutInflater) context.getSystemService(layoutInflaterName);
        this.tasks = tasks;
    }

    public int getCount() {
        return tasks.size();
    }

    public Object getItem(int pos) {
        // An out-of-range position only logs a stack trace, and the lookup below still runs with
        // the same index.
        if (pos < 0 || pos > tasks.size()) {
            try {
                throw new Exception("out of list size");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return tasks.get(pos);
    }

    public long getItemId(int position) {
        // Every row reports id 0. The click handler in LoadMeetingInfoAndTask$1$1 looks tasks up
        // by position instead.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup viewgroup) {
        MeetingDetailsActivity$ViewHolder holder;
        // On a row's first use, inflate it, show the arrow, hide the divider, apply the skin
        // background and cache the title view in a holder.
        if (convertView == null) {
            holder = new MeetingDetailsActivity$ViewHolder(activity);
            convertView = inflater.inflate(R.layout.selected_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            convertView.findViewById(R.id.row_arrow).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.item_divider).setVisibility(View.GONE);
            convertView.setBackgroundResource(Skin.listItemBg);
            convertView.setTag(holder);
        } else {
            holder = (MeetingDetailsActivity$ViewHolder) convertView.getTag();
        }
        TaskInfo item = (TaskInfo) getItem(position);
        // Html.fromHtml(...).toString() turns tags and entities in the name into plain text; for
        // example, "A&amp;B" becomes "A&B".
        holder.title.setText(Html.fromHtml(item.getName()).toString());
        return convertView;
    }

    private Group<TaskInfo> tasks = null;

}
