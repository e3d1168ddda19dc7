/*
 * Called after the board builds a renderer from the current stroke.
 */
package com.elnovex.epen.scrawl;

public interface StrokeBoard$OnResultListener {
	/**
	 * 处理结果
	 */
	void onResult();
}
