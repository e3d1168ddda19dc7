/*
 * Builds and drives one attachment row from attachment_item, showing a type icon, the name, the
 * formatted size and a delete button. bind fills the row from an AttachmentInfo. It appends a
 * record map to the caller's shared list and adds the row to a parent. The delete button calls
 * removeItem, which finds the record by id, deletes the file when the record allows it, removes
 * the row, and hides the parent once the list is empty.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class MyAttLayout implements Serializable {
	private View rootView;
	Context context;
	private ImageView typeIcon;
	private TextView nameText;
	private TextView sizeText;
	private TextView deleteButton;
	/**
	 * Links this row to its record through the map's "id" value; set by bind or setItemId.
	 */
	private int itemId;

	public MyAttLayout(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.attachment_item, null);
		typeIcon = (ImageView) rootView.findViewById(R.id.attType);
		typeIcon.setBackgroundResource(R.drawable.file_img_bg);
		nameText = (TextView) rootView.findViewById(R.id.name);
		sizeText = (TextView) rootView.findViewById(R.id.size);
		deleteButton = (TextView) rootView.findViewById(R.id.deletebtn);
		deleteButton
				.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon, 0, 0,
						0);
		nameText.setTextColor(Skin.attachmentTextColor);
		nameText.setTextSize(Skin.attachmentNameTextSize);
		sizeText.setTextColor(Skin.attachmentTextColor);
		sizeText.setTextSize(Skin.attachmentSizeTextSize);
		deleteButton.setTextColor(Skin.attachmentTextColor);
		deleteButton.setTextSize(Skin.attachmentDeleteTextSize);
	}

	public final View getRootView() {
		return rootView;
	}

	public final void setName(String name) {
		nameText.setText(name);
	}

	public final void setSize(long size) {
		String attachSize = FileUtils.FormetFileSize(size);
		sizeText.setText(attachSize);
	}

	public final void setDeleteText(String text) {
		deleteButton.setText(text);
	}

	public final void setDeleteListener(View.OnClickListener listener) {
		deleteButton.setOnClickListener(listener);
	}

	public final void styleDeleteButton() {
		deleteButton.setPadding(0, 0, 10, 0);
		// Swaps the left icon for a right-side delete icon with 10 pixels of right padding.
		deleteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.icon_delete, 0);
	}

	public final TextView getDeleteButton() {
		return deleteButton;
	}

	public final void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public final void setTypeImage(String name) {

		int rsId = AddUtils.setTypeImage(name);
		typeIcon.setImageResource(rsId);
	}

	public final void removeItem(List<Map<String, String>> datas,
			ViewGroup parentView, View view) {

		for (int i = 0; i < datas.size(); i++) {
			// Compares the trimmed "id" text with itemId as text, e.g. itemId 3 matches "3" or " 3
			// "; the loop stops after the first match.
			if (datas.get(i).get("id").trim().equals("" + itemId)) {

				// The file at "path" is deleted only when "del" is "1"; bind stores "0" for rows
				// that can't be clicked.
				if (datas.get(i).get("del").equals("1")) {
					File file = new File(datas.get(i).get("path"));
					if (file.exists()) {
						file.delete();
					}
				}
				datas.remove(i);
				// Removes the delete button's parent from parentView, so the button must sit
				// directly inside the row view that was added there.
				parentView.removeView((View) view.getParent());
				break;
			}
		}
		// The parent is hidden whenever the list is empty, even if no record matched.
		if (datas.size() <= 0) {
			parentView.setVisibility(View.GONE);
		}
	}

	public final void bind(final AttachmentInfo info,
			final ViewGroup parentView, int itemId,
			final List<Map<String, String>> datas, boolean canclick,
			String... att) {
		String name = info.getFilename();
		String path = info.getFilepath();
		final long size = info.getFilesize();
		String attDelType = info.getDelType();

		// This argument overrides any id set earlier through setItemId.
		this.itemId = itemId;

		setName(info.getFilename());
		styleDeleteButton();
		rootView.setBackgroundResource(R.drawable.detail_file);

		// Pictures show the bitmap carried by the info; other files get an icon picked from the
		// file name.
		if (info.isPic()) {
			Bitmap bitmap = info.getBitmap();
			typeIcon.setImageBitmap(bitmap);
		} else {
			setTypeImage(name);
		}
		setSize(info.getFilesize());
		if (canclick) {
			final String primaryPath = path;
			final String primaryName = name;

			rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AddUtils.goToPreView(primaryPath, primaryName, context);
				}

			});
		} else {
			// Rows that can't be clicked store an empty path and del "0", so removeItem never
			// deletes a file for them.
			path = "";
			attDelType = "0";
		}

		setDeleteListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeItem(datas, parentView, v);
			}
		});
		// Record keys are name, path, size (as a decimal string), id and del, plus myKey when
		// extra arguments are given.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("path", path);
		map.put("size", size + "");
		map.put("id", itemId + "");
		map.put("del", attDelType);

		// Only the first extra argument is used.
		if (att != null && att.length != 0) {
			map.put("myKey", att[0]);
		}

		// The record is added to the list before the row joins the parent.
		datas.add(map);
		parentView.addView(rootView);
	}

}
