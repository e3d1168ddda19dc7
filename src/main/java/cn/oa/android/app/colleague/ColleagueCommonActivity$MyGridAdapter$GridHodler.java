/*
 * Caches one grid cell's avatar and name views. The cell keeps it as its tag, so a recycled cell
 * skips the findViewById lookups.
 */
package cn.oa.android.app.colleague;

import android.widget.TextView;

import cn.oa.android.app.widget.HeadImageView;

final class ColleagueCommonActivity$MyGridAdapter$GridHodler {
	HeadImageView avatarView;
	TextView nameView;
	final ColleagueCommonActivity$MyGridAdapter adapter;
	
	ColleagueCommonActivity$MyGridAdapter$GridHodler(ColleagueCommonActivity$MyGridAdapter adapter) {
		this.adapter = adapter;
	}
}
