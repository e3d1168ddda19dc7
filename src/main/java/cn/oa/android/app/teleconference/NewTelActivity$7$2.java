/*
 * Positive-button handler for that same one-member prompt: it appends a member map built from the
 * activity's propertyName and phoneNumber, then refreshes the list and memberCount.
 */
package cn.oa.android.app.teleconference;

import android.content.DialogInterface;

import java.util.HashMap;

class NewTelActivity$7$2
    implements android.content.DialogInterface.OnClickListener
{

    final NewTelActivity$7 parent;

    NewTelActivity$7$2(NewTelActivity$7 parent)
    {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Adds the bound number as an extra, non-user member
        HashMap hashmap = new HashMap();
        // MyAdapter parses userno as an int, so "0" is used rather than an empty string.
        hashmap.put("userno", "0");
        hashmap.put("name", parent.activity.propertyName);
        hashmap.put("mobile", parent.activity.phoneNumber);
        // Type "2" keeps MyAdapter$1 from searching userNos when this row is later removed, since
        // it only does so for type "1".
        hashmap.put("type", "2");
        // Status "0" makes MyAdapter show the remove button for this row.
        hashmap.put("status", "0");
        parent.activity.memberList.add(hashmap);
        parent.activity.adapter.notifyDataSetChanged();
        parent.activity.memberCount = parent.activity.memberList.size();
        dialoginterface.dismiss();
    }
}
