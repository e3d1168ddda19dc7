/*
 * Supplies label rows to the label list and draws each row as selected or normal from the label's
 * checked flag. The group is given at construction and later replaced through setLabels, which
 * redraws the list. While the activity's firstLoad flag is set, labels with status 1000 are forced
 * to checked, both when a group arrives and when a row is drawn. Once the activity clears that
 * flag, the checked flags the user toggled are left alone.
 */
package cn.oa.android.app.pms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.Label;
import cn.oa.android.app.R;
import cn.oa.android.util.ViewUtil;

class LabelManageActivity$MyAdapter extends BaseAdapter {

	    private Context context;
	    private LayoutInflater inflater;
	    private Group<Label> labels;
	    final LabelManageActivity activity;

	    /**
	     * Replaces the shown group, applies the first-load preselection to it, then tells the list
	     * to redraw every row.
	     */
	    public final void setLabels(Group<Label> labels) {
	    	this.labels = labels;
	    	markPreselected();
	        notifyDataSetChanged();
	    }

	    /**
	     * Does nothing for a null group or after the first tap. Otherwise a label with status 1000
	     * and checked false becomes checked, while a label with any other status keeps its flag.
	     */
	    private void markPreselected() {
	    	if (labels == null || !activity.firstLoad) return;
	    	for (int k = 0; k < labels.size(); k++) {
	    		Label label = labels.get(k);
	    		if (label.getStatus() == 1000) label.checked = true;
	    	}
	    }

	    public int getCount() {
	        return labels.size();
	    }

	    public Object getItem(int position) {
	        return labels.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * A recycled row carries its holder in the tag, so only a fresh row is inflated and
	     * searched for its three views.
	     */
	    public View getView(final int position, View view, ViewGroup parent) {
	        LabelManageActivity$Listobject listobject;
	        if (view == null) {
	            listobject = new LabelManageActivity$Listobject();
	            view = inflater.inflate(R.layout.list_pms_lable_item, null);
	            listobject.colorIcon = (ImageView) view.findViewById(R.id.label_color_icon);
	            listobject.checkIcon = (ImageView) view.findViewById(R.id.label_check_icon);
	            listobject.nameText = (TextView) view.findViewById(R.id.label_name_text);
	            view.setTag(listobject);
	        } else {
	            listobject = (LabelManageActivity$Listobject) view.getTag();
	        }
	        final Label label = labels.get(position);
	       
			ViewUtil.setLableBackgroud(context, label, listobject.colorIcon);
	        listobject.nameText.setText(label.getName());
	        // During the first load, labels with status 1000 are marked checked.
	        // After the first tap, firstLoad is false and redraws keep the user's choice.
	        if(label.getStatus() == 1000 && activity.firstLoad)
	        {
	        	label.checked = true;
	        }
	        // Both branches set the background and the check icon, because a recycled row still
	        // shows whatever the label previously drawn in it left behind.
	        if(label.checked)
	        {
	        	view.setBackgroundColor(activity.getResources().getColor(R.color.list_item_select));
	        	listobject.checkIcon.setVisibility(View.VISIBLE);
	        	listobject.checkIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.cellcheckmark));
	        }else {
	        	listobject.checkIcon.setVisibility(View.GONE);
	        	view.setBackgroundColor(activity.getResources().getColor(R.color.list_item_normal));
			}
	        return view;
	    }

	    public LabelManageActivity$MyAdapter(LabelManageActivity labelmanageactivity, Group labelGroup, Context hostContext) {
	    	super();
	    	activity = labelmanageactivity;
	    	labels = labelGroup;
	    	// markPreselected reads activity.firstLoad, so the activity must set that flag before
	    	// building the adapter for the initial group to be preselected.
	    	markPreselected();
	        context = hostContext;
	        inflater = LayoutInflater.from(hostContext);
	    }
	}
