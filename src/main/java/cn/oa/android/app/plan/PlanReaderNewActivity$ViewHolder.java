/*
 * Holds the avatar, name and divider views of one grid cell so recycled cells skip repeated
 * lookups.
 */
package cn.oa.android.app.plan;

import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.widget.HeadImageView;

final class PlanReaderNewActivity$ViewHolder {
	HeadImageView avatarView;
	TextView nameView;
	View divider;
}
