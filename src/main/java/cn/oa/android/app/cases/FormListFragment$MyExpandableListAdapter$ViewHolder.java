/*
 * Holder shared by group and child rows. Group rows fill arrowView and groupNameView, and child
 * rows fill iconView, nameView and rowLayout, so only the fields for the row's kind are set.
 */
package cn.oa.android.app.cases;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class FormListFragment$MyExpandableListAdapter$ViewHolder
{

    ImageView arrowView;
    TextView groupNameView;
    ImageView iconView;
    TextView nameView;
    final FormListFragment$MyExpandableListAdapter adapter;
    LinearLayout rowLayout;

    FormListFragment$MyExpandableListAdapter$ViewHolder(FormListFragment$MyExpandableListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
