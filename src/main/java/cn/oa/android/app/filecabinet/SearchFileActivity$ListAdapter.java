/*
 * Builds the search result rows from a Group of MyFile and picks one of three layouts by file
 * type. getItemViewType returns the type and getViewTypeCount is 4, so a recycled view always has
 * the layout that matches its row's type. File and shortcut rows get an icon, date and size, the
 * action bar toggle and the preview click. In the owner's select mode, the badge is replaced by a
 * check box tied to selectedFiles.
 */
package cn.oa.android.app.filecabinet;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MyFile;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.StringUtil;

/**
 * 列表布局适配器
 * 
 */
class SearchFileActivity$ListAdapter extends BaseAdapter {
    /** 文件Group */
    private Group<MyFile> files;
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;

    SearchFileActivity$ListAdapter(SearchFileActivity owner) {
        this.owner = owner;
    }

    /**
     * Stores the group as given. Calling notifyDataSetChanged is left to the caller.
     */
    public final void setFiles(Group<MyFile> files) {
        this.files = files;
    }

    public int getCount() {
        return (null == files) ? 0 : files.size();
    }

    public Object getItem(int position) {
        return getFile(position);
    }

    public final MyFile getFile(int position) {
        // Returns null only when the list is empty. Otherwise the position goes straight to
        // files.get.
        return (getCount() > 0) ? files.get(position) : null;
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    public int getItemViewType(int position) {
        // The list recycles views per value returned here, so a type 0 row is only ever handed a
        // recycled directory view.
        return files.get(position).type;
    }

    public int getViewTypeCount() {
        return 4;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final MyFile file = getFile(position);
        SearchFileActivity$SearchViewHolder searchViewHolder = null;
        // Each layout sets only the holder fields it has: directory rows get moreIcon, label rows
        // only the title, and file rows the full set.
        if (view == null) {
            searchViewHolder = new SearchFileActivity$SearchViewHolder(owner);
            if (file.type == 0) { //文件夹
                view = owner.inflater.inflate(R.layout.list_directory_item, null);
                searchViewHolder.moreIcon = (ImageView) view.findViewById(R.id.more_icon);
                view.setBackgroundResource(Skin.listRowBackground);
            } else if (file.type == 3) { //标签文件夹
                view = owner.inflater.inflate(R.layout.list_label_item, null);
                view.setBackgroundResource(Skin.listRowBackground);
            } else if (file.type == 1 || file.type == 2) { //文件类型(真实的文件，快捷文件)
                view = owner.inflater.inflate(R.layout.list_file_item, null);
                searchViewHolder.date = (TextView) view.findViewById(R.id.date);
                searchViewHolder.subtitle = (TextView) view.findViewById(R.id.subtitle);
                searchViewHolder.icon = (ImageView) view.findViewById(R.id.icon);
                searchViewHolder.badge = (ImageView) view.findViewById(R.id.badge);
                searchViewHolder.moreIcon = (ImageView) view.findViewById(R.id.more_icon);
                searchViewHolder.infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
                // The four text fields are looked up by the action button ids star_btn, down_btn,
                // rename_btn and share_btn.
                searchViewHolder.sizeText = (TextView) view.findViewById(R.id.star_btn);
                searchViewHolder.pathText = (TextView) view.findViewById(R.id.down_btn);
                searchViewHolder.timeText = (TextView) view.findViewById(R.id.rename_btn);
                searchViewHolder.ownerText = (TextView) view.findViewById(R.id.share_btn);
                searchViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
                searchViewHolder.itemLayout.setBackgroundResource(Skin.listRowBackground);
                searchViewHolder.checkBox = (CheckBox) view.findViewById(R.id.cabinet_item_checkbox);
                searchViewHolder.actionLayout = (LinearLayout) view.findViewById(R.id.more_layout);
                searchViewHolder.actionLayout.setBackgroundResource(Skin.listRowBackground);
            }
            searchViewHolder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(searchViewHolder);
        } else {
            searchViewHolder = (SearchFileActivity$SearchViewHolder) view.getTag();
        }
        // Only file (1) and shortcut (2) rows reach this block, and it uses the fields set in the
        // file-layout branch.
        if (file.type == 1 || file.type == 2) { // file
            LinearLayout infoLayout = searchViewHolder.infoLayout;
            infoLayout.setVisibility(View.GONE);
            // setTypeImage maps the file name to an icon resource. A result of -1 means no match
            // and falls back to none_doc.
            int typeId = AddUtils.setTypeImage(file.name);
            if (typeId != -1) {
                searchViewHolder.icon.setBackgroundResource(typeId);
            } else {
                searchViewHolder.icon.setBackgroundResource(R.drawable.none_doc);
            }
            String date = StringUtil.listTime(file.modifydate);
            if (!TextUtils.isEmpty(date))
                searchViewHolder.date.setText(date);
            else
                searchViewHolder.date.setText("");
            searchViewHolder.subtitle.setText(StringUtil.getFileSize(file.size));
            // For a shortcut, rootType comes from dirNo: 0 gives 0, and 1 gives 1 when shareUser
            // equals the current user's number and 2 otherwise. For example, shareUser "15" with
            // user 15 gives 1. Any other dirNo keeps the existing rootType.
            if(file.type == 2) {
                if(file.dirNo == 0) {
                    file.rootType = 0;
                }
                if(file.dirNo == 1) {
                   if(file.shareUser.equals(String.valueOf(owner.app.getUserNo()))) {
                       file.rootType = 1;
                   }else {
                       file.rootType = 2;
                   }
                }
                // path is replaced by realPath, so later uses of path, such as the preview, see
                // the target's path.
                file.path = file.realPath;
                searchViewHolder.moreIcon.setVisibility(View.VISIBLE);
                searchViewHolder.moreIcon.setImageResource(R.drawable.folder_shortcut);
            }else {
                file.rootType = owner.rootType;
                searchViewHolder.moreIcon.setVisibility(View.GONE);
            }

            // New listeners are attached on every bind, so a recycled row acts on its current file
            // and position.
            searchViewHolder.actionLayout.setOnClickListener(new SearchFileActivity$ListAdapter$1(this,infoLayout, searchViewHolder, file, position));

            searchViewHolder.itemLayout.setOnClickListener(new SearchFileActivity$ListAdapter$2(this,file));

        }

        if (file.type == 1) {
            // Select mode applies only to type 1 rows without isSc. All other rows keep their
            // badge and action bar as they are.
            if(!file.isSc) {
            if(owner.isSelectMode) {
                searchViewHolder.badge.setVisibility(View.GONE);
                searchViewHolder.actionLayout.setEnabled(false);
                searchViewHolder.checkBox.setVisibility(View.VISIBLE);
                // The listener is removed before setChecked, so restoring a recycled box's state
                // does not add or remove the previous row's file in selectedFiles.
                searchViewHolder.checkBox.setOnCheckedChangeListener(null);
                if(owner.selectedFiles.get(file.path) != null) {
                    searchViewHolder.checkBox.setChecked(true);
                }else {
                    searchViewHolder.checkBox.setChecked(false);
                }
                searchViewHolder.checkBox.setOnCheckedChangeListener(new SearchFileActivity$ListAdapter$3(this,file));
            }else {
                searchViewHolder.checkBox.setVisibility(View.GONE);
                searchViewHolder.actionLayout.setEnabled(true);
                searchViewHolder.badge.setVisibility(View.VISIBLE);
            }
          }
         }
        if (file.type == 0 || file.type == 1) {
            // moreIcon shows info_more when the owner's rootType is 3 or the file is shared. For
            // type 1 rows this overrides the earlier hide.
            if (owner.rootType == 3 || file.isShare == 1) {
                searchViewHolder.moreIcon.setImageResource(R.drawable.info_more);
                searchViewHolder.moreIcon.setVisibility(View.VISIBLE);
            } else {
                searchViewHolder.moreIcon.setVisibility(View.GONE);
            }
        }
        searchViewHolder.title.setText(file.name);
        return view;
    }
}
