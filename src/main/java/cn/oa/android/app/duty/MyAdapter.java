/*
 * Renders AllDutyActivity's duty units as list rows. It reads the activity's dutyUnits directly
 * rather than keeping its own copy, so notifyDataSetChanged is enough after that field is
 * replaced. Each row shows the unit name parsed as HTML on a background chosen by skin and
 * position.
 */
package cn.oa.android.app.duty;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.DutyUnitInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;

class MyAdapter extends BaseAdapter {

	final AllDutyActivity activity;
    private LayoutInflater inflater;

    public MyAdapter(AllDutyActivity that, Context context) {
    	activity = that;
        inflater = LayoutInflater.from(context);
    }   

    /**
     * Requires dutyUnits to be set; LoadDutyTask assigns the list before it attaches this adapter.
     */
    public int getCount() {
        return activity.dutyUnits.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.item_msg_list, null);
        // Only skin 2 gets distinct top and bottom backgrounds; a one-row list takes the top style
        // because position 0 is checked first.
        if(position == 0){
               if(SkinSetting.skin == 2)
                   view.setBackgroundResource(Skin.listItemTopBg);
               else
                   view.setBackgroundResource(Skin.listItemBg);
            }else if(position == MyAdapter.this.getCount()-1){
                if(SkinSetting.skin == 2)
                    view.setBackgroundResource(Skin.listItemBottomBg);
                else
                view.setBackgroundResource(Skin.listItemBg);
            }else
               view.setBackgroundResource(Skin.listItemBg);
        
        DutyUnitInfo d = activity.dutyUnits.get(position);
        TextView nameTxt = (TextView) view.findViewById(R.id.name);
        // The name goes through Html.fromHtml, so markup in it is rendered and entities are
        // decoded.
        nameTxt.setText(Html.fromHtml(d.getName()));
        
        return view;
    }
    
}
