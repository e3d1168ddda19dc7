/*
 * Holds the four views of one attachment row so the adapter looks them up once and reuses them
 * through the row's tag; the constructor ignores its argument.
 */
package cn.oa.android.app.fax;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class FaxDetailActivity$Listobject
		{//显示内容容器
			/**
			 * 文件名称
			 */
			public TextView nameView;
			/**
			 * 文件大小
			 */
			public TextView sizeView;
			/*
			 * 文件操作
			 */
			public Button actionButton;
			/**
			 * 文件图标
			 */
			public ImageView iconView;

			FaxDetailActivity$Listobject(
					FaxDetailActivity activity) {
			}
		}
