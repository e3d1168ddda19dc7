/*
 * Lists the fragment's selectedSteps as rows, each showing a title and a remove button. The
 * button's listener is rebuilt on every bind so it carries the current position and Navigation.
 * Rows are inflated with the fragment's inflater and reused through a ViewHolder kept in the view
 * tag.
 */
package cn.oa.android.app.process;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

class HasSelectedFragment$MyAdapter extends BaseAdapter {
 
    HasSelectedFragment$MyAdapter(HasSelectedFragment fragment) {
    	super();
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The count reads the fragment's selectedSteps field on every call, so it follows
        // whichever Group the fragment last assigned.
        return fragment.selectedSteps.size();
    }

    @Override
    public Object getItem(int position) {
        return getNavigation(position);
    }

    private Navigation getNavigation(int position) {
        // An out-of-range position only logs a stack trace; the lookup below still runs.
        if(position < 0 || position > fragment.selectedSteps.size())
            try {
                throw new Exception("out of list size");
            } catch(Exception exception) {
                exception.printStackTrace();
            }
        return fragment.selectedSteps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HasSelectedFragment$MyAdapter$ViewHolder viewHolder;
        
        if(view == null) {
            viewHolder = new HasSelectedFragment$MyAdapter$ViewHolder(this);
            view = fragment.layoutInflater.inflate(R.layout.selected_list_item, null);
            viewHolder.titleView = (TextView)view.findViewById(R.id.item_title);
            viewHolder.removeButton = (Button)view.findViewById(R.id.remove_button);
            View divider = view.findViewById(R.id.item_divider);
			// Hiding the divider, showing the button and applying the skin styling happen once at
			// inflation, since none of them varies per row.
			divider.setVisibility(View.GONE);
            viewHolder.removeButton.setVisibility(View.VISIBLE);
            viewHolder.removeButton.setBackgroundResource(Skin.itemButtonBackground);
            viewHolder.removeButton.setTextColor(Skin.itemButtonTextColor);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HasSelectedFragment$MyAdapter$ViewHolder)view.getTag();
        }
       
        final Navigation navigation = fragment.selectedSteps.get(position);
        viewHolder.titleView.setText(navigation.getTitle());

        // A new listener is attached on each bind because a recycled row may now show a different
        // step.
        viewHolder.removeButton.setOnClickListener(new HasSelectedFragment$MyAdapter$1(this, navigation, position));

        return view;
    }
 	final HasSelectedFragment fragment;
}
