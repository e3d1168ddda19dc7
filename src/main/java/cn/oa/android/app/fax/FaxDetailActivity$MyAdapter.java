/*
 * Supplies attachment rows to the fax detail list and binds each row's name, formatted size and
 * type icon from the group passed in. Row views are recycled through a holder stored in their tag.
 * When the activity's action is 0, binding also rewrites the attachment's file name and URL in the
 * activity's group, and the dialog listeners later read those values when downloading.
 */
package cn.oa.android.app.fax;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

import java.math.BigDecimal;

public class FaxDetailActivity$MyAdapter extends BaseAdapter
	{// listview的适配器
		final FaxDetailActivity activity;
		private LayoutInflater inflater;
		private Group<AttachmentInfo> attachments = null;

		// 构造方法，将布局加载器对象传入
		public FaxDetailActivity$MyAdapter(
				FaxDetailActivity activity,
				Context context, Group attachments)
		{
			this.activity = activity;
			this.inflater = LayoutInflater.from(context);
			this.attachments = attachments;
		}

		public int getCount()
		{
			return attachments.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			final FaxDetailActivity$Listobject holder;

			// A null convertView means there is no row to recycle, so a new row is inflated and
			// its child views are stored in a holder set as the tag; otherwise the stored holder
			// is reused.
			if (convertView == null)
			{
				holder = new FaxDetailActivity$Listobject(activity);
				convertView = inflater.inflate(R.layout.attachment_item, null);// 使用自定义布局
				convertView.setBackgroundResource(R.drawable.list_selector_background);
				holder.nameView = (TextView) convertView.findViewById(R.id.text_1);
				holder.actionButton = (Button) convertView
						.findViewById(R.id.attachment_action_button);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.attachment_icon);
				holder.sizeView = (TextView) convertView
						.findViewById(R.id.text2);
				convertView.setTag(holder);
			}
			else
				holder = (FaxDetailActivity$Listobject) convertView
						.getTag();

			String _title = attachments.get(position).getFilename().toString()
					.trim();
			String _url = attachments.get(position).getFileurl().toString()
					.trim();
			long _size = attachments.get(position).getFilesize();

			// Replaces the last four characters with .pdf, so scan.abc becomes scan.pdf. When the
			// attachment task builds this adapter, it passes the activity's own group, and because
			// the result already ends in .pdf, binding the row again leaves it unchanged.
			if (activity.action == 0)
			{
				_title = _title.substring(0, _title.length() - 4) + ".pdf";
				activity.attachments.get(position).setFilename(_title);

				_url = _url.substring(0, _url.length() - 4) + ".pdf";
				activity.attachments.get(position).setFileurl(_url);
			}

			holder.nameView.setTextColor(Skin.textColor);
			holder.nameView.setTextSize(Skin.textSize);
			holder.nameView.setText(_title);
			holder.sizeView.setTextColor(Skin.subTextColor);
			holder.sizeView.setTextSize(Skin.subTextSize);

			String fileSize;
			// Sizes above 1 MiB or 1 KiB are divided, rounded half-up to two places and printed
			// through float. For example, 1572864 gives 1.5 M, 2048 gives 2.0 K, and exactly 1024
			// stays 1024 B.
			if (_size > 1024 * 1024)
			{
				BigDecimal rounded = new BigDecimal((double) _size / 1024 / 1024);
				rounded = rounded.setScale(2, BigDecimal.ROUND_HALF_UP);
				fileSize = rounded.floatValue() + " M";
			}
			else if (_size > 1024)
			{
				BigDecimal rounded = new BigDecimal((double) _size / 1024);
				rounded = rounded.setScale(2, BigDecimal.ROUND_HALF_UP);
				fileSize = rounded.floatValue() + " K";
			}
			else
			{
				fileSize = _size + " B";
			}

			holder.sizeView.setText(fileSize);

			holder.actionButton.setVisibility(View.GONE);

			// The icon is chosen from the possibly rewritten name, so every row shows the PDF icon
			// when action is 0; unknown suffixes fall back to the zipfile icon.
			if (_title.endsWith(".txt"))
			{
				holder.iconView.setImageResource(R.drawable.txtfile);
			}
			else if (_title.endsWith(".doc"))
			{
				holder.iconView.setImageResource(R.drawable.docfile);
			}
			else if (_title.endsWith(".xls"))
			{
				holder.iconView.setImageResource(R.drawable.xlsfile);
			}
			else if (_title.endsWith(".pdf"))
			{
				holder.iconView.setImageResource(R.drawable.pdffile);
			}
			else
			{
				holder.iconView.setImageResource(R.drawable.zipfile);
			}

			return convertView;

		}

	}
