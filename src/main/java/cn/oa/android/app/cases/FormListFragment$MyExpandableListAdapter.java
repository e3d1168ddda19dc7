/*
 * Adapter for the grouped form list. It reads fragment.groupNames for the group order and
 * fragment.groupItems for each group's forms, so callers change those collections and then call
 * notifyDataSetChanged. Rows reuse views through the shared ViewHolder. Only the recent-items
 * group's rows get their own click and long-click listeners. Rows in other groups are handled by
 * the list's child-click listener set in FormListFragment$3.
 */
package cn.oa.android.app.cases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

import java.util.List;
import java.util.Map;

class FormListFragment$MyExpandableListAdapter extends BaseExpandableListAdapter
{

    Context context;
    LayoutInflater inflater;
    String inflaterServiceName = Context.LAYOUT_INFLATER_SERVICE;
    final FormListFragment fragment;

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Children are reported by their display name, not by the form map.
        return getChildName(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // IDs are just positions, and hasStableIds returns false.
        return (long)childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        FormListFragment$MyExpandableListAdapter$ViewHolder holder;
        if(convertView == null)
        {
            holder = new FormListFragment$MyExpandableListAdapter$ViewHolder(this);
            convertView = inflater.inflate(R.layout.case_list, null);
            holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.caselistLinearlayout);
            holder.rowLayout.setBackgroundResource(Skin.listItemBackground);
            convertView.setTag(holder);
        } else
        {
            holder = (FormListFragment$MyExpandableListAdapter$ViewHolder)convertView.getTag();
        }
        // Only the first child of each group shows the icon.
        if(childPosition != 0)
            holder.iconView.setVisibility(View.GONE);
        else
            holder.iconView.setVisibility(View.VISIBLE);
        List list = fragment.groupItems.get(fragment.groupNames.get(groupPosition));
        holder.nameView.setText((String)((Map)list.get(childPosition)).get("name"));
        // Only group 0 with this fixed name gets per-row listeners.
        if(groupPosition == 0 && "\u6700\u8FD1\u4F7F\u7528".equals(getGroupName(groupPosition)))
        {
            // recentItems is assigned here so the delete handlers remove from the exact list
            // object held in groupItems.
            fragment.recentItems = fragment.groupItems.get("\u6700\u8FD1\u4F7F\u7528");
            Map map = fragment.recentItems.get(childPosition);
            int formId = (Integer)map.get("id");
            String formName = (String)map.get("name");
            // The child position doubles as the index into recentItems, because this group's rows
            // map one-to-one onto that list.
            int itemIndex = childPosition;
            holder.rowLayout.setOnClickListener(new FormListFragment$MyExpandableListAdapter$1(this, formId, formName, itemIndex));
            holder.rowLayout.setOnLongClickListener(new FormListFragment$MyExpandableListAdapter$2(this, formId, itemIndex));
        } else
        {
            // Recycled views may still carry recent-row listeners, so they are cleared and made
            // non-clickable for other groups.
            holder.rowLayout.setOnClickListener(null);
            holder.rowLayout.setOnLongClickListener(null);
            holder.rowLayout.setClickable(false);
            holder.rowLayout.setLongClickable(false);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A group name with no entry in groupItems would make get return null here, so every name
        // in groupNames needs a list.
        return fragment.groupItems.get(fragment.groupNames.get(groupPosition)).size();
    }

    public final String getChildName(int groupPosition, int childPosition)
    {
        List list = fragment.groupItems.get(fragment.groupNames.get(groupPosition));
        return (String)((Map)list.get(childPosition)).get("name");
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return (long)groupPosition;
    }

    public final String getGroupName(int groupPosition)
    {
        String name = null;
        // With no groups this returns null instead of indexing an empty list, which callers
        // checking group 0 rely on.
        if(getGroupCount() > 0)
            name = fragment.groupNames.get(groupPosition);
        return name;
    }

    @Override
    public int getGroupCount()
    {
        return fragment.groupNames.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        FormListFragment$MyExpandableListAdapter$ViewHolder holder;
        if(convertView == null)
        {
            holder = new FormListFragment$MyExpandableListAdapter$ViewHolder(this);
            convertView = inflater.inflate(R.layout.case_list_group, null);
            holder.arrowView = (ImageView)convertView.findViewById(R.id.row_arrow);
            holder.groupNameView = (TextView)convertView.findViewById(R.id.name);
            convertView.setBackgroundResource(Skin.listItemBackground);
            convertView.setTag(holder);
        } else
        {
            holder = (FormListFragment$MyExpandableListAdapter$ViewHolder)convertView.getTag();
        }
        // The arrow image reflects the expanded state each time the group is redrawn.
        if(isExpanded)
            holder.arrowView.setImageResource(R.drawable.jt2);
        else
            holder.arrowView.setImageResource(R.drawable.jt1);
        holder.groupNameView.setText(fragment.groupNames.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return getGroupName(groupPosition);
    }

    /**
     * The inflater is fetched once here and reused for every row.
     */
    public FormListFragment$MyExpandableListAdapter(FormListFragment fragment, Context context)
    {
        super();
        this.fragment = fragment;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(inflaterServiceName);
    }

}
