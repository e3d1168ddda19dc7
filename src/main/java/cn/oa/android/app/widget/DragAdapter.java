/*
 * Feeds a grid of icon items. Each entry is a map read for "itemimage" (a drawable id), "itemtext"
 * and an optional "itemnum" badge. The list is held by reference, not copied, so changes to it
 * show after notifyDataSetChanged.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import cn.oa.android.app.R;

public class DragAdapter extends BaseAdapter {
	
	ArrayList<HashMap<String, Object>> items;
    LayoutInflater inflater;
    ArrayList<String> names;
    
    
	public final ArrayList<String> getNames() {
		return names;
	}
	public DragAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}
	
	@SuppressWarnings("boxing")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so no recycled view
		// carries an old badge state.
		convertView = inflater.inflate(R.layout.drag_grid_item, null);
		HashMap<String, Object> data = items.get(position); 
		((ImageView) convertView.findViewById(R.id.itemimg)).setImageResource((Integer) data.get("itemimage")); 
        ((TextView) convertView.findViewById(R.id.itemtext)).setText((String)data.get("itemtext")); 
        TextView view = (TextView) convertView.findViewById(R.id.item_tip);
        
        Object numobject = data.get("itemnum");
        String numString = numobject == null ? null:numobject.toString();
        // The badge is hidden for a missing entry or the text "0", and INVISIBLE still reserves
        // its space. Any other value, such as 3 or "3", is shown through toString.
        if(numString == null || numString.equals("0")){
        	view.setVisibility(View.INVISIBLE);
        }else{
        	view.setVisibility(View.VISIBLE);
        	view.setText(numString);
        }

		// The item text becomes the view tag, so a caller holding a view can tell which entry it
		// shows.
		convertView.setTag(data.get("itemtext"));
        return convertView;
	}
}
