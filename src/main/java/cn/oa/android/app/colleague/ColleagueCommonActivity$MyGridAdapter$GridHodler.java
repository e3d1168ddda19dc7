package cn.oa.android.app.colleague;

import android.widget.TextView;

import cn.oa.android.app.widget.HeadImageView;

/**
 * Cached child views of one grid cell, kept in the cell view's tag.
 */
final class ColleagueCommonActivity$MyGridAdapter$GridHodler {
	HeadImageView avatarView;
	TextView nameView;
	final ColleagueCommonActivity$MyGridAdapter adapter;
	
	private ColleagueCommonActivity$MyGridAdapter$GridHodler(ColleagueCommonActivity$MyGridAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored; it only selects this constructor.
	 */
	ColleagueCommonActivity$MyGridAdapter$GridHodler(ColleagueCommonActivity$MyGridAdapter adapter, byte byte0) {
		this(adapter);
	}
}
